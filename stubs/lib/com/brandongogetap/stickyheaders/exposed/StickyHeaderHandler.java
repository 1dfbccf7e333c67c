// Stand-in for the stickyheaders library's StickyHeaderHandler, because no registry here serves it.
// An adapter implements it to hand its rows to the StickyLayoutManager stand-in.
package com.brandongogetap.stickyheaders.exposed;

import java.util.List;

public interface StickyHeaderHandler {
    List<?> getAdapterData();
}
