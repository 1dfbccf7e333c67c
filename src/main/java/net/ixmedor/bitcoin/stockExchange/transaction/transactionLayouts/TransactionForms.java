/*
 * Runs an order-entry form of four currency inputs (exchange rate, quantity, operation value,
 * trigger rate) and hands the order-type logic to one of six TransactionLayout objects, chosen by
 * the index given to selectLayout. The constructor binds the views, registers for lifecycle
 * events, builds the layouts, the lock group and the percent and stepper listeners, then puts
 * zeros into empty fields. While the owner is resumed, text-change streams send each edit to the
 * current layout through recalculateFrom, whose flag keeps the layout's own writes from starting
 * more recalculations. Market data and feedback pass through TransactionDataSource, and layouts
 * read the form back through the contracts implemented here.
 */
package net.ixmedor.bitcoin.stockExchange.transaction.transactionLayouts;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import java.math.BigDecimal;
import java.util.ArrayList;

import app.market.data.TotalCalculator;
import details.OrderDetails;
import details.OrderDetailsPair;
import app.settings2.DeviceUtils;
import app.market.ui.CurrencyPair;
import net.ixmedor.bitcoin.R;
import net.ixmedor.bitcoin.stockExchange.widget.CurrencySwitchTextViewLayout;
import net.ixmedor.bitcoin.stockExchange.widget.currencyEditText.CurrencyEditTextGroup;
import net.ixmedor.bitcoin.stockExchange.widget.currencyEditText.CurrencyEditTextLayout;
import net.ixmedor.bitcoin.stockExchange.widget.currencyEditText.PercentSelector;
import app.trade2.OrderbookData;
import app.trade2.OrderbooksBidAndAsk;
import market.offers.OfferParams;
import app.exchange.presentation.RatePrecision;
import app.error2.AmountTotals;
import fees.FeeInfo;

public class TransactionForms implements LifecycleObserver, TransactionContract, TransactionLayoutContext {

  /**
   * Returned as the balance when the data source has none, so getFirstBalance and getSecondBalance
   * never return null.
   */
  private static final BigDecimal ZERO_VALUE = BigDecimal.ZERO;
  /**
   * Holds the rate, quantity and operation value fields but not the trigger rate; built in
   * initLayoutGroup with the operation value selected.
   */
  private CurrencyEditTextGroup layoutGroup;
  /**
   * Keyed 0 to 5 by the index selectLayout receives. For any other index SparseArray.get returns
   * null and the next call on the current layout throws a NullPointerException, so callers must
   * pass one of these keys.
   */
  private SparseArray<TransactionLayout> layouts;
  private CurrencyEditTextLayout exchangeRateLayout;
  private CurrencyEditTextLayout quantityLayout;
  private CurrencyEditTextLayout operationValueLayout;
  private CurrencyEditTextLayout triggerRateLayout;
  /**
   * Shown and hidden together with the trigger rate field.
   */
  private View triggerRateSeparator;
  private CurrencySwitchTextViewLayout currencySwitch;
  private TextView currencySwitchLabel;
  private ProgressBar progressBar;
  private View toolbar;
  private OrderDetailsPair orderDetails;
  /**
   * Both stay 0 until setLimits is called.
   */
  private int minLimit;
  private int maxLimit;
  private Context context;
  /**
   * Filled on resume and emptied with clear on pause; clear, unlike dispose, leaves the container
   * usable for the next resume.
   */
  private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
  private TransactionDataSource dataSource;
  /**
   * Compared case-sensitively with "Buy" by isBuy, so any other string, "buy" included, counts as
   * a sell.
   */
  private String transactionType = "Buy";
  /**
   * Starts at key 0, the TransactionLayout2 built with false, until selectLayout changes it.
   */
  private int selectedIndex = 0;
  /**
   * A default FeeInfo is used until applyBalanceEvent delivers the pair's fees.
   */
  private FeeInfo feeInfo = new FeeInfo();
  /**
   * Set while a layout writes the fields itself, so those writes start no recalculation.
   */
  private boolean recalculating;

  /**
   * The steps run in this order because each reads what an earlier one set: initViews fills the
   * field references every later step uses, and applyZeroValues comes last because its scales come
   * from the data source and the pair. addObserver brings this observer up to the owner's current
   * state at once, so an owner that is already resumed gets its text bindings here, before the
   * zeros are written.
   */
  public TransactionForms(View view, LifecycleOwner lifecycleOwner,
      TransactionDataSource dataSource) {
    initViews(view);
    this.dataSource = dataSource;
    lifecycleOwner.getLifecycle().addObserver(this);
    initLayouts();
    initLayoutGroup();
    initPercentListeners();
    initValueButtons();
    applyZeroValues();
  }

  /**
   * Gives each field stepper buttons: TotalCalculator's increment and decrement handle single
   * clicks, and the Repeated forms handle a held press with its repeatCount. Both rates step in
   * the counter currency at the pair precision, and the operation value steps in the counter
   * currency at the price scale. Each setText fires the field's text stream, so a step
   * recalculates the form just like a typed edit.
   */
  private void initValueButtons() {
    getExchangeRateLayout().setValueButtonsListener(
        new CurrencyEditTextLayout.ValueButtonsListener() {
          @Override
          public void onPlusRepeat(long repeatCount) {
            getExchangeRateLayout().setText(TotalCalculator.incrementRepeated(
                getExchangeRateLayout().getText(),
                getSecondCurrencyType(),
                repeatCount,
                getPairPrecision()));
          }

          @Override
          public void onMinusRepeat(long repeatCount) {
            getExchangeRateLayout().setText(TotalCalculator.decrementRepeated(
                getExchangeRateLayout().getText(),
                getSecondCurrencyType(),
                repeatCount,
                getPairPrecision()));
          }

          @Override
          public void onMinusClick() {
            getExchangeRateLayout().setText(TotalCalculator.decrement(
              getExchangeRateLayout().getText(),
              getSecondCurrencyType(),
              getPairPrecision()));
          }

          @Override
          public void onPlusClick() {
            getExchangeRateLayout().setText(TotalCalculator.increment(
                getExchangeRateLayout().getText(),
                getSecondCurrencyType(),
                getPairPrecision()));
          }
        });
    // Currency and precision are read from the current layout at each press, not at registration,
    // so the quantity's step follows whatever layout is selected later.
    getQuantityLayout().setValueButtonsListener(
        new CurrencyEditTextLayout.ValueButtonsListener() {
          @Override
          public void onPlusRepeat(long repeatCount) {
            getQuantityLayout().setText(TotalCalculator.incrementRepeated(getQuantityLayout().getText(),
                getCurrentLayout().getCurrency(),
                repeatCount,
                getCurrentPrecision()));
          }

          @Override
          public void onMinusRepeat(long repeatCount) {
            getQuantityLayout().setText(TotalCalculator.decrementRepeated(getQuantityLayout().getText(),
                getCurrentLayout().getCurrency(),
                repeatCount,
                getCurrentPrecision()));
          }

          @Override
          public void onMinusClick() {
            getQuantityLayout().setText(TotalCalculator.decrement(
                getQuantityLayout().getText(),
                getCurrentLayout().getCurrency(),
                getCurrentPrecision()));
          }

          @Override
          public void onPlusClick() {
            getQuantityLayout().setText(TotalCalculator.increment(
                getQuantityLayout().getText(),
                getCurrentLayout().getCurrency(),
                getCurrentPrecision()));
          }
        });
    getOperationValueLayout().setValueButtonsListener(
        new CurrencyEditTextLayout.ValueButtonsListener() {
          @Override
          public void onPlusRepeat(long repeatCount) {
            getOperationValueLayout().setText(TotalCalculator.incrementRepeated(getOperationValueLayout().getText(),
                getSecondCurrencyType(),
                repeatCount,
                getPriceScale()));
          }

          @Override
          public void onMinusRepeat(long repeatCount) {
            getOperationValueLayout().setText(TotalCalculator.decrementRepeated(getOperationValueLayout().getText(),
                getSecondCurrencyType(),
                repeatCount,
                getPriceScale()));
          }

          @Override
          public void onMinusClick() {
            getOperationValueLayout().setText(TotalCalculator.decrement(
                getOperationValueLayout().getText(),
                getSecondCurrencyType(),
                getPriceScale()));
          }

          @Override
          public void onPlusClick() {
            getOperationValueLayout().setText(TotalCalculator.increment(
                getOperationValueLayout().getText(),
                getSecondCurrencyType(),
                getPriceScale()));
          }
        });
    getTriggerRateLayout().setValueButtonsListener(
        new CurrencyEditTextLayout.ValueButtonsListener() {
          @Override
          public void onPlusRepeat(long repeatCount) {
            getTriggerRateLayout().setText(TotalCalculator.incrementRepeated(getTriggerRateLayout().getText(),
                getSecondCurrencyType(),
                repeatCount,
                getPairPrecision()));
          }

          @Override
          public void onMinusRepeat(long repeatCount) {
            getTriggerRateLayout().setText(TotalCalculator.decrementRepeated(getTriggerRateLayout().getText(),
                getSecondCurrencyType(),
                repeatCount,
                getPairPrecision()));
          }

          @Override
          public void onMinusClick() {
            getTriggerRateLayout().setText(TotalCalculator.decrement(
                getTriggerRateLayout().getText(),
                getSecondCurrencyType(),
                getPairPrecision()));
          }

          @Override
          public void onPlusClick() {
            getTriggerRateLayout().setText(TotalCalculator.increment(
                getTriggerRateLayout().getText(),
                getSecondCurrencyType(),
                getPairPrecision()));
          }
        });

    // Joystick moves use the same currency and scale for each field as the stepper buttons above.
    getExchangeRateLayout().setJoystickValueListener(this::onExchangeRateJoystick);
    getQuantityLayout().setJoystickValueListener(this::onQuantityJoystick);
    getOperationValueLayout().setJoystickValueListener(this::onOperationValueJoystick);
    getTriggerRateLayout().setJoystickValueListener(this::onTriggerRateJoystick);
  }

  /**
   * Trigger and exchange rate get zeros at the pair precision, quantity and operation value at the
   * price scale; setZeroValue leaves any field that holds a non-zero value as it is.
   */
  private void applyZeroValues() {
    setZeroValue(triggerRateLayout, getPairPrecision());
    setZeroValue(quantityLayout, getPriceScale());
    setZeroValue(operationValueLayout, getPriceScale());
    setZeroValue(exchangeRateLayout, getPairPrecision());
  }

  /**
   * The trigger rate is left out of the group, so locking and selection move only among these
   * three; the operation value starts selected.
   */
  private void initLayoutGroup() {
    layoutGroup = new CurrencyEditTextGroup(new ArrayList<View>() {
      {
        add(getExchangeRateLayout());
        add(getQuantityLayout());
        add(getOperationValueLayout());
      }
    });
    layoutGroup.selectById(operationValueLayout.getId());
  }

  /**
   * Keys 0 and 4 share one class and differ only in the boolean flag; 2 and 3 are the indexes at
   * which setExtraFieldsVisible keeps the trigger rate visible. SparseArray.append falls back to
   * an ordered insert when a key is smaller than the last one, so the out-of-order keys 2 and 3
   * still land in place.
   */
  private void initLayouts() {
    layouts = new SparseArray<TransactionLayout>();
    layouts.append(0, new TransactionLayout2(this, false));
    layouts.append(1, new TransactionLayoutController(this));
    layouts.append(4, new TransactionLayout2(this, true));
    layouts.append(5, new LimitTransactionLayout(this));
    layouts.append(2, new StopLimitTransactionLayout(this));
    layouts.append(3, new StopMarketTransactionLayout(this));
  }

  private void initPercentListeners() {
    quantityLayout.setPercentListener(this::onQuantityPercent);
    operationValueLayout.setPercentListener(this::onOperationValuePercent);
  }

  /**
   * The four quarter buttons, the outside lock and the label are bound to this field; a click on
   * its edit text reaches the layout only while the field is locked.
   */
  private void initOperationValueLayout(View view) {
    operationValueLayout = view.findViewById(R.id.operationValueEditText);
    operationValueLayout.bindOutsideLockWithPercent(
        new PercentSelector(view.findViewById(R.id.firstQuartOperationValue),
            view.findViewById(R.id.secondQuartOperationValue),
            view.findViewById(R.id.thirdQuartOperationValue),
            view.findViewById(R.id.fourthQuartOperationValue)),
        view.findViewById(R.id.operationValueLockOutside),
        view.findViewById(R.id.operationValueLabel));
    operationValueLayout.getEditText().setOnClickListener(this::onOperationValueClick);
  }

  private void initQuantityLayout(View view) {
    quantityLayout = view.findViewById(R.id.currencyEditTextQuantity);
    quantityLayout.bindOutsideLockWithPercent(
        new PercentSelector(view.findViewById(R.id.firstQuartQuantity),
            view.findViewById(R.id.secondQuartQuantity),
            view.findViewById(R.id.thirdQuartQuantity),
            view.findViewById(R.id.fourthQuartQuantity)),
        view.findViewById(R.id.currencyQuantityLockOutside),
        view.findViewById(R.id.currencyQuantityLabel));
    quantityLayout.getEditText().setOnClickListener(this::onQuantityClick);
  }

  private void initCurrencySwitch(View view) {
    currencySwitch = view.findViewById(R.id.currencySwitch);
    currencySwitchLabel = view.findViewById(R.id.currencySwitchLabel);
    currencySwitch.setTextViewLabel(currencySwitchLabel);
  }

  /**
   * The trigger rate gets only an outside label, with no lock, no percent buttons and no click
   * listener.
   */
  private void initTriggerRateLayout(View view) {
    triggerRateSeparator = view.findViewById(R.id.triggerRateSeparator);
    triggerRateLayout = view.findViewById(R.id.triggerRateEditText);
    triggerRateLayout.setOutsideLabel(view.findViewById(R.id.triggerRateLabel));
  }

  private void onExchangeRateJoystick(int repeatCount) {
    exchangeRateLayout.setText(TotalCalculator.applyJoystickValue(exchangeRateLayout.getText(), getSecondCurrencyType(), repeatCount, getPairPrecision()));
  }

  private void onTriggerRateJoystick(int repeatCount) {
    triggerRateLayout.setText(TotalCalculator.applyJoystickValue(triggerRateLayout.getText(), getSecondCurrencyType(), repeatCount, getPairPrecision()));
  }

  private void onQuantityJoystick(int repeatCount) {
    quantityLayout.setText(TotalCalculator.applyJoystickValue(quantityLayout.getText(), getCurrentLayout().getCurrency(), repeatCount, getCurrentPrecision()));
  }

  private void onOperationValueJoystick(int repeatCount) {
    operationValueLayout.setText(TotalCalculator.applyJoystickValue(operationValueLayout.getText(), getSecondCurrencyType(), repeatCount, getPriceScale()));
  }

  private String formatValue(BigDecimal value, int percent, int precision) {
    return TotalCalculator.percentOfValue(value, percent, precision);
  }

  private TransactionLayout getCurrentLayout() {
    return layouts.get(selectedIndex);
  }

  /**
   * Returns the first of the other two grouped fields that is visible and unlocked, quantity
   * before operation value, or null when neither qualifies; the two methods below apply the same
   * rule around the other focused fields.
   */
  private CurrencyEditTextLayout findEditableOutsideRate() {
    if (quantityLayout.isVisibleState() && !quantityLayout.isLocked()) {
      return quantityLayout;
    } else if (operationValueLayout.isVisibleState() && !operationValueLayout.isLocked()) {
      return operationValueLayout;
    }
    return null;
  }

  private CurrencyEditTextLayout findEditableOutsideOperation() {
    if (quantityLayout.isVisibleState() && !quantityLayout.isLocked()) {
      return quantityLayout;
    } else if (exchangeRateLayout.isVisibleState() && !exchangeRateLayout.isLocked()) {
      return exchangeRateLayout;
    }
    return null;
  }

  private CurrencyEditTextLayout findEditableOutsideQuantity() {
    if (operationValueLayout.isVisibleState() && !operationValueLayout.isLocked()) {
      return operationValueLayout;
    } else if (exchangeRateLayout.isVisibleState() && !exchangeRateLayout.isLocked()) {
      return exchangeRateLayout;
    }
    return null;
  }

  /**
   * The base for the quantity percent buttons is the current layout's maximum quantity, not a
   * balance held by this form.
   */
  private BigDecimal getRateValue() {
    return getCurrentLayout().getMaxQuantity();
  }

  private int getCurrentPrecision() {
    return getCurrentLayout().getPrecision();
  }

  /**
   * Only a layout that is a StopOrderLayout reacts to a trigger-rate edit; with any other layout
   * that edit changes nothing else in the form.
   */
  private void updateQuantityIfStop() {
    TransactionLayout currentLayout = getCurrentLayout();
    if (currentLayout instanceof StopOrderLayout) {
      ((StopOrderLayout) currentLayout).updateQuantityText();
    }
  }

  /**
   * Each handler ignores the emitted text and lets the current layout read the fields itself.
   */
  private void onTriggerRateTextChanged(CharSequence text) throws Exception {
    recalculateFrom(this::updateQuantityIfStop);
  }

  private void onExchangeRateTextChanged(CharSequence text) throws Exception {
    recalculateFrom(() -> getCurrentLayout().onExchangeRateChanged());
  }

  private void onQuantityTextChanged(CharSequence text) throws Exception {
    recalculateFrom(() -> getCurrentLayout().onQuantityChanged());
  }

  private void onOperationValueTextChanged(CharSequence text) throws Exception {
    recalculateFrom(() -> getCurrentLayout().onOperationValueChanged());
  }

  /**
   * Runs the layout's reaction to an edit; the fields it rewrites meanwhile start none of their
   * own.
   */
  private void recalculateFrom(Runnable reaction) {
    // While the flag is set the edit is dropped, not queued. The finally block clears the flag
    // even when the reaction throws; otherwise every later edit would be ignored. The flag is a
    // plain boolean, so begin and end do not nest, and an end call made inside a reaction clears
    // it early.
    if (!recalculating) {
      beginOrderbookFill();
      try {
        reaction.run();
      } finally {
        endOrderbookFill();
      }
    }
  }

  @Override
  public void beginOrderbookFill() {
    recalculating = true;
  }

  @Override
  public void endOrderbookFill() {
    recalculating = false;
  }

  private void refreshCurrentLayout() {
    getCurrentLayout().recalculate();
  }

  private void refreshHints() {
    getCurrentLayout().refreshHints();
  }

  private void initExchangeRateLayout(View view) {
    exchangeRateLayout = view.findViewById(R.id.currencyEditTextExchangeRate);
    exchangeRateLayout.bindOutsideLock(view.findViewById(R.id.currencyExchangeRateLockOutside),
        view.findViewById(R.id.currencyExchangeRateLabel));
    exchangeRateLayout.getEditText().setOnClickListener(this::onExchangeRateClick);
  }

  /**
   * The context is taken from the form's root view, while getString uses the data source's
   * context.
   */
  private void initViews(View view) {
    this.context = view.getContext();
    initExchangeRateLayout(view);
    initQuantityLayout(view);
    initOperationValueLayout(view);
    initTriggerRateLayout(view);
    initCurrencySwitch(view);
    progressBar = view.findViewById(R.id.formProgress);
    toolbar = view.findViewById(R.id.toolbar);
  }

  // Focuses the layout when the touch point lies over it, below the toolbar and the top offset.
  private boolean handleLayoutTouch(float x, float y, CurrencyEditTextLayout layout) {
    boolean gotIt = false;
    if (layout.isVisibleState() && !layout.isLocked()) {
      // Worked example: a layout at y 100 with a toolbar 56 high, a layout 48 high and a status
      // bar 24 high gives minHeight 156 and maxHeight 228, so touches with 180 <= y <= 228 focus
      // the field. Hidden or locked fields never take the touch.
      int padding = DeviceUtils.getStatusBarHeight(layout.getContext());

      float minHeight = layout.getY() + toolbar.getHeight();
      float maxHeight = layout.getY() + toolbar.getHeight() + layout.getHeight() + padding;

      if (layout.isInBounds(x) && (y >= minHeight + padding) && y <= maxHeight) {
        gotIt = true;
      }

      if (gotIt) {
        layout.requestFocus();
      }
    }
    return gotIt;
  }

  /**
   * Tries the fields top to bottom and stops at the first that takes focus; returns false when
   * none did.
   */
  public boolean handleTouch(float x, float y) {
    boolean gotIt = handleLayoutTouch(x, y, exchangeRateLayout);
    if (!gotIt) {
      gotIt = handleLayoutTouch(x, y, quantityLayout);
    }
    if (!gotIt) {
      gotIt = handleLayoutTouch(x, y, operationValueLayout);
    }
    if (!gotIt) {
      gotIt = handleLayoutTouch(x, y, triggerRateLayout);
    }
    return gotIt;
  }

  /**
   * A click on a locked rate asks the current layout to handle it; clicks on an unlocked field are
   * left to the edit text.
   */
  private void onExchangeRateClick(View view) {
    if (exchangeRateLayout.isLocked()) {
      onUserInputFocus();
    }
  }

  /**
   * The index is stored first so that every call after it reaches the new layout; the old layout
   * gets no callback. setExtraFieldsVisible(false) still shows the trigger rate at indexes 2 and
   * 3, and the progress bar is hidden on every switch.
   */
  public void selectLayout(int index) {
    selectedIndex = index;
    getCurrentLayout().onSelected();
    getCurrentLayout().refreshViews();
    refreshHints();
    refreshCurrentLayout();
    setExtraFieldsVisible(false);
    progressBar.setVisibility(View.GONE);
  }

  public String getFormattedResult() {
    return getCurrentLayout().getFormattedResult();
  }

  @Override
  public boolean isBuy() {
    return transactionType.equals("Buy");
  }

  /**
   * Upper-cases the stored type with the default locale, so "Buy" gives "BUY"; this label is what
   * setTransactionType passes to the currency switch.
   */
  @Override
  public String getTransactionTypeLabel() {
    return transactionType.toUpperCase();
  }

  @Override
  public CurrencySwitchTextViewLayout getCurrencySwitch() {
    return currencySwitch;
  }

  @Override
  public CurrencyPair getCurrencyPair() {
    return dataSource.getCurrencyPair();
  }

  @Override
  public OrderbooksBidAndAsk getOrderbooks() {
    return dataSource.getOrderbooks();
  }

  @Override
  public int getPriceScale() {
    return dataSource.getPriceScale();
  }

  @Override
  public BigDecimal getFirstBalance() {
    // A missing balance reads as zero; otherwise the available funds are returned. The data source
    // is asked twice.
    return dataSource.getFirstBalance() == null ? ZERO_VALUE
        : dataSource.getFirstBalance().getAvailableFunds();
  }

  @Override
  public AmountTotals getAmountTotals() {
    return dataSource.getAmountTotals();
  }

  @Override
  public int getBasePrecision() {
    return dataSource.getBasePrecision();
  }

  public void setTransactionType(String transactionType) {
    // Stored before the layout's hook runs so that isBuy already reports the new side there; the
    // string is not checked, and the layout then redraws and recalculates.
    this.transactionType = transactionType;
    TransactionLayout currentLayout = getCurrentLayout();
    currentLayout.onTransactionTypeChange();
    getCurrencySwitch().setProperLabel(getTransactionTypeLabel());

    currentLayout.refreshViews();
    currentLayout.recalculate();
  }

  @Override
  public String getString(int id) {
    return dataSource.getContext().getString(id);
  }

  /**
   * Only the three grouped fields change; the trigger rate keeps its enabled state.
   */
  public void setEnabledInputs(boolean enabled) {
    exchangeRateLayout.setEnabled(enabled);
    quantityLayout.setEnabled(enabled);
    operationValueLayout.setEnabled(enabled);
  }

  @Override
  public void setTransactionHint(String hint) {
    // The hint always travels with the current layout's formatted result, so the data source gets
    // both in one call.
    dataSource.setTransactionHint(hint, getCurrentLayout().getFormattedResult());
  }

  @Override
  public CurrencyEditTextLayout getExchangeRateLayout() {
    return exchangeRateLayout;
  }

  @Override
  public CurrencyEditTextLayout getQuantityLayout() {
    return quantityLayout;
  }

  @Override
  public CurrencyEditTextLayout getOperationValueLayout() {
    return operationValueLayout;
  }

  @Override
  public CurrencyEditTextLayout getTriggerRateLayout() {
    return triggerRateLayout;
  }

  @Override
  public void setZeroValue(CurrencyEditTextLayout layout, Integer scale) {
    // A field is rewritten only when it is empty or already zero at this scale, so a value the
    // user typed survives; the write fires the field's text stream like any edit.
    if (layout.getText().isEmpty() ||
        ZeroValueUtilsKt.hasZeroValue(layout, scale)) {
      layout.setText(ZeroValueUtilsKt.buildZeroValue(scale));
    }
  }

  @Override
  public BigDecimal getSecondBalance() {
    return dataSource.getSecondBalance() == null ? ZERO_VALUE
        : dataSource.getSecondBalance().getAvailableFunds();
  }

  @Override
  public CurrencyEditTextGroup getLayoutGroup() {
    return layoutGroup;
  }

  @Override
  public void showError(String message) {
    dataSource.setErrorMessage(message);
  }

  @Override
  public int getPairPrecision() {
    // Worked out from the current pair on every call rather than stored.
    return RatePrecision.INSTANCE.getPairPrecision(getCurrencyPair());
  }

  /**
   * Only the current layout gets the orderbook; a layout selected later sees one only when this is
   * called again.
   */
  public void setOrderbook(OrderbookData orderbook) {
    getCurrentLayout().setOrderbook(orderbook);
  }

  public void setLimits(int minLimit, int maxLimit) {
    // Stored before the layout is told, so onLimitsChanged can read them through getMinLimit and
    // getMaxLimit.
    this.minLimit = minLimit;
    this.maxLimit = maxLimit;
    getCurrentLayout().onLimitsChanged();
  }

  @Override
  public int getMinLimit() {
    return minLimit;
  }

  @Override
  public int getMaxLimit() {
    return maxLimit;
  }

  @Override
  public boolean isTradingAllowed() {
    return dataSource.isTradingAllowed();
  }

  public OfferParams buildOrder() {
    // prepareOrder must run before createOrder, and both act on the layout that is current at this
    // moment.
    getCurrentLayout().prepareOrder();
    return getCurrentLayout().createOrder();
  }

  public void onUserInputFocus() {
    getCurrentLayout().onLockedInputClicked();
  }

  public void onResetState() {
    TransactionLayout currentLayout = getCurrentLayout();
    // Only a current layout that is a TransactionLayoutController re-runs its quantity handling;
    // any other layout ignores the reset.
    if (currentLayout instanceof TransactionLayoutController) {
      ((TransactionLayoutController) currentLayout).onQuantityChanged();
    }
  }

  /**
   * The extra field is the trigger rate, which the stop layouts always show.
   */
  @Override
  public void setExtraFieldsVisible(boolean visible) {
    setTriggerRateVisible(visible || selectedIndex == 2 || selectedIndex == 3);
  }

  @Override
  public boolean isExtraOptionChecked() {
    return dataSource.isPostOnly();
  }

  @Override
  public void setHeaderText(String text) {
    dataSource.setOptionsLabel(text);
  }

  @Override
  public FeeInfo feeInfo() {
    return feeInfo;
  }

  /**
   * The pair's fees arrived: the amounts shown after fees are computed again.
   */
  public void applyBalanceEvent(FeeInfo feeInfo) {
    // Stored before the recalculation so the layout reads the new fees through feeInfo().
    this.feeInfo = feeInfo;
    refreshCurrentLayout();
  }

  @Override
  public void setTriggerRateVisible(boolean value) {
    // GONE rather than INVISIBLE, so the hidden row takes no space.
    if (value) {
      triggerRateLayout.setVisibility(View.VISIBLE);
      triggerRateSeparator.setVisibility(View.VISIBLE);
    } else {
      triggerRateLayout.setVisibility(View.GONE);
      triggerRateSeparator.setVisibility(View.GONE);
    }
  }

  /**
   * Each call adds a fresh set of subscriptions; binding while already bound makes every edit
   * recalculate twice until clearSubscriptions or a pause empties the container.
   */
  @Override
  public void bind() {
    setupRxBindings();
  }

  @Override
  public void clearSubscriptions() {
    clearSubscription();
  }

  /**
   * Checked in a fixed order; returns null when no field has focus.
   */
  public CurrencyEditTextLayout getFocusedLayout() {
    if (exchangeRateLayout.hasFocus()) {
      return exchangeRateLayout;
    } else if (quantityLayout.hasFocus()) {
      return quantityLayout;
    } else if (operationValueLayout.hasFocus()) {
      return operationValueLayout;
    } else if (triggerRateLayout.hasFocus()) {
      return triggerRateLayout;
    }
    return null;
  }

  public void setOrderDetails(OrderDetailsPair data) {
    this.orderDetails = data;
  }

  @Override
  public OrderDetails getSelectedOrderDetails() {
    // Never null: without details, or without the side that isBuy picks, an empty OrderDetails is
    // returned.
    if (orderDetails == null) {
      return new OrderDetails();
    }
    if (isBuy()) {
      return orderDetails.getBuy() == null ? new OrderDetails() : orderDetails.getBuy();
    } else {
      return orderDetails.getSell() == null ? new OrderDetails() : orderDetails.getSell();
    }
  }

  /**
   * A focused trigger rate, or no focus at all, gives null. For example, with quantity focused and
   * the operation value locked, the exchange rate is returned if it is visible and unlocked.
   */
  public CurrencyEditTextLayout getAlternateLayout() {
    if (exchangeRateLayout.hasFocus()) {
      return findEditableOutsideRate();
    } else if (quantityLayout.hasFocus()) {
      return findEditableOutsideQuantity();
    } else if (operationValueLayout.hasFocus()) {
      return findEditableOutsideOperation();
    }
    return null;
  }

  private void onOperationValueClick(View view) {
    if (operationValueLayout.isLocked()) {
      onUserInputFocus();
    }
  }

  private void onQuantityPercent(int percent) {
    // A locked quantity is first handed to the layout. The field is then written either way with
    // that percent of the layout's maximum quantity at its precision, which starts a recalculation
    // through the text stream.
    if (quantityLayout.isLocked()) {
      onUserInputFocus();
    }
    quantityLayout.setText(formatValue(getRateValue(), percent, getCurrentPrecision()));
  }

  private void onOperationValuePercent(int percent) {
    // Unlike the quantity, a locked operation value moves the group's selection to quantity
    // instead of calling the layout; the value written is that percent of the available counter
    // balance at the price scale.
    if (operationValueLayout.isLocked()) {
      layoutGroup.selectById(quantityLayout.getId());
    }
    operationValueLayout.setText(formatValue(getSecondBalance(), percent, getPriceScale()));
  }

  @Override
  public String getFirstCurrencyType() {
    // Without a pair, both currency types read "CRYPTO".
    return getCurrencyPair() == null ? "CRYPTO" : getCurrencyPair().getFirstName();
  }

  @Override
  public String getSecondCurrencyType() {
    return getCurrencyPair() == null ? "CRYPTO" : getCurrencyPair().getSecondName();
  }

  private void onQuantityClick(View view) {
    if (quantityLayout.isLocked()) {
      onUserInputFocus();
    }
  }

  public void updateCurrencySwitch() {
    getCurrencySwitch().setChoicesFromCurrencyPair(dataSource.getCurrencyPair());
  }

  /**
   * Runs on pause; once the subscriptions are cleared, text set while paused starts no
   * recalculation.
   */
  @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
  void clearSubscription() {
    disposables.clear();
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
  void setupRxBindings() {
    // skipInitialValue stops each new subscription from emitting the current text at once, which
    // would recalculate on every resume; the trigger rate is bound here too, though it is outside
    // the lock group.
    disposables.add(com.jakewharton.rxbinding2.widget.RxTextView.textChanges(exchangeRateLayout.getEditText())
        .skipInitialValue()
        .subscribe(this::onExchangeRateTextChanged));
    disposables.add(com.jakewharton.rxbinding2.widget.RxTextView.textChanges(quantityLayout.getEditText())
        .skipInitialValue()
        .subscribe(this::onQuantityTextChanged));
    disposables.add(com.jakewharton.rxbinding2.widget.RxTextView.textChanges(operationValueLayout.getEditText())
        .skipInitialValue()
        .subscribe(this::onOperationValueTextChanged));
    disposables.add(com.jakewharton.rxbinding2.widget.RxTextView.textChanges(triggerRateLayout.getEditText())
        .skipInitialValue()
        .subscribe(this::onTriggerRateTextChanged));
  }

  @Override
  public View getCurrencySwitchLabel() {
    return currencySwitchLabel;
  }
}
