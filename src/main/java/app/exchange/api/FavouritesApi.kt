package app.exchange.api

import app.transactions.Transaction
import io.reactivex.Single as v_2
import pagination.ListWithPaginationInfo

/**
 * Favourites are keyed by account id, and their pages use String keys.
 */
interface FavouritesApi {
    fun addFavourite(accountId: String): io.reactivex.Completable

    fun removeFavourite(accountId: String): io.reactivex.Completable

    fun clearFavourites(): io.reactivex.Completable

    fun getFavourites(accountId: String?): v_2<ListWithPaginationInfo<Transaction, String>>
}
