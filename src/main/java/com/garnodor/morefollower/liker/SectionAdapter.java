/*
 * Maps flat adapter positions onto sections: locate walks the sections in insertion order,
 * subtracting each one's row count until the position falls inside one. Hidden sections keep their
 * index but take no rows, so the view types of the other sections stay the same when one is
 * hidden. onCreateViewHolder finds the section from the view type alone, and onBindViewHolder
 * finds it again from the position.
 */
package com.garnodor.morefollower.liker;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A RecyclerView adapter of named sections, shown in the order they were added. A row's view type
 * is its section's index times 3 plus its kind: 0 for a header, 2 for an item.
 */
public class SectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Both kinds are below 3, so viewType / 3 gives back the section index and viewType % 3 the
     * kind.
     */
    public static final int HEADER = 0, ITEM = 2;

    /**
     * Adding under a tag already present replaces that section but keeps its original place.
     */
    private final LinkedHashMap<String, Section> sections = new LinkedHashMap<>();

    public void addSection(String tag, Section section) {
        sections.put(tag, section);
    }

    /**
     * The live map, not a copy: changing it changes the adapter's rows.
     */
    public Map<String, Section> getSectionsMap() {
        return sections;
    }

    @Override
    public int getItemCount() {
        // The adapter's row count is the sum of every section's rows, with hidden sections adding
        // 0.
        int count = 0;
        for (Section section : sections.values()) {
            count += section.getRowCount();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int[] row = locate(position);
        // Sections A with 2 items, B hidden and C with 1 item give 3, 0 and 2 rows; position 4
        // locates to C (index 2), row 1, so the type is 2 * 3 + 2 = 8, an item.
        return row[0] * 3 + (row[1] == 0 ? HEADER : ITEM);
    }

    /**
     * HEADER for a header row, ITEM for an item row.
     */
    public int getSectionItemViewType(int position) {
        return getItemViewType(position) % 3;
    }

    /**
     * The adapter position of the section's header.
     */
    public int getSectionPosition(String tag) {
        // Adds up the rows of the sections before the tag; -1 when no section has that tag. A
        // hidden section gets the position where the next section starts.
        int position = 0;
        for (Map.Entry<String, Section> entry : sections.entrySet()) {
            if (entry.getKey().equals(tag)) return position;
            position += entry.getValue().getRowCount();
        }
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A new list of the sections on each call turns the index from the view type back into a
        // section.
        Section section = new ArrayList<>(sections.values()).get(viewType / 3);
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType % 3 == HEADER) {
            return section.createHeaderViewHolder(inflater.inflate(section.config.headerLayout, parent, false));
        }
        return section.createItemViewHolder(inflater.inflate(section.config.itemLayout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] row = locate(position);
        Section section = new ArrayList<>(sections.values()).get(row[0]);
        if (row[1] == 0) {
            section.bindHeaderViewHolder(holder);
        } else {
            // Item rows start at 1 inside a section, so 1 is subtracted to give the item's index
            // from 0.
            section.bindItemViewHolder(holder, row[1] - 1);
        }
    }

    /**
     * The index of the section that shows the row, and the row's place in it (0 its header).
     */
    private int[] locate(int position) {
        int index = 0;
        for (Section section : sections.values()) {
            // A position past all rows, such as any position while every section is hidden, falls
            // through to the exception below.
            if (position < section.getRowCount()) return new int[]{index, position};
            position -= section.getRowCount();
            index++;
        }
        // The message shows what is left of the position after all rows were subtracted, not the
        // position asked for.
        throw new IndexOutOfBoundsException("No row at " + position);
    }
}
