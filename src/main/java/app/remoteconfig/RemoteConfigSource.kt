/*
 * Contract for reading remote settings, forcing a refresh and observing banner updates.
 */
package app.remoteconfig

import api.BannerList
import io.reactivex.Flowable

interface RemoteConfigSource {

    fun isForceUpdate(): Boolean
    fun fetch()
    fun observeUpdates(): Flowable<BannerList>
    fun getMinVersion(): Long

}
