/*
 * Reads each item as a JSON array of a timestamp and a candle object, drops items of any other
 * length, and stores the first element as the timestamp string.
 */
package app.ixmedor.mapper

import api.ItemsResponse
import app.market.ui.Candle
import org.json.JSONArray
import com.google.gson.Gson

object CandleMapper {
  fun parseCandles(ixmedorChartCandles: ItemsResponse): List<Candle> {
    return ixmedorChartCandles.getItems().map { JSONArray(it.toString()) }
      .filter { it.length() == 2 }
      .map { array ->
        Gson().getAdapter(Candle::class.java)
          .fromJson(array.getJSONObject(1).toString())
          .apply {
            setTimestamp(array.get(0).toString())
          }
      }
  }
}
