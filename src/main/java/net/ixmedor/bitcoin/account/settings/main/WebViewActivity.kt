/*
 * Shows one web page in an in-app WebView. The url comes from the intent extras, and the title
 * shows the current address. The progress bar gives way to the page when a load finishes. File
 * inputs on the page open a system content picker, whose result returns through onActivityResult
 * to the callback held in fileCallback. Back walks the page history before leaving the activity.
 */
package net.ixmedor.bitcoin.account.settings.main

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import dagger.android.support.DaggerAppCompatActivity as BaseActivity
import net.ixmedor.bitcoin.R
import net.ixmedor.bitcoin.view.LollipopFixedWebView
import app.settings2.AppSettings

class WebViewActivity : BaseActivity() {

    /**
     * Must be assigned before onCreate, which reads it for the theme.
     */
    lateinit var sharedPreferencesManager: AppSettings

    /**
     * Holds the page's pending file request between launchFileChooser and onActivityResult.
     */
    private var fileCallback: ValueCallback<Array<Uri>>? = null
    private var showHeader: Boolean = true

    // region private methods
    private fun showWebView() {
        findViewById<LollipopFixedWebView>(R.id.webView).isVisible = true
        findViewById<ProgressBar>(R.id.progressBar).isGone = true
    }

    private fun launchFileChooser(callback: ValueCallback<Array<Uri>>?, fileChooserParams: WebChromeClient.FileChooserParams) {
        fileCallback = callback
        val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
            type = joinAcceptTypes(fileChooserParams.acceptTypes)
        }
        // Request code 1 ties the picker's result to this flow in onActivityResult.
        startActivityForResult(intent, 1)
    }

    private fun joinAcceptTypes(acceptTypes: Array<String>): String {
        val types = acceptTypes.filter { it.isNotBlank() }
        return if (types.size == 1) types[0] else "*/*"
    }

    private fun setupClickListeners() {
        findViewById<ImageView>(R.id.webViewClose)
                .setOnClickListener { finish() }
        findViewById<ImageView>(R.id.webViewBack)
                .setOnClickListener { onBackPressed() }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun loadUrl2(url: String) {
        findViewById<TextView>(R.id.webViewTitle).text = url
        findViewById<LollipopFixedWebView>(R.id.webView).webViewClient = WebViewClient()
        val webSettings: WebSettings = findViewById<LollipopFixedWebView>(R.id.webView).settings

        webSettings.javaScriptEnabled = true
        webSettings.domStorageEnabled = true
        webSettings.javaScriptCanOpenWindowsAutomatically = true


        findViewById<LollipopFixedWebView>(R.id.webView).webChromeClient = object : WebChromeClient() {
            override fun onShowFileChooser(webView: WebView, filePathCallback: ValueCallback<Array<Uri>>, fileChooserParams: FileChooserParams): Boolean {
                launchFileChooser(filePathCallback, fileChooserParams)
                // Returning true tells the WebView the request is handled and the callback will be
                // answered later.
                return true
            }
        }
        findViewById<LollipopFixedWebView>(R.id.webView).webViewClient = object : WebViewClient() {

            // While there is history, the title shows the page just committed; on the first page
            // it keeps the requested url, without the query that loadUrl2 appends.
            override fun onPageCommitVisible(view: WebView, urlPage: String) {
                findViewById<TextView>(R.id.webViewTitle)
                        .text = with(findViewById<LollipopFixedWebView>(R.id.webView).canGoBack()) {
                    if (this) urlPage else url
                }
            }

            // Runs after every page load; only the first call changes the views.
            override fun onPageFinished(view: WebView, url: String) {
                showWebView()
            }
        }
        // With showHeader true, the default, the url gets ?mobile-header=off appended; with false
        // it loads unchanged.
        findViewById<LollipopFixedWebView>(R.id.webView).loadUrl(url + (if(showHeader) """?mobile-header=off""" else ""))
    }
    // endregion

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // On success the picked uri goes to the page. Any other code or result answers null and
        // clears the callback, so the page's file input is not left waiting.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (data != null) {
                fileCallback?.let { callback -> callback.onReceiveValue(arrayOf(data.data!!)) }
            }
        } else {
            fileCallback?.run {
                onReceiveValue(null)
                fileCallback = null
            }
        }
    }

    override fun onBackPressed() {
        findViewById<LollipopFixedWebView>(R.id.webView).run {
            if(canGoBack()) goBack() else super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Applied before setContentView so the inflated views use this theme.
        setTheme(sharedPreferencesManager.getStockExchangeUiSettings().themeResId)

        setContentView(R.layout.activity_web_view)

        intent.extras?.let {
            // Nothing loads without the url extra. showHeader is read before loadUrl2 because the
            // loaded url is built from it.
            it.getString(EXTRA_WEB_VIEW_KEY)?.let { url -> showHeader = it.getBoolean(EXTRA_WITH_HEADER, true); loadUrl2(url) }
        }
        setupClickListeners()
    }

    companion object {
        const val EXTRA_WEB_VIEW_KEY = "webViewKey"
        const val EXTRA_WITH_HEADER = "withHeader"
    }
}
