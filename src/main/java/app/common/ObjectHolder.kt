/*
 * Singleton with no members that serves as a NavigationDestination.
 */
package app.common

import auth.enable.NavigationDestination

object ObjectHolder : NavigationDestination
