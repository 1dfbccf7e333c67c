/*
 * Shows a form for adding or editing a price alert, drawing every widget from LiveData streams of
 * AlertFormViewModel and sending user input back to it. The host activity must implement
 * AlertsInteractor, which onAttach checks. onCreate then injects the view model factory, and
 * onViewCreated sets the mode, binds observers and starts the view model. Each formState emission
 * is written to the views by the bind methods. Currency-pick events become RalreNexAction values
 * sent to the host, while errors, the saved badge and the saving flag reach the host through
 * casts.
 */
package alert.form

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import app.alerts.form.AddOrEditAlertFormState
import app.alerts.form.AlertCondition
import app.alerts.form.AlertFormTarget
import app.alerts.form.AlertTypeSpinnerState
import app.alerts.form.CurrentRateState
import app.alerts.form.FormMode
import app.alerts.form.MarketCurrencyPickerState
import app.alerts.form.NumberFormatting
import app.alerts.form.RadioButtonState
import app.alerts.form.SubmitButtonState
import app.alerts.form.ValueInputState
import app.resources2.ViewIds
import app.settings2.AmountFormatter
import app.settings2.ErrorMessages
import app.settings2.ViewUtils
import app.settings2.fractionZeros
import passwordchange.BaseFragment
import currency2.RalreNexAction
import javax.inject.Inject
import main.NotificationSwitchListener
import net.ixmedor.bitcoin.R
import net.ixmedor.bitcoin.account.settings.alert.addoredit.widget.IxmedorRadioButton
import net.ixmedor.bitcoin.account.settings.alert.addoredit.widget.CurrencyPickerView
import net.ixmedor.bitcoin.account.settings.main.SettingsActivity
import net.ixmedor.bitcoin.view.CryptoEditText

/**
 * Every bind and setup method looks views up with requireView, so none of them may run before the
 * view exists or after it is destroyed.
 */
class AddOrEditAlertFragment : BaseFragment() {

    /**
     * Assigned by injection in onCreate; the lazy viewModel reads it, so viewModel must not be
     * touched before onCreate.
     */
    @Inject lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * The host activity must implement this; onAttach throws otherwise, so every currency-pick
     * action goes through it.
     */
    interface AlertsInteractor {

        fun submitAlert(action: RalreNexAction)
    }

    /**
     * Set in onAttach; as a lateinit it throws if read before attach.
     */
    private lateinit var addOrEditAlertInteractor: AlertsInteractor

    /**
     * Null means add mode: no arguments bundle, no key, or the default "-1" all end as null
     * through takeIf.
     */
    private val alertId by lazy {
        arguments?.getString(EXTRA_ALERT_ID, "-1")
            ?.takeIf { it != "-1" }
    }

    /**
     * Any non-null id becomes Edit wrapping that id, otherwise Add; newInstance(null) sets no
     * arguments, so it lands here as Add.
     */
    private val alertMode by lazy {
        alertId?.let(AlertFormTarget::Edit)
        ?: AlertFormTarget.Add
    }

    /**
     * Spinner positions index into this list both when building labels and when mapping a
     * selection back, so position 2 is always EXCEEDS_PERCENT and the order must not change on its
     * own.
     */
    private val alertTypes by lazy {
        listOf(
            AlertCondition.EXCEEDS_VALUE,
            AlertCondition.DROPS_BELOW_VALUE,
            AlertCondition.EXCEEDS_PERCENT,
            AlertCondition.DROPS_BELOW_PERCENT
        )
    }

    /**
     * Scoped to this fragment, so it survives configuration changes together with the fragment.
     */
    private val viewModel by lazy {
        ViewModelProvider(this, viewModelFactory).get(AlertFormViewModel::class.java)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails at attach time with the context's description instead of failing later at the
        // first currency pick.
        if (context !is AlertsInteractor) {
            throw RuntimeException(context?.toString() + " must implement AlertsInteractor")
        } else {
            addOrEditAlertInteractor = context
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection comes before super.onCreate so viewModelFactory is already assigned while the
        // base class creates the fragment.
        listener.navigator.inject(this)
        super.onCreate(savedInstanceState)
    }

    /**
     * Chooses the title from the resolved mode, so any edit id gives editAlert.
     */
    override val optionId: Int
        get() = if (alertMode is AlertFormTarget.Add) {
            R.string.settingsAddAlert
        } else {
            R.string.editAlert
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.fragment_add_or_edit_alert, container, false)

    /**
     * Hides the keyboard while the activity is still reachable, before the view is torn down.
     */
    override fun onDestroyView() {
        activity?.also(ViewUtils::hideKeyboard)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The mode is handed over before start, with observers bound between the two; all three
        // steps repeat on every new view, including after returning from the back stack.
        viewModel.setScreenMode(alertMode)
        bindViewModel()
        viewModel.start()
    }

    /**
     * Tying each observer to viewLifecycleOwner removes it when the view is destroyed, so a
     * recreated view does not gain duplicate observers.
     */
    private fun bindViewModel() = with(viewModel) {
        rateState.observe(viewLifecycleOwner) { bindValueText(it) }
        screenEvents.observe(viewLifecycleOwner) { handleEvent(it) }
        formState.observe(viewLifecycleOwner) { renderState(it) }
        loading.observe(viewLifecycleOwner, ::setLoading)
        saving.observe(viewLifecycleOwner, ::forwardEnabledState)
        errorEvents.observe(viewLifecycleOwner, ::showError)
        closeEvents.observe(viewLifecycleOwner, ::showSuccessMessage)
    }

    /**
     * Pushes every section of one state in a single pass; the amount and spinner binders skip
     * values the widget already shows, so an echoed state does not fire their change listeners
     * again.
     */
    private fun renderState(state: AddOrEditAlertFormState) = with(state) {
        bindFirstCurrency(firstCurrencyNamePickerState)
        bindSecondCurrency(secondCurrencyNamePickerState)
        bindSubmitButton(submitButtonState)
        bindAmountInput(valueInputState)
        bindOneTimeInterval(oneTimeIntervalTypeRadioButtonState)
        bindRecurringInterval(recurringIntervalTypeRadioButtonState)
        bindSelectedAlertType(alertTypeSpinnerState)
    }

    private fun handleEvent(viewEvent: AlertFormViewModel.ViewEvent) {
        when (viewEvent) {
            AlertFormViewModel.ViewEvent.CloseScreen -> closeScreen()
            is AlertFormViewModel.ViewEvent.PickFirstCurrency -> submitNewAlert(viewEvent)
            is AlertFormViewModel.ViewEvent.PickSecondCurrency -> submitUpdatedAlert(viewEvent)
        }
        // Runs after every event, whatever its type.
        activity?.also(ViewUtils::hideKeyboard)
    }

    /**
     * Hands the current first currency name to the host as a PickFirstCurrency action.
     */
    private fun submitNewAlert(event: AlertFormViewModel.ViewEvent.PickFirstCurrency) {
        addOrEditAlertInteractor.submitAlert(
            RalreNexAction.PickFirstCurrency(event.currentFirstCurrencyName)
        )
    }

    /**
     * The action carries both the first currency name and the current second currency name.
     */
    private fun submitUpdatedAlert(event: AlertFormViewModel.ViewEvent.PickSecondCurrency) {
        addOrEditAlertInteractor.submitAlert(
            RalreNexAction.PickSecondCurrency(
                event.firstCurrencyName,
                event.currentSecondCurrencyName
            )
        )
    }

    /**
     * Does nothing when the host is not a NotificationSwitchListener; the saving flag is passed
     * through unchanged as the enabled value.
     */
    private fun forwardEnabledState(enabled: Boolean) {
        (activity as? NotificationSwitchListener)?.onSwitchChanged(enabled)
    }

    /**
     * The Unit payload only signals the event; the badge appears only when the host is a
     * SettingsActivity.
     */
    private fun showSuccessMessage(t: Unit) {
        (activity as? SettingsActivity)?.showBadge(R.string.changesSaved)
    }

    /**
     * requireContext throws if this fires while detached; the view-lifecycle observer keeps it to
     * times the view exists.
     */
    private fun showError(e: Throwable) {
        val message = ErrorMessages.errorMessage(e, requireContext())
        (activity as? SettingsActivity)?.showMessage(message)
    }

    private fun closeScreen() {
        // Pops the latest back stack entry of the manager holding this fragment; with an empty
        // stack nothing is popped.
        parentFragmentManager.popBackStack()
    }

    override fun clearNestedViews() = Unit

    /**
     * The content and the progress bar always have opposite visibility; GONE also removes the
     * hidden one from the layout.
     */
    private fun setLoading(isLoading: Boolean) {
        if (isLoading) {
            requireView().findViewById<NestedScrollView>(ViewIds.nestedScrollView).visibility = View.GONE
            requireView().findViewById<ProgressBar>(ViewIds.mainLoadingView).visibility = View.VISIBLE
        } else {
            requireView().findViewById<NestedScrollView>(ViewIds.nestedScrollView).visibility = View.VISIBLE
            requireView().findViewById<ProgressBar>(ViewIds.mainLoadingView).visibility = View.GONE
        }
    }

    /**
     * Clicks reach requestPickFirstCurrency only while the state is enabled.
     */
    private fun bindFirstCurrency(state: MarketCurrencyPickerState) {
        val pickerView = requireView().findViewById<CurrencyPickerView>(ViewIds.firstCurrencyPicker)
        bindCurrencyPicker(pickerView, state, viewModel::requestPickFirstCurrency)
    }

    private fun bindSecondCurrency(state: MarketCurrencyPickerState) {
        val pickerView = requireView().findViewById<CurrencyPickerView>(ViewIds.secondCurrencyPicker)
        bindCurrencyPicker(pickerView, state, viewModel::requestPickSecondCurrency)
    }

    private fun bindOneTimeInterval(state: RadioButtonState) {
        val radioButton = requireView().findViewById<IxmedorRadioButton>(ViewIds.oneTimeIntervalTypeRadioButton)
        // clearFormInput checks the one-time interval and swapCurrencies the recurring one.
        bindIntervalRadio(radioButton, state) { viewModel.clearFormInput() }
    }

    private fun bindRecurringInterval(state: RadioButtonState) {
        val radioButton = requireView().findViewById<IxmedorRadioButton>(ViewIds.recurringIntervalTypeRadioButton)
        bindIntervalRadio(radioButton, state) { viewModel.swapCurrencies() }
    }

    /**
     * Clears the listener instead of disabling the view, so a disabled radio keeps its enabled
     * flag but ignores clicks and is dimmed.
     */
    private fun bindIntervalRadio(
        radioButton: IxmedorRadioButton,
        state: RadioButtonState,
        onClick: () -> Unit
    ) {

        with(radioButton) {
            isChecked = state.isChecked

            if (state.isEnabled) {
                setOnClickListener { onClick() }
            } else {
                setOnClickListener(null)
            }

            setEnabledAlpha(state.isEnabled)
        }
    }

    /**
     * Same pattern as the radios: the code icon and text are always set, and clicks are wired only
     * while enabled.
     */
    private fun bindCurrencyPicker(
        pickerView: CurrencyPickerView,
        state: MarketCurrencyPickerState,
        onClick: () -> Unit
    ) {

        with(pickerView) {
            setIconAndText(state.currencyCode)

            if (state.isEnabled) {
                setOnClickListener { onClick() }
            } else {
                setOnClickListener(null)
            }

            setEnabledAlpha(state.isEnabled)
        }
    }

    private fun bindAmountInput(state: ValueInputState) {
        val amountInput = requireView().findViewById<CryptoEditText>(ViewIds.valueInput)

        // The hint depends only on the decimal place count and is reassigned only when it changes.
        val hintValue = state.type.numberOfDecimalPlaces.fractionZeros()

        if (amountInput.hint != hintValue) {
            amountInput.hint = hintValue
        }

        with(amountInput) {
            val maxIntegralLength = state.type.numberOfIntegralPlaces
            val maxDecimalLength = state.type.numberOfDecimalPlaces

            // Filters are rebuilt only when a limit changes; setupAmountInput starts them at 10
            // integral and 8 decimal digits, and any format with other limits replaces them here.
            if (maxIntegralLength != this.maxIntegralLength ||
                maxDecimalLength != this.maxDecimalLength
            ) {
                this.maxIntegralLength = maxIntegralLength
                this.maxDecimalLength = maxDecimalLength
                refreshFilters()
            }
        }

        // Writing only on a difference keeps a state that merely echoes typed input from resetting
        // the field and firing onAlertValueChanged again.
        if (state.value != amountInput.text.toString()) {
            amountInput.setText(state.value)
        }

        // As an expression, this when must cover every NumberFormatting case, so a new case will
        // not compile until it gets a label here.
        requireView().findViewById<TextView>(ViewIds.valueUnitText).text =
            when (val type = state.type) {
                is NumberFormatting.Currency -> type.currencyName
                is NumberFormatting.Percent -> "%"
                NumberFormatting.Default -> "-"
            }
    }

    /**
     * The click captures state.type from this emission; each new state replaces the listener, so a
     * tap submits the mode of the last render.
     */
    private fun bindSubmitButton(state: SubmitButtonState) {
        val button = requireView().findViewById<Button>(ViewIds.submitButton)
        button.text = button.context.getString(
            when (state.type) {
                FormMode.ADD -> R.string.addAlert
                FormMode.EDIT -> R.string.edit
            }
        )

        if (state.isEnabled) {
            button.setOnClickListener {
                viewModel.onSubmit(state.type)
            }
        } else {
            button.setOnClickListener(null)
        }
        // Unlike the radios and pickers, the button is also truly disabled, besides losing its
        // listener and being dimmed.
        button.isEnabled = state.isEnabled
        button.setEnabledAlpha(state.isEnabled)
    }

    /**
     * Both steps look views up with requireView, so this can only run once the view exists.
     */
    override fun setupViews() {
        setupAmountInput()
        setupTypeSpinner()
    }

    private fun setupAmountInput() {
        val amountInput = requireView().findViewById<CryptoEditText>(ViewIds.valueInput)

        with(amountInput) {
            setOnChangeListener(viewModel::onAlertValueChanged)
            // Starting limits only; bindAmountInput replaces them from the form state whenever
            // they differ.
            maxIntegralLength = 10
            maxDecimalLength = 8
        }
    }

    /**
     * Labels come from alertTypes in the same order, so adapter position i shows alertTypes[i].
     */
    private fun setupTypeSpinner() {
        val adapter = ArrayAdapter(
            requireContext(),
            R.layout.spinner_alert_type,
            R.id.alertTypeName,
            alertTypes.map { getString(alertTypeLabelRes(it)) }
        )
        adapter.setDropDownViewResource(R.layout.spinner_alert_type_item)

        val spinner = requireView().findViewById<Spinner>(ViewIds.alertTypeSpinner)
        with(spinner) {
            this.adapter = adapter
            onItemSelectedListener =
                object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(
                        parent: AdapterView<*>?,
                        view: View?,
                        position: Int,
                        id: Long
                    ) {
                        // getOrNull drops a position outside the list instead of throwing.
                        alertTypes.getOrNull(position)
                            ?.also { viewModel.onAlertTypeChanged(it) }
                    }

                    override fun onNothingSelected(parent: AdapterView<*>?) = Unit
                }
        }
    }

    /**
     * setSelection is called only when the position differs, so a state echoing the user's own
     * pick does not fire onItemSelected again.
     */
    private fun bindSelectedAlertType(state: AlertTypeSpinnerState) {
        val spinner = requireView().findViewById<Spinner>(ViewIds.alertTypeSpinner)

        val selectedItemPosition = alertTypes.indexOf(state.selectedAlertType)
        if (selectedItemPosition != spinner.selectedItemPosition) {
            spinner.setSelection(selectedItemPosition)
        }
    }

    /**
     * Exhaustive over AlertCondition, so a new condition needs a label here, and it appears in the
     * spinner only once it is also added to alertTypes.
     */
    private fun alertTypeLabelRes(alertType: AlertCondition): Int {
        return when (alertType) {
            AlertCondition.EXCEEDS_VALUE -> R.string.alertTypeExceedsValue
            AlertCondition.DROPS_BELOW_VALUE -> R.string.alertTypeDropsBelowValue
            AlertCondition.EXCEEDS_PERCENT -> R.string.alertTypeExceedsPercent
            AlertCondition.DROPS_BELOW_PERCENT -> R.string.alertTypeDropsBelowPercent
        }
    }

    /**
     * Fed by rateState, observed apart from formState, so the rate line changes without
     * re-rendering the form.
     */
    private fun bindValueText(rateState: CurrentRateState) {
        requireView().findViewById<TextView>(ViewIds.currentRateText)
            .text = when (rateState) {
            CurrentRateState.Empty -> {
                "-"
            }
            is CurrentRateState.Filled -> {
                AmountFormatter.format(rateState.currentRate, showCurrencyCode = true)
            }
        }
    }

    /**
     * Dims by alpha alone and leaves the view's enabled flag untouched.
     */
    private fun View.setEnabledAlpha(enabled: Boolean) {
        alpha = if (enabled) ALPHA_ENABLED else ALPHA_DISABLED
    }

    companion object {

        private const val EXTRA_ALERT_ID = "EXTRA_ALERT_ID"

        private const val ALPHA_ENABLED = 1f

        private const val ALPHA_DISABLED = 0.3f

        /**
         * With a null id no arguments are set, which alertId reads as add mode; a literal "-1" id
         * is stored too, but alertId also reads it as add.
         */
        fun newInstance(alertId: String?): AddOrEditAlertFragment {
            return AddOrEditAlertFragment().apply {
                alertId?.also {
                    arguments = Bundle().apply {
                        putString(EXTRA_ALERT_ID, it)
                    }
                }
            }
        }
    }
}
