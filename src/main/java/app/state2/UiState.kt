/*
 * Groups screen states into three sealed families: completed (saved or cancelled), placeholder
 * (empty, loading or hidden) and failure, where only Generic carries data, the causing throwable.
 */
package app.state2

/**
 * Sealed class containing states that describe the whole layout (screen).
 */
sealed class UiState {

    sealed class Completed : UiState() {
        object Saved : Completed()
        object Cancelled : Completed()
    }

    sealed class Placeholder : UiState() {
        object EmptyPlaceholder : Placeholder()
        object LoadingPlaceholder : Placeholder()
        object HiddenPlaceholder : Placeholder()
    }

    sealed class Failure : UiState() {
        object Offline : Failure()
        object Timeout : Failure()
        data class Generic(val throwable: Throwable) : Failure()
        object Unknown : Failure()
    }

}
