/*
 * Compares the legacy and current pinned header views, given the same title, icon and count, by
 * listing their visible children in order. The shown helper turns a header into a string of
 * bracketed texts and icon markers. The two layouts differ only in where the icon sits, and
 * clearing the values hides every child.
 */
package com.android.contacts.common.list;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PinnedHeaderViewsTest {

    /** The header's visible texts and whether a visible icon is shown. */
    private static String shown(ViewGroup header) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < header.getChildCount(); i++) {
            View child = header.getChildAt(i);
            // Hidden and gone children are skipped, so an emptied header yields an empty string.
            if (child.getVisibility() != View.VISIBLE) continue;
            // A child that is neither a TextView nor an ImageView adds nothing.
            if (child instanceof TextView) sb.append('[').append(((TextView) child).getText()).append(']');
            if (child instanceof ImageView) sb.append("[icon]");
        }
        return sb.toString();
    }

    @Test
    public void bothHeadersShowTitleIconAndCountAndHideThemWhenEmpty() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ContactLegacyListPinnedHeaderView legacy = new ContactLegacyListPinnedHeaderView(activity, null);
        legacy.setSectionHeader("B");
        legacy.setSectionHeaderIcon(android.R.drawable.star_on);
        legacy.setCountView("12");
        ContactListPinnedHeaderView header = new ContactListPinnedHeaderView(activity, null, null);
        header.setSectionHeader("B");
        header.setSectionHeaderIcon(android.R.drawable.star_on);
        header.setCountView("12");
        assertEquals("[B][icon][12]", shown(legacy));
        // The legacy header puts the icon after the title, the current one before it.
        assertEquals("[icon][B][12]", shown(header));

        // Empty and null texts are mixed across the two headers, and icon 0 clears the icon, so
        // both forms of empty must hide a child.
        legacy.setSectionHeader("");
        legacy.setSectionHeaderIcon(0);
        legacy.setCountView(null);
        header.setSectionHeader(null);
        header.setSectionHeaderIcon(0);
        header.setCountView("");
        assertEquals("", shown(legacy));
        assertEquals("", shown(header));
    }
}
