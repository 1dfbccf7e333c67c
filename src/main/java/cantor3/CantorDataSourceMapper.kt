/*
 * Declares conversions from cantor response objects to domain models: exchange details, the list
 * of cantor markets and an exchange result, implemented by CantorMapperImpl.
 */
package cantor3

import app.cantor.exchange.CantorExchangeResult
import app.cantor.exchange.CantorMarket
import app.cantor.exchange.ExchangeDetails
import net.ixmedor.bitcoin.data.model.response.cantor.CantorExchangeRateResponse
import net.ixmedor.bitcoin.data.model.response.cantor.CantorExchangeResultResponse
import net.ixmedor.bitcoin.data.model.response.cantor.CantorMarketsResponse

internal interface CantorDataSourceMapper {

    fun toExchangeRate(obj: CantorExchangeRateResponse): ExchangeDetails
    fun toMarkets(obj: CantorMarketsResponse): List<CantorMarket>
    fun toExchangeResult(obj: CantorExchangeResultResponse): CantorExchangeResult
}
