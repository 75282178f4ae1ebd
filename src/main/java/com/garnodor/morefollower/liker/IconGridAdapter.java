/*
 * Shows one cell per position from three parallel lists, where titles, icon resource ids and
 * package names share an index. The item count comes from titles, so the other two lists must be
 * at least that long. Clicking a cell passes its package name to AboutActivity.openPlayStore.
 */
package com.garnodor.morefollower.liker;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The grid of other apps: icon and title at each position; a click opens that app's store page.
 */
public class IconGridAdapter extends RecyclerView.Adapter<IconGridAdapter.IconViewHolder> {
    private final Context context;
    /**
     * Raw lists: titles and packageNames must hold Strings and iconResIds Integers, or the casts
     * in onBindViewHolder throw ClassCastException.
     */
    private final ArrayList titles;
    private final ArrayList iconResIds;
    private final ArrayList packageNames;

    public IconGridAdapter(Context context, ArrayList titles, ArrayList iconResIds, ArrayList packageNames) {
        this.context = context;
        this.titles = titles;
        this.iconResIds = iconResIds;
        this.packageNames = packageNames;
    }

    @Override
    public int getItemCount() {
        return titles.size();
    }

    @Override
    public IconViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new IconViewHolder(LayoutInflater.from(context).inflate(R.layout.icon_grid_item, parent, false));
    }

    @Override
    public void onBindViewHolder(IconViewHolder holder, final int position) {
        holder.titleView.setText((String) titles.get(position));
        // The Integer is unboxed to a drawable resource id.
        holder.iconView.setImageResource((Integer) iconResIds.get(position));
        // A new listener on every bind ties the click to the position shown now, since holders are
        // recycled.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AboutActivity.openPlayStore(context, (String) packageNames.get(position));
            }
        });
    }

    /**
     * Finds the two views once per holder so binding doesn't search the layout again.
     */
    static class IconViewHolder extends RecyclerView.ViewHolder {
        final ImageView iconView;
        final TextView titleView;

        IconViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.icon);
            titleView = (TextView) itemView.findViewById(R.id.title);
        }
    }
}
