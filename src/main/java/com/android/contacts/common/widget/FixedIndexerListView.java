/*
 * Extends the pinned-header list so that, when the fixed indexer is supported and turned on, a
 * FixedIndexBar supplied by the adapter is drawn over the list and gets touch events first.
 * setAdapter keeps the adapter when it is a FixedIndexerListAdapter and hands it this view.
 * dispatchDraw then asks the adapter for the index character of the first visible row and passes
 * it to the bar. The fast-scroll setters are redirected to a local flag, mIndexBarEnabled, which
 * gates drawing, touch routing, scroll-state handling and saving the bar's language setting.
 */
package com.android.contacts.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.android.contacts.common.ContactsProperties;
import com.android.contacts.common.list.IndexerListAdapter;
import com.android.contacts.common.list.PinnedHeaderListView;

public class FixedIndexerListView extends PinnedHeaderListView {
    private static final String LOG_TAG = "FixedIndexerListView";
    private static final boolean DEBUG = false;
    /**
     * Null until setAdapter receives a FixedIndexerListAdapter while the support flag is on; every
     * index-bar path checks it for null before use.
     */
    protected FixedIndexerListAdapter mAdapter;
    /**
     * Holds one character, seeded with 'A' by initIndexedListView; dispatchDraw overwrites index
     * 0, which would throw on an empty buffer.
     */
    protected StringBuffer mStrCurrentIndex = new StringBuffer();
    /**
     * Last section character drawn; it starts as the zero char, so the first draw with any real
     * section updates mStrCurrentIndex.
     */
    protected char mCurrentIndex;
    /**
     * Reused for the drawing bounds when set; while null, dispatchDraw allocates a new Rect on
     * each pass.
     */
    protected Rect mRectDrawing;
    /**
     * Replaces the platform fast-scroll state when FIXED_INDEXER_SUPPORT is on; false until
     * setFastScrollEnabled(true).
     */
    private boolean mIndexBarEnabled;

    private static final int HIDE_INDEX_TITLE = 0;
    private static final int SHOW_INDEX_TITLE = 1;

    private final Handler mIndexTitleHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case HIDE_INDEX_TITLE:
                break;
            case SHOW_INDEX_TITLE:
                break;
            default:
                break;
            }
        }
    };

    public FixedIndexerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Seeds the current-index buffer before any draw can run.
        initIndexedListView(context,attrs);
    }

    // Lets an adapter know which list view it is attached to.
    public interface FixedIndexerAdapter {
        void setListView(ListView listView);
    }

    /**
     * The adapter is captured and linked to this view before super.setAdapter, so it already knows
     * its list view when the list first queries it; any other adapter is passed straight through.
     */
    public void setAdapter(ListAdapter adapter) {
        if (ContactsProperties.FIXED_INDEXER_SUPPORT && adapter instanceof FixedIndexerListAdapter) {
          mAdapter = (FixedIndexerListAdapter) adapter;
          mAdapter.setListView(this);
        }
        super.setAdapter(adapter);
    }


    protected void dispatchDraw(Canvas canvas) {
        // The rows are drawn first and the index bar after, so the bar sits on top of them.
        super.dispatchDraw(canvas);

        int slotPosition ;
        int arrayPosition ;
    	if (mIndexBarEnabled) {
	    if (null != mAdapter && null != mAdapter.getIndexBar()) {
	        FixedIndexBar pIndexBar = mAdapter.getIndexBar();
	        findSeparatorTop();
	        slotPosition = getFirstVisiblePosition() ;
		arrayPosition = slotPosition;
	        // The section shown is the one holding the first visible row; e.g. if row 12 is first
	        // visible and belongs to section 'M', the bar is told 'M'.
	        char sectionName = mAdapter.getIndexCharacterAtAnyPosition(arrayPosition) ;
	        Rect drawingRect ;
	        if (null == mRectDrawing) {
	            drawingRect = new Rect();
	        } else {
	            drawingRect = mRectDrawing;
	        }
	        // Fills the rect with this view's visible bounds, offset by its scroll, which the bar
	        // uses to place itself.
	        getDrawingRect(drawingRect) ;
	        // The buffer is rewritten only when the section changes between draws.
	        if (sectionName != mCurrentIndex) {
	            mCurrentIndex = sectionName;
	            mStrCurrentIndex.setCharAt(0, sectionName);
	        }

	        pIndexBar.drawHelper(canvas, drawingRect, sectionName);
	    }

	}
    }


    /**
     * The bar takes the event when it is active and either a press on it is in progress or the
     * point falls inside it, so a gesture begun on the bar keeps going to it after leaving its
     * area; all other events reach the list normally.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if (mIndexBarEnabled) {
        if (null != mAdapter) {
	        if (null != mAdapter.getIndexBar()) {
	            	FixedIndexBar pIndexBar = mAdapter.getIndexBar();
	            	if ( 	(true == pIndexBar.isTouchDowned()
					|| true == pIndexBar.isInRect(ev.getAction(), (int)ev.getX(), (int)ev.getY()))
					&&pIndexBar.getStatus())
	                return pIndexBar.dispatchTouchEvent(ev);
	        }
        }
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void setFastScrollEnabled(boolean enabled) {
      // With the fixed indexer the platform fast scroller is never switched; the flag only
      // controls the custom bar.
      if (ContactsProperties.FIXED_INDEXER_SUPPORT) {
        mIndexBarEnabled = enabled;
      } else {
        super.setFastScrollEnabled(enabled);
      }
    }

    @Override
    public boolean isFastScrollEnabled() {
        return ContactsProperties.FIXED_INDEXER_SUPPORT ? mIndexBarEnabled : super.isFastScrollEnabled();
    }

   /**
     * Returns the top of the first child that starts a section.
     *
     * @return the child's top, or 0 if none is found
     */
    int findSeparatorTop() {

        int count = getChildCount();
        int id  ;
        int result = 0;
        IndexerListAdapter adapter;
    if (null != mAdapter && mAdapter instanceof IndexerListAdapter) {

    adapter = mAdapter;

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            id = child.getId();
	id -= 10;
	    boolean bFirstInSection = adapter.getItemPlacementInSection(i).firstInSection;
                // Stops at the first visible child marked firstInSection, so the topmost separator
                // wins.
                if (bFirstInSection) {
                    result = child.getTop();
                    break;
                }

        }
    }

        return result;
    }

    private void initIndexedListView(Context context,AttributeSet attrs) {
    	mStrCurrentIndex.append('A');
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * Idle hides the index title; touch scroll or fling shows it only when the adapter has more
     * items than there are visible children, e.g. 8 children of 30 items shows, 30 of 30 hides.
     */
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        super.onScrollStateChanged(view,scrollState);
		if (mIndexBarEnabled && null != this.mAdapter) {
	        FixedIndexerListAdapter pAdapter = this.mAdapter;
	        int iVisibleCount = this.getChildCount();
	        int iItemCount = view.getAdapter().getCount();
	        switch (scrollState) {
	        case OnScrollListener.SCROLL_STATE_IDLE:
	            mIndexTitleHandler.sendEmptyMessage(HIDE_INDEX_TITLE);
	            break;
	        case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
	            if (iVisibleCount < iItemCount) {
	                mIndexTitleHandler.sendEmptyMessage(SHOW_INDEX_TITLE);
	            } else {
	                mIndexTitleHandler.sendEmptyMessage(HIDE_INDEX_TITLE);
	            }
	            break;
	        case OnScrollListener.SCROLL_STATE_FLING:
	            if (iVisibleCount < iItemCount) {
	                mIndexTitleHandler.sendEmptyMessage(SHOW_INDEX_TITLE);
	            } else {
	                mIndexTitleHandler.sendEmptyMessage(HIDE_INDEX_TITLE);
	            }
	            break;
	        default:
	            break;
	        }
	  }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        // When the bar is off or absent, true is saved as the language flag.
        if (mIndexBarEnabled && null != this.mAdapter) {
            if ( null != mAdapter.getIndexBar() ) {
                boolean bLanguage = mAdapter.getIndexBar().getBarLanguage();
                ss.mIndexerLang1 = bLanguage;
            }
            else {
                ss.mIndexerLang1 = true ;
            }
        }
        else {
            ss.mIndexerLang1 = true ;
        }
        return ss;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The unchecked cast requires the state to come from this class's onSaveInstanceState.
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        // The saved language is applied only if the bar is enabled and attached at restore time;
        // otherwise it is dropped.
        if (mIndexBarEnabled && null != mAdapter) {
             if (null != mAdapter.getIndexBar()) {
                 mAdapter.getIndexBar().setBarLanguage(ss.mIndexerLang1);
             }
        }
    }

    /**
     * Parcels the superclass state followed by one int for the language flag; writeToParcel and
     * the Parcel constructor must keep that same order.
     */
    private static class SavedState extends BaseSavedState {
        public boolean mIndexerLang1;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            mIndexerLang1 = in.readInt() != 0;
        }

        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(mIndexerLang1 ? 1 : 0);
        }

        /**
         * The framework rebuilds saved state through this field, which is why it exists though
         * nothing here reads it.
         */
        @SuppressWarnings("unused")
        public static final Parcelable.Creator<SavedState> CREATOR
                = new Parcelable.Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
