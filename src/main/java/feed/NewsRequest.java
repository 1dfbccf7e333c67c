package feed;

/**
 * What the libraries list asks the fetcher for. The defaults ask for every library in the app,
 * sorted by name, with descriptions in the device language.
 */
public class NewsRequest {
    /** Only libraries of this type (e.g. "android", "java"); null takes every type. */
    public String type = null;
    /** Zero-based page of limit entries; with limit 0 the page is ignored. */
    public int page = 0;
    /** Entries per page; 0 takes them all. */
    public int limit = 0;
    /** Language of the descriptions; null takes the device language. */
    public String language = null;
    /** True sorts by name (ignoring case), false keeps the order of the list. */
    public boolean sortOrder = true;
}
