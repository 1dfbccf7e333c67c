/*
 * Parses the bundled JSON asset with Gson into LibraryEntry records, optionally filters them by
 * type, sorts and pages them. Each entry is then mapped onto the generic MarketInstrument and
 * InstrumentDetails models. The asset is read again on every fetch call, and nothing is cached
 * between calls.
 */
package feed;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.market2.InstrumentDetails;
import app.market2.MarketInstrument;

/**
 * Reads the open-source libraries the app is built with from the bundled assets/libraries.json,
 * one entry per library with its version, website and license.
 */
public class NewsFetcher {

    static final String LIBRARIES_ASSET = "libraries.json";

    private final Context context;

    public NewsFetcher(Context context) {
        // Keeping the application context, when there is one, avoids holding on to an activity
        // that passed itself in.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Each library comes back as a MarketInstrument: name, description (in language when the
     * entry has one), version as exchange, website as icon, and the license as details (its name
     * as isin, its text as currency).
     */
    public ArrayList<MarketInstrument> fetch(Context context, String type, int page, int limit, String language,
                                             boolean sortOrder) throws Exception {
        // A null language falls back to the device locale's language code, which is then the key
        // looked up in each entry's descriptions map.
        String lang = language != null ? language : Locale.getDefault().getLanguage();
        List<LibraryEntry> entries;
        // try-with-resources closes the asset stream even when Gson fails, and a read or parse
        // error is thrown out of fetch.
        try (Reader reader = new InputStreamReader(this.context.getAssets().open(LIBRARIES_ASSET), StandardCharsets.UTF_8)) {
            entries = java.util.Arrays.asList(new Gson().fromJson(reader, LibraryEntry[].class));
        }

        ArrayList<MarketInstrument> libraries = new ArrayList<>();
        for (LibraryEntry entry : entries) {
            // With a type given, only entries whose type equals it exactly are kept, so an entry
            // without a type is dropped.
            if (type != null && !type.equals(entry.type)) continue;
            libraries.add(toLibrary(entry, lang));
        }
        if (sortOrder) Collections.sort(libraries);

        // A limit of zero or below returns the whole list and ignores page.
        if (limit <= 0) return libraries;
        // Both ends are clamped to the size, so a page past the end gives an empty list. With 7
        // libraries and limit 3, page 2 yields only index 6, and page 3 yields nothing.
        int from = Math.min(page * limit, libraries.size());
        int to = Math.min(from + limit, libraries.size());
        return new ArrayList<>(libraries.subList(from, to));
    }

    private static MarketInstrument toLibrary(LibraryEntry entry, String language) {
        MarketInstrument library = new MarketInstrument();
        library.setCode(entry.artifact);
        library.setName(entry.name);
        library.setType(entry.type);
        // The localized description wins when present; otherwise, or without a descriptions map,
        // the plain description is used.
        String description = entry.descriptions != null ? entry.descriptions.get(language) : null;
        library.setDescription(description != null ? description : entry.description);
        library.setExchange(entry.version);
        library.setIcon(entry.website);
        InstrumentDetails license = new InstrumentDetails();
        license.setIsin(entry.licenseName);
        license.setCurrency(entry.licenseText);
        library.setDetails(license);
        return library;
    }

    static class LibraryEntry {
        @SerializedName("artifact") String artifact;
        @SerializedName("name") String name;
        @SerializedName("type") String type;
        @SerializedName("description") String description;
        @SerializedName("descriptions") Map<String, String> descriptions;
        @SerializedName("version") String version;
        @SerializedName("website") String website;
        @SerializedName("licenseName") String licenseName;
        @SerializedName("licenseText") String licenseText;
    }
}
