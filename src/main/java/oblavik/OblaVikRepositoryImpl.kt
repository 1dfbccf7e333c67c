/*
 * Backs the favorites repository with a store of market codes, and also clears an event store on
 * reset. Each public method wraps a store call in a deferred Rx source and subscribes it on the
 * scheduler from createHistoryRequest, so no store work runs until a caller subscribes. A favorite
 * is written as a MarketCode built from the pair's dash symbol. It is read back by parsing that
 * code through CurrencyRegistry.
 */
package oblavik

import core.api.AccountRequestProvider
import io.reactivex.Completable
import io.reactivex.Single
import app.market.ui.TickerItem
import app.news.model.MarketCode
import pairs.CurrencyPairHolder
import app.provider.CurrencyRegistry
import app.storage2.EventStore
import app.storage2.ItemStore

class OblaVikRepositoryImpl(
    private val oblaVikEntityDAO: ItemStore,
    private val readNewsEntityDAO: EventStore,
    private val schedulersProvider: AccountRequestProvider
) : OblaVikRepository {

    /**
     * Codes that CurrencyRegistry cannot parse yield null and are dropped, so the result can be
     * shorter than what the store holds.
     */
    private fun mapEntities(entities: List<MarketCode>): List<CurrencyPairHolder> =
        entities.mapNotNull { it.toMarketModel() }

    private fun clearFavorites() = oblaVikEntityDAO.clear()


    private fun clearReadNews() = readNewsEntityDAO.clear()

    private fun addOblaVik(market: TickerItem) {
        oblaVikEntityDAO.add(market.toEntity())
    }

    private fun removeOblaVik(market: TickerItem) {
        oblaVikEntityDAO.remove(market.toEntity())
    }

    private fun MarketCode.toMarketModel(): CurrencyPairHolder? =
        CurrencyRegistry.parsePair(marketCode)?.let { CurrencyPairHolder(it) }

    private fun TickerItem.toEntity(): MarketCode =
        MarketCode(currencyPair.dashSymbol)

    /**
     * andThen starts the event-store clear only after the favorites clear completes; an error in
     * the first step means the second never runs.
     */
    override fun clearAll(): Completable = Completable.fromAction { clearFavorites() }
        .subscribeOn(schedulersProvider.createHistoryRequest())
        .andThen(
            Completable.fromAction { clearReadNews() }
                .subscribeOn(schedulersProvider.createHistoryRequest())
        )

    override fun addFavorite(market: TickerItem): Completable = Completable.fromAction { addOblaVik(market) }
        .subscribeOn(schedulersProvider.createHistoryRequest())

    override fun removeFavorite(market: TickerItem): Completable = Completable.fromAction { removeOblaVik(market) }
        .subscribeOn(schedulersProvider.createHistoryRequest())

    override fun getFavorites(): Single<List<CurrencyPairHolder>> =
        oblaVikEntityDAO.getAll()
            .map { mapEntities(it) }
            .subscribeOn(schedulersProvider.createHistoryRequest())
}
