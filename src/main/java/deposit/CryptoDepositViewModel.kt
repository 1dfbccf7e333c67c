/*
 * Drives a crypto deposit screen: choosing a balance fetches its deposit address, and the response
 * becomes a DepositState holding a payment URI for the QR code, the fiat value of the entered
 * amount, and text fields for the address and its tags. setCryptoCurrency has to run before any
 * response or amount change is handled, because the lateinit code, full name and currency are read
 * while building the URI, the fiat text and the receive data. selectBalance starts the fetch. The
 * response fills depositInfo, and setDepositAmount and refreshReceiveData emit nothing until it is
 * set. States go out wrapped in Event through stateLiveData.
 */
package deposit

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.balances.BalanceRepository
import app.deposit2.BalanceInfo
import app.deposit2.DepositInfo
import app.deposit2.DepositState
import app.deposit2.DepositTag
import app.deposit2.DepositTextFieldData
import app.deposit2.DepositTextFieldType
import app.market.ui.Currency
import app.market.ui.Event
import app.exchange.model.StringDataResponse as IxmedorBalanceCryptoAddressResponse
import app.preferences.PreferencesRepository
import app.provider.CurrencyRegistry
import markets.MarketSyncManager
import app.settings2.SingleLiveEvent
import app.settings2.toPlainCurrency
import wallet.Balance
import java.math.BigDecimal
import java.util.Locale
import io.reactivex.rxkotlin.subscribeBy

class CryptoDepositViewModel(
    settingsDataSource: PreferencesRepository,
    localStorage: MarketSyncManager,
    private val balanceDataSource: BalanceRepository
) : ViewModel() {

    private val disposables = io.reactivex.disposables.CompositeDisposable()
    /**
     * Read once, when the view model is built, and passed to getRate each time a fiat amount is
     * formatted.
     */
    private val networks = localStorage.localMarkets.getTickerList()
    /**
     * Null when no amount was entered or the last text did not parse; then the URI has no amount
     * part and the fiat text is null.
     */
    private var depositAmount: BigDecimal? = null

    /**
     * Address and tags from the last successful response; loadAddress clears it so amount edits
     * and receive data wait for the new address.
     */
    private var depositInfo: DepositInfo? = null
    private val addressData = SingleLiveEvent<String>()
    val addressLiveData: LiveData<String> = addressData
    private val receiveData = SingleLiveEvent<BalanceInfo>()
    val receiveLiveData: LiveData<BalanceInfo> = receiveData

    private lateinit var depositCurrency: Currency
    lateinit var cryptoCode: String
    private lateinit var cryptoFullName: String
    /**
     * Set by setCryptoCurrency, and by selectBalance only when a balance with a different id is
     * chosen.
     */
    var selectedPosition: Int = 0
        private set

    /**
     * Starts non-null and only non-null Events are posted, so the !! in setDepositAmount holds.
     */
    private val stateData = MutableLiveData<Event<DepositState>>(Event(DepositState(true)))
    val stateLiveData: LiveData<Event<DepositState>> = stateData

    /**
     * Read once from preferences; it is the currency the crypto rate is converted into.
     */
    val depositCurrencyCode: String = settingsDataSource.getCurrencyName()
    /**
     * Only its id is compared, so picking the same balance again does not refetch.
     */
    private var currentSelectedBalance: Balance? = null

    // The plain address field is appended after the additional parameter fields.
    private fun buildDepositItems(
        address: String,
        addressAdditionalParameters: Set<DepositTag>
    ): List<DepositTextFieldData> {
        val addressField = DepositTextFieldData(
            depositTextFieldType = DepositTextFieldType.PlainType,
            text = address,
            showDoNotForgetToUseWarning = false
        )
        // Each tag becomes a field typed by fieldTypeOf, holding the tag value and showing the
        // reminder warning; e.g. two tags give three fields, with the address last.
        return addressAdditionalParameters.map {
            DepositTextFieldData(
                fieldTypeOf(DepositTextFieldType.Factory, it),
                it.value,
                showDoNotForgetToUseWarning = true
            )
        } + addressField
    }

    private fun handleIxmedorBalanceCryptoAddressResponse(it: IxmedorBalanceCryptoAddressResponse) {
        // A null payload makes the !! throw here instead of posting a state.
        val data = it.getData()!!
        val address = extractAddress(data)
        // E.g. data "abc?k=1" gives address "abc" and one tag created from "k" and "1".
        val addressAdditionalParameters = parseAddresses(data)

        val depositTextFields = buildDepositItems(address, addressAdditionalParameters)

        val newState = DepositState(
            qrCodeText = buildPaymentUri(address, depositAmount),
            depositAmountText = formatFiatAmount(depositAmount),
            depositTextFields = depositTextFields
        )

        stateData.postValue(Event(newState))
        // Kept so amount edits and receive data can rebuild from this address without another
        // fetch.
        depositInfo = DepositInfo(address, addressAdditionalParameters)
    }

    private fun buildPaymentUri(address: String, depositAmount: BigDecimal?): String {
        val amount =
            depositAmount?.let { "?amount=${it.toPlainCurrency("CRYPTO")}" } ?: ""
        // Lower-cased with Locale.ROOT so the scheme does not depend on the device locale; e.g.
        // full name "Bitcoin", address "abc" and no amount give "bitcoin:abc".
        return "${cryptoFullName.lowercase(Locale.ROOT)}:$address$amount"
    }

    private fun formatFiatAmount(depositAmount: BigDecimal?): String? {
        // Null if there is no amount or getRate returns null; otherwise rate times amount, e.g.
        // rate 20000 and amount 0.5 give 10000 before fiat formatting.
        return depositAmount?.let { count ->
            depositCurrency.getRate(
                networks,
                depositCurrencyCode
            )?.multiply(count)
                ?.toPlainCurrency("FIAT")
        }
    }

    private fun loadAddress(cryptoCode: String) {
        // Puts the screen back in its initial state while the new address loads.
        stateData.postValue(Event(DepositState(true)))
        depositInfo = null
        // Disposes any fetch still running, so a late response for the previous balance cannot
        // overwrite the new one.
        disposables.clear()
        // Fetches on the io scheduler and handles the result on the main thread; an error becomes
        // a DepositState carrying the throwable.
        disposables.add(
                balanceDataSource.getBalanceInfo(cryptoCode)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeBy(
                { stateData.postValue(Event(DepositState(throwable = it))) },
                ::handleIxmedorBalanceCryptoAddressResponse
            )
        )
    }

    private fun fieldTypeOf(
        factory: DepositTextFieldType.Factory,
        additionalParameter: DepositTag
    ): DepositTextFieldType {
        // Unimplemented tag kinds keep their raw name in the field type.
        return when (additionalParameter) {
            is DepositTag.DestinationTag -> DepositTextFieldType.CodeType
            is DepositTag.MemoId -> DepositTextFieldType.MemoType
            is DepositTag.NotYetImplemented -> DepositTextFieldType.NotYetImplemented(additionalParameter.rawName)
        }
    }

    // Reads the "key=value" pairs after '?' in the address.
    private fun parseAddresses(address: String): Set<DepositTag> {
        // Only the text between the first and second '?' is read. Blank pairs are dropped, a pair
        // with no '=' gets an empty value, and toSet merges tags that DepositTag equality treats
        // as equal; e.g. "abc?k=1&&m" yields pairs ("k","1") and ("m","").
        return address.split("?").getOrNull(1)?.split("&")
            ?.filter { it.isNotBlank() }
            ?.map {
                val strings = it.split("=")
                DepositTag.create(strings.getOrNull(0).orEmpty(), strings.getOrNull(1).orEmpty())
            }?.toSet() ?: emptySet()
    }

    private fun extractAddress(addressAndAdditionalParameters: String): String {
        // Text before the first '?', or the whole string when there is none.
        return addressAndAdditionalParameters.split("?").getOrNull(0)
            ?: addressAndAdditionalParameters
    }

    private fun buildReceiveData(): BalanceInfo? {
        // Null until an address has loaded; the amount text goes into tag and is null when no
        // amount is set.
        return depositInfo?.let { depositInfo ->
            val depositValue = depositAmount?.toPlainCurrency("CRYPTO")
            BalanceInfo(
                balanceAddress = depositInfo.address,
                currencyCode = cryptoCode,
                tag = depositValue,
                additionalParameters = depositInfo.additionalParameters
            )
        }
    }

    fun setCryptoCurrency(cryptoCode: String, cryptoFullName: String, position: Int) {
        this.cryptoCode = cryptoCode
        this.cryptoFullName = cryptoFullName
        // Resolved here because formatFiatAmount asks this currency for its rate.
        depositCurrency = CurrencyRegistry.currencyOf(cryptoCode)
        this.selectedPosition = position
    }

    fun refreshReceiveData() {
        // Posts nothing while no address has loaded.
        buildReceiveData()?.let {
            receiveData.postValue(it)
        }
    }

    override fun onCleared() {
        // Disposes an address fetch still in flight.
        disposables.clear()
        super.onCleared()
    }

    fun selectBalance(balance: Balance, position: Int) {
        // E.g. choosing balance "btc" twice loads once, and the second call leaves
        // selectedPosition unchanged.
        if (balance.id != currentSelectedBalance?.id) {
            selectedPosition = position
            currentSelectedBalance = balance
            loadAddress(currentSelectedBalance!!.id)
        }
    }

    fun setDepositAmount(value: String) {
        // Text that BigDecimal rejects, such as "" or "1,5", clears the amount.
        val depositAmount = kotlin.runCatching { BigDecimal(value) }.getOrNull()
        this.depositAmount = depositAmount
        // peekContent reads the current state without consuming the event.
        val value = stateData.value!!.peekContent()
        // With no address loaded yet, the amount is only stored and is applied when the response
        // arrives.
        depositInfo?.let {
            stateData.postValue(
                Event(
                    value.copy(
                        qrCodeText = buildPaymentUri(it.address, depositAmount),
                        depositAmountText = formatFiatAmount(this.depositAmount)
                    )
                )
            )
        }
    }

    fun onDepositFieldChanged(data: DepositTextFieldData) {
        // Forwards the field's text as a one-shot event.
        addressData.postValue(data.text)
    }
}
