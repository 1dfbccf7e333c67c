/*
 * Defines a navigation channel: callers push Navigation events through navigate, and observers
 * receive them from navigations.
 */
package app.favorites

import app.fiat.operation.EvneLorOrWithdrawalMetadata
import app.payment2.ProcessingResult
import io.reactivex.Observable
import java.io.Serializable

interface Navigator {

    val navigations: Observable<Navigation>

    fun navigate(navigation: Navigation)

    /**
     * Serializable, so the fields of every subclass, such as the metadata and ProcessingResult,
     * must also be serializable for an instance to be written.
     */
    sealed class Navigation : Serializable {
        data class OperationMethods(val metadata: EvneLorOrWithdrawalMetadata) : Navigation()
        data class CardList(val metadata: EvneLorOrWithdrawalMetadata) : Navigation()
        data class PaymentCardDepositOrWithdrawal(
            val metadata: EvneLorOrWithdrawalMetadata,
            val cardId: String
        ) : Navigation()

        data class ZenDepositOrWithdrawal(val metadata: EvneLorOrWithdrawalMetadata) :
            Navigation()

        // Back carries no data, so one shared object serves every use.
        object Back : Navigation()
        data class CloseFlow(val result: ProcessingResult) : Navigation()
    }
}
