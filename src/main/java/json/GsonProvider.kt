/*
 * Offers static helpers that build a Gson instance with custom deserializers and create a new
 * exchange state object.
 */
package json

import app.cantor.exchange.CantorExchangeState
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer

abstract class GsonProvider {

    companion object {

        @JvmStatic
        fun createAdapterFactory(): CantorExchangeState {
            return CantorExchangeState()
        }

        @JvmStatic
        fun buildGson(deserializers: Map<Class<*>, JsonDeserializer<*>>): Gson {
            val builder = GsonBuilder()
            // Each map entry registers its deserializer for exactly that class; with an empty map
            // the result behaves like a default Gson.
            deserializers.forEach { (type, deserializer) ->
                builder.registerTypeAdapter(type, deserializer)
            }
            return builder.create()
        }
    }
}
