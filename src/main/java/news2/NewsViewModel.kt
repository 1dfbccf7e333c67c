/*
 * Builds a feed screen's list by merging remote-config banners with news entries, and exposes it
 * as LiveData alongside loading, error, web-view and banner-swipe events. When the screen starts,
 * observeData combines the two streams, and each banner update also restarts or stops a
 * four-second auto-swipe timer. Clicking a banner or news item requests a web view. Clicking an
 * unread news item reports it as read and then clears its flag in the current list.
 */
package news2

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.feed.FeedItem.BannersItem.Banner as ApiBanner
import app.feed.FeedItem
import app.remoteconfig.RemoteConfigSource
import app.repository2.OrderRepository
import app.settings2.SingleLiveEvent
import app.settings2.post
import app.settings2.withLoadingObservable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import news.News
import news.ReadNews
import timber.log.Timber
import ui.base.BaseViewModel
import java.util.concurrent.TimeUnit

class NewsViewModel(
    private val remoteConfigDataSource: RemoteConfigSource,
    private val newsService: OrderRepository
) : BaseViewModel() {
    /**
     * Holds only the auto-swipe timer, so pausing or a banner-count change can clear it without
     * cancelling feed or read-marking subscriptions.
     */
    private val swipeDisposables = CompositeDisposable()
    private val swipeBannersSubject = SingleLiveEvent<Unit>()
    val swipeBanners: LiveData<Unit> = swipeBannersSubject

    private val webViewRequests = SingleLiveEvent<NewsEvent>()
    val webViewEvents: LiveData<NewsEvent> = webViewRequests
    private val bannerItems = MutableLiveData<List<FeedItem>>()
    val banners: LiveData<List<FeedItem>> = bannerItems
    private val errorsSubject = SingleLiveEvent<Throwable>()
    val errors: LiveData<Throwable> = errorsSubject
    private val loadingState = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = loadingState

    
    fun onBannerClicked(banner: FeedItem.BannersItem.Banner) {
        if (!banner.actionUrl.isBlank()) {
            webViewRequests.postValue(NewsEvent.WebView(banner.actionUrl))
        }
    }

    
    /**
     * The read report runs asynchronously and does not delay the web-view request.
     */
    fun onNewsItemClicked(item: FeedItem.NewsItem) {
        markNewsAsRead(item)
        if (!item.url.isNullOrBlank()) {
            webViewRequests.postValue(NewsEvent.WebView(requireNotNull(item.url)))
        }
    }

    
    /**
     * Resuming starts a timer without looking at how many banners are shown.
     */
    fun setSwipePaused(paused: Boolean) {
        if (paused) {
            clearSubscriptions()
        } else {
            startAutoSwipe()
        }
    }

    override fun onCleared() {
        swipeDisposables.clear()
        super.onCleared()
    }

    override fun onStart() {
        super.onStart()
        observeData()
    }

    private fun observeData() {
        // The fallback sits below doOnNext, so a source error emits an empty list without calling
        // updateAutoSwipe, and any running timer keeps going.
        val bannersObservable: Observable<List<ApiBanner>> = remoteConfigDataSource.observeUpdates().toObservable()
                .map { it.banners }
                .doOnNext {
                    updateAutoSwipe(it.size)
                }
                // A failing banner source must not block the news feed
                .onErrorReturnItem(emptyList())
                .share()

        val newsObservable = newsService.getOrders().toObservable()

        // combineLatest waits for one value from each stream, then rebuilds on every emission; for
        // example, a banner update reuses the last news list.
        val feedObservable = Observables.combineLatest(bannersObservable, newsObservable)
                .map {
                    buildItems(it.first, it.second)
                }

        // Banner errors are already replaced, so errors here come from news or from building
        // items; they end the subscription and are logged and posted.
        feedObservable
                .withLoadingObservable(loadingState)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                    onError = {
                        Timber.e(it)
                        errorsSubject.postValue(it)
                    },
                    onNext = bannerItems::postValue
                ).addTo(disposables)
    }

    // Auto-swipe only runs when there is more than one banner
    private fun updateAutoSwipe(count: Int) {
        // Restarting on each update resets the countdown: three banners restart the timer, while
        // one or none stop it.
        if (count > 1) {
            clearSubscriptions()
            startAutoSwipe()
        } else {
            clearSubscriptions()
        }
    }

    /**
     * Already-read items make no call; the local list changes only after the request completes,
     * and failures are only logged.
     */
    private fun markNewsAsRead(item: FeedItem.NewsItem) {
        if (item.isUnread) {
            newsService.cancelOrderRequest(ReadNews(item.id, item.publishedAt))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeBy(
                            onError = Timber::e,
                            onComplete = {
                                markItemAsRead(item)
                            }
                    ).addTo(disposables)
        }
    }

    private fun markItemAsRead(item: FeedItem.NewsItem) {
        val currentItems = bannerItems.value ?: return
        // Only the news item with a matching id is copied with isUnread false; banners, the empty
        // marker and other news pass through unchanged.
        val updatedItems = currentItems.map { feedItem ->
            if (feedItem is FeedItem.NewsItem && feedItem.id == item.id) {
                feedItem.copy(isUnread = false)
            } else {
                feedItem
            }
        }
        bannerItems.postValue(updatedItems)
    }

    /**
     * The first tick arrives four seconds after subscribing, and the tick value is ignored.
     */
    private fun startAutoSwipe() {
        Observable.interval(AUTO_SWIPE_INTERVAL_SECONDS, TimeUnit.SECONDS, Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(::handleAutoSwipe)
                .addTo(swipeDisposables)
    }

    private fun handleAutoSwipe(tick: Long) {
        swipeBannersSubject.post()
    }

    /**
     * The banner block comes first, then the news entries. With no news, an empty marker is
     * appended: two banners and no news give [BannersItem, EmptyListItem(true)], and no data at
     * all gives [EmptyListItem(true)].
     */
    private fun buildItems(bannerList: List<ApiBanner>, news: List<News>): List<FeedItem> {
        val bannerItem = if (bannerList.isNotEmpty()) FeedItem.BannersItem(bannerList.toBannerItems()) else null
        val newsItem = if (news.isNotEmpty()) news.toNewsItems() else null

        val result = mutableListOf<FeedItem>()
        if (bannerItem != null) {
            result.add(bannerItem)
        }

        if (newsItem != null) {
            result.addAll(newsItem)
        }

        if (newsItem == null) {
            result.add(FeedItem.EmptyListItem(true))
        }

        return result
    }

    private fun List<News>.toNewsItems(): List<FeedItem.NewsItem> {
        return map {
            FeedItem.NewsItem(
                    id = it.id,
                    title = it.title,
                    publishedAt = it.publishedAt,
                    isUnread = it.isUnread,
                    url = it.url
            )
        }
    }

    private fun List<ApiBanner>.toBannerItems(): List<FeedItem.BannersItem.Banner> {
        return map {
            FeedItem.BannersItem.Banner(
                    id = it.id,
                    imageUrl = it.imageUrl,
                    actionUrl = it.actionUrl
            )
        }
    }

    private fun clearSubscriptions() {
        swipeDisposables.clear()
    }

    sealed class NewsEvent {
        data class WebView(val url: String) : NewsEvent()
    }

    companion object {
        private const val AUTO_SWIPE_INTERVAL_SECONDS = 4L
    }
}
