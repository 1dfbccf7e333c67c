// Stand-in for the stickyheaders library's StickyHeader, because no registry here serves it.
// A marker for list rows that would stay stuck at the top; the stand-in layout manager ignores it.
package com.brandongogetap.stickyheaders.exposed;

public interface StickyHeader {
}
