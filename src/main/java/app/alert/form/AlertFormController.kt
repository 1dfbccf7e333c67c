/*
 * Defines the contract for an add-or-edit alert form: callers start or load a form, push field
 * edits through the setters, and observe or read the resulting form state, including the chosen
 * currency pair.
 */
package app.alert.form

import app.alerts.Alert
import app.alerts.form.AddOrEditAlertFormState
import app.alerts.form.AlertCondition
import io.reactivex.Observable

interface AlertFormController {

    fun getFormStateFlow(): Observable<AddOrEditAlertFormState>

    fun getFormState(): AddOrEditAlertFormState

    fun setAlertType(newAlertType: AlertCondition)

    fun setFirstCurrencyName(newFirstCurrencyName: String)
    fun setSecondCurrencyName(newSecondCurrencyName: String)

    fun setValue(newValue: String)

    fun requestFirstCurrency()

    fun requestSecondCurrency()

    fun startNewAlert()

    fun loadAlert(alert: Alert)

    fun getFirstCurrencyName(): String?

    fun getSecondCurrencyName(): String?
}
