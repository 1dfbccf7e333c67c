/*
 * One row of an order book: an amount and price for a currency pair, three progress values chosen
 * by index, and a fee, precision, total and cancelled flag set after construction. The pair drives
 * formatting: amounts use the first currency's scale, and prices go through the shared rate
 * precision helper.
 */
package app.trade2;

import java.math.BigDecimal;

import app.exchange.presentation.RatePrecision;
import app.market.ui.CurrencyPair;
import app.settings2.CurrencyFormat;

public class OrderbookData {
    private BigDecimal amount;
    private BigDecimal price;
    private BigDecimal fee;

    private CurrencyPair currency;
    /**
     * Stays 0 until setPrecision is called; no formatting in this class reads it.
     */
    private int precision;
    private int index;

    private int quantityA;
    private int quantityB;
    private int quantityC;

    private boolean cancelled = false;

    public OrderbookData(BigDecimal amount, BigDecimal price, CurrencyPair currency, int quantityA, int quantityB, int quantityC, int index) {
        this.amount = amount;
        this.price = price;
        this.currency = currency;
        
        this.quantityA = quantityA;
        this.quantityB = quantityB;
        this.quantityC = quantityC;
        this.index = index;
    }

    /**
     * Leaves amount and price null, so getAmountText and getRateString throw NullPointerException
     * until the setters fill them in.
     */
    public OrderbookData(CurrencyPair currency, int index) {
        this.currency = currency;
        this.index = index;
    }

    public BigDecimal getAmount() {
        return amount;
    }
    public String getAmountText() {
        // Plain notation avoids exponents, so an amount of 1E+3 prints as 1000.
        return amount.toPlainString();
    }

    public String getFormattedAmount() {
        return CurrencyFormat.toPlainCurrency(amount, currency.getFirstCurrency().getScale());
    }

    public String getFormattedPrice() {
        return RatePrecision.instance.formatRateForPair(price, currency);
    }

    public int getPrecision() {
        return this.precision;
    }

    /**
     * Index 0 returns quantityC and index 2 returns quantityA, the reverse of the constructor
     * order; index 1 and any other index return quantityB.
     */
    public int getProgress(int index) {
        switch (index ) {
            case 0:
                return this.quantityC;
            case 1:
                return this.quantityB;
            case 2:
                return this.quantityA;
        }
        return this.quantityB;
    }

    public BigDecimal getPrice() {
        return this.price;
    }
    public String getPriceText() {
        return RatePrecision.instance.formatRateForPair(price, currency);
    }
    public BigDecimal getFee() {
        return this.fee;
    }

    public boolean isCancelled() {
        return this.cancelled;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public void setPrecision(int precision) {
        this.precision = precision;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public void setFee(BigDecimal fee) {
        this.fee = fee;
    }

    private BigDecimal total;
    public void setTotal(BigDecimal total) { this.total = total; }
    public void setUserOffer(boolean userOffer) { this.cancelled = userOffer; }
    /**
     * All three progress values become equal, so getProgress returns this percentage for every
     * index.
     */
    public void setPercentage(int percentage) { quantityA = quantityB = quantityC = percentage; }
    public BigDecimal getRate() { return price; }
    public String getRateString() { return price.toPlainString(); }
    public String getAmountString() { return getAmountText(); }
    public String getQuantity() { return getFormattedAmount(); }


    /**
     * Unlike the seven-argument constructor, this one leaves the three progress values at 0.
     */
    public OrderbookData(BigDecimal amount, BigDecimal price, CurrencyPair currency, int index) {
        this.setAmount(amount);
        this.price = price;
        this.currency = currency;
        this.index = index;
    }

}
