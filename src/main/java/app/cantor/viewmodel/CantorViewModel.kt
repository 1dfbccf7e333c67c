/*
 * Turns screen actions into one-shot events. Refresh and close both emit CloseNavigation, and
 * showResult records the result and publishes it. Each event goes out through a read-only LiveData
 * view of a private SingleLiveEvent.
 */
package app.cantor.viewmodel

import androidx.lifecycle.LiveData
import app.navigation.NavigationEvent
import app.cantor.exchange.CantorExchangeState
import app.settings2.SingleLiveEvent
import net.ixmedor.bitcoin.cantor.model.result.ResultViewDisplayData
import ui.base.BaseViewModel

class CantorViewModel(
    private val cantorFlow: CantorExchangeState
) : BaseViewModel() {

    private val navigationEvents = SingleLiveEvent<NavigationEvent>()

    val navigation: LiveData<NavigationEvent> = navigationEvents

    /**
     * Holds the latest value passed to showResult and is null until the first call.
     */
    private var lastResult: ResultViewDisplayData? = null

    private val resultEvents = SingleLiveEvent<ResultViewDisplayData>()

    val result: LiveData<ResultViewDisplayData> = resultEvents

    fun onRefreshClicked() {
        navigationEvents.value = CloseNavigation
    }

    fun onCloseClicked() {
        navigationEvents.value = CloseNavigation
    }

    fun showResult(resultViewDisplayData: ResultViewDisplayData) {
        lastResult = resultViewDisplayData
        resultEvents.value = resultViewDisplayData
    }

}
