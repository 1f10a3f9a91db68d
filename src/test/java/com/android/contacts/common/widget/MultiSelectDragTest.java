/*
 * Checks that one drag down the check box column of a MultiSelectExpandableListView sets every box
 * it crosses to the state of the first box. The adapter builds five rows, each a LinearLayout
 * holding a label and a MultiSelectCheckBox stored in mBoxes, so the test can reach the live
 * boxes. touch() sends events at the centre of a row's box and idles the main looper after each
 * one. Drawing the list before the drag is needed, as the inline comment says. Finally the shared
 * MotionEventResolver is checked to swallow a move away from that column.
 */
package com.android.contacts.common.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.contacts.common.list.MotionEventResolver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MultiSelectDragTest {

    private final MultiSelectCheckBox[] mBoxes = new MultiSelectCheckBox[5];
    private MultiSelectExpandableListView mList;

    private class Rows extends BaseExpandableListAdapter {
        public int getGroupCount() { return mBoxes.length; }
        public int getChildrenCount(int group) { return 0; }
        public Object getGroup(int group) { return group; }
        public Object getChild(int group, int child) { return null; }
        public long getGroupId(int group) { return group; }
        public long getChildId(int group, int child) { return 0; }
        public boolean hasStableIds() { return true; }
        public boolean isChildSelectable(int group, int child) { return false; }
        public View getChildView(int g, int c, boolean last, View convert, ViewGroup parent) { return null; }

        public View getGroupView(int group, boolean expanded, View convert, ViewGroup parent) {
            // Each row is built once and then returned again, with convertView ignored, so mBoxes
            // always holds the views on screen.
            if (mBoxes[group] == null) {
                LinearLayout row = new LinearLayout(parent.getContext());
                TextView name = new TextView(parent.getContext());
                name.setId(android.R.id.text1);
                name.setText("Row " + group);
                // The label takes the remaining width through weight 1, leaving the 60×60 box on
                // the right end of each row.
                row.addView(name, new LinearLayout.LayoutParams(0, 60, 1));
                mBoxes[group] = new MultiSelectCheckBox(parent.getContext());
                row.addView(mBoxes[group], new LinearLayout.LayoutParams(60, 60));
            }
            return (View) mBoxes[group].getParent();
        }
    }

    private void draw() {
        mList.draw(new Canvas(Bitmap.createBitmap(mList.getWidth(), mList.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    private void touch(long downTime, int action, int row) {
        View box = mBoxes[row];
        View item = (View) box.getParent();
        // x is the box's centre within its row and y the row's centre in list coordinates. A row
        // keeps its box at x = 0 of the row, so these are also list coordinates.
        float x = box.getLeft() + box.getWidth() / 2f;
        float y = item.getTop() + item.getHeight() / 2f;
        // Every event of one gesture shares downTime, and eventTime is 10 ms later.
        mList.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + 10, action, x, y, 0));
        // A check box's click runs from the queue, as after a real touch.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void oneDragDownTheCheckBoxesSetsEveryBoxCrossedToTheSameState() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        mList = new MultiSelectExpandableListView(activity);
        mList.setAdapter(new Rows());
        activity.setContentView(mList);
        shadowOf(Looper.getMainLooper()).idle();
        // Row 2 starts checked, so the result shows crossed boxes are set to one state and not
        // each toggled.
        mBoxes[2].setChecked(true);
        // Drawing registers the boxes and hands their column to the resolver.
        draw();

        long downTime = 1000;
        touch(downTime, MotionEvent.ACTION_DOWN, 0);
        touch(downTime, MotionEvent.ACTION_MOVE, 3);
        touch(downTime, MotionEvent.ACTION_UP, 3);

        // Box 0 is toggled on by the down, rows 1 to 3 are set to match as the drag crosses them,
        // and row 4 is never reached.
        boolean[] expected = {true, true, true, true, false};
        for (int i = 0; i < mBoxes.length; i++) {
            assertEquals("row " + i, expected[i], mBoxes[i].isChecked());
        }
        draw();
        // A move that leaves the check box column is swallowed by the resolver.
        MotionEvent away = MotionEvent.obtain(downTime + 50, downTime + 60, MotionEvent.ACTION_DOWN,
                mBoxes[0].getLeft() + 5, 30, 0);
        MotionEventResolver.Factory.get().resolve(away);
        // For that move, resolve answers true.
        assertTrue(MotionEventResolver.Factory.get().resolve(MotionEvent.obtain(
                downTime + 50, downTime + 70, MotionEvent.ACTION_MOVE, 10, 30, 0)));
    }
}
