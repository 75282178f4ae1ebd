/*
 * Callbacks for tag entries; TagsFragment implements them for copy and selection.
 */
package com.garnodor.morefollower.liker;

public interface TagListener {
    void onEntryClicked(Tag entry);
    void onTagCopied();
    void onTagSelected(TagGroup event);
}
