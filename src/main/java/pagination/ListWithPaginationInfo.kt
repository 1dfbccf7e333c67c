/*
 * Pairs a page of items with an optional cursor for fetching the next page.
 */
package pagination

import app.pagination.PaginatedList

data class ListWithPaginationInfo<MODEL, CURSOR : Any>(
        val items: List<MODEL>,
        val nextPageCursor: PaginatedList.PageCursor.NextPageCursor<CURSOR>?
)
