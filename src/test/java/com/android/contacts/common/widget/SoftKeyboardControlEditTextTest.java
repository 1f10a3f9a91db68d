/*
 * Checks that SoftKeyboardControlEditText passes its focus, text, touch, pre-IME key and
 * save-state events to the OnInputEventListener it is given, and that it shows the soft keyboard
 * again after its activity is recreated. Each test builds a small activity whose only content is
 * the edit text. Keyboard visibility is read from Robolectric's shadow of the input method
 * manager. The main looper is idled so that delayed work can run.
 */
package com.android.contacts.common.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import com.android.contacts.common.MoreContactUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SoftKeyboardControlEditTextTest {

    /**
     * Hosts one SoftKeyboardControlEditText as its whole content. The view gets a fixed id because
     * Android saves and restores a view's state across recreation only for views that have an id.
     */
    public static class EditActivity extends Activity {
        SoftKeyboardControlEditText mEdit;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            mEdit = new SoftKeyboardControlEditText(this);
            mEdit.setId(android.R.id.edit);
            setContentView(mEdit);
        }
    }

    /**
     * Reads the soft-input flag that Robolectric's shadow InputMethodManager keeps, not a real
     * keyboard, so it turns true only after code asks the manager to show input.
     */
    private static boolean keyboardShown(Activity activity) {
        return shadowOf((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                .isSoftInputVisible();
    }

    @Test
    public void forwardsItsEventsToTheListener() {
        EditActivity activity = Robolectric.buildActivity(EditActivity.class).setup().get();
        final List<String> heard = new ArrayList<String>();
        // Every callback appends a tag to the shared list, so the assertion can tell which events
        // reached the listener.
        activity.mEdit.setOnInputEventListener(new OnInputEventListener() {
            public boolean onTouchEvent(MotionEvent event) { heard.add("touch"); return false; }
            public boolean onKeyPreIme(int keyCode, KeyEvent event) { heard.add("key " + keyCode); return false; }
            public void onTextChanged(CharSequence text, int start, int before, int after) { heard.add("text " + text); }
            public void onFocusChanged(boolean focused, int direction, Rect rect) { heard.add("focus " + focused); }
            public void onSaveInstanceState() { heard.add("save"); }
        });
        // Clearing focus before requesting it makes sure a real focus change happens, even if
        // setup had already focused the view, so "focus true" gets reported.
        activity.mEdit.clearFocus();
        activity.mEdit.requestFocus();
        activity.mEdit.setText("Kim");
        long now = SystemClock.uptimeMillis();
        activity.mEdit.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        activity.mEdit.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.mEdit.onSaveInstanceState();
        // containsAll checks only that each event arrived, not their order or how often. The heard
        // list is the failure message, so a failure shows what actually arrived.
        assertTrue(heard.toString(), heard.containsAll(java.util.Arrays.asList(
                "focus true", "text Kim", "touch", "key " + KeyEvent.KEYCODE_BACK, "save")));
    }

    @Test
    public void bringsTheKeyboardBackAfterAConfigurationChange() {
        ActivityController<EditActivity> controller = Robolectric.buildActivity(EditActivity.class).setup();
        EditActivity activity = controller.get();
        activity.mEdit.requestFocus();
        MoreContactUtils.showSoftInput(activity, activity.mEdit);
        assertTrue(keyboardShown(activity));

        // Right after recreation the new activity's keyboard is hidden. Only after the main looper
        // is idled for 300 ms does some delayed step show it again, so the check that follows
        // needs that idle first.
        controller.recreate();
        assertFalse(keyboardShown(controller.get()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(keyboardShown(controller.get()));
    }
}
