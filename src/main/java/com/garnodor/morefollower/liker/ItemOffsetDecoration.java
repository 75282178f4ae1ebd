/*
 * Gives every RecyclerView item the same pixel offset on all four sides. Two neighbouring items
 * therefore sit two offsets apart.
 */
package com.garnodor.morefollower.liker;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ItemOffsetDecoration extends RecyclerView.ItemDecoration {
    private int offset;

    public ItemOffsetDecoration(int itemOffset) {
        super();
        offset = itemOffset;
    }

    /**
     * The dimension resource is converted to whole pixels before it reaches the int constructor.
     */
    public ItemOffsetDecoration(Context context, int id) {
        this(context.getResources().getDimensionPixelSize(id));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.set(offset, offset, offset, offset);
    }
}
