/*
 * Tests the TopTagsIME input method service under Robolectric. The @Before method seeds the
 * database through TagDao with one custom group and two favourites, then creates the service. It
 * gives the service's window a token, binds it to an EditText through startInput and shows the
 * window. It then finds the KeyboardView and the candidates strip, which is the parent of the tag
 * RecyclerView. The tests tap tag buttons, the star, the delete button and a key on the keyboard,
 * and read the result back from the field's text. tagButton binds a fresh holder for a position
 * instead of relying on laid-out rows.
 */
package com.garnodor.morefollower.liker.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;
import android.widget.Button;
import android.widget.EditText;

import com.garnodor.morefollower.liker.TagGroup;
import com.garnodor.morefollower.liker.TagDao;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class KeyboardTest {
    private TopTagsIME ime;
    private EditText field;
    private KeyboardView keyboardView;
    private ViewGroup candidates;

    @Before
    public void startInputMethod() {
        // Seeding comes before the service is built, and the tests depend on that: item 0 is the
        // custom Cats group.
        TagDao dao = new TagDao(RuntimeEnvironment.getApplication());
        dao.open();
        dao.insertTag("Cats", "#cat #kitten ");
        // In favourites mode, Cats comes first and Beach second, the order they are inserted here.
        dao.insertFavorite("Custom:Cats", "Cats");
        dao.insertFavorite("Travel:Beach", "Beach");
        dao.close();

        ime = Robolectric.buildService(TopTagsIME.class).create().get();
        InputMethod system = (InputMethod) ime.onCreateInputMethodInterface();
        // The system's window token, which Robolectric has no window manager service to hand out.
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(ime, "mWindow"), "setToken",
                ReflectionHelpers.ClassParameter.from(IBinder.class, new Binder()));
        // EditText needs an activity context.
        field = new EditText(Robolectric.buildActivity(Activity.class).setup().get());
        EditorInfo info = new EditorInfo();
        // Binds the service to the field's connection, so committed text lands in the field.
        system.startInput(field.onCreateInputConnection(info), info);
        // What the system's showSoftInput leads to: the window with the candidates and input views.
        ime.showWindow(true);
        View window = ime.getWindow().getWindow().getDecorView();
        keyboardView = (KeyboardView) find(window, KeyboardView.class);
        candidates = (ViewGroup) find(window, RecyclerView.class).getParent();
    }

    @Test
    public void tagButtonCommitsItsHashtagsAndDeleteRemovesACharacter() {
        // One custom group plus four items per default group; with 10 default groups this would be
        // 41.
        assertEquals(1 + TagGroup.defaultTags.length * 4, ime.items.size());
        assertTrue(candidates.isShown());
        tagButton(0).performClick();
        assertEquals("#cat #kitten ", field.getText().toString());
        tagButton(1).performClick();
        // Item 1 commits the first default group's tags after the custom ones.
        assertEquals("#cat #kitten " + TagGroup.defaultTags[0].tags, field.getText().toString());

        // Row under the grid: child 1 is the star and child 3 the delete button.
        View delete = ((ViewGroup) candidates.getChildAt(1)).getChildAt(3);
        long now = SystemClock.uptimeMillis();
        delete.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Runs only what is due now. A single character disappears, so the press deletes once at
        // once and the repeat is scheduled later.
        shadowOf(Looper.getMainLooper()).idle();
        delete.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        String text = "#cat #kitten " + TagGroup.defaultTags[0].tags;
        assertEquals(text.substring(0, text.length() - 1), field.getText().toString());

        // A cancelled touch, as when the keyboard hides while the button is held, stops the repeat.
        delete.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
        delete.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Two characters are gone in all, one from each press, and none from the repeat.
        assertEquals(text.substring(0, text.length() - 2), field.getText().toString());
    }

    @Test
    public void starSwitchesToFavouritesAndBack() {
        View star = ((ViewGroup) candidates.getChildAt(1)).getChildAt(1);
        star.performClick();
        assertEquals(2, ime.items.size());
        assertEquals("Cats", tagButton(0).getText().toString());
        assertEquals("Beach", tagButton(1).getText().toString());
        star.performClick();
        assertEquals(1 + TagGroup.defaultTags.length * 4, ime.items.size());
    }

    @Test
    public void keyboardKeyReachesOnKey() {
        field.setText("ab");
        // Cursor at the end, so delete removes "b" and leaves "a".
        field.setSelection(2);
        // The view needs a width and a layout before keys have positions; 480 pixels wide, with
        // height left to the view.
        keyboardView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        keyboardView.layout(0, 0, 480, keyboardView.getMeasuredHeight());
        Keyboard.Key delete = keyboardView.getKeyboard().getKeys().get(1);
        // Key index 1 must be the delete key, or the tap below tests another key.
        assertEquals(Keyboard.KEYCODE_DELETE, delete.codes[0]);
        float x = delete.x + delete.width / 2f;
        float y = delete.y + delete.height / 2f;
        long now = SystemClock.uptimeMillis();
        keyboardView.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Up comes 10 ms after down at the key's centre, a plain tap, and must reach the service's
        // onKey.
        keyboardView.onTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals("a", field.getText().toString());
    }

    /**
     * Depth-first search that counts the root itself and returns the first view of the type, or
     * null if none matches.
     */
    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    private Button tagButton(int position) {
        RecyclerView grid = (RecyclerView) candidates.getChildAt(0);
        // View type 0 is used for every position, and the bound item view must be a Button.
        RecyclerView.ViewHolder holder = grid.getAdapter().createViewHolder(grid, 0);
        grid.getAdapter().bindViewHolder(holder, position);
        return (Button) holder.itemView;
    }
}
