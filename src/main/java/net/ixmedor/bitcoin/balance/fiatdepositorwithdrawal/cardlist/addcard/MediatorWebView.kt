/*
 * Shows a web page in a WebView and returns to the caller once navigation reaches a URL that
 * carries a given query parameter. newIntent packs the start URL and the parameter name as extras,
 * and onCreate shows a loading view, sets up the WebView and loads the URL. The first finished
 * page swaps the loading view for the WebView. A navigation whose hierarchical URL holds the
 * parameter finishes with code 8001 and the parameter's value as an extra. The back button or
 * system back finishes with 8002 and no data.
 */
package net.ixmedor.bitcoin.balance.fiatdepositorwithdrawal.cardlist.addcard

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import kotlinx.android.synthetic.main.activity_mediator_web_view.*
import net.ixmedor.bitcoin.R

class MediatorWebView : AppCompatActivity() {

    companion object {
        fun newIntent(context: Context, url: String, finishedResultUrlParameter: String) =
            Intent(context, MediatorWebView::class.java).apply {
                putExtra("EXTRA_URL", url)
                putExtra("EXTRA_FINISHED_RESULT_URL_PARAMETER", finishedResultUrlParameter)
            }
    }

    /**
     * Read from the intent on each access; the !! throws if the activity was started without this
     * extra, so it must be launched through newIntent.
     */
    private val finishedResultUrlParameter: String
        get() = intent.getStringExtra("EXTRA_FINISHED_RESULT_URL_PARAMETER")!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mediator_web_view)

        showLoading()
        setupWebView()
        setupBackButton()
    }

    private fun showLoading() {
        webView.visibility = View.GONE
        mainLoadingView.visibility = View.VISIBLE
    }

    private fun showWebView() {
        webView.visibility = View.VISIBLE
        mainLoadingView.visibility = View.GONE
    }

    private fun setupBackButton() {
        back.setOnClickListener {
            finishWithCancel()
        }
    }

    private fun finishWithCancel() {
        setResult(8002)
        finish()
    }

    private fun setupWebView() {
        val url = intent.getStringExtra("EXTRA_URL")!!
        val webView = findViewById<WebView>(R.id.webView)
        val webSettings: WebSettings = webView.settings
        webSettings.javaScriptEnabled = true
        webSettings.domStorageEnabled = true
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        webView.webChromeClient = WebChromeClient()
        webView.webViewClient = object : WebViewClient() {
            // Runs after every finished page, later navigations included; showing the WebView
            // again has no further effect.
            override fun onPageFinished(view: WebView, url: String) {
                showWebView()
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return handleFinishedUrl(Uri.parse(url))
            }

            // Both overloads go to handleFinishedUrl: returning true stops the WebView from
            // loading the finished URL, and false lets navigation go on normally.
            override fun shouldOverrideUrlLoading(
                view: WebView,
                request: WebResourceRequest
            ) = handleFinishedUrl(request.url)

        }
        webView.loadUrl(url)
    }

    // Finishes with the result parameter's value once the loaded URL carries it.
    fun handleFinishedUrl(url: Uri): Boolean {
        // getQueryParameter throws on opaque URIs such as mailto:, hence the isHierarchical check.
        // Example: with parameter name status, a URL ending in ?status=ok finishes with ok.
        val finished = if (url.isHierarchical) url.getQueryParameter(finishedResultUrlParameter) else null
        return if (finished != null) {
            finishWithResult(finished)
            true
        } else {
            false
        }
    }

    private fun finishWithResult(result: String) {
        val intent = Intent().apply {
            putExtra("RESULT_DATA_FINISHED_PARAMETER_VALUE", result)
        }
        setResult(8001, intent)
        finish()
    }

    override fun onBackPressed() {
        finishWithCancel()
    }

}
