/*
 * Three-tab bar inflated from view_stock_offers_tabs. Its recent, offers and transactions
 * TextViews are bound, and wired to click handlers, by StockOffersTabsLayout_ViewBinding. The
 * theme supplies the bar background and two text appearances. The selected tab gets the active
 * appearance and a left, middle or right drawable, and the other tabs get the inactive appearance
 * on a transparent background. currentTab holds the one selected identifier, and a click on a
 * different tab restyles both tabs, updates currentTab and reports the new identifier to the
 * OffersTabListener set through setOffersTabLayoutInteractor.
 */
package net.ixmedor.bitcoin.stockExchange.transaction.offersTabLayout;

import android.content.Context;
import android.content.res.Resources.Theme;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import net.ixmedor.bitcoin.R;

public class StockOffersTabsLayout extends LinearLayout {

    @BindView(R.id.lastsButton)
    TextView recentButton;
    @BindView(R.id.offersButton)
    TextView offersButton;
    @BindView(R.id.transactionsButton)
    TextView transactionsButton;

    private Context context;
    /**
     * Starts at LAST_TAB to match applyTabStyles, which activates recentButton at construction;
     * after that only selectTab changes it.
     */
    private int currentTab = LAST_TAB;
    private OffersTabListener tabListener;

    // Tab identifiers passed to the listener and returned by getCurrentTab()
    private static final int LAST_TAB = 10;
    private static final int TRANSACTION_TAB = 12;
    private static final int OFFERS_TAB = 11;

    /**
     * Text appearance values read from theme attributes in applyTabStyles; both must be set before
     * setActive or setInactive runs, since those pass them to setTextAppearance.
     */
    private int activeTextAppearance;
    private int inactiveTextAppearance;

    public StockOffersTabsLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Plain equality, so argument order does not matter; the click handlers pass currentTab first.
     */
    private boolean matches(final int oldTab, final int currentTab) {
        return currentTab == oldTab;
    }

    /**
     * Restyles the button for the identifier still held in currentTab, so it must run before
     * currentTab is overwritten; a value matching no case changes nothing.
     */
    private void deactivateCurrentTab() {
        switch (currentTab) {
            case LAST_TAB:
                setInactive(recentButton);
                break;
            case OFFERS_TAB:
                setInactive(offersButton);
                break;
            case TRANSACTION_TAB:
                setInactive(transactionsButton);
                break;
        }
    }

    /**
     * Maps button id to its active drawable: recent is left, offers middle, transactions right;
     * any other id yields 0, which setBackgroundResource treats as no background.
     */
    private int getTabBackground(final TextView textView) {
        final int id = textView.getId();
        if (id == R.id.lastsButton) {
            return R.drawable.stock_offers_background_tab_active_left;
        }
        if (id == R.id.offersButton) {
            return R.drawable.stock_offers_background_tab_active_middle;
        }
        if (id == R.id.transactionsButton) {
            return R.drawable.stock_offers_background_tab_active_right;
        }
        return 0;
    }

    /**
     * With resolveRefs true the attribute is followed to its final value and its data returned; if
     * the theme lacks the attribute, data keeps its default of 0.
     */
    private int resolveThemeAttribute(final int id) {
        final TypedValue typedValue = new TypedValue();
        Theme theme = getContext().getTheme();
        theme.resolveAttribute(id, typedValue, true);
        return typedValue.data;
    }

    private void applyTabStyles() {
        activeTextAppearance = resolveThemeAttribute(R.attr.stocksOffersTabStyleButtonActiveTextAppearance);
        inactiveTextAppearance = resolveThemeAttribute(R.attr.stocksOffersTabStyleButtonInactiveTextAppearance);
        setActive(recentButton);
        setInactive(offersButton);
        setInactive(transactionsButton);
    }

    /**
     * Order matters: the layout is inflated before binding so the ids exist, and views are bound
     * before applyTabStyles touches them.
     */
    private void init(final Context context) {
        this.context = context;
        inflate(context, R.layout.view_stock_offers_tabs, this);
        ButterKnife.bind(this);
        setBackground(getBackgroundForLayout());
        applyTabStyles();
    }

    /**
     * Callers pass a tab different from currentTab. The old tab is deactivated while currentTab
     * still names it, then the field is updated and the listener told; the listener must already
     * be set, as it is called without a check.
     */
    private void selectTab(final int tab, final TextView textView) {
        setActive(textView);
        deactivateCurrentTab();
        currentTab = tab;
        tabListener.onTabSelected(currentTab);
    }

    private Drawable getBackgroundForLayout() {
        final TypedValue typedValue = new TypedValue();
        Theme theme = getContext().getTheme();
        theme.resolveAttribute(R.attr.stockExchangeTabsBackground, typedValue, true);
        // Uses resourceId rather than data because the attribute names a drawable resource; the
        // theme must define it for getDrawable to find one.
        return getContext().getDrawable(typedValue.resourceId);
    }

    private void setActive(final TextView textView) {
        textView.setTextAppearance(context, activeTextAppearance);
        textView.setBackgroundResource(getTabBackground(textView));
    }

    private void setInactive(final TextView textView) {
        textView.setTextAppearance(context, inactiveTextAppearance);
        textView.setBackgroundColor(Color.TRANSPARENT);
    }

    public int getCurrentTab() {
        return currentTab;
    }

    /**
     * Wired to offersButton by the generated binding; a click on the tab already selected is
     * ignored, so the listener hears only real changes.
     */
    @OnClick
    void offersClick() {
        if (!matches(currentTab, OFFERS_TAB)) {
            selectTab(OFFERS_TAB, offersButton);
        }
    }

    /**
     * Wired to recentButton; same guard as offersClick.
     */
    @OnClick
    void recentClick() {
        if (!matches(currentTab, LAST_TAB)) {
            selectTab(LAST_TAB, recentButton);
        }
    }

    public void setOffersTabLayoutInteractor(final OffersTabListener tabListener) {
        this.tabListener = tabListener;
    }

    /**
     * Wired to transactionsButton; same guard as offersClick.
     */
    @OnClick
    void transactionsClick() {
        if (!matches(currentTab, TRANSACTION_TAB)) {
            selectTab(TRANSACTION_TAB, transactionsButton);
        }
    }

    public interface OffersTabListener {
        void onTabSelected(final int tab);
    }
}
