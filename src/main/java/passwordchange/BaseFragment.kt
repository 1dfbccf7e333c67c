/*
 * Base for the password-change fragments: onAttach takes the host context as the listener and
 * fails otherwise, every subclass inflates the same layout, and once the view exists it reports
 * its optionId to the listener before calling setupViews.
 */
package passwordchange

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import net.ixmedor.bitcoin.R

abstract class BaseFragment : Fragment() {
    protected lateinit var listener: PasswordChangeInteractionListener
    abstract val optionId: Int
    @JvmField
    val viewCache: MutableMap<Int, View?> = LinkedHashMap<Int, View?>()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement the listener fails at attach time rather than on first
        // use.
        if (context is PasswordChangeInteractionListener) {
            listener = context
        } else {
            throw RuntimeException(context.toString() + " must implement PasswordChangeInteractionListener")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_nested_settings, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the cached views so they are not reused by the next view the fragment creates.
        clearNestedViews()
    }

    open fun clearNestedViews() {
        viewCache.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The host is told about this option before subclasses build their views.
        listener.onItemSelected(optionId)
        setupViews()
    }

    protected abstract fun setupViews()
}
