/*
 * Exercises user-made tag groups from end to end: the editor activity that writes them, the custom
 * page that lists them, and the other pages that read them back. Each test builds MainActivity or
 * AddTagsActivity under Robolectric. A finished editor's result is delivered to the main activity
 * with receiveResult, because an editor built separately is not linked to it. TagDao is opened and
 * closed around every direct read or write, and saveTag seeds rows that the activities load when
 * they are created.
 */
package com.garnodor.morefollower.liker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CustomTagsTest {
    /**
     * Set only by openCustomPage; tests that skip it leave these null.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private ListView list;

    private void openCustomPage() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1, false);
        idle();
        // Looked up after the idle because the list exists only once the pager has built that
        // page.
        list = (ListView) main.findViewById(R.id.customTagsListView);
    }

    @Test
    public void addPrefixesHashtagsCountsThemAndListsTheNewTag() {
        openCustomPage();
        main.findViewById(R.id.addBtn).performClick();
        Intent add = shadowOf(main).getNextStartedActivity();
        // The request code also travels as an extra, so the test can tell add from edit without
        // the platform's result plumbing.
        assertEquals(CustomTagsFragment.REQUEST_ADD, add.getIntExtra("requestCode", 0));
        AddTagsActivity editor = Robolectric.buildActivity(AddTagsActivity.class, add).setup().get();
        ((EditText) editor.findViewById(R.id.customNameEd)).setText("Cats");
        EditText tags = (EditText) editor.findViewById(R.id.customEd1);
        // Characters go in one at a time so the editor's text watcher runs once per keystroke, as
        // when typing; a single setText would give it one change.
        for (char c : "cat kitten ".toCharArray()) {
            tags.append(String.valueOf(c));
        }
        assertEquals("#cat #kitten ", tags.getText().toString());
        assertEquals("2", ((TextView) editor.findViewById(R.id.tagsCountTv)).getText().toString());
        editor.findViewById(R.id.saveBtn).performClick();
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());

        // The empty intent carries no tag, so the list that shows one row afterwards must have
        // been reloaded from storage.
        shadowOf(main).receiveResult(add, Activity.RESULT_OK, new Intent());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Cats", ((Tag) list.getAdapter().getItem(0)).getName());

        // The Mix page and the keyboard favourites list it ahead of the presets.
        KbFavsActivity favs = Robolectric.buildActivity(KbFavsActivity.class).setup().get();
        // Both screens read the same storage, so a fresh KbFavsActivity sees the new group without
        // any refresh.
        assertEquals("Cats", favs.visibleTags.get(0).title);
        assertEquals("Cats", main.mixTagsFragment.get().allTags.get(0).title);
    }

    @Test
    public void duplicateNameIsRefusedAndEditorStaysOpen() {
        // Seeded through the DAO before any activity exists, so the page loads it on creation.
        saveTag("Cats", "#cat ");
        openCustomPage();
        // Built by hand rather than through the add button; the editor only needs the request-code
        // extra.
        Intent add = new Intent(main, AddTagsActivity.class).putExtra("requestCode", CustomTagsFragment.REQUEST_ADD);
        AddTagsActivity editor = Robolectric.buildActivity(AddTagsActivity.class, add).setup().get();
        ((EditText) editor.findViewById(R.id.customNameEd)).setText("Cats");
        ((EditText) editor.findViewById(R.id.customEd1)).setText("#other ");
        editor.findViewById(R.id.saveBtn).performClick();
        // A name clash is reported with a toast and the editor is not finished, so the user can
        // change the name.
        assertEquals(editor.getString(R.string.cannot_save), ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        assertEquals(1, allTags().size());

        saveTag("Dogs", "#dog ");
        // Index 1 relies on getAllTags returning rows in insertion order, which puts Dogs after
        // Cats.
        Intent edit = new Intent(main, AddTagsActivity.class).putExtra("requestCode", CustomTagsFragment.REQUEST_EDIT)
                .putExtra("tagItem", allTags().get(1));
        editor = Robolectric.buildActivity(AddTagsActivity.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.customNameEd)).setText("Cats");
        editor.findViewById(R.id.saveBtn).performClick();
        assertEquals(editor.getString(R.string.cannot_save), ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        // The stored name is unchanged, so a refused edit writes nothing.
        assertEquals("Dogs", allTags().get(1).getName());
    }

    @Test
    public void editChangesTagInPlaceCopyAndDeleteActOnRow() {
        saveTag("Cats", "#cat ");
        openCustomPage();
        // getView builds a fresh row for position 0, and its buttons act on that row's tag.
        list.getAdapter().getView(0, null, list).findViewById(R.id.edit_btn).performClick();
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(CustomTagsFragment.REQUEST_EDIT, edit.getIntExtra("requestCode", 0));
        AddTagsActivity editor = Robolectric.buildActivity(AddTagsActivity.class, edit).setup().get();
        assertEquals("#cat ", ((EditText) editor.findViewById(R.id.customEd1)).getText().toString());
        ((EditText) editor.findViewById(R.id.customEd1)).setText("#cat #meow ");
        editor.findViewById(R.id.saveBtn).performClick();
        assertTrue(editor.isFinishing());
        shadowOf(main).receiveResult(edit, Activity.RESULT_OK, new Intent());
        // Still one row, so an edit updates the existing tag rather than inserting a copy.
        assertEquals(1, allTags().size());
        assertEquals("#cat #meow ", ((Tag) list.getAdapter().getItem(0)).getContent());

        list.getAdapter().getView(0, null, list).findViewById(R.id.copy_btn).performClick();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button puts the tag's content, not its name, on the clipboard.
        assertEquals("#cat #meow ", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        list.getAdapter().getView(0, null, list).findViewById(R.id.delete_btn).performClick();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, allTags().size());
        // With the custom group gone, the Mix page is back to its preset-only size, the same count
        // KbFavsTest starts with.
        assertEquals(TagGroup.defaultTags.length * 4, main.mixTagsFragment.get().allTags.size());
    }

    @Test
    public void autoHashtagsSkipMentionsAndOtherScriptsAndStopWhenUnchecked() {
        AddTagsActivity editor = Robolectric.buildActivity(AddTagsActivity.class).setup().get();
        EditText tags = (EditText) editor.findViewById(R.id.customEd1);
        // The mention and the word in another script are left as typed, so only cat gains a hash
        // and the count is 1.
        for (char c : "@me кот cat ".toCharArray()) {
            tags.append(String.valueOf(c));
        }
        assertEquals("@me кот #cat ", tags.getText().toString());
        assertEquals("1", ((TextView) editor.findViewById(R.id.tagsCountTv)).getText().toString());

        ((CheckBox) editor.findViewById(R.id.checkBox)).setChecked(false);
        tags.append("dog ");
        assertEquals("@me кот #cat dog ", tags.getText().toString());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(editor).getBoolean("at", true));

        AddTagsActivity reopened = Robolectric.buildActivity(AddTagsActivity.class).setup().get();
        ((CheckBox) reopened.findViewById(R.id.checkBox)).setChecked(true);
        tags = (EditText) reopened.findViewById(R.id.customEd1);
        for (char c : "wave surf ".toCharArray()) {
            tags.append(String.valueOf(c));
        }
        assertEquals("#wave #surf ", tags.getText().toString());
    }

    @Test
    public void bannerLoadsOnlyForUsersWhoNeitherPaidNorRemovedAds() {
        AddTagsActivity free = Robolectric.buildActivity(AddTagsActivity.class).setup().get();
        // A user without the flag gets one child, the banner, in the container.
        assertEquals(1, ((ViewGroup) free.findViewById(R.id.bnr)).getChildCount());
        // commit writes synchronously, so the editor built next already sees the flag.
        PreferenceManager.getDefaultSharedPreferences(free).edit().putBoolean("remove.ads", true).commit();
        AddTagsActivity noAds = Robolectric.buildActivity(AddTagsActivity.class).setup().get();
        assertEquals(0, ((ViewGroup) noAds.findViewById(R.id.bnr)).getChildCount());
    }

    private void saveTag(String name, String content) {
        // Uses the application context, so seeding works before any activity exists.
        TagDao dao = new TagDao(RuntimeEnvironment.getApplication());
        dao.open();
        dao.insertTag(name, content);
        dao.close();
    }

    private List<Tag> allTags() {
        // Needs main, so it is valid only after openCustomPage.
        TagDao dao = new TagDao(main);
        dao.open();
        List<Tag> tags = dao.getAllTags();
        dao.close();
        return tags;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
