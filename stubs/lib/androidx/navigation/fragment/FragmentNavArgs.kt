// Stand-in for androidx.navigation:navigation-fragment-ktx, which no registry here serves: the two
// Fragment extensions the cantor screens call, over navigation-fragment's NavHostFragment and the
// generated Args classes' static fromBundle(Bundle), as the library does.
package androidx.navigation.fragment

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.navigation.NavArgs
import androidx.navigation.NavController

fun Fragment.findNavController(): NavController = NavHostFragment.findNavController(this)

/**
 * The fragment's arguments as an Args class, built on first access (so not before the fragment has
 * its arguments) and kept while the arguments stay the same bundle.
 */
inline fun <reified Args : NavArgs> Fragment.navArgs(): Lazy<Args> =
    NavArgsLazy(Args::class.java) {
        arguments ?: throw IllegalStateException("Fragment $this has null arguments")
    }

class NavArgsLazy<Args : NavArgs>(
    private val navArgsClass: Class<Args>,
    private val argumentProducer: () -> Bundle
) : Lazy<Args> {
    private var cached: Args? = null
    private var cachedFrom: Bundle? = null

    override val value: Args
        get() {
            val arguments = argumentProducer()
            val current = cached
            if (current != null && cachedFrom === arguments) {
                return current
            }
            val method = navArgsClass.getMethod("fromBundle", Bundle::class.java)
            @Suppress("UNCHECKED_CAST")
            val args = method.invoke(null, arguments) as Args
            cached = args
            cachedFrom = arguments
            return args
        }

    override fun isInitialized(): Boolean = cached != null
}
