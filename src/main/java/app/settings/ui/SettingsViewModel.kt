/*
 * Reads and writes login settings for SettingsFragment and reports the outcome of enabling
 * fingerprint through resultLiveData. Choice settings go straight to the settings repository,
 * while switch settings are routed by id in applySetting, and ids it does not list are ignored.
 */
package app.settings.ui

import analytics.AnalyticsEvents
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.keys.storage.ApiKeyStorage
import app.login.ErrorCallback
import app.market.ui.Outcome
import app.preferences.PreferencesRepository as SettingsRepository
import settings.SettingItem

class SettingsViewModel(
    private val settingsDataSource: SettingsRepository,
    private val authorizationDataSource: ApiKeyStorage,
    private val analyticsReporter: AnalyticsEvents
) : ViewModel() {

    val resultLiveData = MutableLiveData<Outcome<Boolean, Throwable>>()

    /**
     * The item list is built with the current fingerprint state taken from the key storage.
     */
    fun getSettingItems(): List<SettingItem> =
        settingsDataSource.getItemsForLogin(authorizationDataSource.isFingerprintEnabled())

    fun logAnalyticsEvent() {
        analyticsReporter.logChangePinSetting()
    }

    fun postLoading() {
        resultLiveData.setValue(Outcome.idle())
    }

    fun setRelaunchPinOption(value: Int) {
        settingsDataSource.setRelaunchPinOption(value)
    }

    fun setScreenAfterLogin(value: Int) {
        settingsDataSource.setScreenAfterLogin(value)
    }

    fun applySetting(setting: String, isOn: Boolean) {
        when (setting) {
            "enable_fingerprint" -> toggleFingerprint(isOn)
            "require_pin_for_transaction" -> setRequirePinForTransaction(isOn)
        }
    }

    private fun setRequirePinForTransaction(isOn: Boolean) {
        settingsDataSource.setPinEnabled(isOn)
    }

    private fun toggleFingerprint(isOn: Boolean) {
        // Turning fingerprint off clears the keys without posting any result, so only turning it
        // on leads to a new Outcome.
        if (isOn) enableFingerprint() else authorizationDataSource.clearKeys()
    }

    private fun enableFingerprint() {
        authorizationDataSource.restoreApiKeys(object :
            ErrorCallback {
            override fun onError(error: Throwable) = resultLiveData.setValue(Outcome.failedWith(error))
            // Dismissing the restore flow is reported as success, which the fragment treats as a
            // finished result.
            override fun onDismiss() = resultLiveData.setValue(Outcome.succeeded(true))
        })
    }
}
