package analytics

import app.error2.CancellationSummary
import app.market.ui.Currency
import app.market.ui.CurrencyPair
import market.offers.OfferParams

/**
 * Contract for every analytics event the app reports; the bracketed name in each method's doc is
 * the event name the implementation sends.
 */
interface AnalyticsEvents {
    /**
     * Login page - the user clicked on the help center button
     * [login_help_center]
     */
    fun logLoginHelpCenter()

    /**
     * Login page - the user clicked on the "More" button
     * [login_more_button]
     */
    fun logLoginMoreButton()

    /**
     * Login page - the user clicked on the create a support ticket button
     * [login_create_ticket]
     */
    fun logLoginCreateTicket()

    /**
     * Login page - API keys action
     * [login_keys]
     */
    fun logLoginKeys()

    /**
     * Login page - an error with the API keys, logged with the error message
     * [login_keys_error]
     */
    fun logLoginKeysError(throwable: Throwable)

    /**
     * Login page - the user clicked on the legal information button
     * [login_legal_information]
     */
    fun logLoginLegalInformation()

    /**
     * Login page - the user logged in
     * [login]
     */
    fun logLogin()

    /**
     * Login page - the user clicked on the register button
     * [register]
     */
    fun logRegister()

    /**
     * Login page - the user clicked on the demo button
     * [demo]
     */
    fun logDemoOpened()

    /**
     * Demo page - the user clicked on the help center button
     * [demo_help_center]
     */
    fun logDemoHelpCenter()

    /**
     * Demo page - the user clicked on the create a support ticket button
     * [demo_create_ticket]
     */
    fun logDemoCreateTicket()

    /**
     * Demo page - the user clicked on the "More" button
     * [demo_more_button]
     */
    fun logDemoMoreButton()

    /**
     * Demo page - the user clicked on the legal information button
     * [demo_legal_information]
     */
    fun logDemoLegalInformation()

    /**
     * Demo page - the user clicked on the link with more information about the demo
     * [demo_more_information]
     */
    fun logDemoMoreInformation()

    /**
     * Demo page - the user clicked on the register button
     * [demo_mode_register]
     */
    fun logDemoModeRegister()

    /**
     * Demo page - the user ended the demo
     * [demo_end]
     */
    fun logDemoEnd()

    /**
     * QR camera - the user made the scan
     * [qr_scan]
     */
    fun logQrScan()

    /**
     * QR camera - scanning failed, logged with the error message
     * [qr_error]
     */
    fun logQrError(throwable: Throwable)

    /**
     * API - an API error, logged with the server errors or the error message
     * [api_error]
     */
    fun logApiError(throwable: Throwable)

    /**
     * The outcome of a created offer (IOC, fill-or-kill or limit offer events)
     */
    fun logOfferCreated(createOfferResponse: CancellationSummary, offerType: String)

    /**
     * The user submitted an offer; the event name depends on the kind of offer
     */
    fun logOfferSubmitted(currencyPair: CurrencyPair, offer: OfferParams)

    /**
     * A stop offer was given an invalid rate
     * [trading_stop_offer_invalid_rate_warning]
     */
    fun logInvalidRateWarning(currencyPair: CurrencyPair, offerType: String)

    /**
     * The rate of a limit offer differs significantly
     * [trading_limit_offer_significantly_different_rate_warning]
     */
    fun logSignificantRateWarning()

    /**
     * The user tapped the trading chart
     * [trading_chart_tapped]
     */
    fun logChartTapped()

    /**
     * The user clicked on the option to see their default wallets
     * [trading_default_wallets]
     */
    fun logDefaultWallets()

    /**
     * The user created a new wallet
     * [wallet_new]
     */
    fun logWalletCreated(currency: Currency)

    /**
     * The user renamed a wallet
     * [wallet_renamed]
     */
    fun logWalletRenamed(currency: Currency)

    /**
     * App settings - set the visibility of the volume
     * [setting_show_volume]
     */
    fun logVolumeVisibilitySetting(enabled: Boolean)

    /**
     * App settings - the user set the market change type
     * [setting_market_change_type]
     */
    fun logMarketChangeTypeSetting(value: Int)

    /**
     * App settings - the user set the default currency
     * [setting_default_currency]
     */
    fun logDefaultCurrencySetting(currency: Currency)

    /**
     * App settings - the user set the theme of the app
     * [setting_theme]
     */
    fun logThemeSetting(themeName: String)

    /**
     * App settings - the user set the chart type (line/depth)
     * [setting_chart_type]
     */
    fun logChartTypeSetting(value: Int)

    /**
     * App settings - the user set the bar values
     * [setting_bar_values]
     */
    fun logBarValuesSetting(value: Int)

    /**
     * App settings - the user set the plus and the minus controls
     * [setting_plus_and_minus]
     */
    fun logPlusAndMinusSetting(value: Int)

    /**
     * App settings - the user set the lock control on right side
     * [setting_lock_on_right]
     */
    fun logLockOnRightSetting(value: Int)

    /**
     * App settings - the user pressed the legal information button
     * [setting_legal_information]
     */
    fun logLegalInformationSetting()

    /**
     * App settings - the user pressed the help center button
     * [setting_help_center]
     */
    fun logHelpCenterSetting()

    /**
     * App settings - the user pressed the create a support ticket button
     * [setting_create_ticket]
     */
    fun logCreateTicketSetting()

    /**
     * App settings - the user set the unlock pin delay
     * [setting_unlock_pin]
     */
    fun logUnlockPinSetting(value: Int)

    /**
     * App settings - the user set the option to ask for the pin after every transaction
     * [setting_every_transaction_pin]
     */
    fun logEveryTransactionPinSetting(enabled: Boolean)

    /**
     * App settings - the user set the option to use biometrics in the app
     * [setting_biometric]
     */
    fun logBiometricSetting(enabled: Boolean)

    /**
     * App settings - the user pressed the change pin button
     * [setting_change_pin]
     */
    fun logChangePinSetting()

    /**
     * App settings - the user pressed the unregister device button
     * [unregister_device]
     */
    fun logDeviceUnregistered()

    /**
     * The user clicked on the crypto deposit share button
     * [crypto_deposit_share]
     */
    fun logCryptoDepositShare()

    /**
     * The user clicked on the crypto copy address button
     * [crypto_deposit_copy_address]
     */
    fun logCryptoDepositCopyAddress()

    /**
     * Crypto deposit
     * [crypto_deposit]
     */
    fun logCryptoDeposit()

    /**
     * The user logged out
     * [logout]
     */
    fun logLogout()
}
