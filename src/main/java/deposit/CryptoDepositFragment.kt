/*
 * Shows the deposit screen for one crypto currency, whose code and full name come from the
 * fragment arguments. onCreate combines them with the selected balance index from an
 * activity-scoped balances view model and passes all three to a fragment-scoped deposit view
 * model. onViewCreated builds the balance spinner, static views and click listeners, then
 * subscribes to both view models. Each deposit state redraws the loader, the approximate amount,
 * the QR code and the deposit field rows. Separate streams copy an address to the clipboard or
 * open a share chooser with the deposit details, and state errors go to the balances view model.
 */
package deposit

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.google.android.material.button.MaterialButton
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter

import com.journeyapps.barcodescanner.BarcodeEncoder as BitmapConverter

import app.balance2.BalanceDetailsViewModel
import app.balance.ui.BalanceSpinnerAdapter
import app.deposit2.BalanceInfo
import app.deposit2.DepositState
import app.deposit2.DepositTag
import app.deposit2.DepositTextFieldData
import app.deposit2.DepositTextFieldType
import app.exchange.view.DepositTextField
import app.market.ui.EventObserver
import app.recycler.ListItem
import app.settings2.dpToPx
import utils.hideKeyboard
import app.settings2.loadCurrencyIcon
import utils.showKeyboard
import app.viewmodel.ViewModelFactory
import analytics.AnalyticsEvents
import main.MainView

import net.ixmedor.bitcoin.R
import net.ixmedor.bitcoin.balance.preview.BalancePreviewActivity
import net.ixmedor.bitcoin.balance.preview.BalanceSpinner
import net.ixmedor.bitcoin.view.CryptoEditText

class CryptoDepositFragment : Fragment() {
    /**
     * Must be assigned before onCreate, because both ViewModelProvider calls read it and a
     * lateinit read before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var viewModelFactory: ViewModelFactory
    /**
     * Must be assigned before the share button or an address field is tapped, since both click
     * handlers log through it.
     */
    lateinit var analyticsReporter: AnalyticsEvents

    /**
     * Obtained with the activity as owner (see onCreate), so it is the same instance any other
     * requester scoped to that activity receives.
     */
    private lateinit var balancesViewModel: BalanceDetailsViewModel
    private lateinit var cryptoDepositViewModel: CryptoDepositViewModel

    private lateinit var spinnerAdapter: BalanceSpinnerAdapter
    /**
     * Set in onAttach so that onCreate can already use its navigator, and later used to show the
     * copied badge.
     */
    private lateinit var baseActivityInteractor: MainView

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must be a BalancePreviewActivity; any other activity makes this cast throw
        // ClassCastException.
        baseActivityInteractor = context as BalancePreviewActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        baseActivityInteractor.navigator.register(this)
        super.onCreate(savedInstanceState)

        balancesViewModel = ViewModelProvider(requireActivity(), viewModelFactory)[BalanceDetailsViewModel::class.java]
        cryptoDepositViewModel = ViewModelProvider(this, viewModelFactory)[CryptoDepositViewModel::class.java]

        // Both values are required; a fragment created without newInstance arguments fails here
        // with IllegalArgumentException.
        val cryptoCode = requireNotNull(arguments?.getString(CRYPTO_CODE_KEY))
        val fullName = requireNotNull(arguments?.getString(CRYPTO_FULL_NAME_KEY))

        cryptoDepositViewModel.setCryptoCurrency(cryptoCode, fullName, balancesViewModel.getSelectedBalanceIndex())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_crypto_deposit, container, false)

    override fun onDestroyView() {
        requireActivity().hideKeyboard()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Order matters: spinnerAdapter must exist before observeViewModels registers the
        // filteredBalances observer that calls setBalances on it.
        setupBalanceSpinner()
        setupViews()
        bindClickListeners()
        observeViewModels()
    }

    private fun setupBalanceSpinner() {
        val spinnerContext = requireView().findViewById<BalanceSpinner>(R.id.spinnerBalances).context
        // Starts empty and is filled later by the filteredBalances observer.
        val balances = mutableListOf<ListItem>()

        val onItemClick = View.OnClickListener {
        }

        spinnerAdapter = BalanceSpinnerAdapter(
            spinnerContext,
            R.layout.balance_spinner_layout,
            balances,
            onItemClick,
        )

        requireView().findViewById<BalanceSpinner>(R.id.spinnerBalances).apply {
            adapter = spinnerAdapter
            onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                // The adapter's selected position is updated first so that getSelectedBalance
                // returns the item just picked, which is then sent to the view model together with
                // its position.
                override fun onItemSelected(adapterView: AdapterView<*>, view: View?, position: Int, id: Long) {
                    spinnerAdapter.setSelectedPosition(position)
                    cryptoDepositViewModel.selectBalance(spinnerAdapter.getSelectedBalance(), position)
                }

                override fun onNothingSelected(adapterView: AdapterView<*>) {
                    // do nothing
                }
            }
        }
    }

    private fun setupViews() {
        val cryptoCode = cryptoDepositViewModel.cryptoCode
        val currencyCode = cryptoDepositViewModel.depositCurrencyCode

        requireView().findViewById<TextView>(R.id.cryptoChooserSpinner).text = cryptoCode
        requireView().findViewById<TextView>(R.id.cryptoCodeText).text = cryptoCode
        requireView().findViewById<ImageView>(R.id.ivCurrency).loadCurrencyIcon(cryptoCode)
        requireView().findViewById<TextView>(R.id.currencyCodeText).text = currencyCode

        requireView().findViewById<CryptoEditText>(R.id.cryptoEditText).apply {
            // Limits input to 10 integral and 8 decimal digits, so 1234567890.12345678 is the
            // longest accepted shape; every change is forwarded to setDepositAmount.
            maxIntegralLength = 10
            maxDecimalLength = 8
            setOnChangeListener(cryptoDepositViewModel::setDepositAmount)
        }

        // Opens the keyboard whenever the deposit layout gains focus; onDestroyView hides it
        // again.
        requireView().findViewById<ConstraintLayout>(R.id.depositLayout).setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) v.showKeyboard()
        }
    }

    private fun bindClickListeners() {
        requireView().findViewById<TextView>(R.id.fullBalanceLink).setOnClickListener {
            balancesViewModel.emitReset()
        }

        requireView().findViewById<MaterialButton>(R.id.shareButton).setOnClickListener {
            // Only asks for fresh data; the share sheet opens later, when receiveLiveData emits
            // and shareDepositDetails runs. The analytics event is logged whether or not that
            // happens.
            cryptoDepositViewModel.refreshReceiveData()
            analyticsReporter.logCryptoDepositShare()
        }
    }

    private fun observeViewModels() {
        balancesViewModel.filteredBalances.observe(viewLifecycleOwner) {
            // After the list is replaced, the spinner is moved back to the position stored in the
            // deposit view model, so a refreshed list keeps the chosen balance.
            spinnerAdapter.setBalances(it, false)

            requireView()
                .findViewById<BalanceSpinner>(R.id.spinnerBalances)
                .setSelection(cryptoDepositViewModel.selectedPosition)
        }

        cryptoDepositViewModel.stateLiveData.observe(viewLifecycleOwner, EventObserver {
            render(it)
        })

        // Every emitted address is copied and confirmed with a badge; no tap check happens here.
        cryptoDepositViewModel.addressLiveData.observe(viewLifecycleOwner) { address ->
            copyToClipboard(address)
        }

        cryptoDepositViewModel.receiveLiveData.observe(viewLifecycleOwner) { balanceInfo ->
            shareDepositDetails(balanceInfo)
        }
    }

    /**
     * The when is exhaustive over the field types; NotYetImplemented types fall back to their raw
     * name as the title.
     */
    private fun getOptionTitle(depositTextFieldType: DepositTextFieldType): String {
        return when (depositTextFieldType) {
            DepositTextFieldType.CodeType -> getString(R.string.deposit_destination_tag)
            DepositTextFieldType.MemoType -> getString(R.string.deposit_memo_id)
            DepositTextFieldType.PlainType -> getString(R.string.deposit_address)
            is DepositTextFieldType.NotYetImplemented -> depositTextFieldType.rawName
        }
    }

    /**
     * Labels the extra parameters in the share text, using the same strings as the field titles
     * and the raw name for unknown tags.
     */
    private fun getOptionLabel(tag: DepositTag): String {
        return when (tag) {
            is DepositTag.DestinationTag -> getString(R.string.deposit_destination_tag)
            is DepositTag.MemoId -> getString(R.string.deposit_memo_id)
            is DepositTag.NotYetImplemented -> tag.rawName
        }
    }

    private fun renderDepositOptions(fields: List<DepositTextFieldData>) {
        // All rows are rebuilt on every render, so clearing first keeps repeated states from
        // stacking duplicate fields.
        requireView().findViewById<LinearLayout>(R.id.fieldsContainerView).removeAllViews()

        fields.forEachIndexed { index, data ->
            val textField = DepositTextField(requireContext())
            textField.setTitle(getOptionTitle(data.depositTextFieldType))
            textField.setText(data.text)
            textField.setWarningMessage(textField.context.getString(R.string.do_not_forget_to_use_this_parameter))
            textField.setWarningVisible(data.showDoNotForgetToUseWarning)

            // Any tapped row reports its own data to the view model, but only the PlainType row
            // also logs the copy-address event.
            textField.setOnClickListener {
                cryptoDepositViewModel.onDepositFieldChanged(data)

                if (data.depositTextFieldType == DepositTextFieldType.PlainType) {
                    analyticsReporter.logCryptoDepositCopyAddress()
                }
            }

            requireView().findViewById<LinearLayout>(R.id.fieldsContainerView).addView(textField)

            // Layout params exist only after addView. LinearLayout supplies
            // LinearLayout.LayoutParams, which extend MarginLayoutParams, so the cast holds.
            val layoutParam = textField.layoutParams as ViewGroup.MarginLayoutParams
            layoutParam.marginStart = 20.dpToPx()
            layoutParam.marginEnd = 20.dpToPx()
            // Each row gets 20dp side margins. Only rows after the first get a 14dp top margin, so
            // three rows give gaps of 0, 14 and 14dp.
            if (index != 0) {
                layoutParam.topMargin = 14.dpToPx()
            }
            // Assigning the params back makes the view pick up the changed margins.
            textField.layoutParams = layoutParam
        }
    }

    private fun render(depositState: DepositState) {
        // An error state stops rendering here: the loader, amount, QR code and rows keep their
        // previous content, and the throwable is handed to the balances view model.
        if (depositState.throwable != null) {
            balancesViewModel.onSubmitError(depositState.throwable)
            return
        }

        // Loading clears the QR code and shows the loader. If the same state also carries
        // qrCodeText, the code is drawn again further down.
        requireView().findViewById<ProgressBar>(R.id.loader).isVisible = if (depositState.loading) {
            clearQrCode()
            true
        } else {
            false
        }

        requireView().findViewById<TextView>(R.id.cryptoRecoveryText).apply {
            // For example, "0.0012" is shown as "≈ 0.0012", and a null amount is shown as "-".
            text = depositState.depositAmountText?.let {
                "≈ $it"
            } ?: "-"
        }

        if (depositState.qrCodeText != null) {
            showQrCode(depositState.qrCodeText)
        } else {
            clearQrCode()
        }

        renderDepositOptions(depositState.depositTextFields)
    }

    private fun shareDepositDetails(info: BalanceInfo) {
        // Lines are joined with newlines in this order: disclaimer, address, currency and network.
        // A null tag shows "-" as the network.
        val message = mutableListOf<String?>(
            getString(R.string.crypto_deposit__share_disclaimer),
            getString(R.string.crypto_deposit__address_with_param, info.balanceAddress),
            getString(R.string.crypto_deposit__currency_with_param, info.currencyCode),
            getString(R.string.crypto_deposit__network_with_param, info.tag ?: "-"),
        )

        // Adds one line per additional parameter, labelled through getOptionLabel and followed by
        // its value.
        info.additionalParameters.forEach {
            message.add(
                getString(R.string.crypto_deposit__other, getOptionLabel(it), it.value)
            )
        }

        val text = message.joinToString("\n")

        val sendIntent: Intent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_TEXT, text)
            type = "text/plain"
        }

        // A null title leaves the chooser heading to the system.
        startActivity(Intent.createChooser(sendIntent, null))
    }

    private fun copyToClipboard(text: String) {
        val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The first argument is only the clip's user-visible label; the copied content is text.
        val clip = ClipData.newPlainText("Deposit field value", text)
        clipboard.setPrimaryClip(clip)
        showCopiedToast()
    }

    private fun showCopiedToast() {
        baseActivityInteractor.showBadge(R.string.receive_address__copied)
    }

    private fun showQrCode(value: String) {
        // Any exception from encoding or bitmap creation is caught and leaves a blank white image
        // instead of a stale code. The matrix is sized to the view's current width and height.
        runCatching {
            val writer = MultiFormatWriter()
            val imageView = requireView().findViewById<ImageView>(R.id.qrCodeImageView)
            val matrix = writer.encode(value, BarcodeFormat.QR_CODE, imageView.width, imageView.height, qrHints)
            val bitmap = BitmapConverter().createBitmap(matrix)
            imageView.setImageBitmap(bitmap)
        }.onFailure {
            clearQrCode()
        }
    }

    private fun clearQrCode() {
        // Sets a white color resource as the image, blanking the QR area.
        requireView().findViewById<ImageView>(R.id.qrCodeImageView).setImageResource(R.color.white)
    }

    companion object {
        private const val CRYPTO_CODE_KEY = "crypto_code"
        private const val CRYPTO_FULL_NAME_KEY = "full_name"
        /**
         * UTF-8 lets non-ASCII text be encoded, and a margin of 1 keeps the quiet zone around the
         * code thin.
         */
        private val qrHints: Map<EncodeHintType, Any> = mapOf(
            EncodeHintType.CHARACTER_SET to "UTF-8",
            EncodeHintType.MARGIN to 1
        )

        /**
         * Use this to create the fragment, because onCreate requires both arguments it stores.
         */
        fun newInstance(cryptoCode: String, cryptoFullName: String) = CryptoDepositFragment().apply {
            arguments = bundleOf(CRYPTO_CODE_KEY to cryptoCode, CRYPTO_FULL_NAME_KEY to cryptoFullName)
        }
    }
}
