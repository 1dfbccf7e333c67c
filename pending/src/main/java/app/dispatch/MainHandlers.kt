@file:JvmName("MainHandlers")

package app.dispatch

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer

/**
 * Creates a new Handler for the specified looper.
 *
 * @param looper The looper that the new Handler will process messages in.
 * @param async Whether the Handler should be asynchronous.
 * On Android Pie (API 28) and above, it uses [Handler.createAsync].
 * On older versions, it attempts to use reflection to set the async flag if possible.
 */
@Suppress("NewApi")
fun createHandler(looper: Looper, async: Boolean): Handler {
    if (!async) return Handler(looper)
    // Handler.createAsync is public from API 28, so no hidden constructor is needed there.
    if (Build.VERSION.SDK_INT >= 28) {
        val method = Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
        return method.invoke(null, looper) as Handler
    }
    // Below API 28 the three-argument constructor is hidden; without it a plain synchronous
    // Handler is returned.
    try {
        return Handler::class.java.getDeclaredConstructor(
            Looper::class.java,
            Handler.Callback::class.java,
            Boolean::class.javaPrimitiveType
        ).newInstance(looper, null, true)
    } catch (ignored: NoSuchMethodException) {
        return Handler(looper)
    }
}

/**
 * Volatile so a value written on one thread is seen by others without locking.
 */
@Volatile
private var choreographer : Choreographer? = null


/**
 * Dispatcher backed by an asynchronous Handler on the main looper.
 *
 * If creating the handler fails, this is null instead of failing class initialization.
 */
@JvmField
val mainDispatcher: HandlerDispatcher? = runCatching {
    // Any exception while building the handler yields null rather than breaking file
    // initialization.
    MainHandlerDispatcher(createHandler(Looper.getMainLooper(), true))
}.getOrNull()
