/*
 * Backs the navigator with a PublishRelay, so destinations reach only the current subscribers and
 * are never replayed to later ones.
 */
package auth.enable

import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Observable

class GoogleAuthenticatorNavigatorImpl : GoogleAuthenticatorNavigator {
    private val _navigation = PublishRelay.create<NavigationDestination>()

    override fun getNavigationStream(): Observable<NavigationDestination> = _navigation

    override fun navigateTo(destination: NavigationDestination) = _navigation.accept(destination)
}
