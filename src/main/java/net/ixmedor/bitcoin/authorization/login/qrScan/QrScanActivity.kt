/*
 * Scans QR codes with a BarcodeView limited to the QR format and sends each decoded text to
 * EvleRixViewModel.submitQrContents. Camera permission is checked on every onStart: if granted,
 * decoding starts; if not, the activity either shows a rationale snackbar or asks the system, and
 * onRequestPermissionsResult finishes that path. Outcomes from errorEventRes go to
 * handleScanResult: status 1 restarts the task at LoginActivity and status 2 shows a red snackbar.
 * Success events re-arm decoding, and loading events toggle a reused progress dialog. The camera
 * preview follows onResume and onPause, and buttons let the user cancel or switch to manual key
 * entry.
 */
package net.ixmedor.bitcoin.authorization.login.qrScan

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Button
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import app.balance.ui.ProgressDialog
import dagger.android.support.DaggerAppCompatActivity as BaseActivity
import app.market.ui.EventObserver
import app.market.ui.Outcome
import app.resources2.ViewIds
import com.google.android.material.snackbar.Snackbar
import com.google.zxing.BarcodeFormat
import com.google.zxing.ResultPoint
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.BarcodeView
import com.journeyapps.barcodescanner.DefaultDecoderFactory
import com.journeyapps.barcodescanner.ViewfinderView
import net.ixmedor.bitcoin.R
import net.ixmedor.bitcoin.authorization.login.LoginActivity
import net.ixmedor.bitcoin.authorization.login.authKey.AuthKeyActivity
import net.ixmedor.bitcoin.dataSources.login.KeyValidationError
import net.ixmedor.bitcoin.dataSources.login.KeysInvalidError
import net.ixmedor.bitcoin.dataSources.login.MalformedJsonError
import evlerix.EvleRixViewModel

class QrScanActivity : BaseActivity() {

    private lateinit var viewModel: EvleRixViewModel
    private var progressDialog: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_qr_scan)

        // setupObservers assigns viewModel first, so the property is initialised before onStart
        // can start scanning and the barcode callback uses it.
        setupObservers()
        setupScanner()
        setupClickListeners()
    }

    override fun onStart() {
        super.onStart()
        // Running this on each start re-checks the permission when the user comes back, for
        // example after changing it in system settings.
        checkCameraPermission()
    }

    override fun onResume() {
        super.onResume()
        // The camera preview is resumed here and paused in onPause, so the camera is held only
        // while the activity is in the foreground.
        findViewById<BarcodeView>(ViewIds.barcodeView).resume()
    }

    override fun onPause() {
        super.onPause()
        findViewById<BarcodeView>(ViewIds.barcodeView).pause()
    }

    override fun onDestroy() {
        // The dialog is dismissed before super.onDestroy so it does not outlive the activity
        // window it was created with.
        progressDialog?.dismiss()
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the request code this activity sends is handled. Because only CAMERA is requested,
        // grantResults[0] is its result, and an empty array from an interrupted request counts as
        // a denial.
        if (requestCode == CAMERA_PERMISSION_REQUEST_CODE) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startScanning()
            } else {
                showCameraPermissionSnackbar()
            }
        }
    }

    private fun setupObservers() {
        viewModel = ViewModelProvider(this, viewModelFactory)[EvleRixViewModel::class.java]
        // Every Outcome from this stream goes through handleScanResult, and statuses other than 1
        // and 2 are ignored.
        viewModel.errorEventRes.observe(this, ::onScanResultChanged)
        // Each success event calls decodeContinuous again, which installs a fresh callback on the
        // barcode view.
        viewModel.successEventRes.observe(this, EventObserver { startScanning() })
        viewModel.loadingEventRes.observe(this, EventObserver {
            if (it) {
                showProgressDialog()
            } else {
                hideProgressDialog()
            }
        })
    }

    private fun onScanResultChanged(result: Outcome<Boolean, Throwable>) {
        handleScanResult(result)
    }

    @SuppressLint("SwitchIntDef")
    private fun handleScanResult(result: Outcome<Boolean, Throwable>) {
        // status 1 means success, 2 means failure
        when (result.status) {
            1 -> navigateToLogin()
            2 -> showErrorSnackbar(result.error)
        }
    }

    private fun showErrorSnackbar(error: Throwable?) {
        val text = when (error) {
            is MalformedJsonError, is KeyValidationError -> R.string.error_qr_code_not_valid
            is KeysInvalidError -> R.string.error_invalid_keys
            else -> R.string.no_internet_connection_short
        }
        showSnackbar(text, EvleRixViewModel.TIMEOUT_INTERVAL_MILLIS.toInt())
    }

    private fun showCameraPermissionSnackbar() {
        // LENGTH_INDEFINITE keeps the snackbar up until it is dismissed or its Allow action is
        // tapped, and the action asks for the permission again.
        Snackbar.make(findViewById<View>(android.R.id.content), R.string.camera_permission_required, Snackbar.LENGTH_INDEFINITE).setAction(
            R.string.allow
        ) {
            requestCameraPermission()
        }.show()
    }

    private fun showSnackbar(text: Int, duration: Int) {
        val snackbar = Snackbar.make(window.decorView, text, duration)
        val snackbarView = snackbar.view
        snackbarView.setBackgroundColor(ContextCompat.getColor(this, R.color.errorRed))
        val textView = snackbarView.findViewById<TextView>(R.id.snackbar_text)
        textView.setTextColor(ContextCompat.getColor(this, R.color.white))
        snackbar.show()
    }

    private fun showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = ProgressDialog(this)
        }
        progressDialog?.show()
    }

    private fun hideProgressDialog() {
        progressDialog?.dismiss()
    }

    private fun startScanning() {
        // decodeContinuous calls back for each decoded frame, not just the first. A null result or
        // null text is skipped, and any other text is submitted as is.
        findViewById<BarcodeView>(ViewIds.barcodeView).decodeContinuous(object : BarcodeCallback {
            override fun barcodeResult(result: BarcodeResult?) {
                result?.text?.let {
                    viewModel.submitQrContents(it)
                }
            }

            // Candidate points are not used, so this is a no-op.
            override fun possibleResultPoints(resultPoints: List<ResultPoint?>?) = Unit
        })
    }

    private fun checkCameraPermission() {
        when {
            isCameraPermissionMissing() -> {
                // The rationale flag is true only after an earlier denial, and then the snackbar
                // explains before asking. Otherwise the system prompt is requested directly, and a
                // denial there comes back through onRequestPermissionsResult as the same snackbar.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                    showCameraPermissionSnackbar()
                } else {
                    requestCameraPermission()
                }
            }
            else -> {
                startScanning()
            }
        }
    }

    private fun navigateToLogin() {
        val intent = Intent(this, LoginActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
        finish()
    }

    private fun requestCameraPermission() {
        ActivityCompat.requestPermissions(
            this,
            arrayOf(Manifest.permission.CAMERA),
            CAMERA_PERMISSION_REQUEST_CODE
        )
    }

    private fun isCameraPermissionMissing(): Boolean {
        return (ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.CAMERA
        )
                != PackageManager.PERMISSION_GRANTED)
    }

    private fun setupClickListeners() {
        findViewById<TextView>(ViewIds.cancelText).setOnClickListener {
            // Only this screen closes, returning to whatever started it.
            finish()
        }

        findViewById<Button>(ViewIds.authKeyButton).setOnClickListener {
            // AuthKeyActivity is started on top without finishing this one, so pressing back there
            // returns to the scanner.
            startActivity(Intent(this, AuthKeyActivity::class.java))
        }
    }

    private fun setupScanner() {
        // Restricting the decoder to QR_CODE means other barcode formats are never reported to the
        // callback.
        val formats = listOf(BarcodeFormat.QR_CODE)
        findViewById<BarcodeView>(ViewIds.barcodeView).decoderFactory = DefaultDecoderFactory(formats)
        // The viewfinder overlay is tied to the barcode view so it can frame that view's camera
        // preview.
        findViewById<ViewfinderView>(ViewIds.viewfinderView).setCameraPreview(findViewById<BarcodeView>(ViewIds.barcodeView))
    }

    /**
     * Like viewModelFactory in AuthKeyActivity, this must be assigned before onCreate reaches
     * setupObservers.
     */
    lateinit var viewModelFactory: ViewModelProvider.Factory

    companion object {
        /**
         * This is the value sent with requestPermissions and matched in
         * onRequestPermissionsResult, so both places must agree.
         */
        private const val CAMERA_PERMISSION_REQUEST_CODE = 1
    }
}
