/*
 * Stores minValue from the maker commission and maxValue from the taker commission; only code in
 * app.model can call that constructor.
 */
package app.model;

import api.Commissions;

public class PriceRange {
    private double minValue = 0;
    private double maxValue = 0;

    PriceRange(Commissions commissions) {
        minValue = Double.valueOf(commissions.getCommissions().getMaker());
        maxValue = Double.valueOf(commissions.getCommissions().getTaker());
    }
    public PriceRange() {

    }

    public double getMaxValue() {
        return maxValue;
    }

}
