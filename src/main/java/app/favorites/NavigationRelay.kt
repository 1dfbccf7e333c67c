package app.favorites

import app.favorites.Navigator.Navigation
import com.jakewharton.rxrelay2.PublishRelay as c_2
import io.reactivex.Observable

class NavigationRelay : Navigator {
    private val subject = c_2.create<Navigation>()
    override val navigations: Observable<Navigation> = subject

    override fun navigate(navigation: Navigation) {
        subject.accept(navigation)
    }
}
