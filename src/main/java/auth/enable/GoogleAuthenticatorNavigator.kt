/*
 * Contract for pushing navigation destinations and observing them as a stream.
 */
package auth.enable

import io.reactivex.Observable

interface GoogleAuthenticatorNavigator {
    fun getNavigationStream(): Observable<NavigationDestination>
    fun navigateTo(destination: NavigationDestination)
}
