/*
 * Shows a web page inside the app. It asks the view model to sign in, receives the resulting URL
 * through signedInLiveData and loads it in the webView with JavaScript and DOM storage enabled.
 * Errors from errorLiveData2 become an info message and hide the progress bar. The progress bar
 * stays up until a page finishes loading, and then the web view is made visible. Back navigation
 * walks the web view's history before leaving the screen.
 */
package net.ixmedor.bitcoin.account.settings.znd

import android.annotation.SuppressLint
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import ui.base.BaseActivity
import app.settings2.ErrorMessages
import net.ixmedor.bitcoin.R
import net.ixmedor.bitcoin.application.TraderApp
import net.ixmedor.bitcoin.view.LollipopFixedWebView
import znd.ZndViewModel

class ZndActivity : BaseActivity<ZndViewModel>() {

    override val layoutId get() = R.layout.activity_web_view
    override val viewModelProvider get() = ZndViewModel::class

    /**
     * Steps back through the web history first; the default back handling runs only when there is
     * no earlier page.
     */
    override fun onBackPressed() {
        if (findViewById<LollipopFixedWebView>(R.id.webView).canGoBack()) {
            findViewById<LollipopFixedWebView>(R.id.webView).goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun setupListeners() {
        super.setupListeners()
        // Page loading happens only in the signedInLiveData observer, so the web view stays empty
        // until the view model posts a URL there.
        viewModel.signIn()
    }

    /**
     * The cast fails with ClassCastException if the application object is not a TraderApp.
     */
    override fun initBinding() = (application as TraderApp).sessionState.inject(this)

    override fun observeViewModel() {
        super.observeViewModel()
        viewModel.signedInLiveData.observe(this) {
            loadWebPage(it)
        }
        viewModel.errorLiveData2.observe(this) {
            showError(it)
        }
    }

    override fun setupViews() {
        super.setupViews()
        setupClickListeners()
    }

    private fun setupClickListeners() {
        // Close ends the activity whatever the web history holds, whereas the back arrow goes
        // through onBackPressed and so may only step back one page.
        findViewById<ImageView>(R.id.webViewCloseButton).setOnClickListener { onCloseClicked(it) }
        findViewById<ImageView>(R.id.webViewBackButton).setOnClickListener { onBackClicked(it) }
    }

    private fun onCloseClicked(view: View) {
        finish()
    }

    private fun onBackClicked(view: View) {
        onBackPressed()
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun loadWebPage(url: String) {
        findViewById<TextView>(R.id.webViewTitle).text = url
        findViewById<LollipopFixedWebView>(R.id.webView).webViewClient = WebViewClient()
        with(findViewById<LollipopFixedWebView>(R.id.webView).settings) {
            javaScriptEnabled = true
            domStorageEnabled = true
            javaScriptCanOpenWindowsAutomatically = true
        }
        // This client replaces the plain WebViewClient set above, so the callbacks below are the
        // ones in effect for every page, including links the user follows.
        findViewById<LollipopFixedWebView>(R.id.webView).webViewClient = object : WebViewClient() {
            // The title shows the start URL until the user has navigated away from it
            override fun onPageCommitVisible(view: WebView, urlPage: String) {
                findViewById<TextView>(R.id.webViewTitle).text = if (!findViewById<LollipopFixedWebView>(R.id.webView).canGoBack()) {
                    url
                } else {
                    urlPage
                }
            }

            override fun onPageFinished(view: WebView, url: String) {
                // Runs after every finished page, not only the first; repeating it leaves the same
                // visibilities.
                showWebView()
            }
        }
        findViewById<LollipopFixedWebView>(R.id.webView).loadUrl(url)
    }

    private fun showWebView() {
        findViewById<LollipopFixedWebView>(R.id.webView).visibility = View.VISIBLE
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
    }

    private fun showError(it: Throwable) {
        showInfoMessage(ErrorMessages.errorMessage(it, this))
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
    }
}
