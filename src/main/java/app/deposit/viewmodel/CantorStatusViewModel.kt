/*
 * Posts Enabled or Disabled to observers each time it starts, depending on whether the cantor
 * status is ready to trade.
 */
package app.deposit.viewmodel

import androidx.lifecycle.LiveData
import app.cantor.exchange.CantorExchangeState
import app.settings2.SingleLiveEvent
import ui.base.BaseViewModel

class CantorStatusViewModel(
    private val cantorFlow: CantorExchangeState
) : BaseViewModel() {

    private val mutableState = SingleLiveEvent<State>()
    val state: LiveData<State> = mutableState

    override fun onStart() {
        super.onStart()
        // The status is read fresh on every start, so observers see its value as of the latest
        // start.
        mutableState.postValue(if (cantorFlow.cantorStatus.isReadyToTrade) {
            Enabled
        } else {
            Disabled
        })
    }

}
