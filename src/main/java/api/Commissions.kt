/*
 * Wraps the commission pair found under "commissions". A missing pair is replaced by a new default
 * Commission whose fees read "0".
 */
package api

import com.google.gson.annotations.SerializedName

class Commissions {
    @SerializedName("commissions")
    private val commissions: Commission?

    constructor() {
        this.commissions = Commission()
    }

    constructor(commissions: Commission?) {
        this.commissions = commissions
    }

    fun getCommissions(): Commission {
        return if (commissions == null) Commission() else commissions
    }
}
