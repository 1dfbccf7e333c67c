/*
 * Holds one account balance whose fields Gson maps to same-named JSON keys, and exposes it through
 * read-only getters. The string getters turn a null field, as set by an explicit JSON null, into
 * an empty string, so callers never get null from them. equals and hashCode both cover all seven
 * fields, so two instances built from identical data act as the same key in sets and maps.
 */
package app.exchange.model

import com.google.gson.annotations.SerializedName

class Balance(
        @SerializedName("id") private val id: String? = "",
        @SerializedName("availableFunds") private val availableFunds: Double = 0.0,
        @SerializedName("totalFunds") private val totalFunds: Double = 0.0,
        @SerializedName("lockedFunds") private val lockedFunds: Double = 0.0,
        @SerializedName("currency") private val currency: String? = "",
        @SerializedName("type") private var type: String? = "",
        @SerializedName("name") private val name: String? = ""
) {
    fun getAvailableFunds(): Double {
        return this.availableFunds
    }

    fun getCurrency(): String {
        return this.currency ?: ""
    }

    fun getId(): String {
        return this.id ?: ""
    }

    fun getLockedFunds(): Double {
        return this.lockedFunds
    }

    fun getName(): String {
        return this.name ?: ""
    }

    fun getTotalFunds(): Double {
        return this.totalFunds
    }

    fun getType(): String {
        return this.type ?: ""
    }

    /**
     * Checks fields in declaration order and returns false at the first difference; it must stay
     * in step with hashCode, so a field added to one needs adding to the other.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is Balance) {
            return false
        }
        if (this.id != other.id) {
            return false
        }
        if (this.availableFunds != other.availableFunds) {
            return false
        }
        if (this.totalFunds != other.totalFunds) {
            return false
        }
        if (this.lockedFunds != other.lockedFunds) {
            return false
        }
        if (this.currency != other.currency) {
            return false
        }
        if (this.type != other.type) {
            return false
        }
        if (this.name != other.name) {
            return false
        }
        return true
    }

    /**
     * Folds each field into result by multiplying by 31 and adding its hash, with a null string
     * counting as 0; for example, with every string null and every amount 0.0, each step adds 0
     * and the result is 0.
     */
    override fun hashCode(): Int {
        var result = this.id?.hashCode() ?: 0
        result = 31 * result + this.availableFunds.hashCode()
        result = 31 * result + this.totalFunds.hashCode()
        result = 31 * result + this.lockedFunds.hashCode()
        result = 31 * result + (this.currency?.hashCode() ?: 0)
        result = 31 * result + (this.type?.hashCode() ?: 0)
        result = 31 * result + (this.name?.hashCode() ?: 0)
        return result
    }

    /**
     * The log text labels id, currency, type and name with their own names rather than the JSON
     * keys, and prints a null field as null.
     */
    override fun toString(): String {
        return "IxmedorBalance(_id=" + this.id + ", availableFunds=" + this.availableFunds + ", totalFunds=" + this.totalFunds + ", lockedFunds=" + this.lockedFunds + ", _currencyName=" + this.currency + ", _type=" + this.type + ", _name=" + this.name + ")"
    }
}
