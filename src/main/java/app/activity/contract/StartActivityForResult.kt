package app.activity.contract

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResult

/**
 * An [ActivityResultContract] that launches the given intent as is
 * and returns the result with [ActivityResult].
 */
class StartActivityForResult :
    ActivityResultContract<Intent, ActivityResult>() {
    /**
     * The caller's intent is launched unchanged, so it must already name a target activity.
     */
    override fun createIntent(context: Context, input: Intent): Intent {
        return input
    }

    /**
     * The result code is passed through untouched, so callers must check it themselves.
     */
    override fun parseResult(resultCode: Int, intent: Intent?): ActivityResult {
        return ActivityResult(resultCode, intent)
    }

    companion object
}
