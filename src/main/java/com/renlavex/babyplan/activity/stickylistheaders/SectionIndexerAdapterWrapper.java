/*
 * Adds SectionIndexer to the adapter wrapper by forwarding every call straight to the delegate.
 * The delegate is cast once in the constructor, so a delegate that does not implement
 * SectionIndexer fails there with ClassCastException.
 */
package com.renlavex.babyplan.activity.stickylistheaders;

import android.content.Context;
import android.widget.SectionIndexer;

class SectionIndexerAdapterWrapper extends AdapterWrapper implements SectionIndexer {

    final SectionIndexer indexer;

    SectionIndexerAdapterWrapper(Context c, StickyHeaderAdapter delegate) {
        super(c, delegate);
        indexer = (SectionIndexer) delegate;
    }

    @Override
    public int getPositionForSection(int section) {
        return indexer.getPositionForSection(section);
    }

    @Override
    public int getSectionForPosition(int position) {
        return indexer.getSectionForPosition(position);
    }

    @Override
    public Object[] getSections() {
        return indexer.getSections();
    }

}
