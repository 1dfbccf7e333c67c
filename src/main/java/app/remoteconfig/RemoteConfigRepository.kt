/*
 * Reads app settings and a banner list from Firebase Remote Config and pushes banner changes to
 * subscribers. On construction it sets a 12-hour minimum fetch interval and local defaults, then
 * starts a fetch that only logs its result. Calling fetch() forces a new fetch and activates the
 * values on success. A successful activation emits on updateProcessor, which observeUpdates maps
 * to a freshly parsed BannerList.
 */
package app.remoteconfig

import api.BannerList
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import io.reactivex.processors.PublishProcessor
import io.reactivex.Flowable
import java.util.concurrent.TimeUnit
import net.ixmedor.bitcoin.R
import com.google.gson.Gson

class RemoteConfigRepository (private val gson: Gson) : RemoteConfigSource {

    companion object {
        /**
         * 12 hours is 43200 seconds.
         */
        private val FETCH_INTERVAL_SECONDS = TimeUnit.HOURS.toSeconds(12)
    }

    private val remoteConfig: FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
    /**
     * A PublishProcessor keeps no value, so observeUpdates uses startWith to give new subscribers
     * the current banners.
     */
    private val updateProcessor = PublishProcessor.create<Unit>()

    private fun mapToBanners(event: Unit) = loadBanners()
    /**
     * A null parse result or any exception produces an empty list instead of an error, so bad JSON
     * never ends the update stream.
     */
    private fun loadBanners(): BannerList {
        return try {
            gson.fromJson(remoteConfig.getString(RemoteConfigKey.BANNERS.getKey()), BannerList::class.java) ?:
            BannerList(emptyList())
        } catch (e: Throwable) {
            BannerList(emptyList())
        }
    }
    private fun getFetchIntervalSeconds(): Long {
        return FETCH_INTERVAL_SECONDS
    }

    init {
        configure()
    }

    // region Config
    private fun configure() {
        val configSettings = FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(getFetchIntervalSeconds())
                .build()
        remoteConfig.setConfigSettingsAsync(configSettings)
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)

        // The values from this fetch are not activated here. In this class, activation happens
        // only through fetch().
        remoteConfig.fetch()
                .addOnCompleteListener { onFetchComplete(it) }
    }

    private fun onFetchComplete(task: com.google.android.gms.tasks.Task<*>) {
        if (task.isSuccessful()) {
            timber.log.Timber.i("Remote config fetched successfully")
        } else {
            timber.log.Timber.w(task.getException(), "Remote config fetch error")
        }
    }

    private fun onFetchAndActivate(task: com.google.android.gms.tasks.Task<*>) {
        if (task.isSuccessful()) {
            timber.log.Timber.i("Remote config fetched successfully")
            remoteConfig.activate().addOnCompleteListener { onActivateComplete(it) }
        } else {
            timber.log.Timber.w(task.getException(), "Remote config fetch error")
        }
    }

    private fun onActivateComplete(task: com.google.android.gms.tasks.Task<*>) {
        if (task.isSuccessful()) {
            timber.log.Timber.i("Remote config activated")
            updateProcessor.onNext(Unit)
        } else {
            timber.log.Timber.w(task.getException(), "Could not activate config values")
        }
    }
    // endregion

    // region Api
    override fun isForceUpdate(): Boolean {
        return remoteConfig.getBoolean(RemoteConfigKey.FORCE_UPDATE.getKey())
    }

    override fun fetch() {
        // A zero interval overrides the 12-hour throttle for this call only.
        remoteConfig.fetch(0).addOnCompleteListener { onFetchAndActivate(it) }
    }

    override fun observeUpdates(): Flowable<BannerList> {
        // loadBanners() in startWith runs when observeUpdates is called, not when it is subscribed
        // to. After that, each activation emits a re-parsed list, which is delivered on the main
        // thread.
        return updateProcessor.map { mapToBanners(it) }
                .startWith(loadBanners())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
    }

    override fun getMinVersion(): Long {
        return remoteConfig.getLong(RemoteConfigKey.MIN_VERSION.getKey())
    }
    // endregion
}
