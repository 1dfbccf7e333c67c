/*
 * A mutable Gson body whose Java field names differ from the JSON keys they are written under, so
 * each setter fills the key named in its field's SerializedName. String fields that are never set
 * stay null, and with Gson's defaults null fields are left out of the body. offerType and mode
 * start empty, and the booleans start false.
 */
package market.offers;

import com.google.gson.annotations.SerializedName;

/**
 * Body of a limit or market offer (POST trading/offer/{market}). The forms fill it field by field;
 * the view model adds the pair's wallets before sending. Numbers travel as plain decimal strings.
 * Mode is "limit" or "market"; a market offer carries either the amount (first currency) or the
 * price (the total to spend or receive in the second currency).
 */
public class MarketOffer implements OfferParams {

    @SerializedName("offerType")
    private String offerType = "";
    @SerializedName("amount")
    private String amount;
    @SerializedName("price")
    private String price;
    @SerializedName("rate")
    private String rate;
    @SerializedName("mode")
    private String mode = "";
    /**
     * The form's extra option: post-only, so a limit offer never takes from the book.
     */
    @SerializedName("postOnly")
    private boolean extraOption;
    /**
     * The read-only limit form sends fill-or-kill offers.
     */
    @SerializedName("fillOrKill")
    private boolean readOnly;
    @SerializedName("immediateOrCancel")
    private boolean immediateOrCancel;
    /**
     * The locked limit form sends hidden offers, left out of the public orderbook.
     */
    @SerializedName("hidden")
    private boolean locked;
    @SerializedName("firstBalanceId")
    private String firstWalletId;
    @SerializedName("secondBalanceId")
    private String secondWalletId;

    @Override
    public String getOfferType() {
        return offerType;
    }

    public void setOfferType(String offerType) {
        this.offerType = offerType;
    }

    /**
     * The side of the offer, "Buy" or "Sell": the same value as the offer type.
     */
    public String getSide() {
        return offerType;
    }

    /**
     * Empty when the offer is given by its price instead.
     */
    @Override
    public String getAmount() {
        // Null reads as empty here, while getPrice and getRate return null as stored.
        return amount == null ? "" : amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    @Override
    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setExtraOption(boolean extraOption) {
        this.extraOption = extraOption;
    }

    /**
     * setReadOnly sets the fillOrKill flag that isFillOrKill reads back; likewise setExtraOption
     * sets postOnly and setLocked sets hidden.
     */
    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isFillOrKill() {
        return readOnly;
    }

    public boolean isIoc() {
        return immediateOrCancel;
    }

    /**
     * Market, fill-or-kill and immediate-or-cancel offers never rest in the book: they are done as
     * soon as the server answers.
     */
    public boolean isImmediate() {
        // The literal's equals is called, so a null mode gives false rather than throwing. For
        // example, mode "limit" with fillOrKill true counts as immediate.
        return "market".equals(mode) || readOnly || immediateOrCancel;
    }

    /**
     * The two wallet ids go out under the keys firstBalanceId and secondBalanceId.
     */
    public void setFirstWalletId(String firstWalletId) {
        this.firstWalletId = firstWalletId;
    }

    public void setSecondWalletId(String secondWalletId) {
        this.secondWalletId = secondWalletId;
    }
}
