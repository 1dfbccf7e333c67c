/*
 * A throwable that holds two text labels and a currency pair, and turns them into a three-line
 * localized message: the error dialog title, then each currency's code line followed by its
 * matching label.
 */
package app.error2;

import android.content.Context;

import app.market.ui.CurrencyPair;
import net.ixmedor.bitcoin.R;

public class DetailedErrorException extends Throwable {
    private final String firstLabel;
    private final String secondLabel;
    private CurrencyPair details;

    public DetailedErrorException(String firstLabel, String secondLabel, CurrencyPair details) {
        this.firstLabel = firstLabel;
        this.secondLabel = secondLabel;
        this.details = details;
    }

    /**
     * The currency pair must be set by this point; a null one fails when its codes are read.
     */
    public String buildMessage(Context context) {
        String firstPart = context.getString(R.string.label_for_currency, details.getFirstCode()) + " " + firstLabel;
        String secondPart = context.getString(R.string.label_for_currency, details.getSecondCode()) + " " + secondLabel;
        return context.getString(R.string.error_dialog_title) + "\n" + firstPart + "\n" + secondPart;
    }
}
