// Stand-in for the stickyheaders library's StickyLayoutManager, because no registry here serves it.
// It is a plain vertical LinearLayoutManager: it lays the list out without keeping header rows
// stuck at the top. It keeps the header handler it is given, as the real one reads the adapter
// data through it.
package com.brandongogetap.stickyheaders;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.brandongogetap.stickyheaders.exposed.StickyHeaderHandler;

public class StickyLayoutManager extends LinearLayoutManager {
    private final StickyHeaderHandler headerHandler;

    public StickyLayoutManager(Context context, StickyHeaderHandler headerHandler) {
        super(context, VERTICAL, false);
        this.headerHandler = headerHandler;
    }
}
