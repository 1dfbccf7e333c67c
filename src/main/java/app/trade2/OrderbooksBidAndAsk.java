/*
 * Holds the buy and sell lists of an order book and derives one change value from them when built
 * from two lists. The list getters return the stored lists themselves rather than copies, so edits
 * made by callers show through here.
 */
package app.trade2;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class OrderbooksBidAndAsk {

    private BigDecimal change = null;
    private List<OrderbookData> buys;
    private List<OrderbookData> sells;

    public OrderbooksBidAndAsk(List<OrderbookData> buys, List<OrderbookData> sells) {
        this.buys = buys;
        this.sells = sells;
        updateChange();
    }

    public OrderbooksBidAndAsk() {
        this.buys = new ArrayList<OrderbookData>();
        this.sells = new ArrayList<OrderbookData>();
    }

    /**
     * Uses the spread when both sides have orders, otherwise the first buy price or the last sell
     * price. With both lists empty, change stays null. The no-arg constructor never calls this
     * method.
     */
    private void updateChange() {
        BigDecimal change = null;
        if (!this.buys.isEmpty() && !this.sells.isEmpty()) {
            // compute spread
            change = this.computeSpread();
        } else if (!this.buys.isEmpty()) {
            change = this.computeFirstPrice();
        } else if (!this.sells.isEmpty()) {
            change = this.computeLastPrice();
        } else {
            change = null;
        }
        if (change != null) {
            this.change = change;
        }
    }

    public List<OrderbookData> getSells() {
        return sells;
    }
    public BigDecimal computeSpread() {
        // Compares the first buy with the last sell and drops the sign, so prices 100 and 98 give
        // 2. An empty list makes get throw IndexOutOfBoundsException.
        return buys.get(0).getPrice().subtract(sells.get(sells.size()-1).getPrice()).abs();
    }
    public List<OrderbookData> getBuys() {
        return buys;
    }
    public List<OrderbookData> getBids() { return buys; }
    public List<OrderbookData> getAsks() { return sells; }
    public List<OrderbookData> getBidOrderbooks() { return buys; }
    public List<OrderbookData> getAskOrderbooks() { return sells; }

    public BigDecimal getChange() {
        return change;
    }

    public BigDecimal computeFirstPrice() {
        return buys.get(0).getPrice().abs();
    }
    public BigDecimal computeLastPrice() {
        return sells.get(sells.size()-1).getPrice().abs();
    }

}
