/*
 * A cursor adapter for PCUComboBox that leaves view creation and binding to subclasses through
 * four abstract methods. For the closed-state view it wraps the subclass view in a horizontal row
 * with a count TextView after it. Drop-down views are bound after the cursor is moved to the
 * requested position.
 */
package com.almero.talk.pcu;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PCUComboBoxAdapter extends CursorAdapter{

	private PCUComboBox mComboBox;
	private Resources Res;
	
	public PCUComboBoxAdapter(PCUComboBox target, Cursor c) {
		this(target, c, true);
	}
	
	public PCUComboBoxAdapter(PCUComboBox target, Cursor c,
			boolean autoRequery) {
		super(target.getContext(), c, autoRequery);
		Res = target.getContext().getResources();
		mComboBox = target;
	}

	public PCUComboBox getComboBox(){
		return mComboBox;
	}
	@Override
	public View getDropDownView(int position, View convertView,
			ViewGroup parent) {
		 // mDataValid and mCursor come from CursorAdapter; the cursor is positioned first because
		 // bindDropDownView gets no cursor, and null is returned while the data is invalid.
		 if (mDataValid) {
	            mCursor.moveToPosition(position);
	            View v;
	            if (convertView == null) {
	                v = newDropDownView(parent);
	            } else {
	                v = convertView;
	            }
	            bindDropDownView(v);
	            return v;
	        } else {
	            return null;
	        }
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {

		LinearLayout layout = new LinearLayout(mContext);
		layout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		layout.setDuplicateParentStateEnabled(true);
		
		// The subclass view must already carry LinearLayout.LayoutParams; the cast and field
		// writes below depend on it.
		View view = newView(layout);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)view.getLayoutParams();
		// Zero width with weight 1 lets the subclass view take all width the count text leaves
		// free.
		params.width = 0;
		params.weight = 1.0f;
		params.gravity = Gravity.LEFT|Gravity.CENTER_VERTICAL;
		view.setLayoutParams(params);
		view.setDuplicateParentStateEnabled(true);
		
		layout.addView(view);
		
		TextView count = new TextView(mContext);
		LinearLayout.LayoutParams countparam =  
			new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		count.setLayoutParams(countparam);
		params = (LinearLayout.LayoutParams)count.getLayoutParams();
		params.gravity = Gravity.CENTER;
		count.setLayoutParams(params);

		count.setDuplicateParentStateEnabled(true);
		count.setTextSize(14);
		// The count starts GONE when the combo box reports its count as hidden.
		if (!mComboBox.getCountVisibility())
			count.setVisibility(View.GONE);
		layout.addView(count);
		
		return layout;
	}

	@Override
	public View newDropDownView(Context context, Cursor cursor, ViewGroup parent) {
		return newDropDownView(parent);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		
		// The subclass binds without a cursor argument; CursorAdapter has already moved the cursor
		// to this row.
		bindView(view);
		this.getCount();
		
		ViewGroup layout = (ViewGroup)view;
		// Child 1 is the count TextView added in newView; each bind sets it INVISIBLE, so it keeps
		// its space but is not drawn, even when newView made it GONE.
		layout.getChildAt(1).setVisibility(View.INVISIBLE);
	}
	public abstract View newView(ViewGroup parent); 
	public abstract void bindView(View view);
	
	public abstract View newDropDownView(ViewGroup parent);
	public abstract void bindDropDownView(View view);
}
