/*
 * Lets the user set the check state of a run of rows in a PCUList by dragging down the right-hand
 * check box strip, while touches left of that strip mostly go on to the list for scrolling. A down
 * in the strip picks the start row, takes the inverse of its check state as the state to apply,
 * and sets a border from the row's bounds. Each move that leaves the border fills every row
 * skipped since the last one and reports each change through the adapter's checkStateChanged. The
 * up sets the last row reached, and scroll callbacks keep a drag from starting during a fling.
 */
package com.android.contacts.common.pcu;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.android.contacts.common.R;

public class PCUMultiCheckListener implements View.OnTouchListener,AbsListView.OnScrollListener{
	private static final String LOG_TAG = "PCUMultiCheckListener";

	private static final boolean DEBUG = true;

	/**
	 * Converted to pixels in the constructor by display density, rounded by adding 0.5; at density
	 * 2 they give 100 px and 26 px.
	 */
	private static final float CHECK_BOX_WIDTH_DIP = 50f;
	private static final float DIVIDER_SIZE_DIP = 13f;

	private PCUList mListView;
	private PCUListBasicAdapter mAdapter;

	private int mStartItemPosition;

	/**
	 * Last row the drag has reached; rows between it and the next row under the finger are filled
	 * on the following move.
	 */
	private int mItemPositionToCheck;
	/**
	 * State applied to every row in one drag: the inverse of the start row's state at the down
	 * event.
	 */
	private boolean mCheckState;
	/**
	 * Y range of the current row, shrunk by the divider size at both edges; moves inside it do not
	 * advance the drag.
	 */
	private int mBorderTop;
	private int mBorderBottom;
	private int mFirstVisiblePosition;

	private Context mContext;
	private Resources mResource ;
	private boolean mScrollable;
	private boolean mIsScrolling;
	private boolean mDragable;

	private enum OUT_OF_BORDER_DIRECTION {UP, DOWN};
	private OUT_OF_BORDER_DIRECTION mDirection;
	private int checkBoxWidth;

	private final float scale;

	private int mLayoutDividerSize;

	private int mListViewScrollRange;

	public PCUMultiCheckListener(Context context, PCUList listView, PCUListBasicAdapter adapter) {

		mContext = context;
		mListView = listView;
		mAdapter = adapter;
		mScrollable = true;
		mIsScrolling = false;
		mDragable = false;
		mResource = context.getResources();
		scale = context.getResources().getDisplayMetrics().density;
		checkBoxWidth = (int) (CHECK_BOX_WIDTH_DIP * scale + 0.5f);
		mLayoutDividerSize = (int) (DIVIDER_SIZE_DIP * scale + 0.5f);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Touches right of mListViewScrollRange go to the check box area,
		// touches left of it are left to the list for scrolling.
		boolean handle = true;

		int deviceWidth = mResource.getDisplayMetrics().widthPixels;
		// Example: width 1080 px at density 3 gives a check box width of 150, so the range is 1080
		// - 150 - 156 = 774, and x above 774 drives checking.
		mListViewScrollRange = deviceWidth - checkBoxWidth - 156;

		if(event.getX() > mListViewScrollRange) {  // scroll is not available 
			mScrollable = false;
			switch(event.getAction()) {
			case MotionEvent.ACTION_DOWN :				
				if(mIsScrolling == false) {
					//check available
					mDragable = true;
					int y = (int) event.getY();
					mStartItemPosition = mListView.pointToPosition(0, y);	
					if(mStartItemPosition != AdapterView.INVALID_POSITION) {
						mFirstVisiblePosition = mListView.getFirstVisiblePosition();	


						if(mFirstVisiblePosition != AdapterView.INVALID_POSITION) {

							// getChildAt counts only visible children, so the list position is
							// offset by the first visible position.
							final View targetView = mListView.getChildAt(mStartItemPosition - mFirstVisiblePosition);
							if(targetView != null) {
								//set border	
								setBorder(targetView);

								//check progress
								View chkbox = targetView.findViewById(R.id.checkbox_view);
								chkbox.setPressed(true);	
								targetView.playSoundEffect(SoundEffectConstants.CLICK);
								if (mListView != null) {
									mCheckState = !mListView.isItemChecked(mStartItemPosition);
								}
								mItemPositionToCheck = mStartItemPosition;
							}
						}						
					}
				}
				break;
			case MotionEvent.ACTION_MOVE :			
				if(mDragable == true && mStartItemPosition != AdapterView.INVALID_POSITION) {
					int y = (int) event.getY();					

					if(!isInBorder(y)) {

						changeBorder(y);

						// The row being left may not hold the drag state yet, as the start row is
						// only pressed on down, so it is set here before moving on.
						if(mListView.isItemChecked(mItemPositionToCheck) != mCheckState) {
							//compensation..
							mListView.setItemChecked(mItemPositionToCheck, mCheckState);
							mAdapter.checkStateChanged(mItemPositionToCheck);
						}
						int curItemPosition = mListView.pointToPosition(0, y);

						if(curItemPosition != AdapterView.INVALID_POSITION) {

							mDirection = getDirection(curItemPosition);

							if(mAdapter != null) {
								if(mDirection == OUT_OF_BORDER_DIRECTION.DOWN) {
									// Example: last row 3 and finger on row 6 set rows 4 and 5
									// here; row 6 becomes the last row and is set when the finger
									// leaves it or lifts.
									if(mItemPositionToCheck != (curItemPosition-1)) {		
										int i = mItemPositionToCheck+1;
										while(i<curItemPosition)
										{
											mListView.setItemChecked(i, mCheckState);
											mAdapter.checkStateChanged(i);
											i++;
										}
									}
								} else { // UP
									if(mItemPositionToCheck != (curItemPosition+1)) {										
										int i = mItemPositionToCheck-1;
										while(i>curItemPosition) 
										{
											mListView.setItemChecked(i, mCheckState);
											mAdapter.checkStateChanged(i);
											i--;
										}
									}
								}	
							}
							mItemPositionToCheck = curItemPosition;
						}
					}
				}
				break;
			case MotionEvent.ACTION_UP :
				if(mStartItemPosition != AdapterView.INVALID_POSITION) {
					if (mListView != null) {				
						// For a tap with no move this toggles the start row, since the drag state
						// is its inverse.
						mListView.setItemChecked(mItemPositionToCheck, mCheckState);
					}
					if (mAdapter != null) {
						mAdapter.checkStateChanged(mItemPositionToCheck);
					}
					//initialize
					mDragable = false;
					mScrollable = true;
				}
				break;
			}
		} else {  // scroll is available

			switch(event.getAction()) {
			case MotionEvent.ACTION_DOWN :
				mStartItemPosition = AdapterView.INVALID_POSITION;
				// Consuming the down while the list is idle keeps the later events of this gesture
				// coming to this listener.
				if(mIsScrolling == false) {
					// the list is idle: consume the down event
					return true;
				}
				break;
			case MotionEvent.ACTION_MOVE :
				mDragable = false;
				if(mStartItemPosition != AdapterView.INVALID_POSITION) {
					// A move that begins in the left area after a drag in the strip is cancelled
					// rather than scrolling the list.
					if(mScrollable == false) {
						//change ACTION_MOVE to ACTION_CANCEL so the move is not passed on
						event.setAction(MotionEvent.ACTION_CANCEL);
					}
				}
				break;
			case MotionEvent.ACTION_UP :
				//initialize
				mDragable = false;
				mScrollable = true;				
				break;
			}
			handle = false;
		}		
		return handle;
	}

	/*
	 * Get direction : whether the current item lies below or above the last checked item
	 */
	public OUT_OF_BORDER_DIRECTION getDirection(int curItemPosition){
		// A difference of zero counts as UP, and the UP branch then fills no rows.
		if(curItemPosition - mItemPositionToCheck > 0) {
			return OUT_OF_BORDER_DIRECTION.DOWN;
		}

		return OUT_OF_BORDER_DIRECTION.UP;
	}

	/*
	 * isInBorder : check whether the y position lies inside the current border
	 */
	public boolean isInBorder(int curY) {
		return (mBorderTop < curY && curY < mBorderBottom);
	}

	/*
	 * changeBorder : change the border of checked state 
	 */	
	public void changeBorder(int y) {
		int itemPosition = mListView.pointToPosition(0, y);		
		final View targetView = mListView.getChildAt(itemPosition - mFirstVisiblePosition);
		if(targetView != null) {
			setBorder(targetView);
		}
	}

	/*
	 * setBorder : set the border of checked state 
	 */
	public void setBorder(View targetView) {
		if(targetView != null) {
			int top = targetView.getTop();
			int bottom = targetView.getBottom();		
			// Example: row top 200, bottom 400, divider 26 px gives a border of 226 to 374.
			mBorderTop = top + mLayoutDividerSize;
			mBorderBottom = bottom - mLayoutDividerSize;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only a fling counts as scrolling; while it lasts, a down in the check area starts no
		// drag.
		if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			// not scrolling or scrolling by touch
			mIsScrolling = false;  			
		} else {
			mIsScrolling = true;  
		}		
	}

	public void Debug_Msg(String Msg){
		if(DEBUG) {
			Log.d(LOG_TAG, Msg);
		}
	}
}
