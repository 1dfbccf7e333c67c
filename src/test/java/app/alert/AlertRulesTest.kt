/*
 * Checks the alert form controller and the alert mapper against hand-built fakes, with no server
 * or UI. The form tests drive the controller through its setters and read back its form state. The
 * mapper tests convert between domain alerts and request or response objects. Each fake answers
 * only the named methods, each with a lambda over the call's arguments, and they only know BTC-PLN
 * at precision 2.
 */
package app.alert

import android.app.Application
import app.alert.form.AlertFormControllerImpl
import app.alert.mapper.AlertMapperImpl
import app.alerts.Alert
import app.alerts.AlertType
import app.alerts.EditedAlertData
import app.alerts.IntervalType
import app.alerts.NewAlertData
import app.alerts.form.AlertCondition
import app.alerts.form.NumberFormatting
import app.currency3.Currency
import app.ixmedor.model.Market
import app.market3.MarketPairFormatter
import app.markets.data.MarketRepository
import app.pagination.PaginatedList
import app.repository2.CurrencyRepository
import app.repository2.SettingsRepository
import java.math.BigDecimal
import net.ixmedor.bitcoin.data.model.request.alert.AddAlertRequest
import net.ixmedor.bitcoin.data.model.request.alert.EditAlertRequest
import net.ixmedor.bitcoin.data.model.response.alert.AlertDTO
import net.ixmedor.bitcoin.data.model.response.alert.AlertTypeDTO
import net.ixmedor.bitcoin.data.model.response.alert.AlertValueTypeDTO
import net.ixmedor.bitcoin.data.model.response.alert.GetAlertsResponse
import net.ixmedor.bitcoin.data.model.response.alert.GetAlertsResponseData
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import pairs2.PairDataSource
import testing.fake

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AlertRulesTest {

    /**
     * Builds a market whose code joins both names with a hyphen, e.g. ETH-PLN.
     */
    private fun market(first: String, second: String, precision: Int) = Market(
        "$first-$second", Currency.createDefaultDecimals(first), Currency.createDefaultDecimals(second), precision)

    private val btcPln = market("BTC", "PLN", 2)

    /**
     * Only BTC with PLN counts as an enabled pair, and notifications report as disabled.
     */
    private fun form() = AlertFormControllerImpl(
        fake<CurrencyRepository>(
            "getCurrency" to { a -> btcPln.takeIf { a[0] == "BTC-PLN" } },
            "isPairEnabled" to { a -> a == listOf("BTC", "PLN") }
        ).it,
        fake<SettingsRepository>("isNotificationsEnabled" to { false }).it,
        fake<MarketPairFormatter>("buildMarketCode" to { a -> "${a[0]}-${a[1]}" }).it
    )

    @Test
    fun aNewAlertNeedsAnEnabledPairAndANumber() {
        val form = form()
        form.startNewAlert()
        // The second currency picker stays disabled until a first currency is chosen.
        assertFalse(form.getFormState().secondCurrencyNamePickerState.isEnabled)

        form.setFirstCurrencyName("BTC")
        assertTrue(form.getFormState().secondCurrencyNamePickerState.isEnabled)
        // EUR is rejected because isPairEnabled only answers true for BTC with PLN, so no second
        // currency is set.
        form.setSecondCurrencyName("EUR")
        assertNull(form.getFormState().secondCurrencyNamePickerState.currencyCode)
        form.setSecondCurrencyName("PLN")
        form.setValue("abc")
        assertFalse(form.getFormState().submitButtonState.isEnabled)
        // A comma decimal separator is accepted, while the non-numeric text before it kept the
        // button disabled.
        form.setValue("1,5")
        assertTrue(form.getFormState().submitButtonState.isEnabled)
        // A price alert formats its value in the second currency with the market's precision of 2.
        assertEquals(NumberFormatting.Currency("PLN", 2), form.getFormState().valueInputState.type)

        form.setAlertType(AlertCondition.EXCEEDS_PERCENT)
        val state = form.getFormState()
        assertEquals(NumberFormatting.Percent(4), state.valueInputState.type)
        // A percent condition forces the one-time interval and disables the recurring option.
        assertEquals(true to false, state.oneTimeIntervalTypeRadioButtonState.isChecked to state.recurringIntervalTypeRadioButtonState.isEnabled)
    }

    @Test
    fun anEditedAlertKeepsItsPairLocked() {
        val form = form()
        // The fake repository knows no ETH-PLN, so the pickers can only take their codes from the
        // loaded alert's own market.
        form.loadAlert(Alert("1", market("ETH", "PLN", 2), AlertType.DROPS_BELOW_PERCENT, IntervalType.ONE_TIME, BigDecimal("5"), BigDecimal.ZERO))

        val state = form.getFormState()
        assertEquals("ETH" to "PLN", state.firstCurrencyNamePickerState.currencyCode to state.secondCurrencyNamePickerState.currencyCode)
        assertFalse(state.firstCurrencyNamePickerState.isEnabled || state.secondCurrencyNamePickerState.isEnabled)
        // Unlike the new percent alert above, which used 4 digits, this edited one reads with 2.
        assertEquals(NumberFormatting.Percent(2), state.valueInputState.type)
        assertTrue(state.submitButtonState.isEnabled)
    }

    /**
     * Markets not in the repository fall back to PairDataSource, which builds one from the code's
     * base currency with PLN and precision 8; XYZ-PLN below takes that path.
     */
    private val mapper = AlertMapperImpl(
        fake<MarketRepository>("getMarketByCode" to { a -> btcPln.takeIf { a[0] == "BTC-PLN" } }).it,
        fake<PairDataSource>("getPair" to { a -> market((a[0] as String).substringBefore('-'), "PLN", 8) }).it
    )

    @Test
    fun requestsCarryAPercentAsAFractionAndAPriceAsIs() {
        // Five percent is sent as 0.05 with no price. A price alert puts its value in the price
        // slot with FIXED. EXCEEDS maps to INCREASE and DROPS_BELOW to DECREASE.
        assertEquals(
            AddAlertRequest(true, "BTC-PLN", BigDecimal("0.05"), AlertTypeDTO.INCREASE, null, AlertValueTypeDTO.PERCENTAGE),
            mapper.toAddRequest(NewAlertData("BTC-PLN", AlertType.EXCEEDS_PERCENT, IntervalType.ONE_TIME, BigDecimal("5")))
        )
        // The first request argument follows the interval: true for ONE_TIME, false for RECURRING.
        assertEquals(
            EditAlertRequest(false, "BTC-PLN", null, AlertTypeDTO.DECREASE, BigDecimal("90000"), AlertValueTypeDTO.FIXED),
            mapper.toEditRequest(EditedAlertData("1", AlertType.DROPS_BELOW_VALUE, "BTC-PLN", IntervalType.RECURRING, BigDecimal("90000")))
        )
    }

    @Test
    fun serverAlertsMapBackAndThePageCursorPointsToTheNextPage() {
        val percent = AlertDTO("1", BigDecimal("100000"), false, "BTC-PLN", BigDecimal("0.05"),
            AlertTypeDTO.DECREASE, null, AlertValueTypeDTO.PERCENTAGE)
        val price = AlertDTO("2", BigDecimal("1"), true, "XYZ-PLN", null,
            AlertTypeDTO.INCREASE, BigDecimal("2.5"), AlertValueTypeDTO.FIXED)

        val page = mapper.toPage(GetAlertsResponse(GetAlertsResponseData(listOf(percent, price), 3, 5, false)))
        val (first, second) = page.items
        assertEquals(listOf(AlertType.DROPS_BELOW_PERCENT, AlertType.EXCEEDS_VALUE), listOf(first.type, second.type))
        // Mapping back inverts that flag: false gives RECURRING, true gives ONE_TIME.
        assertEquals(listOf(IntervalType.RECURRING, IntervalType.ONE_TIME), listOf(first.intervalType, second.intervalType))
        // compareTo is used because the 5 made from 0.05 may carry a different scale, which
        // BigDecimal equals would reject.
        assertEquals(0, BigDecimal("5").compareTo(first.value))
        assertEquals(BigDecimal("2.5"), second.value)
        assertEquals(btcPln, first.market)
        assertEquals("XYZ-PLN", second.market.marketCode)
        // Response arguments 3, 5, false give a cursor of 4; arguments 5, 5, true below give none.
        assertEquals(PaginatedList.PageCursor.NextPageCursor(4), page.nextPageCursor)
        assertNull(mapper.toPage(GetAlertsResponse(GetAlertsResponseData(emptyList(), 5, 5, true))).nextPageCursor)
    }
}
