/*
 * Callback interface that hands a chosen Tag to its one method.
 */
package com.garnodor.morefollower.liker;

public interface EntryClickListener {
    void onEntryChosen(Tag v);
}
