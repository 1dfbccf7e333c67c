/*
 * Holds one shared Gson instance that request models use to serialize themselves to JSON.
 */
package api.model

import com.google.gson.Gson

object GsonProvider {

    val gson = Gson()
}
