/*
 * Checks the favourite markets table through AppDatabase.balanceDao: adding, removing and clearing
 * market codes. It also checks that rows remain after the database is closed and opened again from
 * the same file.
 */
package app.storage2

import android.app.Application
import androidx.room.Room
import app.news.model.MarketCode
import net.ixmedor.bitcoin.data.database.AppDatabase
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FavoriteMarketsStoreTest {

    /**
     * Every call opens the same named file, so the second instance sees what the first one wrote.
     * Main-thread queries let the blocking calls run directly in the test.
     */
    private fun open() = Room.databaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase::class.java, "favourites.db")
        .allowMainThreadQueries().build()

    /**
     * The codes are sorted so the check does not depend on the order in which rows come back.
     */
    private fun AppDatabase.favourites() = balanceDao.getAll().blockingGet().map { it.marketCode }.sorted()

    @Test
    fun starredMarketsAreKeptOnceEachAndSurviveARestart() {
        val first = open()
        first.balanceDao.add(MarketCode("BTC-PLN"))
        // Adding BTC-PLN a second time leaves a single row.
        first.balanceDao.add(MarketCode("BTC-PLN"))
        first.balanceDao.add(MarketCode("ETH-PLN"))
        first.balanceDao.add(MarketCode("LTC-EUR"))
        first.balanceDao.remove(MarketCode("ETH-PLN"))
        first.close()

        val second = open()
        assertEquals(listOf("BTC-PLN", "LTC-EUR"), second.favourites())
        second.balanceDao.clear()
        assertEquals(emptyList<String>(), second.favourites())
        second.close()
    }
}
