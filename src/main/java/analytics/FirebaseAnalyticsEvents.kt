/*
 * Turns each AnalyticsEvents call into a Firebase Analytics event with a fixed name, putting any
 * details into a Bundle. Most calls go through logEventIfEnabled, which asks UserManager on every
 * call whether analytics is enabled and sends nothing if it is not. Login, register, demo and QR
 * calls go through logEvent and are sent regardless of that setting. Integer settings become
 * readable labels through small when-lookups before logging. Offer calls pick their event name
 * from the offer's class, mode and flags, then add market and action through logPairEvent.
 */
package analytics

import android.os.Bundle
import app.error2.CancellationSummary
import app.market.ui.Currency
import app.market.ui.CurrencyPair
import com.google.firebase.analytics.FirebaseAnalytics
import user.UserManager
import market.offers.MarketOffer
import market.offers.OfferParams
import market.offers.OfferRequest
import net.ixmedor.bitcoin.api.exeptions.IxmedorApiFailException

/**
 * firebaseAnalytics receives every event. userManager is read only for the consent check, so a
 * change to that setting applies from the next call.
 */
class FirebaseAnalyticsEvents(private val firebaseAnalytics: FirebaseAnalytics, private val userManager: UserManager): AnalyticsEvents {

    /**
     * Any code outside 0..2 yields an empty string, which is still logged as the "type" parameter.
     */
    private fun barValueName(value: Int): String = when(value) {
        1 -> "depth"
        2 -> "amount"
        0 -> "realization"
        else -> ""
    }
    /**
     * Only codes 1 and 2 have labels; every other code, 0 included, yields an empty string.
     */
    private fun chartTypeName(value: Int): String = when(value) {
        1 -> "line"
        2 -> "depth"
        else -> ""
    }
    /**
     * Only 0 maps to "change24h"; every other code, negatives included, is reported as "last".
     */
    private fun marketChangeName(value: Int): String = when(value) {
        0 -> "change24h"
        else -> "last"
    }
    private fun plusAndMinusName(value: Int): String = when(value) {
        1 -> "spread"
        2 -> "packed"
        3 -> "joystick"
        else -> ""
    }
    /**
     * The setting arrives as an Int but is logged as a boolean: only the exact value 998 counts as
     * enabled.
     */
    private fun lockOnRightEnabled(value: Int): Boolean = (value == 998)
    /**
     * For example, 1 gives "after 1 minute", and an unknown code gives an empty string.
     */
    private fun unlockPinDelayName(value: Int): String = when(value) {
        0 -> "always"
        1 -> "after 1 minute"
        2 -> "after 5 minutes"
        else -> ""
    }

    /**
     * Checks run in order, so mode wins over the flags. A "market" offer stays a market offer even
     * if isFillOrKill or isIoc is set, and fill-or-kill beats IOC when both are true. An offer
     * that matches none of these is counted as a limit offer.
     */
    private fun tradingOfferEventName(offer: MarketOffer): String =
        if (offer.mode == "market") {
            "trading_market_offer"
        } else if (offer.isFillOrKill) {
            "trading_fill_or_kill_offer"
        } else if (offer.isIoc) {
            "trading_ioc_offer"
        } else {
            "trading_limit_offer"
        }

    /**
     * Only the exact mode "stop-market" gives the stop-market event; every other mode is logged as
     * stop-limit.
     */
    private fun stopOfferEventName(offer: OfferRequest): String =
        if (offer.mode == "stop-market") "trading_stop_market_offer" else "trading_stop_limit_offer"

    /**
     * Chooses the name by the offer's runtime class. An OfferParams that is neither MarketOffer
     * nor OfferRequest gets an empty event name.
     */
    private fun offerEventName(offer: OfferParams): String = when(offer) {
        is MarketOffer -> tradingOfferEventName(offer)
        is OfferRequest -> stopOfferEventName(offer)
        else -> ""
    }

    /**
     * Sends without the analytics setting check; param is null for events without details.
     */
    private fun logEvent(event: String, param: Bundle? = null) {
        firebaseAnalytics.logEvent(event, param)
    }
    /**
     * Nothing is buffered, so an event dropped while analytics is disabled is never sent later.
     */
    private fun logEventIfEnabled(event: String, param: Bundle? = null) {
        if (userManager.isAnalyticsEnabled())
            firebaseAnalytics.logEvent(event, param)
    }
    private fun logBooleanSetting(event: String, isEnabled: Boolean) {
        logEventIfEnabled(event, Bundle().apply {
            putBoolean("is_enabled", isEnabled)
        })
    }
    /**
     * Every pair event carries the pair's dashSymbol under "market" and the caller's string under
     * "action".
     */
    private fun logPairEvent(event: String, currencyPair: CurrencyPair, actionType: String) {
        logEventIfEnabled(event, Bundle().apply {
            putString("market", currencyPair.dashSymbol)
            putString("action", actionType)
        })
    }
    /**
     * isCancelAll is checked first and means "completed" even when transactions exist. Otherwise a
     * non-empty transactions list means partially cancelled, and an empty one means cancelled.
     */
    private fun logIocOfferEvent(currencyPair: CurrencyPair, offer: CancellationSummary, actionType: String) {
        val eventName = if (offer.isCancelAll) {
            "trading_ioc_offer_completed"
        } else if (offer.transactions.isNotEmpty()) {
            "trading_ioc_offer_partially_cancelled"
        } else {
            "trading_ioc_offer_cancelled"
        }
        logPairEvent(eventName, currencyPair, actionType)
    }


    override fun logBiometricSetting(isEnabled: Boolean) {
        logBooleanSetting("setting_biometric", isEnabled)
    }

    override fun logCryptoDepositShare() {
        logEventIfEnabled("crypto_deposit_share")
    }

    override fun logLegalInformationSetting() {
        logEventIfEnabled("setting_legal_information")
    }

    /**
     * Like every demo, login, register and QR event, this is sent without the analytics setting
     * check.
     */
    override fun logDemoMoreButton() {
        logEvent("demo_more_button")
    }

    override fun logThemeSetting(themeName: String) {
        logEventIfEnabled("setting_theme", Bundle().apply {
            putString("theme", themeName)
        })
    }

    override fun logChartTapped() {
        logEventIfEnabled("trading_chart_tapped")
    }

    override fun logQrScan() {
        logEvent("qr_scan")
    }

    override fun logApiError(throwable: Throwable) {
        logEventIfEnabled("api_error", Bundle().apply {
            // Server failures log their list of error strings under "server_errors"; any other
            // throwable adds only its message.
            if (throwable is IxmedorApiFailException) {
                putStringArray("server_errors", throwable.errors.toTypedArray())
            } else {
                // message may be null, and then "description" holds null.
                putString("description", throwable.message)
            }
        })
    }

    override fun logCryptoDeposit() {
        logEventIfEnabled("crypto_deposit")
    }

    override fun logBarValuesSetting(currentValue: Int) {
        logEventIfEnabled("setting_bar_values", Bundle().apply {
            putString("type", barValueName(currentValue))
        })
    }

    override fun logPlusAndMinusSetting(currentValue: Int) {
        logEventIfEnabled("setting_plus_and_minus", Bundle().apply {
            putString("type", plusAndMinusName(currentValue))
        })
    }

    override fun logDefaultWallets() {
        logEventIfEnabled("trading_default_wallets")
    }

    override fun logDemoEnd() {
        logEvent("demo_end")
    }

    override fun logInvalidRateWarning(currencyPair: CurrencyPair, offerType: String) {
        logPairEvent("trading_stop_offer_invalid_rate_warning", currencyPair, offerType)
    }

    override fun logCreateTicketSetting() {
        logEventIfEnabled("setting_create_ticket")
    }

    override fun logLoginLegalInformation() {
        logEvent("login_legal_information")
    }

    override fun logUnlockPinSetting(currentValue: Int) {
        logEventIfEnabled("setting_unlock_pin", Bundle().apply {
            putString("type", unlockPinDelayName(currentValue))
        })
    }

    override fun logWalletRenamed(currency: Currency) {
        logEventIfEnabled("wallet_renamed", Bundle().apply {
            putString("currency", currency.name)
        })
    }

    override fun logDemoHelpCenter() {
        logEvent("demo_help_center")
    }

    override fun logLoginKeysError(throwable: Throwable) {
        logEvent("login_keys_error", Bundle().apply {
            putString("description", throwable.message)
        })
    }

    override fun logDemoModeRegister() {
        logEvent("demo_mode_register")
    }

    override fun logLoginCreateTicket() {
        logEvent("login_create_ticket")
    }

    override fun logDemoCreateTicket() {
        logEvent("demo_create_ticket")
    }

    override fun logLoginHelpCenter() {
        logEvent("login_help_center")
    }

    override fun logCryptoDepositCopyAddress() {
        logEventIfEnabled("crypto_deposit_copy_address")
    }

    override fun logLogout() {
        logEventIfEnabled("logout")
    }

    override fun logMarketChangeTypeSetting(currentValue: Int) {
        logEventIfEnabled("setting_market_change_type", Bundle().apply {
            putString("type", marketChangeName(currentValue))
        })
    }

    /**
     * Uses the pair carried by the summary itself. Branches are tried in order and log at most one
     * event; a summary that is not pending, not finished and not cancellable logs nothing.
     */
    override fun logOfferCreated(createOfferResponse: CancellationSummary, offerType: String) {
        // A pending summary is treated as an IOC outcome, and logIocOfferEvent chooses completed,
        // partially cancelled or cancelled.
        if (createOfferResponse.isPending) {
            logIocOfferEvent(createOfferResponse.currencyPair, createOfferResponse, offerType)
        } else if (createOfferResponse.isFinished) {
            logPairEvent("trading_fill_or_kill_offer_completed", createOfferResponse.currencyPair, offerType)
        } else if (createOfferResponse.canCancel() && createOfferResponse.isCancelAll) {
            logPairEvent("trading_limit_offer_completed", createOfferResponse.currencyPair, offerType)
        } else if (createOfferResponse.canCancel() && !createOfferResponse.isCancelAll) {
            logPairEvent("trading_limit_offer_placed", createOfferResponse.currencyPair, offerType)
        }
    }

    override fun logQrError(throwable: Throwable) {
        logEvent("qr_error", Bundle().apply {
            putString("description", throwable.message)
        })
    }

    override fun logDemoOpened() {
        logEvent("demo")
    }

    override fun logLockOnRightSetting(currentValue: Int) {
        // The event records only whether the value was exactly 998.
        logBooleanSetting("setting_lock_on_right", lockOnRightEnabled(currentValue))
    }

    override fun logEveryTransactionPinSetting(isEnabled: Boolean) {
        logBooleanSetting("setting_every_transaction_pin", isEnabled)
    }

    override fun logOfferSubmitted(currencyPair: CurrencyPair, offer: OfferParams) {
        // The action is the offer's own offerType. For example, a MarketOffer with mode "market"
        // logs "trading_market_offer".
        logPairEvent(offerEventName(offer), currencyPair, offer.offerType)
    }

    override fun logLogin() {
        logEvent("login")
    }

    override fun logDemoLegalInformation() {
        logEvent("demo_legal_information")
    }

    override fun logLoginMoreButton() {
        logEvent("login_more_button")
    }

    override fun logDemoMoreInformation() {
        logEvent("demo_more_information")
    }

    /**
     * Builds the same "is_enabled" bundle as logBooleanSetting inline, and is also gated by the
     * analytics setting.
     */
    override fun logVolumeVisibilitySetting(isEnabled: Boolean) {
        logEventIfEnabled("setting_show_volume", Bundle().apply {
            putBoolean("is_enabled", isEnabled)
        })
    }

    override fun logWalletCreated(currency: Currency) {
        logEventIfEnabled("wallet_new", Bundle().apply {
            putString("currency", currency.name)
        })
    }

    override fun logSignificantRateWarning() {
        logEventIfEnabled("trading_limit_offer_significantly_different_rate_warning")
    }

    override fun logDefaultCurrencySetting(currency: Currency) {
        logEventIfEnabled("setting_default_currency", Bundle().apply {
            putString("currency", currency.name)
        })
    }

    override fun logChartTypeSetting(currentValue: Int) {
        logEventIfEnabled("setting_chart_type", Bundle().apply {
            putString("type", chartTypeName(currentValue))
        })
    }

    override fun logHelpCenterSetting() {
        logEventIfEnabled("setting_help_center")
    }

    override fun logDeviceUnregistered() {
        logEventIfEnabled("unregister_device")
    }

    override fun logChangePinSetting() {
        logEventIfEnabled("setting_change_pin")
    }

    override fun logLoginKeys() {
        logEvent("login_keys")
    }

    override fun logRegister() {
        logEvent("register")
    }
}
