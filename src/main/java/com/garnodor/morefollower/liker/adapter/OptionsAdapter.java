/*
 * Shows a fixed array of labels in a RecyclerView, one inflated row per label, and reports each
 * row click to one listener as that row's current adapter position. The row layout's root is cast
 * straight to a TextView, so that layout must have a TextView as its root.
 */
package com.garnodor.morefollower.liker.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garnodor.morefollower.liker.ItemClickListener;
import com.garnodor.morefollower.liker.R;

/**
 * A list of labels; a click on a row tells the listener its position.
 */
public class OptionsAdapter extends RecyclerView.Adapter<OptionsAdapter.OptionViewHolder> {
    private final String[] labels;
    private final Context context;
    private final ItemClickListener listener;

    public OptionsAdapter(String[] labels, Context context, ItemClickListener listener) {
        this.labels = labels;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return labels.length;
    }

    @Override
    public OptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
        // only so the layout params resolve against it.
        return new OptionViewHolder(LayoutInflater.from(context).inflate(R.layout.option_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final OptionViewHolder holder, int position) {
        holder.labelView.setText(labels[position]);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read from the holder at click time, not taken from the bind
                // argument, so a recycled or moved holder still reports its own row.
                listener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    static class OptionViewHolder extends RecyclerView.ViewHolder {
        final TextView labelView;

        OptionViewHolder(View itemView) {
            super(itemView);
            // The cast throws ClassCastException if the option_item root is not a TextView.
            labelView = (TextView) itemView;
        }
    }
}
