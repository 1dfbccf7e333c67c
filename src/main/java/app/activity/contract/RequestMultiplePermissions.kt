/*
 * Requests several runtime permissions in one step. getSynchronousResult answers at once when
 * nothing is asked or all are already granted; otherwise it returns null, the intent from
 * createIntent is launched, and parseResult pairs each returned permission name with its grant
 * code by position.
 */
package app.activity.contract

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

/**
 * Contract for requesting several permissions at once, showing the system
 * permissions dialog for those permissions as necessary.
 *
 * The result maps each requested permission to whether it was granted.
 */
class RequestMultiplePermissions : ActivityResultContract<Array<String>, Map<String, Boolean>>() {
    override fun createIntent(context: Context, input: Array<String>): Intent {
        return createIntent(input)
    }

    override fun getSynchronousResult(
        context: Context,
        input: Array<String>
    ): SynchronousResult<Map<String, Boolean>>? {
        // An empty request needs no dialog, so it resolves at once to an empty map.
        if (input.isEmpty()) {
            return SynchronousResult(emptyMap())
        }
        // Stops at the first permission not granted, since one denial already means the dialog
        // must be shown.
        var allGranted = true
        for (p in input) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                allGranted = false
                break
            }
        }
        if (allGranted) {
            return SynchronousResult(input.associate { it to true })
        }
        // Null tells the caller to launch the intent instead.
        return null
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Map<String, Boolean> {
        // A cancelled or failed result, or one missing either extra, yields an empty map rather
        // than an error.
        if (resultCode != Activity.RESULT_OK) return emptyMap()
        if (intent == null) return emptyMap()
        val permissions =
            intent.getStringArrayExtra(EXTRA_PERMISSIONS)
        val grantResults =
            intent.getIntArrayExtra(EXTRA_PERMISSION_GRANT_RESULTS)
        if (grantResults == null || permissions == null) return emptyMap()
        val result = ArrayList<Boolean>(grantResults.size)
        for (grantResult in grantResults) {
            result.add(grantResult == PackageManager.PERMISSION_GRANTED)
        }
        // zip stops at the shorter list and toMap keeps the last entry for a repeated name; e.g.
        // names [A, B] with codes [GRANTED, DENIED] give {A=true, B=false}.
        return permissions.filterNotNull().zip(result).toMap()
    }

    companion object {
        /**
         * Intent action for requesting permissions.
         */
        private const val ACTION_REQUEST_PERMISSIONS =
            "androidx.activity.result.contract.action.REQUEST_PERMISSIONS"

        /**
         * A [String] array of permissions.
         */
        private const val EXTRA_PERMISSIONS =
            ("androidx.activity" +
                    ".result.contract.extra.PERMISSIONS")

        /**
         * An int array of grant results, matching [EXTRA_PERMISSIONS] by position.
         */
        private const val EXTRA_PERMISSION_GRANT_RESULTS =
            ("androidx.activity" +
                    ".result.contract.extra.PERMISSION_GRANT_RESULTS")

        /**
         * Needs no context; parseResult reads the results back under the keys declared here.
         */
        fun createIntent(input: Array<String>): Intent {
            return Intent(ACTION_REQUEST_PERMISSIONS)
                .putExtra(EXTRA_PERMISSIONS, input)
        }
    }
}
