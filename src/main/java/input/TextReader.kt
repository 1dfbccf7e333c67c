package input

/**
 * A source of text the user copied, read on request.
 */
interface TextReader {
    /**
     * The copied plain text, trimmed; null when there is none or it cannot be read.
     */
    fun readClipboardText(): String?
}
