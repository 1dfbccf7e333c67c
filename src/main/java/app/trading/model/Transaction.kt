/*
 * Value holder for one trade (id, time, quantity, rate, side); two instances are equal only when
 * all five fields match.
 */
package app.trading.model

import java.math.BigDecimal
import app.ixmedor.model.OrderSide

class Transaction(private val id: String, private val time: Long, private val quantity: BigDecimal, private val rate: BigDecimal, private val type: OrderSide) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Transaction) {
            return false
        }

        if (this.id != other.id) return false
        if (this.time != other.time) return false
        // BigDecimal equality also compares scale, so quantities 1.0 and 1.00 make different
        // transactions.
        if (this.quantity != other.quantity) return false
        if (this.rate != other.rate) return false
        return  this.type == other.type
    }

    override fun hashCode(): Int {
        // Combines the same five fields as equals with the factor 31, so equal transactions always
        // hash alike.
        var result = id.hashCode()
        result = 31 * result + time.hashCode()
        result = 31 * result + quantity.hashCode()
        result = 31 * result + rate.hashCode()
        result = 31 * result + type.hashCode()
        return result
    }

    override fun toString(): String {
        return "Transaction(id=$id, time=$time, quantity=$quantity, rate=$rate, type=$type)"
    }
}
