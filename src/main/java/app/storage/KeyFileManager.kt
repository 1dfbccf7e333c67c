/*
 * Wraps FileStorage for key strings: saveKey and readKey take any file name, the clear methods
 * delete fixed sets of three private file names, and hasEncryptedKey checks one of them.
 */
package app.storage

class KeyFileManager(private val fileHandler: FileStorage) {
    private fun deleteFileByName(name: String) = fileHandler.deleteFile(name)

    fun clearAllData() {
        deleteFileByName(IDENTIFY_FILE)
        deleteFileByName(ENCRYPTED_KEY_FILE)
    }

    fun clearSessionData() {
        deleteFileByName(ENCRYPTED_KEY_FILE)
        deleteFileByName(SESSION_KEY_FILE)
    }

    fun clearEncryptedKey() = deleteFileByName(ENCRYPTED_KEY_FILE)

    fun hasEncryptedKey(): Boolean = fileHandler.fileExists(ENCRYPTED_KEY_FILE)

    /**
     * Fails when the file is missing, because readObject then returns null and the cast to a
     * non-null String throws.
     */
    fun readKey(filename: String): String = fileHandler.readObject(filename) as String

    fun saveKey(encryptedKey: String, filename: String) {
        fileHandler.writeObject(filename, encryptedKey)
    }

    companion object {
        private const val ENCRYPTED_KEY_FILE = "data2.dat"
        private const val SESSION_KEY_FILE = "data3.dat"
        private const val IDENTIFY_FILE = "data1.dat"
    }
}
