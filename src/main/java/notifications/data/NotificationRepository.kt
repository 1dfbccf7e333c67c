/*
 * Implements FavouritesApi on the private API's notification endpoints. Clearing deletes all
 * notifications, listing fetches notifications with a cursor and 50 and maps them, adding marks
 * one as read, and removing deletes one. Every call sends the same app id literal, and the
 * Completable results come from asCompletable.
 */
package notifications.data

import app.di.repositories.NotificationMapper
import app.exchange.api.FavouritesApi
import app.util.mapSuccess
import app.util.asCompletable
import io.reactivex.Completable
import net.ixmedor.bitcoin.data.network.rest.RetrofitPrivateIxmeDorApi

class NotificationRepository(
    private val privateIxmeDorApi: RetrofitPrivateIxmeDorApi,
    private val mapper: NotificationMapper
) : FavouritesApi {
    override fun clearFavourites(): Completable =
        privateIxmeDorApi.deleteAllNotifications("YOUR_APP_ID")
            .asCompletable()

    override fun getFavourites(cursor: String?) =
        privateIxmeDorApi.getNotifications("YOUR_APP_ID", cursor, 50)
            .mapSuccess(mapper::map)

    override fun addFavourite(id: String): Completable =
        privateIxmeDorApi.markNotificationAsRead(id, "YOUR_APP_ID")
            .asCompletable()

    override fun removeFavourite(id: String): Completable =
        privateIxmeDorApi.deleteNotification(id, "YOUR_APP_ID")
            .asCompletable()
}
