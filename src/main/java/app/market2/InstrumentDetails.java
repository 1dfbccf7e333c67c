/*
 * Mutable holder of five descriptive strings for an instrument, with plain getters and setters, a
 * no-argument constructor and a four-argument one. copy builds a field-for-field duplicate; since
 * the fields are immutable strings, changing the copy through its setters leaves the original as
 * it was.
 */
package app.market2;

public class InstrumentDetails {

    /**
     * With the no-argument constructor every field starts as null.
     */
    private String venue;
    private String currency;
    private String isin;
    private String country;
    private String sector;

    public InstrumentDetails() {

    }

    /**
     * Copies every field; the constructor takes all but venue, which is set on the copy after.
     */
    public InstrumentDetails copy() {
        InstrumentDetails copy = new InstrumentDetails(isin, sector, country, currency);
        copy.setVenue(venue);
        return copy;
    }

    public String getVenue() {
        return venue;
    }

    public String getCurrency() {
        return currency;
    }

    public String getIsin() {
        return isin;
    }

    public String getCountry() {
        return country;
    }

    public String getSector() {
        return sector;
    }

    public void setVenue(String venue) {
        this.venue = venue;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setIsin(String isin) {
        this.isin = isin;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setSector(String sector) {
        this.sector = sector;
    }

    /**
     * Parameters come in the order isin, sector, country, currency, which differs from the field
     * order; venue is not taken and stays null until setVenue is called.
     */
    public InstrumentDetails(String isin, String sector, String country, String currency) {
        this.isin = isin;
        this.sector = sector;
        this.country = country;
        this.currency = currency;
    }
}
