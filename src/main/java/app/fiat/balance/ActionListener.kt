/*
 * Callback contract that hands a listener one of five UI action kinds.
 */
package app.fiat.balance

interface ActionListener {

    enum class Action {
        CURRENCY_CODE_WITH_ICON,
        OPERATION_TYPE_NAME,
        PAYMENT_CARD,
        ZEN,
        CHOOSE_PAYMENT_CARD
    }

    fun onAction(action: Action)
}
