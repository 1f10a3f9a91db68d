package com.android.contacts.common.pcu;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.CursorAdapter;
import android.widget.LinearLayout;

import com.android.contacts.common.R;

/**
 * A basic adapter which is used as base class for the list of the personal
 * contact update UI.
 */
public abstract class PCUListBasicAdapter extends CursorAdapter {
	
    /** The parent PCUList which includes this adapter */
	private PCUList mList;
	
	 /**
	  * Gaps around the check mark, in dip. The constructor converts them once to pixels using the
	  * display density.
	  */
	 private static final float CHOICE_MODE_WIDTH_PADDING_DIP = 17f;
	 private static final float CHOICE_MODE_HEIGHT_PADDING_DIP = 12f;
	 private final int mChoicePaddingwidth;
	 private final int mChoicePaddingheight;
	 private final float scale;

    /** Listener which will get notified when a check state is changed */
	private OnCheckStateChangedListener mCheckStateChangedListener;

	/** Local Resource */
	private Resources mResource ;
	
	 /**
     * Constructor.
     * @param list
     *            The PCUList which this Adapter is associated
     * @param c
     * 	          The cursor from which to get the data
     */
    public PCUListBasicAdapter(PCUList list, Cursor c) {
        this(list, c, true);
    }
    
    /**
     * Constructor.
     * @param list
     *            The PCUList which this Adapter is associated
     * @param c
     * 	          The cursor from which to get the data
     * @param autoRequery
     *            Set to true if you want to ask the cursor to re-query itself 
     *            when its data changes
     */
	public PCUListBasicAdapter(PCUList list, Cursor c, boolean autoRequery) {
		super(list.getContext(), c, autoRequery);
		mResource = list.getContext().getResources();
		mList = list;
		scale = mContext.getResources().getDisplayMetrics().density;
		// This rounds to the nearest pixel. At density 1.5, 17 dip is 25.5, plus 0.5 gives 26; 12
		// dip is 18.0, plus 0.5 truncates to 18.
		mChoicePaddingwidth = (int) (CHOICE_MODE_WIDTH_PADDING_DIP * scale + 0.5f);
		mChoicePaddingheight = (int) (CHOICE_MODE_HEIGHT_PADDING_DIP * scale + 0.5f);
	} 
	
	  /**
     * Gets the parent PCUList 
     * @return The parent PCUList
     */
	public PCUList getList() {
		return mList;
	}
	
	@Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Every row is wrapped in a LinearLayoutEx, so the list's checked state lands on a
        // Checkable. The wrapper draws the indicator and, in drag mode, mirrors the state into the
        // checkbox.
        LinearLayoutEx convertView = new LinearLayoutEx(mContext);
        convertView.setLayoutParams(new AbsListView.LayoutParams(
        		ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The drag mode layout must contain list_content_layout and checkbox_view, because both
        // are looked up by id later.
        if(mList.isDragMode()) {
        	LayoutInflater.from(context).inflate(mResource.getLayout(R.layout.pcu_multicheck_list_item), convertView, true);
        }        
        View view = newView(convertView);
        // The background moves to the wrapper, which carries the checked and pressed state. The
        // child is left with none, so the row background is drawn once.
        if (view.getBackground() != null) {
        	convertView.setBackground(view.getBackground());
        	view.setBackground(null);
        } else {
	        convertView.setBackground(mResource.getDrawable(R.drawable.pcu_transparent));
        }
        // The child copies the wrapper's drawable state, so its own stateful drawables follow the
        // row's checked and pressed state.
        view.setDuplicateParentStateEnabled(true);
        if (mList.isDragMode()) {
        	ViewGroup content_layout = (ViewGroup)convertView.findViewById(R.id.list_content_layout);	        
	        content_layout.addView(view); 	        
        } else {
	        convertView.addView(view);
        }
		return convertView;
    }

    @Override
    public void bindView(View view, Context context, final Cursor cursor) {
        // The padding is rebuilt from scratch on every bind, so recycled rows never accumulate it.
        // The base is the background's padding, or zero without a background.
        Rect checkSelector = new Rect();

        // A recycled row may still be in the pressed state.
        view.setPressed(false);
        bindView(view);
        Drawable background = view.getBackground();
        Drawable checkMarkDrawable = mList.getIndicator();
       
        if (background != null) {
            background.getPadding(checkSelector);
        }        
        if (checkMarkDrawable != null) {
        	// This reserves room for the indicator plus a gap on each side. With a 24 px indicator
        	// and a 26 px gap, the right padding grows by 24 + 52 = 76.
        	checkSelector.right += checkMarkDrawable.getIntrinsicWidth() + (mChoicePaddingwidth*2);
        }
        view.setPadding(checkSelector.left, checkSelector.top,
                checkSelector.right, checkSelector.bottom);   
     
        if (mList.isDragMode()) {
        	CheckBox checkbox = (CheckBox) view.findViewById(R.id.checkbox_view);	
        	// Each bind installs a new key listener tied to this cursor position, so a recycled
        	// checkbox never acts on its old row.
        	setCheckBox(checkbox, cursor.getPosition());        	
        }
        
    }
    
  /**
   * Touch clicks on the checkbox are disabled. Only Enter, DPAD center and key code 267 toggle it.
   * DOWN only shows it pressed, UP flips the list's checked item, and both are consumed.
   */
  private void setCheckBox(final CheckBox checkBox, final int position) {
     	//prevent onClick working...
    	checkBox.setClickable(false);     	
    	checkBox.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean handled = false;
				if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == 267
						|| keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
					if (event.getAction() == KeyEvent.ACTION_UP) { 
						//pass one event on Up
					((CheckBox)v).setChecked(!mList.isItemChecked(position));
					mList.setItemChecked(position, !mList.isItemChecked(position));	
					if(mCheckStateChangedListener != null) {
						mCheckStateChangedListener.onCheckStateChanged(position);
						}
					} else if (event.getAction() == KeyEvent.ACTION_DOWN) {
						v.setPressed(true);
					}
					handled = true;
				}
				return handled;
			}
		});   	
    }
    
    /**
     * Sets a listener which will get notified when a check state is changed.
     * @param listener
     *            An OnCheckStateChangedListener which will get notified when a
     *            check state is changed.
     */
    public void setOnCheckStateChangedListener(OnCheckStateChangedListener listener) {
    	mCheckStateChangedListener = listener;
    }
    
    /**
     * Listener which will get notified when a check state is changed.
     */
    public interface OnCheckStateChangedListener {
    	/**
    	 * Callback function which will be called when a checkbox is clicked.
    	 *
    	 * @param position
    	 *            Position of a checkbox which is clicked.
    	 */
    	public void onCheckStateChanged (int position);
    }
    
    /**
     * Callback function which will be called when a checkbox is clicked.
     * @param position
     *            Position of the the checkbox which was clicked.
     */
    void checkStateChanged(int position) {
    	// The touch listener calls this. It does nothing when no listener is set.
    	if(mCheckStateChangedListener != null) {
		    mCheckStateChangedListener.onCheckStateChanged(position);
	    }    	
    }
    
    /**
     * Creates a new view to be managed by the adapter.
     * @param parent
     *            The parent view
     * @return A new view
     */
    public abstract View newView(ViewGroup parent);
    
    /**
     * Binds data to the view returned by newView( )
     * @param view
     *            The view which to bind the data to.
     */
    public abstract void bindView(View view);
    
    /*
     * A LinearLayout that implements the Checkable interface.
     */
    private class LinearLayoutEx extends LinearLayout implements Checkable {
		/** The checked state of this view */
        private boolean mChecked;
        
        /** The state set that is passed to onCreateDrawableState */
		private final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};

		/**
		 * Constructor
		 * 
		 * @param context
		 *            The Context which the LinearLayoutEx class is currently
		 *            running in.
		 * @param attrs
		 *            The attributes of the XML tag that is inflating the view.
		 */
		public LinearLayoutEx(Context context, AttributeSet attrs) {
			super(context, attrs);

			setOrientation(LinearLayout.HORIZONTAL);
		}

		/**
		 * Constructor
		 * 
		 * @param context
		 *            The Context which the LinearLayoutEx class is currently
		 *            running in.
		 * 
		 */
		public LinearLayoutEx(Context context) {
			this(context, null);
		}

		@Override
		protected int[] onCreateDrawableState(int extraSpace) {
			final int[] drawableState;
			if(mChecked){
				// One extra slot is reserved so state_checked fits, and it is added only while
				// checked.
				drawableState = super.onCreateDrawableState(extraSpace + 1);        
		           mergeDrawableStates(drawableState, CHECKED_STATE_SET);
			}else{
				drawableState = super.onCreateDrawableState(extraSpace);  
			}
		   
			return drawableState;
		}
        
        /**
		 * Creating a different context menu
		 * 
		 * @param menu
		 *            The menu which will be customized
		 */
		@Override
		public void createContextMenu(ContextMenu menu) {
			mList.createContextMenu(menu);
		}

		/*** 
		 * Draw the check mark onto the layout
		 * 
		 * @param canvas 
		 *            The canvas which the layout draws onto
		 */
		@Override
		protected void dispatchDraw(Canvas canvas) {
			// The indicator is drawn after the children so it sits on top, inside the right
			// padding from bindView. With width 400, right padding 90, gap 26 and a 24 px
			// indicator, it spans x 336 to 360.
			super.dispatchDraw(canvas);

			Drawable checkMarkDrawable = mList.getIndicator();
			if (checkMarkDrawable != null) {
				checkMarkDrawable.setBounds((this.getWidth() - this.getPaddingRight())+mChoicePaddingwidth, mChoicePaddingheight, (this.getWidth() - this
						.getPaddingRight()) + checkMarkDrawable.getIntrinsicWidth()+mChoicePaddingwidth, this.getHeight()-mChoicePaddingheight);

				// The indicator takes this row's state, so it shows as checked exactly when the
				// row is.
				if (checkMarkDrawable.isStateful()) {
					checkMarkDrawable.setState(getDrawableState());
				}
				checkMarkDrawable.draw(canvas);
	   		}   		   
		}
        
		@Override
		public void setChecked(boolean checked) {
			// The checkbox is synced on every call, even when unchanged. The drawable state is
			// refreshed only on a real change.
			if(mList.isDragMode()) {
				CheckBox checkbox = (CheckBox)findViewById(R.id.checkbox_view);
				checkbox.setChecked(checked);
			}
			if (checked != mChecked) {
				
				mChecked = checked;
				refreshDrawableState();
			}
		}

		@Override
		public boolean isChecked() {
			return mChecked;
		}

		@Override
		public void toggle() {
			setChecked(!mChecked);
		}

	}
    
}
