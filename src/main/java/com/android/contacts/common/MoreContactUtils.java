package com.android.contacts.common;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.android.contacts.common.util.Constants;

import java.util.List;

/**
 * Static helpers for the top activity's name and for the soft keyboard. getCurrentActivityName
 * reads Constants.APP_CONTEXT, which TalkApplication sets when the process starts.
 */
public class MoreContactUtils {

    /** The simple class name of the activity on top of the current task, or "" if none. */
    public static String getCurrentActivityName() {
        ActivityManager am = (ActivityManager) Constants.APP_CONTEXT
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for at most one task, the most recently active one.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
            return "";
        }
        ComponentName top = tasks.get(0).topActivity;
        String name = top.getClassName();
        // "com.almero.talk.MainActivity" gives "MainActivity". A name with no dot has lastIndexOf
        // -1, so it comes back whole.
        return name.substring(name.lastIndexOf('.') + 1);
    }

    /** Hides the soft keyboard from the view's window; returns whether it was showing. */
    public static boolean hideSoftKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding goes by the view's window token, so any view in the window that holds the
        // keyboard works.
        return imm != null && imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // SHOW_IMPLICIT asks for the keyboard without forcing it.
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** Shows the button's content description as a hint, as a long press on an icon does. */
    public static void showButtonDescription(View view) {
        CharSequence description = view.getContentDescription();
        // A null or empty description shows nothing.
        if (description != null && description.length() > 0) {
            Toast.makeText(view.getContext(), description, Toast.LENGTH_SHORT).show();
        }
    }
}
