/*
 * Runs the onboarding pager, which ends in the camera permission request and the QR scan screen.
 * Next advances one page at a time. On the final page it either asks for camera permission or
 * opens the scanner, and a granted permission opens the scanner from the result callback. Each
 * page selection updates the Next label, shows or hides the register button with an animation, and
 * toggles the tab strip. buttonY holds the register button's first position so it can be animated
 * back. The toolbar menu logs an analytics event and then opens a support link in a web view.
 */
package net.ixmedor.bitcoin.authorization.tutorial

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import analytics.AnalyticsEvents
import app.api.WebLinks as SupportLinks
import dagger.android.support.DaggerAppCompatActivity as BaseActivity
import app.resources2.ViewIds
import app.tutorial.TutorialPagerAdapter
import com.google.android.material.snackbar.Snackbar
import com.ogaclejapan.smarttablayout.SmartTabLayout
import javax.inject.Inject
import net.ixmedor.bitcoin.R
import net.ixmedor.bitcoin.account.settings.main.WebViewActivity
import net.ixmedor.bitcoin.authorization.login.qrScan.QrScanActivity

class TutorialActivity : BaseActivity(), ViewPager.OnPageChangeListener {

    companion object {
        /**
         * Request code sent with the camera request and matched again in
         * onRequestPermissionsResult.
         */
        private const val REQUEST_CAMERA_PERMISSION = 1

    }

    @Inject
    lateinit var analyticsReporter: AnalyticsEvents
    /**
     * Resting y of the register button, captured on the first page change; 0 means not captured
     * yet.
     */
    private var buttonY: Float = 0f
    private lateinit var tutorialStatePagerAdapter: TutorialPagerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tutorial)

        createPagerAdapter()
        findViewById<ViewPager>(ViewIds.viewPager).adapter = tutorialStatePagerAdapter
        findViewById<ViewPager>(ViewIds.viewPager).addOnPageChangeListener(this)
        // Binds the tab indicator to the same pager so the dots follow swipes and button-driven
        // page changes.
        findViewById<SmartTabLayout>(app.resources2.ViewIds.tabLayout).setViewPager(findViewById<ViewPager>(app.resources2.ViewIds.viewPager))
        setupToolbar()
        setupClickListeners()
    }

    private fun setupToolbar() {
        findViewById<Toolbar>(ViewIds.toolbar).inflateMenu(R.menu.menu_with_links)
        findViewById<Toolbar>(ViewIds.toolbar).setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.legal -> {
                    analyticsReporter.logLoginLegalInformation()
                    openWebView(SupportLinks.legalUrl())
                }
                R.id.helpCenter -> {
                    analyticsReporter.logLoginHelpCenter()
                    openWebView(SupportLinks.helpdeskUrl())
                }
                R.id.ticket -> {
                    analyticsReporter.logLoginCreateTicket()
                    openWebView(SupportLinks.contactUrl())
                }
            }

            // Returns false, so the click is reported as not consumed, even after the analytics
            // event and web view have run.
            false
        }
    }

    private fun openRegistrationWebView() {
        val intent = Intent(this, WebViewActivity::class.java)
        intent.putExtra("webViewKey", "https://signup.example/register")
        intent.putExtra("withHeader", false)

        analyticsReporter.logRegister()


        startActivity(intent);
    }

    private fun openWebView(webLink: String) {
        val intent = Intent(applicationContext, WebViewActivity::class.java)
        intent.putExtra("webViewKey", webLink)

        startActivity(intent)
    }

    private fun isCameraPermissionDenied(): Boolean {
        return ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.CAMERA
        ) != PackageManager.PERMISSION_GRANTED
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            REQUEST_CAMERA_PERMISSION -> {
                // An empty result array, which a canceled permission dialog can produce, is
                // handled the same as a denial.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openQrScan()
                } else {
                    showPermissionSnackbar()
                }
            }
        }
    }

    private fun showPermissionSnackbar() {
        // The indefinite snackbar stays until dismissed, and its action asks again, so repeated
        // denials keep coming back here.
        Snackbar.make(findViewById<ViewPager>(ViewIds.viewPager), R.string.camera_denied, Snackbar.LENGTH_INDEFINITE)
            .setAction(R.string.allow) { requestCameraPermission() }
            .show()
    }

    private fun requestCameraPermission() {
        ActivityCompat.requestPermissions(
            this,
            arrayOf(Manifest.permission.CAMERA),
            REQUEST_CAMERA_PERMISSION
        )
    }

    private fun setupClickListeners() {
        findViewById<Button>(ViewIds.nextButton).setOnClickListener { onNextClick() }
        findViewById<Button>(ViewIds.registerButton).setOnClickListener { openRegistrationWebView() }
        findViewById<ImageView>(ViewIds.imageButton).setOnClickListener { goToPreviousPage() }
    }

    private fun goToPreviousPage() {
        // On the first page the back arrow leaves the activity; on any later page it only steps
        // back one page.
        if (findViewById<ViewPager>(ViewIds.viewPager).currentItem == 0) {
            onBackPressed()
        } else {
            findViewById<ViewPager>(ViewIds.viewPager).currentItem = findViewById<ViewPager>(ViewIds.viewPager).currentItem - 1
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        // Checked state on the first page, unchecked on the others
        val imageState = intArrayOf((if (position == 0) 1 else -1) * android.R.attr.state_checked)
        findViewById<ImageView>(ViewIds.imageButton).setImageState(imageState, true)
    }

    override fun onPageScrollStateChanged(state: Int) {
        //No implementation needed
    }

    override fun onPageSelected(position: Int) {
        findViewById<Button>(ViewIds.nextButton).setText(getButtonTextRes())
        // The tabs hide only at index 4, which exists only in the five-page adapter built while
        // the camera was denied.
        if (isLastPage()) findViewById<SmartTabLayout>(app.resources2.ViewIds.tabLayout).visibility = View.GONE
        else findViewById<SmartTabLayout>(app.resources2.ViewIds.tabLayout).visibility = View.VISIBLE
    }

    /**
     * Picks the Next label for the current page and animates the register button as a side effect.
     * Page 0 moves it back to buttonY and fades it in; page 1 moves it onto the Next button's y
     * and fades it out. Pages 2 and later leave it as it is. For example, going 0→1→2 leaves it
     * hidden on page 2, and it comes back only when page 0 is selected again.
     */
    private fun getButtonTextRes(): Int {
        // Runs before any animation, so the first capture reads the button's untouched position.
        saveButtonY()
        return when (getCurrentPage()) {
            0 -> {
                findViewById<Button>(ViewIds.registerButton).animate().y(buttonY).alpha(1f)
                R.string.register_your_account
            }
            1 -> {
                findViewById<Button>(ViewIds.registerButton)
                    .animate()
                    .y(findViewById<Button>(ViewIds.nextButton).y)
                    .alpha(0f)
                R.string.exchange_is_great_way
            }
            2 -> R.string.trade_anywhere
            3 -> R.string.create_your_own_orders
            4 -> R.string.get_started
            else -> R.string.next
        }
    }

    private fun saveButtonY() {
        // Zero is the "not yet saved" marker, so a button that really sits at y 0 is read again on
        // every call.
        if (buttonY == 0f) {
            buttonY = findViewById<Button>(ViewIds.registerButton).y
        }
    }

    private fun getCurrentPage() = findViewById<ViewPager>(ViewIds.viewPager).currentItem
    private fun isLastPage(): Boolean {
        return getCurrentPage() == 4
    }

    /**
     * Next on the final page starts the scan flow instead of moving the pager.
     */
    private fun onNextClick() {
        if (isOnLastPage()) {
            onNextOrScan()
        } else {
            findViewById<ViewPager>(ViewIds.viewPager).currentItem = getNextPage()
        }
    }

    private fun onNextOrScan() {
        // Permission is checked again here because it may have changed since the adapter was sized
        // in onCreate.
        if (isCameraPermissionDenied()) {
            requestCameraPermission()
        } else {
            openQrScan()
        }
    }

    private fun openQrScan() {
        startActivity(Intent(this, QrScanActivity::class.java))
    }

    private fun isOnLastPage(): Boolean {
        // The last page is the one whose next index equals the count. For example, with 5 pages,
        // current index 4 gives next index 5, which equals the count, so this returns true.
        return getNextPage() == tutorialStatePagerAdapter.count
    }

    private fun getNextPage(): Int {
        return findViewById<ViewPager>(ViewIds.viewPager).currentItem + 1
    }

    private fun createPagerAdapter() {
        // One page more while the camera permission is not granted
        tutorialStatePagerAdapter =
            if (isCameraPermissionDenied()) {
                // The page count is fixed when the activity is created; granting the permission
                // later does not remove the extra page.
                TutorialPagerAdapter(5)
            } else {
                TutorialPagerAdapter(4)
            }
    }
}
