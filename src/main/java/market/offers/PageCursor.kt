/*
 * Keeps the nextPageCursor array from JSON, of which only the first entry is used.
 */
package market.offers

import com.google.gson.annotations.SerializedName

class PageCursor(@SerializedName("nextPageCursor") private val rawCursors: Array<String>? = arrayOf()) {
    private val cursors: Array<String>
        get() = rawCursors ?: arrayOf()

    /**
     * Empty string when the array is null or empty.
     */
    val nextPageCursor: String
        get() = if (cursors.isNotEmpty()) cursors[0] else ""
}
