/*
 * Declares storage for read-news entities: add one, remove by id, read all, clear.
 */
package app.storage2

import app.news.model.ReadNewsEntity
import io.reactivex.Single

interface EventStore {

    fun add(entity: ReadNewsEntity)

    fun removeById(id: Long)

    fun getAll(): Single<List<ReadNewsEntity>>

    fun clear()
}
