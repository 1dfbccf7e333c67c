/*
 * Implements Navigator with a PublishRelay, so events reach only current subscribers; anything
 * sent while there are none is dropped.
 */
package app.favorites

import app.favorites.Navigator.Navigation
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Observable

class NavigationRelay : Navigator {
    private val subject = PublishRelay.create<Navigation>()
    override val navigations: Observable<Navigation> = subject

    override fun navigate(navigation: Navigation) {
        subject.accept(navigation)
    }
}
