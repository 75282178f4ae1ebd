/*
 * Callback that receives the clicked view and an int position.
 */
package com.garnodor.morefollower.liker;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(View v, int pos);
}
