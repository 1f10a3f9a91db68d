/*
 * Groups the rows of a single cursor into sections and tells each row whether it opens one, so the
 * list can give that row the section title.
 */
package com.android.contacts.common.list;

import android.content.Context;
import android.widget.CursorAdapter;
import android.widget.SectionIndexer;

/**
 * A cursor adapter whose rows are grouped in sections by a SectionIndexer. The cursor is the one
 * partition of the list; it starts at position 0 and has no header row of its own.
 */
public abstract class IndexerListAdapter extends CursorAdapter {

    /**
     * Null until setIndexer is called; while it is null, no row is placed first in a section.
     */
    private SectionIndexer mIndexer;

    /** Where a row stands in its section. */
    public static final class Placement {
        public boolean firstInSection;
        public String sectionHeader;
    }

    public IndexerListAdapter(Context context) {
        super(context, null, 0);
    }

    public void setIndexer(SectionIndexer indexer) {
        mIndexer = indexer;
    }

    public int getIndexedPartition() {
        return 0;
    }

    public int getPositionForPartition(int partition) {
        return 0;
    }

    public boolean hasHeader(int partition) {
        return false;
    }

    /** The first row of a section carries the section's title; other rows carry none. */
    public Placement getItemPlacementInSection(int position) {
        Placement placement = new Placement();
        if (mIndexer != null) {
            int section = mIndexer.getSectionForPosition(position);
            // Example: sections A starting at 0 and B starting at 3; position 3 gives section 1,
            // whose start is 3, so it is first with title B, while position 4 is not.
            if (section != -1 && mIndexer.getPositionForSection(section) == position) {
                placement.firstInSection = true;
                placement.sectionHeader = String.valueOf(mIndexer.getSections()[section]);
            }
        }
        return placement;
    }
}
