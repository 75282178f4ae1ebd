/*
 * Base of each block in SectionAdapter: subclasses create and bind the holders for the header and
 * the item rows and report their item count. SectionAdapter reads config for the layouts and
 * getRowCount for the rows, so a visible section with zero items still shows its header.
 */
package com.garnodor.morefollower.liker;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * One section of a SectionAdapter: a header row, then its items. A hidden section takes no rows.
 */
public abstract class Section {
    /**
     * Package-visible so SectionAdapter can read the header and item layouts when it inflates
     * rows.
     */
    final SectionConfig config;
    private boolean visible = true;

    Section(SectionConfig config) {
        this.config = config;
    }

    public abstract int getItemCount();

    public abstract RecyclerView.ViewHolder createItemViewHolder(View view);

    public abstract RecyclerView.ViewHolder createHeaderViewHolder(View view);

    public abstract void bindHeaderViewHolder(RecyclerView.ViewHolder holder);

    /**
     * position counts items only, from 0; SectionAdapter has already taken the header row off.
     */
    public abstract void bindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    /**
     * Nothing here tells the RecyclerView; the new row count only shows once the adapter is
     * notified.
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * The header and the items, or none while hidden.
     */
    int getRowCount() {
        return visible ? getItemCount() + 1 : 0;
    }
}
