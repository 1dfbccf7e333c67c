/*
 * Reads the current plain-text clipboard entry, trimmed, for the input layer; any failure is
 * logged and yields null.
 */
package app.clipboard

import android.content.ClipDescription
import android.content.ClipboardManager
import android.content.Context
import input.TextReader
import logging.Logger

class ClipboardTextReader(private val context: Context) : TextReader {

    override fun readClipboardText(): String? {
        // Any exception, such as a failed system service cast, is logged below and turned into
        // null.
        return runCatching {
            val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            if (clipboard.primaryClipDescription?.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN) == true) {
                clipboard.primaryClip?.getItemAt(0)?.text.toString().trim()
            } else {
                null
            }
        }.onFailure {
            Logger.error(it)
        }.getOrNull()
    }
}
