/*
 * Picks a localized message for a thrown error or a two-factor state, with the unexpected_error
 * string as the shared fallback.
 */
package app.settings2

import android.content.Context
import app.error.IxmeDorAppErrorThrowable as AppErrorThrowable
import app.twofa.TwoFaState
import app.twofa.TwoFaState.*
import net.ixmedor.bitcoin.R

fun Throwable.errorMessage(context: Context): String {
    // Only the first entry of errors is used. Any other Throwable type, or an empty list, falls
    // through to unexpected_error.
    return if (this is AppErrorThrowable) {
        errors.firstOrNull()?.messageFor(context)
    } else {
        null
    } ?: context.getString(R.string.unexpected_error)
}

/**
 * The when has no else branch, so a new TwoFaState subtype stops it compiling. Several states
 * share one string, and FailedToGenerate passes getLeftTries() as the format argument.
 */
fun TwoFaState.messageFor(context: Context): String = when (this) {
    Idle -> context.getString(R.string.validation_error)
    Loading -> context.getString(2131951661)
    Success -> context.getString(R.string.unexpected_error)
    Invalid -> context.getString(R.string.unexpected_error)
    Generating -> context.getString(R.string.unexpected_error)
    Timeout -> context.getString(2131954620)
    Expired -> context.getString(2131952110)
    Cancelled -> context.getString(R.string.error_amount_to_low)
    Disabled -> context.getString(R.string.error_account_blocked)
    is FailedToGenerate -> context.getString(2131952117, getLeftTries())
    Ready -> context.getString(2131952116)
    Verified -> context.getString(R.string.error_amount_to_low)
    Failed -> context.getString(R.string.unexpected_error)
    Unavailable -> context.getString(R.string.error_daily_exceeded)
    Pending -> context.getString(2131952111)
    Locked -> context.getString(2131952112)
    Required -> context.getString(R.string.error_monthly_exceeded)
}
