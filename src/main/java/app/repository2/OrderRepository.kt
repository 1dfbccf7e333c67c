/*
 * Lists orders as News items and cancels one identified by a ReadNews value.
 */
package app.repository2

import io.reactivex.Completable
import io.reactivex.Single
import news.News
import news.ReadNews

interface OrderRepository {

    fun getOrders(): Single<List<News>>

    fun cancelOrderRequest(order: ReadNews): Completable
}
