/*
 * Room database whose only accessors are an ItemStore and an EventStore; Room generates the
 * implementation.
 */
package net.ixmedor.bitcoin.data.database

import androidx.room.RoomDatabase
import app.storage2.EventStore
import app.storage2.ItemStore

abstract class AppDatabase : RoomDatabase() {

    abstract val balanceDao : ItemStore

    abstract val marketDao: EventStore

}
