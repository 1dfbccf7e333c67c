package net.ixmedor.bitcoin.data.model.response.alert

import net.ixmedor.bitcoin.data.model.response.IxmedorBaseResponse

/**
 * This carries no payload beyond the fields inherited from IxmedorBaseResponse.
 */
class EditAlertResponse: IxmedorBaseResponse()
