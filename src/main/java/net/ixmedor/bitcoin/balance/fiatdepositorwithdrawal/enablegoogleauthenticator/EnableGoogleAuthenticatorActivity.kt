/*
 * Screen driven by a UserInfoViewModel: the confirm button asks it to load user info, the link
 * asks it to refresh, and back (button or system) asks it to close. The activity only reacts to
 * the view model's LiveData: a refresh request opens a help page in WebViewActivity, loading and
 * error states update the UI, and a Close event finishes the screen, setting result 6901 only when
 * the event reports success. Dependencies are injected through the TraderApp component in
 * initBinding.
 */
package net.ixmedor.bitcoin.balance.fiatdepositorwithdrawal.enablegoogleauthenticator

import android.content.Context
import android.content.Intent
import app.account.UserInfoViewModel
import app.settings2.ErrorMessages
import kotlinx.android.synthetic.main.activity_enable_authenticator.*
import net.ixmedor.bitcoin.R
import net.ixmedor.bitcoin.account.settings.main.WebViewActivity
import net.ixmedor.bitcoin.application.TraderApp
import ui.base.BaseActivity

class EnableGoogleAuthenticatorActivity : BaseActivity<UserInfoViewModel>() {

    companion object {
        fun newIntent(context: Context) = Intent(context, EnableGoogleAuthenticatorActivity::class.java)
    }

    override val layoutId: Int
        get() = R.layout.activity_enable_authenticator

    override val viewModelProvider
        get() = UserInfoViewModel::class

    /**
     * Back goes through the view model instead of finishing here, so the Close event decides the
     * result.
     */
    override fun onBackPressed() {
        get().close()
    }

    override fun initBinding() {
        (application as TraderApp).appComponent().injectEnableGoogleAuthenticatorActivity(this)
    }

    override fun observeViewModel() {
        super.observeViewModel()
        get().refreshRequests.observe(this) {
            openHelpPage()
        }
        get().loadingState.observe(this, ::updateLoading)
        get().errorState.observe(this, ::handleError)
        get().closeState.observe(this, ::handleState)
    }

    override fun setupViews() {
        super.setupViews()
        setupClickListeners()
    }

    /**
     * A Close without success finishes without calling setResult, so the caller gets the default
     * canceled result.
     */
    private fun handleState(state: UserInfoViewModel.UserInfoEvent) {
        when (state) {
            is UserInfoViewModel.UserInfoEvent.Close -> {
                if (state.isSuccess) {
                    setResult(6901)
                }
                finish()
            }
        }
    }

    private fun openHelpPage() {
        // Resource ID given as a raw number; res/values/public.xml pins it, so a rebuild keeps it.
        val url = getString(2131952178)
        val intent = Intent(this, WebViewActivity::class.java)
        intent.putExtra("webViewKey", url)
        startActivity(intent)
    }

    private fun setupClickListeners() {
        enableGoogleAuthenticatorConfirm.setOnClickListener {
            get().loadUserInfo()
        }
        enableGoogleAuthenticatorLink.setOnClickListener {
            get().refresh()
        }
        back.setOnClickListener {
            get().close()
        }
    }

    private fun handleError(e: Throwable) {
        val message = ErrorMessages.errorMessage(e, this)
        showInfoMessage(message)
    }
}
