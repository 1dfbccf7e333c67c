/*
 * Serializes single objects with Java object streams into files in the app's internal files
 * directory and reads them back, with helpers to check for and delete a file by name. writeObject
 * creates the file if it is missing and overwrites its contents. readObject returns null for a
 * missing file and otherwise lets IO and class errors propagate to the caller.
 */
package app.storage

import android.content.Context
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.OutputStream

class FileStorage(private val context: Context) {

    /**
     * Returns true whenever it returns at all; any failure reaches the caller as a thrown
     * exception, never as false.
     */
    fun writeObject(filename: String, value: Any): Boolean {
        var os: ObjectOutputStream? = null
        var fos: FileOutputStream? = null

        try {
            val file: File = getOrCreateFile(filename)
            fos = FileOutputStream(file)
            os = ObjectOutputStream(fos)
            os.writeObject(value)
        } finally {
            // writeObject has already drained the object stream into the file stream, so closing
            // the file stream first loses nothing; the object stream's flush then writes nothing.
            closeOutputStream(fos)
            closeOutputStream(os)
        }

        return true
    }

    @Throws(IOException::class, ClassNotFoundException::class)
    fun readObject(filename: String): Any? {
        val file: File = File(context.getFilesDir(), filename)
        if (!file.exists()) return null

        var `is`: ObjectInputStream? = null
        var fis: FileInputStream? = null

        try {
            fis = FileInputStream(file)
            `is` = ObjectInputStream(fis)
            return `is`.readObject()
        } finally {
            // The object stream is closed first, and closing it also closes the file stream
            // underneath, so the second close has no further effect.
            closeInputStream(`is`)
            closeInputStream(fis)
        }
    }

    fun fileExists(fileName: String): Boolean {
        val file: File = File(context.getFilesDir(), fileName)
        return file.exists()
    }

    @Throws(IOException::class)
    private fun closeInputStream(`is`: InputStream?) {
        // A null stream is skipped so that the finally blocks still work when opening failed
        // before the stream was assigned.
        if (`is` != null) `is`.close()
    }

    @Throws(IOException::class)
    private fun closeOutputStream(os: OutputStream?) {
        if (os != null) {
            os.flush()
            os.close()
        }
    }

    @Throws(IOException::class)
    private fun getOrCreateFile(s: String): File {
        val file = File(context.getFilesDir(), s)

        if (!file.exists()) file.createNewFile()

        return file
    }

    fun deleteFile(fileName: String) {
        val file: File = File(context.getFilesDir(), fileName)
        if (file.exists()) file.delete()
    }
}
