package app.exchange.api

import app.transactions.Transaction
import io.reactivex.v_2
import pagination.ListWithPaginationInfo

/**
 * Favourites are keyed by account id, and their pages use String keys.
 */
interface FavouritesApi {
    fun addFavourite(accountId: String): io.reactivex.b_2

    fun removeFavourite(accountId: String): io.reactivex.b_2

    fun clearFavourites(): io.reactivex.b_2

    fun getFavourites(accountId: String): v_2<ListWithPaginationInfo<Transaction, String>>
}
