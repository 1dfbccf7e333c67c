/*
 * Converts payment DTOs into app models field by field. The two card mappers build identical cards
 * except for the usability flag, which needs the card to be active and its usage allowed for that
 * direction. The other methods map a transaction type to a fixed name, copy customer limits, and
 * build currency details that keep only enabled, visible operators.
 */
package app.payment

import app.ixmedor.model.TransactionType
import app.currency3.Currency
import app.payment2.CardIssuer
import app.payment2.CustomerDetails
import app.payment2.DepositOrWithdrawalDetails
import app.payment2.OperationMethod
import app.payment2.PaymentCard
import java.util.Locale
import net.ixmedor.bitcoin.data.model.response.depositandwithdrawal.CustomerDTO
import net.ixmedor.bitcoin.data.model.response.depositandwithdrawal.PaymentCardDTO
import net.ixmedor.bitcoin.data.model.response.depositandwithdrawal.PaymentCardUsageDTO
import net.ixmedor.bitcoin.data.model.response.depositandwithdrawal.details.DepositOrWithdrawalDetailsDTO

class DepositWithdrawalMapperImpl : DepositWithdrawalMapper {

    override fun toDepositCards(dtos: List<PaymentCardDTO>): List<PaymentCard> {
        return dtos.map {
            PaymentCard(
                    it.cardId,
                    it.last4,
                    CardIssuer.fromValue(it.issuer),
                    it.expirationDate,
                    it.active && when (it.usage) {
                        PaymentCardUsageDTO.ANY,
                        PaymentCardUsageDTO.UNKNOWN -> true
                        PaymentCardUsageDTO.ONLY_MONEY_SEND -> true
                        PaymentCardUsageDTO.ONLY_TOPUP,
                        PaymentCardUsageDTO.NONE,
                        null -> false
                    },
                    it.registrationInProgress,
                    it.registrationLink ?: ""
            )
        }
    }

    override fun toWithdrawalCards(dtos: List<PaymentCardDTO>): List<PaymentCard> {
        return dtos.map {
            PaymentCard(
                    it.cardId,
                    it.last4,
                    CardIssuer.fromValue(it.issuer),
                    it.expirationDate,
                    it.active && when (it.usage) {
                        PaymentCardUsageDTO.ANY,
                        PaymentCardUsageDTO.UNKNOWN -> true
                        PaymentCardUsageDTO.ONLY_MONEY_SEND -> false
                        PaymentCardUsageDTO.ONLY_TOPUP -> true
                        PaymentCardUsageDTO.NONE,
                        null -> false
                    },
                    it.registrationInProgress,
                    it.registrationLink ?: ""
            )
        }
    }

    override fun toOperationName(operationType: TransactionType): String {
        // This is an exhaustive when without else, so a new TransactionType value must be given a
        // name here before the code compiles.
        return when (operationType) {
            TransactionType.DEPOSIT -> "deposit"
            TransactionType.WITHDRAWAL -> "withdrawal"
        }
    }

    override fun toCustomerLimits(customerDTO: CustomerDTO): CustomerDetails {
        return CustomerDetails(
                customerDTO.userId,
                customerDTO.cardNumberLimit.toInt(),
                customerDTO.depositMonthlyLimit,
                customerDTO.depositMonthlySummary,
                customerDTO.depositSingleLimit,
                customerDTO.withdrawalMonthlyLimit,
                customerDTO.withdrawalMonthlySummary,
                customerDTO.withdrawalSingleLimit
        )
    }

    override fun toOperationDetails(dto: DepositOrWithdrawalDetailsDTO): DepositOrWithdrawalDetails {
        return DepositOrWithdrawalDetails(
                dto.id,
                Currency.create(dto.name.uppercase(Locale.ROOT), dto.precision),
                dto.enabledOperators.mapNotNull {
                    // An operator is kept only when it is both enabled and visible, and mapNotNull
                    // also drops any null that parse yields.
                    if (!(it.enabled && it.visible)) {
                        return@mapNotNull null
                    }
                    OperationMethod.parse(it.name)
                }
        )
    }
}
