/*
 * Outcome of a request, made of an error list, an integer state and a code. The state chooses
 * success, failure or error through the isState checks, and the list is searched for specific
 * error codes.
 */
package api

class ErrorResult {
    private val errors: MutableList<String>
    private var state: Int
    var code: Int
        private set

    constructor(code: Int, state: Int) {
        this.code = code
        this.state = state
        errors = ArrayList<String>()
    }

    constructor(errors: List<String>?, code: Int, state: Int) {
        this.code = code
        this.state = state
        // The incoming list is copied into a new mutable list, so later changes to the caller's
        // list do not reach this result.
        this.errors = if (errors != null) errors.toMutableList() else ArrayList<String>()
    }

    constructor(message: String?, code: Int, state: Int) {
        this.code = -1
        errors = ArrayList<String>()
        // A null or empty message leaves the error list empty instead of adding a blank entry.
        if (message != null && !message.isEmpty()) {
            errors.add(message)
        }

        this.code = code
        this.state = state
    }

    fun hasPermissionError(): Boolean {
        return errors.contains("PERMISSIONS_NOT_SUFFICIENT")
    }

    val isState3: Boolean
        get() = state == 3


    fun hasMaintenanceError(): Boolean {
        return errors.contains("UNDER_MAINTENANCE")
    }

    val isState2: Boolean
        get() = state == 2

    val isState1: Boolean
        get() = state == 1

    // The states by meaning: 1 a success (the socket is open), 2 a failure (no connection),
    // 3 an error answered by the server (BaseApiRepository)

    fun isSuccess(): Boolean = isState1

    fun isFailure(): Boolean = isState2

    fun isError(): Boolean = isState3

}
