/*
 * Decides whether the banner shows from remote config: the force-update flag must be on and the
 * minimum version above 153. Authorization means a PIN is set, and hiding only sets the account
 * navigation flag.
 */
package app.banner

import androidx.lifecycle.ViewModel
import app.keys.storage.ApiKeyStorage
import app.notification.AccountNavigationStore
import app.remoteconfig.RemoteConfigSource

class BannerViewModel(
    private val remoteConfigDataSource: RemoteConfigSource,
    private val authorizationDataSource: ApiKeyStorage,
    private val bannerNavigationHelper: AccountNavigationStore
) : ViewModel() {
    private fun isRemoteConfigEnabled() = remoteConfigDataSource.isForceUpdate()

    // True when the configured minimum version is above 153
    private fun isAfterThreshold() = 153L < remoteConfigDataSource.getMinVersion()

    fun isUserAuthorized() = authorizationDataSource.isPinSet()

    /**
     * Both checks must pass. With force update on, minimum version 153 gives false and 154 gives
     * true.
     */
    fun shouldShowBanner() = isRemoteConfigEnabled() && isAfterThreshold()

    fun hideBanner() {
        bannerNavigationHelper.isNavigateToAccount = true
    }
}
