package net.ixmedor.bitcoin.data.model.response.notification

import net.ixmedor.bitcoin.data.model.response.IxmedorBaseResponse

/**
 * Carries no fields of its own; everything it reports comes from IxmedorBaseResponse.
 */
class DeleteNotificationResponse : IxmedorBaseResponse()
