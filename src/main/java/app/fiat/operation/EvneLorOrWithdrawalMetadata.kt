/*
 * Carries a balance id, currency code and transaction type between Android components, either as a
 * Parcelable or through Java serialization; the nested creator rebuilds it from a parcel.
 */
package app.fiat.operation

import android.os.Parcel
import android.os.Parcelable
import app.ixmedor.model.TransactionType
import java.io.Serializable

data class EvneLorOrWithdrawalMetadata(
    val balanceId: String,
    val currencyCode: String,
    val operationType: TransactionType,
) : Parcelable, Serializable {

    override fun describeContents(): Int = 0

    /**
     * The order of writes here must match the order of reads in createFromParcel.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(balanceId)
        out.writeString(currencyCode)
        // Stored by constant name; on reading, valueOf throws if the enum no longer has that name.
        out.writeString(operationType.name)
    }

    class EvneLorOrWithdrawalMetadataCreator : Parcelable.Creator<EvneLorOrWithdrawalMetadata> {
        override fun newArray(size: Int): Array<EvneLorOrWithdrawalMetadata?> = arrayOfNulls(size)

        override fun createFromParcel(parcel: Parcel): EvneLorOrWithdrawalMetadata {
            return EvneLorOrWithdrawalMetadata(
                parcel.readString()!!,
                parcel.readString()!!,
                TransactionType.valueOf(parcel.readString()!!),
            )
        }
    }

    companion object {
        /**
         * Android looks up this static field to unparcel the class.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<EvneLorOrWithdrawalMetadata> = EvneLorOrWithdrawalMetadataCreator()
    }
}
