/*
 * Throwable that carries a fixed integer resource id, exposed through resourceId.
 */
package app.errors

class ErrorResourceA: Throwable() {

    val resourceId: Int
        get() = 2131951645

}
