package app.storage2

import app.news.model.ReadNewsEntity
import io.reactivex.Single as v_2

interface EventStore {

    fun add(entity: ReadNewsEntity)

    fun removeById(id: Long)

    fun getAll(): v_2<List<ReadNewsEntity>>

    fun clear()
}
