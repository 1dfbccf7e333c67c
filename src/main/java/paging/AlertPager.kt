/*
 * Feeds PaginatedList with alerts fetched page by page from AlertRepository, using integer page
 * numbers as cursors.
 */
package paging

import app.alerts.Alert
import app.pagination.PaginatedList
import core.api.AccountRequestProvider
import app.repository2.AlertRepository

class AlertPager(
    private val alertService: AlertRepository,
    schedulersProvider: AccountRequestProvider,
) : PaginatedList<Alert, Int>(schedulersProvider) {

    /**
     * The initial cursor requests page 0, and later cursors pass their stored page number through
     * unchanged.
     */
    override fun requestPage(cursor: PaginatedList.PageCursor<Int>) =
        alertService.getAlertsPage(
            when (cursor) {
                is PaginatedList.PageCursor.InitialCursor -> 0
                is PaginatedList.PageCursor.NextPageCursor -> cursor.page
            }
        )

    override fun matchesId(id: String, item: Alert) =
        item.id == id
}
