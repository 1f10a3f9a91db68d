/*
 * Lets a user check or uncheck a run of list rows by dragging a finger down the check box column.
 * All instances share static state: weak references to the boxes currently drawn, sorted by the Y
 * of their list rows, plus the drag's down time, last touched box and target checked state. When a
 * drag releases on a box, the boxes between it and the previously touched one are clicked to that
 * same state. MotionEventResolverImpl, obtained from MotionEventResolver.Factory, learns the
 * column's position from a drawn box, marks events to be ignored and turns moves inside the column
 * into presses.
 */
package com.android.contacts.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.android.contacts.common.list.ContactListItemView;
import com.android.contacts.common.list.MotionEventResolver;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Comparator;

public class MultiSelectCheckBox extends CheckBox {

	private static final boolean DEBUG = false;
	private static final String TAG = "MultiSelectCheckBox";
	
	/**
	 * Down time of the tracked gesture; -1 means none yet. A differing down time seen by any box
	 * starts a new drag.
	 */
	private static long mDownTime = -1;
	
	/**
	 * Shared by every instance; boxes add themselves on each draw and are removed when hidden or
	 * temporarily detached.
	 */
	private static SortedSet mObservers = new SortedSet();
	private static SkyWeakReference mCurrentTouchedView;
	/**
	 * Target state of the current drag: the opposite of the first box's state at touch down.
	 */
	private static boolean mCheckState;
	
	/**
	 * Set when this box turned a cancel into an up; the box then takes no more events of this drag
	 * and is skipped by the fill-in, until onDragStarted clears it.
	 */
	private boolean mHandledTouchEvent;
         /**
          * True once a box has reported the column to the resolver; reset when the last observer
          * leaves so the next drawn box reports again.
          */
         private static boolean mSetCheckBoxLocation;
        
	public MultiSelectCheckBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}
	
	public MultiSelectCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}
	public MultiSelectCheckBox(Context context) {
		super(context);
		initialize();
	}
	private void initialize() {
		// Sound is off by default so clicks made during fill-in stay silent; playClickSound
		// enables it only around the drag-start click.
		setSoundEffectsEnabled(false);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
	    boolean ret = true;
	    
	    // Every box touched in one drag sees the same down time, so only the first box of a
	    // gesture starts a drag.
	    if (event.getDownTime() != mDownTime ) {
			onDragStarted(event);
	    }
		
		// By now mDownTime matches the event, so in effect the event reaches CheckBox only while
		// this box differs from the drag's target state; once toggled, further events of the drag
		// are consumed here.
		if (!mHandledTouchEvent && (event.getDownTime() != mDownTime || isChecked() != mCheckState)) {
	    		// A cancel is treated as a release so the box still completes its click, and the
	    		// flag keeps later events of this drag from reaching it.
	    		if (event.getAction() == MotionEvent.ACTION_CANCEL) {
	    		    event.setAction(MotionEvent.ACTION_UP);
	    		    mHandledTouchEvent = true;
	    		}
	    		if (event.getAction() == MotionEvent.ACTION_UP) {
	    		    // Filling in skipped boxes is best effort; any exception is logged and the
	    		    // release still goes through.
	    		    try {
					ensureMissingCheckBox();
	    		    } catch (Exception e) {
	    		        Log.e(TAG, "stopped missing chechBox : " + e.toString());
	    		    }
	    
	    			// Becomes the starting point for the next release in the same drag.
	    			mCurrentTouchedView = new SkyWeakReference(this);
	    		}

			ret = super.onTouchEvent(event);
		}
		
		return ret;
	}
	
	/**
	 * Clicks every shown, unhandled box between the previous box and this one that is not yet in
	 * the target state. E.g. rows at Y 0, 100, 200 and 300, previous at 0 and this at 300: a
	 * downward pass clicks the boxes at 100 and 200.
	 */
	private void ensureMissingCheckBox() {
		
		// onDragStarted sets this before any release, so the reference exists, though its box may
		// have been collected.
		MultiSelectCheckBox previous = mCurrentTouchedView.get();
	    
		boolean movingDown;
		
		if (previous != null) {
	    		float previousY = getListItem(previous).getY();
	    		float currentY = getListItem(this).getY();
			
	    		// Equal Y means the same row, with nothing between.
	    		if (currentY != previousY) {
				movingDown = currentY > previousY ? true: false;

				// An upward drag walks a reversed copy so the scan still runs from the previous
				// box toward this one.
				SortedSet observers2Check = (movingDown == true ? mObservers : mObservers.sortReversely());

				int pos = 0;
				SkyWeakReference ref;
				// Place the cursor just after the previously touched check box.
				for ( ; pos < observers2Check.size(); pos++) {
					ref = observers2Check.get(pos);
					if (ref == null) {
					continue;
					}

					// If the previous box is not in the list, pos ends at size and the second loop
					// does nothing.
					if (previous == ref.get()) {
					pos++;
					break;
					}
				}

				// Toggle the boxes the drag skipped over, up to this one.
				MultiSelectCheckBox cb;
				for (; pos <observers2Check.size(); pos++) {
					ref = observers2Check.get(pos);
					if (ref != null) {
					cb = ref.get();
					if (this == cb) {
						break;
					}
					// Only visible boxes not settled in this drag and still differing from the
					// target state are clicked.
					if (cb.isShown() && !cb.mHandledTouchEvent && mCheckState != cb.isChecked()) {
							cb.performClick();
					}
					}
				}
			}
		}
	}
	
	
	@Override
	protected void onDraw(Canvas canvas) {
		
		super.onDraw(canvas);
		
		{
			
		    	
		    	// Drawing registers the box; add rejects a reference whose row has the same Y as
		    	// an existing entry, so redraws do not grow the list.
		    	mObservers.add(new SkyWeakReference(this));
		    
	    	    if (!mSetCheckBoxLocation) {
			int[] position = new int[2];
			getLocationInWindow(position);
			
			if (position[0] > 0) {// only record a location right of the window's left edge
			    
			    // The cast requires the factory to return this class's resolver.
			    MotionEventResolverImpl  resolver = (MotionEventResolverImpl) MotionEventResolver.Factory.get();
			    // Records the column's left edge and width from a box drawn right of the window's
			    // left edge.
			    resolver.setCheckBoxLocation(position[0], getWidth());
			    resolver.setEnabled(true);
			    
			    mSetCheckBoxLocation = true;
			}
		    }
		}
		
	}
	
	@Override
	public void onStartTemporaryDetach() {
		super.onStartTemporaryDetach();
		// A temporarily detached box leaves the shared list and re-enters on its next draw.
		removeObserver(this);
		
	}
	

	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
	@Override
	protected void onLayout (boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}
	
	private void onDragStarted(MotionEvent event) {
		// Clears every registered box's handled flag, then records this box, the down time and the
		// target state; e.g. an unchecked box at touch down means the drag checks boxes.
		for(SkyWeakReference r : mObservers) {
			MultiSelectCheckBox cb = r.get();
			if (cb != null) {
			cb.mHandledTouchEvent = false;
			}
		}
		playClickSound();
		mCurrentTouchedView = new SkyWeakReference(this);
		mDownTime = event.getDownTime();
		mCheckState = (isChecked() == true ? false : true);
	}
	
	private static void onDragFinished(int dragStartY, MotionEvent currentEvent) {
	}
	
	private void playClickSound() {
		// Sound is enabled only for this one effect, so other clicks stay silent.
		setSoundEffectsEnabled(true);
		playSoundEffect(SoundEffectConstants.CLICK);
		setSoundEffectsEnabled(false);
	}
	
	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// Hidden boxes leave the shared list so the fill-in pass cannot reach them.
		if (visibility != View.VISIBLE) {
			removeObserver(this);
		}
	}
	
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);

		if (visibility != View.VISIBLE) {
			removeObserver(this);
		}
	}
	
	private void removeObserver(MultiSelectCheckBox cb) {
		// Removal matches by the referent's hash code, so a new reference finds this box's entry;
		// when the list empties the resolver is disabled.
		mObservers.remove(new SkyWeakReference(cb));

                                        if (mObservers.size() == 0) {
                                            mSetCheckBoxLocation = false;
                                            
                                            MotionEventResolverImpl  resolver = (MotionEventResolverImpl) MotionEventResolver.Factory.get();
                                            resolver.setEnabled(false);
                                            
                                        }
	}
	
	/**
	 * ArrayList kept in ascending row Y by CoordinateComparator, with at most one entry per Y.
	 */
	private static class SortedSet extends ArrayList<SkyWeakReference> {
		private static final long serialVersionUID = 1L;
		private static CoordinateComparator mComparator = new CoordinateComparator();
	 	             
	 	             public SortedSet() {
		super();
	 	             }
	 	             
	 	             public SortedSet(int initialCapacity) {
		super(initialCapacity);
	 	             }
	 	             /**
	 	              * Linear insertion before the first entry this one sorts below; an equal
	 	              * entry rejects it. E.g. with entries at Y 0 and 200, Y 100 lands at index 1
	 	              * and Y 200 returns false.
	 	              */
	 	             @Override
	 	             public boolean add(SkyWeakReference object) {
		int size = size();
		boolean added = false;
		int order;
		for (int i = 0; i < size; i++) {
			SkyWeakReference r = get(i);
			order = mComparator.compare(object, r);
			if (order < 0) {
			add(i, object);
			added = true;
			break;
			}
			else if (order == 0) {
				return false;
			}
		}
		if (!added) {
			added = super.add(object);
		}
		return added;
	 	             }
	 	             
	 	             /**
	 	              * Builds a descending copy; addOriginal appends directly because the sorting
	 	              * add would put the entries back in ascending order.
	 	              */
	 	             public SortedSet sortReversely() {
		SortedSet buf = new SortedSet(size());
		for (int i = size() - 1; i >= 0; i--) {
			buf.addOriginal(get(i));
		}
		return buf;
	 	             }
	 	             
	 	             private boolean addOriginal(SkyWeakReference object) {
		return super.add(object);
	 	             }
	}
	
	private interface Directions {
		public static final int DOWN = 0;
		public static final int UP = 1;
	}
	
	/**
	 * Compares the Y of each box's list row; a box with no row found sorts before the other.
	 */
	private static class CoordinateComparator implements Comparator<SkyWeakReference> {
	      @Override
	      public int compare(SkyWeakReference lhs, SkyWeakReference rhs) {
	    	  View lView = getListItem(lhs.get());
	    	  View rView = getListItem(rhs.get());
	    	  
	        return (lView == null ? -1 : (rView == null ? 1 : (lView.getY() < rView.getY() ? -1 : (lView.getY() > rView.getY() ? 1 : 0))));
	      }
	}
	
	/**
	 * Climbs parents until the next one is a ListView and returns that row. Without a ListView
	 * ancestor the climb hits a null or non-View parent, and the exception becomes a null result.
	 */
	private static View getListItem(View view) {
		View pListItemView = view;
		try {
			while(true) {
				View parent = (View) pListItemView.getParent();
				if(parent instanceof ListView) {
					break;
				}
				pListItemView = parent;
		    }
		}catch (Exception e) {
			// null return
			pListItemView = null;
		}
		
		return pListItemView;
	}
	
	@Override
	public String toString() {
		return getListItemText(this);
	}
	
	/**
	 * Label for toString: a ContactListItemView's bracketed name, else its data text; other rows
	 * use text1, text2 or getChildText.
	 */
	private static String getListItemText(View view) {
		String name = "[UNKNOWN NAME]";
		if (view != null ) {
			view = getListItem(view);
			if (view != null) {
				if (view instanceof ContactListItemView) {
			            ContactListItemView listItemView = (ContactListItemView) view;
			            String contactsName = listItemView.getNameTextView().getText().toString();
			            if (!TextUtils.isEmpty(contactsName)) {
			                name = "[" + ((ContactListItemView) view).getNameTextView().getText().toString() + "]";
			            } else {
			                name = "[" + listItemView.getDataView().getText().toString() + "]";
			            }
				} else {

					TextView tView = (TextView)view.findViewById(android.R.id.text1);
					if(tView != null) {
						name = tView.getText().toString();
					}
					else {
						tView = (TextView)view.findViewById(android.R.id.text2);
						if(tView != null) {
							name = tView.getText().toString();
						}
						else {
							name = getChildText(view);
						}
					}
				}
		}
	}

		return name;
	}
	
	private static String getChildText(View view) {
		// Searches only the first TextView or ViewGroup child at each level, so a nested group
		// without text yields the placeholder without trying later siblings.
		if (view instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) view;
			for(int i = 0; i< vg.getChildCount(); i++) {
				View v = vg.getChildAt(i);
				if (v instanceof TextView) {
					return ((TextView)v).getText().toString();
				}
				else if (v instanceof ViewGroup) {
					return getChildText(v);
				}
			}
		}
		return "[UNKNOWN NAME]";
	}
	
	/**
	 * Equality compares the referents' hash codes, so two references to one box are equal and a
	 * cleared reference equals nothing; hashCode offsets the box's hash by 17 * 31 = 527.
	 */
	static class SkyWeakReference extends WeakReference<MultiSelectCheckBox> {
		public SkyWeakReference(MultiSelectCheckBox referent,
				ReferenceQueue<? super MultiSelectCheckBox> q) {
			super(referent, q);
		}
		
		public SkyWeakReference(MultiSelectCheckBox referent) {
			super(referent);
		}
		
		@Override
		public boolean equals (Object obj) {
			boolean result = false;
			if (obj != null && obj instanceof SkyWeakReference) {
				MultiSelectCheckBox thisObj = this.get();
				MultiSelectCheckBox thatObj = ((SkyWeakReference)obj).get();
				result = (thisObj != null && thatObj != null 
						&& thisObj.hashCode() == thatObj.hashCode() ? true : false);
			}
			return result;
		}
		
		@Override
		public int hashCode() {
			MultiSelectCheckBox view = this.get();
			return view == null ? super.hashCode() : view.hashCode() + 17 * 31;
		}
		
		@Override
		public String toString() {
			MultiSelectCheckBox view = this.get();
			return (view == null ? "[NULL REF]" : view.toString());
		}
	}
	

	
	/**
	 * Tracks one gesture by raw X against the recorded column, remembering the down point and
	 * whether the finger has left the column; resolve returns true for events to be ignored.
	 */
	public static class MotionEventResolverImpl implements MotionEventResolver {
	    
	    private boolean mEnabled;
	    private boolean mExistsOutOfCheckBoxHistory;
	    private boolean mHasNotifiedDragEndInfo;
	    
	    private int mCheckBoxLeft;
	    private int mCheckBoxWidth;
	    
	    private int mScreenTouchDownX;
	    private int mScreenTouchDownY;
	    
	    @Override
	    public boolean resolve(MotionEvent ev) {
	        
	        boolean result = false;
	        
	        if (mEnabled) {
    	            // A new gesture records its down point and re-arms the drag-end notice.
    	            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
    	                mScreenTouchDownX = (int) ev.getRawX();
    	                mScreenTouchDownY = (int) ev.getRawY();
    	                mHasNotifiedDragEndInfo = false;
    	            }
    	            
    	            // Latches once the gesture strays outside the column; every event other than a
    	            // move clears it again.
    	            if (!mExistsOutOfCheckBoxHistory && !isCheckBoxArea((int) ev.getRawX())) {
    	                mExistsOutOfCheckBoxHistory = true;
    	            }
    	            
                    if (ignoreEvent(ev)) {
                        result = true;
                    } else {
                        switch (ev.getAction()) {
                        case MotionEvent.ACTION_MOVE:
                            // Moving within the check box column is treated as a new press.
                            if (isCheckBoxArea((int) ev.getRawX())) {
                                ev.setAction(MotionEvent.ACTION_DOWN);
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            
                            // Reports drag end only if the press began inside the column and
                            // leaving it did not already report it.
                            if (!mHasNotifiedDragEndInfo && isCheckBoxArea(mScreenTouchDownX)) {
                                onDragFinished(mScreenTouchDownY, ev);
                            }
    
                            mExistsOutOfCheckBoxHistory = false;
                            break;
                        default:
                            mExistsOutOfCheckBoxHistory = false;
                        }
                    }
	        }
	        
	        return result;
	    }
	    
	    public void setEnabled(boolean enabled) {
	        mEnabled = enabled;
	    }
	    
	    public void setCheckBoxLocation(int px, int width) {
	        mCheckBoxLeft = px;
	        mCheckBoxWidth = width;
	    }
	    
	    /**
	     * Only moves are ignored: one leaving the column after a press inside it, or one
	     * re-entering after being outside. E.g. column left 600, width 80: press at 620, move to
	     * 400 is ignored and reports drag end once; a later move to 640 is ignored too.
	     */
	    private boolean ignoreEvent(MotionEvent ev) {
	        boolean result = false;
	        
            if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                
                final boolean leavedFromTouchedCheckBox = isCheckBoxArea(mScreenTouchDownX) && !isCheckBoxArea((int) ev.getRawX());
                
                final boolean enteredByOtherCheckBox = mExistsOutOfCheckBoxHistory && isCheckBoxArea((int) ev.getRawX());

                if (leavedFromTouchedCheckBox) {
                    result = true;
                    
                    if (!mHasNotifiedDragEndInfo) {
                        onDragFinished(mScreenTouchDownY, ev);
                        mHasNotifiedDragEndInfo = true;
                    }
                }
                
                if (leavedFromTouchedCheckBox || enteredByOtherCheckBox) {
                    result = true;
                }
            }
	        
	        return result;
	    }
	    
	    private boolean isCheckBoxArea(int x) {
	        // Inclusive at both ends, so left 600 and width 80 accept X from 600 to 680.
	        return  x >= mCheckBoxLeft &&
	                x <= mCheckBoxLeft + mCheckBoxWidth;
	    }
	}
}
