/*
 * Holds the state of a paginated notification list and applies user actions to it. onStart
 * subscribes to the processor's results and then starts the processor. Each Success result is
 * mapped into list items plus an empty flag, and each failure goes to error. Actions such as
 * marking read, the swipe action and retry call a repository first, then change the processor with
 * replaceItem, removeItem or reload. Those changes come back through the same results stream, and
 * every subscription is added to disposables.
 */
package app.factories

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import logging.Logger
import app.notifications2.NotificationMapper
import app.repository2.NotificationRepository
import app.repository2.WalletRepository
import io.reactivex.rxkotlin.subscribeBy as subscribeSafe
import io.reactivex.rxkotlin.subscribeBy as subscribeSafeNext
import io.reactivex.rxkotlin.addTo as track
import app.settings2.SingleLiveEvent
import app.settings2.send
import app.settings2.withLoadingCompletable
import app.settings2.withLoadingObservable
import app.transactions.Transaction
import transactions2.Transaction as NotificationListItem
import app.pagination.PaginatedList as PaginatedListProcessor
import ui.base.BaseViewModel

/**
 * The constructor parameters are only copied into the private fields below.
 */
class NotificationListViewModel(
    paginatedNotificationListProcessor: PaginatedListProcessor<Transaction, String>,
    notificationService: WalletRepository,
    notificationListItemsMapper: NotificationMapper,
    badgeCountService: NotificationRepository) : BaseViewModel() {
    private val processor: PaginatedListProcessor<app.transactions.Transaction, String> = paginatedNotificationListProcessor

    private val notificationService: WalletRepository = notificationService

    private val itemsMapper: NotificationMapper = notificationListItemsMapper

    private val badgeCountService: NotificationRepository = badgeCountService

    private val mutableItems = MutableLiveData<List<NotificationListItem>>()
    val items: LiveData<List<NotificationListItem>> = mutableItems

    private val mutableRefreshing = MutableLiveData<Boolean>()
    val refreshing: LiveData<Boolean> = mutableRefreshing

    private val mutableLoadingMore = MutableLiveData<Boolean>()
    val loadingMore: LiveData<Boolean> = mutableLoadingMore

    private val mutableEmpty = MutableLiveData<Boolean>()
    val empty: LiveData<Boolean> = mutableEmpty

    /**
     * The plain MutableLiveData fields above keep their last value and pass it to a new observer,
     * for example after the view is recreated.
     */
    private val mutableError = SingleLiveEvent<Throwable>()
    val error: LiveData<Throwable> = mutableError

    private val mutableMessage = SingleLiveEvent<String>()
    val message: LiveData<String> = mutableMessage

    private val mutableScrollEvents = SingleLiveEvent<Unit>()
    val scrollEvents: LiveData<Unit> = mutableScrollEvents

    /**
     * Called in onStart before initialize2 and refresh, so the subscription already exists when
     * the first refresh produces results.
     */
    private fun loadList() {
        val background = processor.results.withLoadingObservable(mutableRefreshing)
        // Every delivered result ends a running swipe refresh
        val foreground = background.doOnNext { mutableScrollEvents.send() }
        // The first lambda handles errors: an error on the stream ends it, so later results are
        // missed until onStart subscribes again.
        val subscription = foreground.subscribeSafeNext(
            { e ->
                Logger.error(e)
                mutableError.postValue(e)
            },
            onNext = ::handlePaginatedListProcessorResult
        )
        subscription.track(disposables)
    }

    /**
     * The result is ignored; a failure is only logged.
     */
    private fun loadBadgeCount() {
        badgeCountService.logoutNotifications()
            .subscribeSafe(Logger::error, { })
            .track(disposables)
    }

    /**
     * empty comes from the mapped list, not from result.items, because the mapper also receives
     * allPagesLoaded.
     */
    private fun handlePaginatedListProcessorResult(result: PaginatedListProcessor.Result<Transaction>) {
        when (result) {
            is PaginatedListProcessor.Result.Success -> {
                with(itemsMapper.mapAll(result.items, result.allPagesLoaded)) {
                    mutableItems.postValue(this)
                    mutableEmpty.postValue(isEmpty())
                }
            }
            is PaginatedListProcessor.Result.Error -> {
                Logger.error(result.throwable)
                mutableError.postValue(result.throwable)
            }
        }
    }

    /**
     * If id is not in the processor, nothing happens; otherwise the list shows the item as read
     * before the server call in markAsRead finishes.
     */
    private fun markLocalAsRead(id: String) {
        processor.findItem(id)?.let { item ->
            val readItem = when (item) {
                is Transaction.TransactionCompleted -> item.copy(isUnread = false)
                is Transaction.Deposit -> item.copy(isUnread = false)
                is Transaction.Withdrawal -> item.copy(isUnread = false)
            }
            processor.replaceItem(id, readItem)
        }
    }

    /**
     * The local update comes first; if the server call fails, the error is only logged and the
     * item stays marked read.
     */
    private fun markAsRead(id: String) {
        markLocalAsRead(id)
        notificationService.createWalletAddress(id)
            .subscribeSafe(
                { e -> Logger.error(e) },
                { }
            )
            .track(disposables)
    }

    /**
     * The processor reloads only after refreshWallets completes; while the call runs, it drives
     * loadingMore.
     */
    fun retry() {
        notificationService.refreshWallets()
            .withLoadingCompletable(mutableLoadingMore)
            .subscribeSafe(
                { e ->
                    Logger.error(e)
                    mutableError.postValue(e)
                },
                { processor.reload() }
            )
            .track(disposables)
    }

    /**
     * On failure, the item id is posted as the message the fragment gives to the adapter, and the
     * error is posted too; on success, the item is removed from the processor.
     */
    fun onItemAction(item: NotificationListItem.TransactionRecord) {
        notificationService.setWalletVisibility(item.id, item.isUnread)
            .withLoadingCompletable(mutableLoadingMore)
            .subscribeSafe(
                { e ->
                    Logger.error(e)
                    mutableMessage.postValue(item.id)
                    mutableError.postValue(e)
                },
                { processor.removeItem(item.id) }
            )
            .track(disposables)
    }

    /**
     * Clicks on items that are already read do nothing.
     */
    fun notificationItemClicked(item: NotificationListItem.TransactionRecord) {
        if (item.isUnread) {
            markAsRead(item.id)
        }
    }

    fun reloadBadge() {
        loadBadgeCount()
        processor.refresh(false)
    }

    /**
     * Despite its name, this loads the next page rather than reloading.
     */
    fun refresh() {
        processor.loadNextPage()
    }

    override fun onStart() {
        super.onStart()
        loadList()
        // Hides the empty view until the first Success result sets the real value.
        mutableEmpty.postValue(false)
        processor.initialize2(disposables)
        processor.refresh(false)
    }
}
