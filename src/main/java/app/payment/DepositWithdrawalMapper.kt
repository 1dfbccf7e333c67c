/*
 * Contract for turning deposit and withdrawal response DTOs into app models: card lists filtered
 * per direction, an operation name for a transaction type, customer limits, and per-currency
 * operation details with their methods.
 */
package app.payment

import app.ixmedor.model.TransactionType
import app.payment2.CustomerDetails
import app.payment2.DepositOrWithdrawalDetails
import app.payment2.PaymentCard
import net.ixmedor.bitcoin.data.model.response.depositandwithdrawal.CustomerDTO
import net.ixmedor.bitcoin.data.model.response.depositandwithdrawal.PaymentCardDTO
import net.ixmedor.bitcoin.data.model.response.depositandwithdrawal.details.DepositOrWithdrawalDetailsDTO

interface DepositWithdrawalMapper {
    fun toDepositCards(dtos: List<PaymentCardDTO>): List<PaymentCard>
    fun toWithdrawalCards(dtos: List<PaymentCardDTO>): List<PaymentCard>
    fun toOperationName(operationType: TransactionType): String
    fun toCustomerLimits(customerDTO: CustomerDTO): CustomerDetails
    fun toOperationDetails(dto: DepositOrWithdrawalDetailsDTO): DepositOrWithdrawalDetails
}
