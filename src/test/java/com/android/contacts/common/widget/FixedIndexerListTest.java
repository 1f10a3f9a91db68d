/*
 * Drives a FixedIndexerListView and its FixedIndexBar with touches computed from the bar's
 * dimension resources. show() sets the default locale and builds an adapter over 30 names: five
 * each starting with A through F. The adapter gets an AlphabetIndexer and is attached to the list
 * before buildIndexBarInformation runs. The view is then laid out and drawn so that the touch
 * coordinates match the bar. The US test selects a letter, scrolls, switches the letter group with
 * the arrow, and checks that the bar's language survives saved state. The Korean test checks the
 * letters in that locale's group.
 */
package com.android.contacts.common.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.Parcelable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;
import android.widget.TextView;

import com.android.contacts.common.ContactsProperties;
import com.android.contacts.common.R;

import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FixedIndexerListTest {

    /**
     * Locale.setDefault changes the whole JVM, so the starting locale is kept and put back after
     * each test.
     */
    private final Locale mLocale = Locale.getDefault();
    private FixedIndexerListView mList;
    private FixedIndexBar mBar;

    static class NamesAdapter extends FixedIndexerListAdapter {
        NamesAdapter(Context context) {
            super(context);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            TextView view = new TextView(context);
            view.setMinHeight(40);
            return view;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            ((TextView) view).setText(cursor.getString(1));
        }
    }

    @Before
    public void setUp() {
        // The flag is static and turned on before any list is built, so every list in these tests
        // uses the fixed indexer.
        ContactsProperties.FIXED_INDEXER_SUPPORT = true;
    }

    @After
    public void tearDown() {
        Locale.setDefault(mLocale);
    }

    private void show(Locale locale) {
        Locale.setDefault(locale);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "display_name"});
        // Row i starts with 'A' + i/5: rows 0–4 start with A and rows 15–19 with D.
        for (int i = 0; i < 30; i++) cursor.addRow(new Object[] {i, (char) ('A' + i / 5) + "name" + i});
        NamesAdapter adapter = new NamesAdapter(activity);
        adapter.changeCursor(cursor);
        adapter.setIndexer(new AlphabetIndexer(cursor, 1, "ABCDEFGHIJKLMNOPQRSTUVWXYZ"));
        mList = new FixedIndexerListView(activity, null);
        mList.setAdapter(adapter);
        adapter.buildIndexBarInformation(cursor);
        activity.setContentView(mList);
        // Idling the looper lets the list be laid out, since the bar, drawing and touch positions
        // all need its size.
        shadowOf(Looper.getMainLooper()).idle();
        mBar = adapter.getIndexBar();
        draw();
    }

    private void draw() {
        mList.draw(new Canvas(Bitmap.createBitmap(mList.getWidth(), mList.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    private void touch(int action, float y) {
        long now = SystemClock.uptimeMillis();
        Resources r = mList.getResources();
        // Horizontal centre of the bar: the list width minus the right padding minus half the bar
        // width.
        float x = mList.getWidth() - r.getDimension(R.dimen.indexbar_right_padding)
                - r.getDimension(R.dimen.indexbar_width) / 2;
        mList.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** The y of a slot of the first letter group; groups hold 28 letters, 16 in Korean. */
    private float slotY(int slot, int groupSize) {
        Resources r = mList.getResources();
        float top = r.getDimension(R.dimen.indexbar_top_padding);
        float bottom = mList.getHeight() - r.getDimension(R.dimen.indexbar_bottom_padding)
                - r.getDimension(R.dimen.indextext_height_padding);
        // The cast applies to the span before the division, so slot heights are whole pixels. For
        // example, a 560-pixel span over 28 slots gives 20, and slot 5 is centred at top + 110.
        int slotHeight = (int) (bottom - top) / groupSize;
        return top + slotHeight * slot + slotHeight / 2f;
    }

    @Test
    public void touchingALetterScrollsToItsFirstRowAndTheArrowSwitchesTheGroup() {
        show(Locale.US);
        touch(MotionEvent.ACTION_DOWN, slotY(5, 28));
        // In the US group, slot 5 selects 'D', and lifting there scrolls to row 15, the first D
        // name.
        assertEquals('D', mBar.getSelectChar());
        touch(MotionEvent.ACTION_UP, slotY(5, 28));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(15, mList.getFirstVisiblePosition());

        // The arrow sits one and a half arrow heights above the bottom padding. Tapping it
        // switches the bar to the other letter group, and getBarLanguage then reads false.
        float arrowY = mList.getHeight() - mList.getResources().getDimension(R.dimen.indexbar_bottom_padding)
                - 1.5f * mList.getResources().getDimension(R.dimen.arrow_height_padding);
        touch(MotionEvent.ACTION_DOWN, arrowY);
        touch(MotionEvent.ACTION_UP, arrowY);
        assertFalse(mBar.getBarLanguage());
        // The bar is drawn again so the touch below meets the new group's layout.
        draw();
        // In the switched group the slots are laid out over 14, offset by one text height padding.
        // The first slot selects 0x3131, and the touch is cancelled instead of lifted.
        float firstOfGroup2 = slotY(0, 14) + mList.getResources().getDimension(R.dimen.indextext_height_padding);
        touch(MotionEvent.ACTION_DOWN, firstOfGroup2);
        assertEquals((char) 0x3131, mBar.getSelectChar());
        touch(MotionEvent.ACTION_CANCEL, firstOfGroup2);

        Parcelable state = mList.onSaveInstanceState();
        mBar.setBarLanguage(true);
        // The language is changed between saving and restoring, and the restore puts back false,
        // so the saved state carries the bar's language.
        mList.onRestoreInstanceState(state);
        assertFalse(mBar.getBarLanguage());
    }

    @Test
    public void koreanLocaleOrdersTheJamoFirst() {
        show(Locale.KOREA);
        assertTrue(mList.isFastScrollEnabled());
        // Under the Korean locale the group holds 16 slots: slot 2 selects 0x3131 and the last
        // slot 0x314E. Both touches are cancelled instead of lifted.
        touch(MotionEvent.ACTION_DOWN, slotY(2, 16));
        assertEquals((char) 0x3131, mBar.getSelectChar());
        touch(MotionEvent.ACTION_CANCEL, slotY(2, 16));
        touch(MotionEvent.ACTION_DOWN, slotY(15, 16));
        assertEquals((char) 0x314E, mBar.getSelectChar());
        touch(MotionEvent.ACTION_CANCEL, slotY(15, 16));
    }
}
