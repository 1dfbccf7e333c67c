/*
 * Declares favourite changes as Completables and a favourites read that emits transactions with
 * String-keyed pagination info.
 */
package app.exchange.api

import app.transactions.Transaction
import io.reactivex.Single
import pagination.ListWithPaginationInfo

interface FavouritesApi {
    fun addFavourite(accountId: String): io.reactivex.Completable

    fun removeFavourite(accountId: String): io.reactivex.Completable

    fun clearFavourites(): io.reactivex.Completable

    /**
     * The account id is nullable here, unlike in add and remove.
     */
    fun getFavourites(accountId: String?): Single<ListWithPaginationInfo<Transaction, String>>
}
