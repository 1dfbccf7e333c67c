/*
 * Card screen states in idle, processing and result families. Only Failure carries data, the
 * throwable behind it, so the other states are singletons.
 */
package app.cards.model

sealed class CardState {
    sealed class Idle : CardState() {
        object IdleState : Idle()
    }

    sealed class Processing : CardState() {
        object ProcessingState : Processing()
    }

    sealed class Result : CardState() {
        object Loading : Result()
        object Pending : Result()
        object Empty : Result()
        object Success : Result()
        data class Failure(val throwable: Throwable) : Result()
    }
}
