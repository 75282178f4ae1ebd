/*
 * Lists the user's saved tags and routes each row's three buttons: copy goes to the clipboard,
 * edit and Add start AddTagsActivity for a result, and delete removes the tag from the table at
 * once. Every read and write opens its own TagDao and closes it right after. Every delete, and any
 * RESULT_OK from the editor whatever its request code, ends in loadTags, which rebuilds the
 * adapter and refreshes MixTagsFragment through MainActivity's weak reference.
 */
package com.garnodor.morefollower.liker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * The Custom page: the user's own tags from the tags table, each with copy, edit and delete
 * buttons; Add opens the editor. The list, and the Mix page with it, reloads when the editor saves
 * or a tag is deleted.
 */
public class CustomTagsFragment extends BaseFragment implements EntryClickListener {
    /**
     * Each code is sent both as the activity request code and as the "requestCode" extra, so the
     * editor can tell an add from an edit; onActivityResult here does not look at it.
     */
    public static final int REQUEST_ADD = 1, REQUEST_EDIT = 2, REQUEST_RESTORE = 3;

    private ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_custom_tags, container, false);
        // listView must be set before loadTags below, because loadTags puts the adapter on it.
        listView = (ListView) view.findViewById(R.id.customTagsListView);
        view.findViewById(R.id.addBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openEditor(REQUEST_ADD, null);
            }
        });
        loadTags();
        return view;
    }

    /**
     * The Tag is attached only for an edit; an add sends just the request code.
     */
    private void openEditor(int requestCode, Tag tag) {
        Intent intent = new Intent(getActivity(), AddTagsActivity.class);
        intent.putExtra("requestCode", requestCode);
        if (tag != null) intent.putExtra("tagItem", tag);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Reads the whole table on each call and replaces the adapter instead of updating it, so the
     * rows match the database after every save or delete.
     */
    private void loadTags() {
        TagDao tagDao = new TagDao(getActivity());
        tagDao.open();
        List<Tag> tags = tagDao.getAllTags();
        tagDao.close();
        listView.setAdapter(new CustomTagAdapter(tags));
        // The Mix page lists the custom tags too, so it reloads with this list while its view exists.
        WeakReference<MixTagsFragment> mix = ((MainActivity) getActivity()).mixTagsFragment;
        // The checks skip the refresh when MainActivity never set the reference, the fragment was
        // collected, or its view doesn't exist yet; the cast means this fragment must be hosted by
        // MainActivity.
        if (mix != null && mix.get() != null && mix.get().getView() != null) mix.get().loadTags();
    }

    /**
     * Deletes with no confirmation, then reloads so both this list and the Mix page drop the row.
     */
    private void deleteTag(Tag tag) {
        TagDao tagDao = new TagDao(getActivity());
        tagDao.open();
        tagDao.deleteTag(tag);
        tagDao.close();
        loadTags();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled editor run changes nothing, so the list is left as it was.
        if (resultCode == Activity.RESULT_OK) loadTags();
    }

    @Override
    public void onEntryChosen(Tag tag) {
        AppUtils.copyEntryToClipboard(getActivity(), tag);
    }

    class CustomTagAdapter extends ArrayAdapter<Tag> {

        CustomTagAdapter(List<Tag> tags) {
            super(getActivity(), R.layout.custom_tag_item, tags);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.custom_tag_item, parent, false);
            }
            // Listeners are set again on every call because a recycled row would otherwise keep
            // acting on the tag it showed before. The count is the number of "#" characters, so
            // "#a #b" shows 2.
            final Tag tag = getItem(position);
            ((TextView) convertView.findViewById(R.id.title)).setText(tag.getName());
            ((TextView) convertView.findViewById(R.id.content)).setText(tag.getContent());
            ((TextView) convertView.findViewById(R.id.tags_count)).setText(
                    String.valueOf(HashtagCounter.countOccurrences(tag.getContent(), "#")));

            View.OnClickListener buttonListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.copy_btn:
                            onEntryChosen(tag);
                            break;
                        case R.id.edit_btn:
                            openEditor(REQUEST_EDIT, tag);
                            break;
                        // Any id other than copy or edit lands here, which covers delete_btn.
                        default:
                            deleteTag(tag);
                            break;
                    }
                }
            };
            // One listener serves all three buttons and tells them apart by view id.
            for (int id : new int[]{R.id.copy_btn, R.id.edit_btn, R.id.delete_btn}) {
                convertView.findViewById(id).setOnClickListener(buttonListener);
            }
            return convertView;
        }
    }
}
