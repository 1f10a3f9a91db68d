/*
 * Bottom bar with a single done or delete button for multi-select screens, enabled only while the
 * checked count is above zero. A list reports count changes through the listener returned by
 * getCheckdBottomChangeListener, which funnels into setCount and dims or restores the icon and
 * label. Taps on the button reach the registered ActionBottomListener as OK_BUTTON, and
 * setTabButtonImageBackground picks delete or complete styling from a request code.
 */
package com.android.contacts.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.contacts.common.R;
import com.android.contacts.common.list.OnCheckedBottomChangeListener;

public class MultiSelectBottomWidget extends LinearLayout 
	    implements OnCheckedBottomChangeListener,View.OnClickListener {
				
	private final String TAG = MultiSelectBottomWidget.class.getSimpleName();
	
	private LinearLayout mDone;
	private ImageView mTabButtonIcon;
	private TextView mTabButtonText;
	
	private ActionBottomListener mActionBottomListener;
	private int mCount = 0;
	
	private static final int POSTACTION_DELETE = 7010;
	private static final int SUBACTIVITY_FAVORITE_DELETE = 1001;
	private static final int SUBACTIVITY_SPEED_DIAL_PICK_MULTI_DELETE = 1000000;
	private static final int SUBACTIVITY_PICK_MULTI_DELETE = 1000003;
	
	 public MultiSelectBottomWidget(Context context) {
            super(context);
            initialize();
        }

	public MultiSelectBottomWidget(Context context, AttributeSet attrs) {
            super(context, attrs);
            initialize();
        }

	public MultiSelectBottomWidget(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            initialize();
        }
	
	private void initialize() {
		// Inflates with attachToRoot true, so the returned view is this widget and the lookups
		// below search its new children.
		View view = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.contact_bottom_tab_button,
                MultiSelectBottomWidget.this, true);
		
		mDone = (LinearLayout)view.findViewById(R.id.tabview_item);
		mTabButtonIcon = (ImageView)view.findViewById(R.id.icon);
		mTabButtonText = (TextView)view.findViewById(R.id.title);
		
		// Starts disabled because nothing is checked yet.
		mDone.setEnabled(false);
		
		mDone.setOnClickListener(this);
		
	}
	
	@Override
	public void onCheckCountChanged(int count, boolean isAdd) {		
		setCount(count);
	}
	
	public OnCheckedBottomChangeListener getCheckdBottomChangeListener() {
		return this;
	}
	public void setCount(int count) {
		mCount = count;
		
		updateOkButtonEnable();
	}
	
	/**
	 * Alpha 51 of 255, about 20 percent, marks the disabled icon; e.g. count 0 dims it and count 3
	 * restores full opacity. The null checks cover an icon with no background yet.
	 */
	private void updateOkButtonEnable() {
		if (mCount == 0) {
                    mDone.setEnabled(false);
                    if(mTabButtonIcon.getBackground() != null){
                        mTabButtonIcon.getBackground().setAlpha(51);
                    }
                    mTabButtonText.setEnabled(false);
                } else {
                    mDone.setEnabled(true);
                    if(mTabButtonIcon.getBackground() != null){
                        mTabButtonIcon.getBackground().setAlpha(255);
                    }
                    mTabButtonText.setEnabled(true);
                }
	}
	
	public interface ActionBottomListener {
		public static final int OK_BUTTON = 0;
		/**
		 * OK_BUTTON is the only id this widget sends.
		 */
		void onClick(int buttonId);

	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tabview_item) {
			// setBottomListener must have been called before an enabled button is tapped, or this
			// dereferences null.
			mActionBottomListener.onClick(ActionBottomListener.OK_BUTTON);
		}
	}
	
	public void setBottomListener(ActionBottomListener l) {
		mActionBottomListener = l;
	}

	/**
	 * The four delete request codes get the delete icon and a visible, disabled label; any other
	 * value gets the centered complete icon with no label. Either way the icon ends dimmed,
	 * matching the disabled start state until setCount changes it.
	 */
	public void setTabButtonImageBackground(int which) {
            if (which == SUBACTIVITY_PICK_MULTI_DELETE 
                    || which == SUBACTIVITY_FAVORITE_DELETE
                    || which == SUBACTIVITY_SPEED_DIAL_PICK_MULTI_DELETE
                    || which == POSTACTION_DELETE ) {
                mTabButtonIcon.setBackgroundResource(R.drawable.tab_ic_delete);
                mTabButtonText.setText(R.string.tab_button_delete_complete_text);
                mTabButtonText.setTextColor(mContext.getResources().getColorStateList(R.color.tab_button_text_delete));
                mTabButtonText.setEnabled(false);
                mTabButtonText.setVisibility(View.VISIBLE);
            } else {
                mDone.setGravity(Gravity.CENTER);
                mTabButtonIcon.setBackgroundResource(R.drawable.tab_ic_complete);
                mTabButtonText.setVisibility(View.GONE);
            }
            mTabButtonIcon.getBackground().setAlpha(51);
	}


}
