/*
 * Holds the currency list and the selection state for the pick screen. The pick mode, set before
 * loading, decides whether the list comes from currency aliases or from pairs for an already
 * chosen first currency, and which name starts out selected. A selection rewrites the list's
 * selected flags and publishes a first- or second-currency event to the notifier. It then posts an
 * idle state that the screen takes as the signal to close.
 */
package ralrenex

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.repository2.CurrencyRepository
import app.settings2.SingleLiveEvent
import app.signals.AlertMarketCurrencyPickedNotifier
import currency.CurrencyItemMapper
import currency2.CurrencyItem as CurrenciesListItem
import currency2.RalreNexAction
import currency2.RalreNexAction.PickFirstCurrency
import currency2.RalreNexAction.PickSecondCurrency
import ui.base.BaseViewModel

class RalreNexViewModel(
    private val marketService: CurrencyRepository,
    private val pickMarketCurrencyListItemMapper: CurrencyItemMapper,
    private val alertMarketCurrencyPickedNotifier: AlertMarketCurrencyPickedNotifier
) : BaseViewModel() {

    /**
     * Must be set through setPickMode before onStart, filterList or selectItem, or reading it
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var pickMarketCurrencyMode: RalreNexAction

    private val mutableCurrencies = MutableLiveData<List<CurrenciesListItem>>()
    val currencies: LiveData<List<CurrenciesListItem>> = mutableCurrencies

    sealed class ViewState {
        object IdleState : ViewState()
    }

    private val mutableState = SingleLiveEvent<ViewState>()
    val state: LiveData<ViewState> = mutableState

    private fun updateAlertMarket(selected: CurrenciesListItem.Currency) {
        val event = when (pickMarketCurrencyMode) {
            is PickFirstCurrency -> AlertMarketCurrencyPickedNotifier.Event.FirstCurrency(selected.currencyCode)
            is PickSecondCurrency -> AlertMarketCurrencyPickedNotifier.Event.SecondCurrency(selected.currencyCode)
        }
        alertMarketCurrencyPickedNotifier.publish(event)
    }

    private fun updateSelection(selected: CurrenciesListItem.Currency) {
        // A list must already have been posted, or the !! throws. The result is a new list in
        // which only items matching the picked code are selected. For example, with A already
        // selected and B picked, A, B and C become A unselected, B selected and C unchanged.
        mutableCurrencies.postValue(
            mutableCurrencies.value!!.toMutableList()
                .map { mutableItem ->
                    when {
                        mutableItem is CurrenciesListItem.Currency && mutableItem.currencyCode == selected.currencyCode -> {
                            mutableItem.copy(selected = true)
                        }
                        // Clears the flag on any other item that was marked before.
                        mutableItem is CurrenciesListItem.Currency && mutableItem.selected -> {
                            mutableItem.copy(selected = false)
                        }
                        else -> {
                            mutableItem
                        }
                    }
                }
        )
    }

    private fun resolveCurrency(pickMode: RalreNexAction) = when (pickMode) {
        is PickFirstCurrency -> pickMode.currentFirstCurrencyName
        is PickSecondCurrency -> pickMode.currentSecondCurrencyName
    }

    /**
     * The empty default query is the one used on start, and filterList passes the typed text
     * instead. In second-currency mode the list shows pairs for the mode's firstCurrencyName, and
     * resolveCurrency supplies the name to pre-select.
     */
    private fun reloadCurrencies(searchQuery: String = "") {
        mutableCurrencies.postValue(
            pickMarketCurrencyListItemMapper.map(
                currencyNames = when (pickMarketCurrencyMode) {
                    is PickFirstCurrency -> marketService.getCurrencyAliases(searchQuery)
                    is PickSecondCurrency -> marketService.getCurrencyPairs((pickMarketCurrencyMode as PickSecondCurrency).firstCurrencyName, searchQuery)
                },
                selectedName = resolveCurrency(pickMarketCurrencyMode)
            )
        )
    }

    private fun emitIdle() {
        mutableState.postValue(ViewState.IdleState)
    }

    fun setPickMode(pickMarketCurrencyMode: RalreNexAction) {
        this.pickMarketCurrencyMode = pickMarketCurrencyMode
    }

    override fun onStart() {
        super.onStart()
        reloadCurrencies()
    }

    /**
     * Runs in order: the list is updated, then the event is published, then idle is posted, which
     * makes the fragment dismiss.
     */
    fun selectItem(item: CurrenciesListItem.Currency) {
        updateSelection(item)
        updateAlertMarket(item)
        emitIdle()
    }

    fun filterList(searchQuery: String) {
        reloadCurrencies(searchQuery)
    }
}
