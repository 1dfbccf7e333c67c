/*
 * Supplies the Room database and two of its DAOs through static factory methods, so each DAO comes
 * from the AppDatabase that is passed in.
 */
package app.database.di

import android.app.Application
import androidx.room.Room
import app.storage2.EventStore
import app.storage2.ItemStore
import net.ixmedor.bitcoin.data.database.AppDatabase

abstract class DatabaseModule {
    companion object {
        @JvmStatic
        fun provideDatabase(application: Application): AppDatabase {
            // If the stored schema version has no migration, Room drops and recreates the tables,
            // so local data is lost.
            return Room.databaseBuilder(application, AppDatabase::class.java, "database.db")
                .fallbackToDestructiveMigration().build()
        }

        @JvmStatic
        fun provideFirstDao(appDatabase: AppDatabase): ItemStore {
            return appDatabase.balanceDao
        }

        @JvmStatic
        fun provideSecondDao(appDatabase: AppDatabase): EventStore {
            return appDatabase.marketDao
        }
    }
}
