/*
 * Defines the version lookup and one implementation of it, which asks the package manager about
 * the app's own package with no flags; a null versionName becomes an empty string.
 */
package provider

import android.content.Context

/**
 * Tells the network layer which version of the app is running.
 */
interface AppInfoProvider {
    /**
     * The version name the app's manifest declares, e.g. "1.53".
     */
    fun runtimeVersion(): String
}

/**
 * Reads the version name from the installed package, so it always matches the running build.
 */
class PackageAppInfoProvider(private val context: Context) : AppInfoProvider {
    override fun runtimeVersion(): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName.orEmpty()
}
