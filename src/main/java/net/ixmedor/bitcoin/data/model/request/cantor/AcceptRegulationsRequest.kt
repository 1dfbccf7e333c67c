/*
 * Body whose only field defaults to ModuleName(), so a no-argument constructor call sends the
 * FIAT_CANTOR module value.
 */
package net.ixmedor.bitcoin.data.model.request.cantor

import com.google.gson.annotations.SerializedName

class AcceptRegulationsRequest(
    @SerializedName("moduleName") val moduleName: ModuleName = ModuleName()
)
