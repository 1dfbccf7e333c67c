// Stands in for the view properties that the Kotlin Android Extensions plugin would generate for
// layout fragment_card_list (for Activity, Fragment receivers); the plugin cannot run here, as it
// is not served at the compiler's version. Only the properties that CardListFragment.kt uses; each
// looks its view up by id on every access, without the plugin's cache.
package kotlinx.android.synthetic.main.fragment_card_list

import android.app.Activity
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import net.ixmedor.bitcoin.R

val Activity.mainLoadingView: View get() = findViewById(R.id.mainLoadingView)
val Activity.emptyListView: View get() = findViewById(R.id.emptyListView)
val Activity.cardListRecyclerView: RecyclerView get() = findViewById(R.id.cardListRecyclerView)
val Activity.addCardButton: View get() = findViewById(R.id.addCardButton)

/**
 * requireView() throws IllegalStateException when the fragment has no view; the plugin's lookup
 * reads getView() and gives null.
 */
val Fragment.mainLoadingView: View get() = requireView().findViewById(R.id.mainLoadingView)
val Fragment.emptyListView: View get() = requireView().findViewById(R.id.emptyListView)
val Fragment.cardListRecyclerView: RecyclerView get() = requireView().findViewById(R.id.cardListRecyclerView)
val Fragment.addCardButton: View get() = requireView().findViewById(R.id.addCardButton)
