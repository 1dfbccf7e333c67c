/*
 * Receives Firebase Cloud Messaging callbacks and hands their data to injected collaborators. The
 * payload map of each incoming message goes to the topic settings store. A new token is stored in
 * the notifications data source first. Then, only for a logged-in user, a request to disable all
 * notifications is started. Injection in onCreate has to run before any callback reads the
 * lateinit fields.
 */
package net.ixmedor.bitcoin.dataSources.notification

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import javax.inject.Inject
import logging.Logger
import net.ixmedor.bitcoin.application.TraderApp
import app.notification.NotificationSettingsApi
import app.notification.NotificationsDataSource
import app.notification.TopicSettingsStore
import io.reactivex.schedulers.Schedulers as AppSchedulers
import user.UserManager

class FCMNotificationsService : FirebaseMessagingService() {
    @Inject
    lateinit var userManager: UserManager

    @Inject
    lateinit var notificationsDataSource: NotificationsDataSource

    @Inject
    lateinit var systemNotificationsService: TopicSettingsStore

    @Inject
    lateinit var notificationTopicsService: NotificationSettingsApi


    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Logger.debug("FCM message received")
        systemNotificationsService.saveTopicSettings(remoteMessage.data)
    }

    override fun onNewToken(token: String) {
        Logger.debug("FCM notifications token received")
        notificationsDataSource.setAppToken(token)
        if (userManager.isLoggedIn())
            // The request runs on the io scheduler, and any error turns into completion; the
            // returned disposable is not kept.
            notificationTopicsService.disableAllNotifications()
                .subscribeOn(AppSchedulers.io())
                .onErrorComplete()
                .subscribe()
    }

    /**
     * Injection runs before super.onCreate, so the lateinit fields are set before the service base
     * class starts up.
     */
    override fun onCreate() {
        (application as TraderApp).sessionState.injectNotificationsService(this)
        super.onCreate()
    }

}
