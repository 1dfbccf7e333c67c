/*
 * Loads a list page by page and publishes the accumulated items as results. Cursors pushed into a
 * relay each start a page request. Each loaded page is appended to the stored items, and its
 * next-page cursor is kept for the following call. initialize2 must run once before any other
 * public method, and results replays the latest result to new subscribers.
 */
package app.pagination

import logging.Logger
import app.rx.extensions.switchMapLatest
import core.api.AccountRequestProvider
import com.jakewharton.rxrelay2.BehaviorRelay
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import pagination.ListWithPaginationInfo
import java.util.concurrent.atomic.AtomicBoolean

/*
 * Represents a list which is a sequence of paginated calls.
 */
abstract class PaginatedList<MODEL, CURSOR : Any>(
    private val schedulersProvider: AccountRequestProvider
) {

    // all items loaded so far
    private var currentItems: List<MODEL>? = null
    /**
     * A null value means there is no page left to request; otherwise it holds the next page's
     * cursor.
     */
    private var cursor: PageCursor<CURSOR>? = null

    private val resultsSubject: BehaviorRelay<Result<MODEL>> = BehaviorRelay.create()
    val results: Observable<Result<MODEL>> = resultsSubject

    private val cursorSubject: BehaviorRelay<PageCursor<CURSOR>> = BehaviorRelay.create()

    private fun cursorIsNull(): Boolean = cursor == null

    /**
     * Called only after doOnNext has stored the page's cursor, so allPagesLoaded reflects that
     * page. For example, 20 stored items plus a 10-item page with a null next cursor gives 30
     * items and true.
     */
    private fun appendPage(page: ListWithPaginationInfo<MODEL, CURSOR>): Result<MODEL> =
        (currentItems.orEmpty() + page.items).also { currentItems = it }
            .let { Result.Success(it, cursorIsNull()) }

    protected abstract fun requestPage(cursor: PageCursor<CURSOR>): Single<ListWithPaginationInfo<MODEL, CURSOR>>
    protected abstract fun matchesId(id: String, item: MODEL): Boolean

    private val initialized = AtomicBoolean(false)

    /**
     * After this call the list can be mutated
     */
    fun initialize2(viewModelScopedDisposables: CompositeDisposable) {
        // getAndSet ensures the pipeline is built only once; repeated calls do nothing.
        if (!initialized.getAndSet(true)) {
            // onErrorReturn sits on each inner request, so a failed page becomes Result.Error and
            // later cursors still trigger requests.
            cursorSubject.switchMapLatest { cursor ->
                requestPage(cursor).toObservable()
                    .subscribeOn(schedulersProvider.createHistoryRequest())
                    .doOnNext { this.cursor = it.nextPageCursor }
                    .map { appendPage(it) }
                    .onErrorReturn { Result.Error(it) }
            }.observeOn(schedulersProvider.main)
                .subscribeBy(onError = { Logger.e(it) }, onNext = resultsSubject::accept)
                .addTo(viewModelScopedDisposables)
        }
    }

    private fun <T> requireInitialized(block: () -> T): T =
        if (!initialized.get())
            /**
             * error() throws IllegalStateException.
             */
            error("Paginated list provider not initialized! Call initialize() method")
        else
            block()

    fun refresh(isRefreshing: Boolean) {
        requireInitialized {
            currentItems = listOf()
            cursor = null

            if (isRefreshing) {
                // Emits an empty list straight away, with allPagesLoaded true because the cursor
                // was just cleared.
                resultsSubject.accept(Result.Success(currentItems!!, true))
            }

            // Pushing the initial cursor is what starts the first-page request.
            cursorSubject.accept(PageCursor.InitialCursor())
        }
    }

    fun loadNextPage() {
        requireInitialized {
            // After the last page the cursor is null, so this does nothing.
            if (!cursorIsNull()) {
                cursor?.let { cursorSubject.accept(it) }
            }
        }
    }

    fun reload() {
        requireInitialized {
            currentItems = listOf()
            cursor = null

            // cursorIsNull() is always true here, and no page request is made.
            resultsSubject.accept(Result.Success(currentItems!!, allPagesLoaded = cursorIsNull()))
        }
    }

    fun removeItem(id: String): Unit = requireInitialized {
        // Before any refresh or reload currentItems is null, so nothing happens. Otherwise a
        // result is emitted even when no item matched.
        currentItems?.filterNot { matchesId(id, it) }?.also {
            currentItems = it
            resultsSubject.accept(Result.Success(it, cursorIsNull()))
        }
    }

    fun replaceItem(itemId: String, item: MODEL): Unit = requireInitialized {
        // Every item matching the id is replaced, not just the first.
        currentItems?.map { if (matchesId(itemId, it)) item else it }?.also {
            currentItems = it
            resultsSubject.accept(Result.Success(currentItems!!, cursorIsNull()))
        }
    }

    fun findItem(itemId: String): MODEL? =
        requireInitialized {
            currentItems?.firstOrNull { matchesId(itemId, it) }
        }

    /**
     *  Represents a Success or Error result of cursor page analysis
     */
    sealed class Result<T> {
        data class Success<T>(val items: List<T>, val allPagesLoaded: Boolean) : Result<T>()

        data class Error<T> internal constructor(
            val throwable: Throwable
        ) : Result<T>()
    }

    /**
     *  Cursor used to request a page
     */
    sealed class PageCursor<out T> {
        class InitialCursor<T> : PageCursor<T>()
        data class NextPageCursor<T>(val page: T) : PageCursor<T>()
    }
}
