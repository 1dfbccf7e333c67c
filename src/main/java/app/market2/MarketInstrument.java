/*
 * Mutable description of a tradable instrument. Every string field starts as "", so its getter
 * returns non-null unless a setter is given null; details is the one exception and stays null
 * until set. Instances sort by name alphabetically, ignoring case, which is the only behaviour
 * beyond plain field access.
 */
package app.market2;

public class MarketInstrument implements Comparable<MarketInstrument> {
    private String code = "";
    private String description = "";
    /**
     * A new instrument is enabled and not featured until its setters say otherwise.
     */
    private boolean enabled = true;
    private boolean featured = false;
    private String category = "";
    /**
     * Not initialised, unlike the string fields, so getDetails can return null.
     */
    private InstrumentDetails details;
    private String name = "";
    private String type = "";
    private String exchange = "";
    private String currency = "";
    private String icon = "";

    private String ticker = "";

    public void setFeatured(boolean featured) {
        this.featured = featured;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setExchange(String exchange) {
        this.exchange = exchange;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDetails(InstrumentDetails details) {
        this.details = details;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * Orders by name ignoring case: "apple" sorts before "Banana" even though 'B' precedes 'a' in
     * raw character order, and names differing only in case compare as 0. A name set to null makes
     * this throw NullPointerException.
     */
    @Override
    public int compareTo(MarketInstrument o) {
        return getName().compareToIgnoreCase(o.getName());
    }

    public String getDescription() {
        return description;
    }

    public String getCategory() {
        return category;
    }

    public String getTicker() {
        return ticker;
    }

    public String getCode() {
        return code;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getExchange() {
        return exchange;
    }

    public String getCurrency() {
        return currency;
    }

    public InstrumentDetails getDetails() {
        return details;
    }

    public String getIcon() {
        return icon;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setTicker(String ticker) {
        this.ticker = ticker;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
