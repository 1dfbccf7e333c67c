/*
 * A list item of view type 1 whose four metric getters each return a string resource id rather
 * than an actual count or size, so callers must look the value up as text.
 */
package app.error2;

import app.recycler.ExtendedItemMetrics;
import app.recycler.ListItem;
import net.ixmedor.bitcoin.R;

public class ResourceIdProvider implements ListItem, ExtendedItemMetrics {

    @Override
    public int getViewType() {
        return 1;
    }

    @Override
    public int getColumnCount() {
        return (R.string.load_error2);
    }

    @Override
    public int getRowCount() {
        return (R.string.title_error2);
    }

    @Override
    public int getPageSize() {
        return (R.string.retry);
    }

    @Override
    public int getSpacing() {
        return (R.string.offline_banner2);
    }
}
