/*
 * Two-outcome result of a user action: confirmed or rejected, with no payload.
 */
package app.balance2

sealed class ActionState {
    object Confirmed : ActionState()
    object Rejected : ActionState()
}
