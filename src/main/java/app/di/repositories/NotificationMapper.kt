/*
 * Contract for turning a notifications response into a page of transactions with a string cursor.
 */
package app.di.repositories

import app.transactions.Transaction
import net.ixmedor.bitcoin.data.model.response.notification.GetNotificationsResponse
import pagination.ListWithPaginationInfo

interface NotificationMapper {

    fun map(response: GetNotificationsResponse): ListWithPaginationInfo<Transaction, String>

}
