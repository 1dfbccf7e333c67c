/*
 * Checks maintenance by resetting the web socket cache, then mapping the public API's maintenance
 * status to its failed flag.
 */
package maintenance

import app.api.repository.PublicApiRepository
import app.ixvovel.WebSocketModuleCache
import io.reactivex.Single

class MaintenanceDataSourceImpl(
        private val publicApiRequestCreator: PublicApiRepository,
        private val webSocketsManager: WebSocketModuleCache
) : MaintenanceDataSource {

    override fun observeMaintenance(): Single<Boolean> {
        // The reset runs as soon as the method is called, not when the returned Single is
        // subscribed.
        ensureWebSocketsConnected()
        return publicApiRequestCreator.maintenanceStatus
                .map { it.isFailed }
    }

    private fun ensureWebSocketsConnected() = webSocketsManager.reset()
}
