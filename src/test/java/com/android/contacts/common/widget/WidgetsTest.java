/*
 * Drives the contacts widgets through their public listeners inside a bare Robolectric activity
 * and checks the text, visibility and enabled state that result, along with the callbacks they
 * fire. Each test places its widget with show(), then feeds it events by hand: count changes,
 * clicks, popup item picks and text edits. mHeard records every callback as a short string, so the
 * order of callbacks is checked by comparing against one joined string. One test flips a global
 * style flag and puts it back afterwards.
 */
package com.android.contacts.common.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.contacts.common.ContactsProperties;
import com.android.contacts.common.R;
import com.android.contacts.common.list.CheckCommandListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowListPopupWindow;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    private Activity mActivity;
    /**
     * JUnit makes a fresh test instance for each test method, so this list starts empty in every
     * test and is shared only by the listeners of that one test.
     */
    private final List<String> mHeard = new ArrayList<String>();

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Setting the content view and then idling the main looper runs any posted attach or layout
     * work before the test reads the widget.
     */
    private <T extends View> T show(T view) {
        mActivity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void autoHideEmptyViewShowsTheListenersStateWhenVisibleAndClearsWhenGone() {
        // A one-element array acts as a mutable box that the anonymous listener can read. Changing
        // state[0] changes what getEmptyState returns on its next call.
        final int[] state = {AutoHideEmptyView.EmptyCheckListener.NO_CONTACTS};
        AutoHideEmptyView view = show((AutoHideEmptyView) LayoutInflater.from(mActivity)
                .inflate(R.layout.auto_hide_empty_view, null));
        view.setEmptyCheckListener(new AutoHideEmptyView.EmptyCheckListener() {
            @Override
            public int getEmptyState() {
                return state[0];
            }
        });
        // Each setVisibility(VISIBLE) makes the view ask the listener again. That is why the
        // second call, made after state[0] changes, shows the no-results text. Setting it to GONE
        // then empties the text.
        view.setVisibility(View.VISIBLE);
        assertEquals(mActivity.getString(R.string.noSavedContacts), text(view, R.id.emptyText1));
        state[0] = AutoHideEmptyView.EmptyCheckListener.NO_RESULTS_FOUND;
        view.setVisibility(View.VISIBLE);
        assertEquals(mActivity.getString(R.string.no_results_found), text(view, R.id.emptyText1));
        view.setVisibility(View.GONE);
        assertEquals("", text(view, R.id.emptyText1));
    }

    @Test
    public void bottomWidgetEnablesItsButtonByTheCountAndReportsOk() {
        MultiSelectBottomWidget bottom = show(new MultiSelectBottomWidget(mActivity));
        bottom.setBottomListener(new MultiSelectBottomWidget.ActionBottomListener() {
            @Override
            public void onClick(int buttonId) {
                mHeard.add("button " + buttonId);
            }
        });
        View button = bottom.findViewById(R.id.tabview_item);
        assertFalse(button.isEnabled());
        // A count of 2 enables the button and a count of 0 disables it again. The single click in
        // between is reported to the listener as button 0.
        bottom.getCheckdBottomChangeListener().onCheckCountChanged(2, true);
        assertTrue(button.isEnabled());
        button.performClick();
        bottom.getCheckdBottomChangeListener().onCheckCountChanged(0, false);
        assertFalse(button.isEnabled());
        assertEquals("[button 0]", mHeard.toString());
    }

    /**
     * The style flag is a static that is set before the widget is built, so the widget is
     * constructed with the chosen style. The Franklin test puts it back to false in a finally
     * block so that later tests see the default.
     */
    private MultiSelectHeaderWidget header(boolean franklin) {
        ContactsProperties.ACTION_BAR_ADAPTER_FRANKLIN_STYLE = franklin;
        MultiSelectHeaderWidget header = show(new MultiSelectHeaderWidget(mActivity));
        header.setCheckCommandListener(new CheckCommandListener() {
            @Override
            public void onReceiveCommand(int command, Object data) {
                mHeard.add("command " + command);
            }
        });
        header.setListener(new MultiSelectHeaderWidget.ActionListener() {
            @Override
            public void onClick(int whichButton) {
                mHeard.add("button " + whichButton);
            }
        });
        return header;
    }

    @Test
    public void headerWidgetShowsTheCountAndPassesCommandsAndButtons() {
        MultiSelectHeaderWidget header = header(false);
        // Count 3, not all checked: the dropdown shows the count text and OK is visible. Picking
        // popup item 0 gives command 0. After count 5 with allChecked true, the same item gives
        // command 1. OK and cancel report buttons 0 and 1. The OK_BUTTON from the bottom listener
        // is passed on as button 0.
        header.getCheckdChangeListener().onCheckCountChanged(3, false);
        assertEquals(mActivity.getString(R.string.selected_item_count, 3), text(header, R.id.dropdown_menu));
        assertEquals(View.VISIBLE, header.findViewById(R.id.ok).getVisibility());
        header.findViewById(R.id.dropdown_menu).performClick();
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(0);
        header.getCheckdChangeListener().onCheckCountChanged(5, true);
        header.findViewById(R.id.dropdown_menu).performClick();
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(0);
        header.findViewById(R.id.ok).performClick();
        header.findViewById(R.id.cancel).performClick();
        header.getActionBottomListener().onClick(MultiSelectBottomWidget.ActionBottomListener.OK_BUTTON);
        assertEquals("[command 0, command 1, button 0, button 1, button 0]", mHeard.toString());
        // A count of 0 makes OK INVISIBLE rather than GONE.
        header.getCheckdChangeListener().onCheckCountChanged(0, false);
        assertEquals(View.INVISIBLE, header.findViewById(R.id.ok).getVisibility());
    }

    @Test
    public void franklinHeaderShowsTitleAndCountAndItsCheckBoxSelectsAll() {
        MultiSelectHeaderWidget header = header(true);
        try {
            // In Franklin style the title is the content description, a space, and the count, so
            // "Delete" with count 2 becomes "Delete 2".
            header.setContentDescription("Delete");
            header.getCheckdChangeListener().onCheckCountChanged(2, false);
            assertEquals("Delete 2", text(header, R.id.multiselect_title));
            View selectAll = header.findViewById(R.id.select_all);
            assertEquals(View.VISIBLE, selectAll.getVisibility());
            // The select-all box toggles: the first click sends command 0 and the second sends
            // command 1.
            selectAll.performClick();
            selectAll.performClick();
            assertEquals("[command 0, command 1]", mHeard.toString());
        } finally {
            ContactsProperties.ACTION_BAR_ADAPTER_FRANKLIN_STYLE = false;
        }
    }

    @Test
    public void searchWidgetReportsTextClearsItAndSwitchesLists() {
        TalkSearchWidget search = show(new TalkSearchWidget(mActivity));
        search.setSearchTextChangeListener(new TalkSearchWidget.SearchTextChangeListener() {
            @Override
            public void onSearchTextChanged(CharSequence s, int start, int before, int count) {
                mHeard.add("text " + s);
            }
        });
        search.setListChangeListener(new TalkSearchWidget.ListChangeListener() {
            @Override
            public void onListChanged(int type) {
                mHeard.add("list " + type);
            }
        });
        EditText edit = (EditText) search.findViewById(R.id.search_view);
        View delete = search.findViewById(R.id.delete_keyword);
        assertEquals(View.GONE, delete.getVisibility());
        // Typing shows the delete button and reports the text. Delete empties the field, which
        // reports an empty text and hides the button again.
        edit.setText("Kim");
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        assertEquals(View.GONE, delete.getVisibility());
        edit.setText("Lee");
        // Picking list item 1 relabels the selector with the recent-calls label and empties the
        // field. In mHeard the empty text appears before "list 1", so the field is cleared before
        // the list change is reported.
        search.findViewById(R.id.multi_list_selector).performClick();
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(1);
        assertEquals(mActivity.getString(R.string.recentCallsLabel), text(search, R.id.multi_list_selector));
        assertEquals("", edit.getText().toString());
        assertEquals("[text Kim, text , text Lee, text , list 1]", mHeard.toString());
    }

    @Test
    public void textOverlayImageViewAppliesItsFourStyles() {
        TextOverlayImageView view = show(new TextOverlayImageView(mActivity));
        TextView overlay = (TextView) view.findViewById(R.id.overlayView);
        ImageView photo = view.getActualImageView();
        float density = mActivity.getResources().getDisplayMetrics().scaledDensity;
        // Row i of each table is the expected result of setInfo(infos[i][0], infos[i][1]). For
        // example, (true, false) gives 12sp text, a 64dp-wide photo, a CENTER_HORIZONTAL rule,
        // shadow radius 1, 4dp left padding, and a push-state view that cannot take focus.
        boolean[][] infos = {{true, true}, {true, false}, {false, true}, {false, false}};
        int[] sizes = {16, 12, 20, 14};
        int[] images = {120, 64, 120, 64};
        float[] shadows = {2f, 1f, 0f, 0f};
        int[] paddings = {8, 4, 12, 6};
        int[] rules = {RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.CENTER_HORIZONTAL,
                RelativeLayout.CENTER_IN_PARENT, RelativeLayout.ALIGN_PARENT_RIGHT};
        for (int i = 0; i < 4; i++) {
            view.setInfo(infos[i][0], infos[i][1]);
            // Text size is in sp and is scaled by scaledDensity. Photo width and padding are in
            // dp, and Math.round(dp * density) reproduces the pixel value.
            assertEquals(sizes[i] * density, overlay.getTextSize(), 0.5f);
            ViewGroup.LayoutParams lp = photo.getLayoutParams();
            assertEquals(Math.round(images[i] * mActivity.getResources().getDisplayMetrics().density), lp.width);
            // -1 is RelativeLayout.TRUE, which marks the rule as set for the overlay.
            assertEquals(-1, ((RelativeLayout.LayoutParams) overlay.getLayoutParams()).getRules()[rules[i]]);
            assertEquals(shadows[i], overlay.getShadowRadius(), 0f);
            assertEquals(Math.round(paddings[i] * mActivity.getResources().getDisplayMetrics().density), overlay.getPaddingLeft());
            assertEquals(infos[i][1], view.findViewById(R.id.contact_tile_push_state).isFocusable());
        }
        // After the fourth style, the CENTER_IN_PARENT rule from the third style is gone, so each
        // setInfo clears the rule that the previous style set.
        assertEquals(0, ((RelativeLayout.LayoutParams) overlay.getLayoutParams()).getRules()[RelativeLayout.CENTER_IN_PARENT]);
    }
}
