/*
 * An AdapterView with at most one child: the collapsed row, rebuilt from adapter item 0 by a data
 * set observer whenever the adapter changes. The first showDropDown builds a ListPopupWindow once,
 * and its BaseAdapter forwards to the adapter's drop-down views. The collapsed row and the
 * dropdown both report through one listener. A dropdown pick raises mItemSelect, which stays
 * raised until cleanItemSelect. mSrchNum is only stored here, for adapters to read while binding.
 */
package com.almero.talk.pcu;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

/**
 * A combo box over a PCUComboBoxAdapter: a collapsed row shows the first item with the item
 * count, and a dropdown lists every item. Tapping the collapsed row reports position 0 with no
 * item selected; picking from the dropdown marks an item selected and reports its position. The
 * listener's parent is this view, so getItemAtPosition gives the adapter's cursor there.
 */
public class PCUComboBox extends AdapterView<PCUComboBoxAdapter> {

	private PCUComboBoxAdapter mAdapter;
	private View mRow;
	/**
	 * Read only when the row is rebuilt. When true, the count view is made visible; when false, it
	 * keeps the visibility its layout gives it.
	 */
	private boolean mCountVisibility;
	private boolean mItemSelect;
	/**
	 * Typed digits that an adapter reads to highlight matches, such as PCUDialerPhoneAdapter.
	 */
	private String mSrchNum;
	private OnItemClickListener mDropDownListener;
	private ListPopupWindow mPopup;
	private BaseAdapter mDropDownAdapter;

	/**
	 * Both a change and an invalidation rebuild the collapsed row and refresh the open dropdown.
	 */
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			refreshRow();
		}

		@Override
		public void onInvalidated() {
			refreshRow();
		}
	};

	public PCUComboBox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCountVisibility(boolean visible) {
		mCountVisibility = visible;
	}

	public boolean getCountVisibility() {
		return mCountVisibility;
	}

	public void setOnDropDownItemSelectedListener(OnItemClickListener listener) {
		mDropDownListener = listener;
	}

	public boolean isItemSelect() {
		return mItemSelect;
	}

	public void cleanItemSelect() {
		mItemSelect = false;
	}

	public void setSrchNum(String number) {
		mSrchNum = number;
	}

	public String getSrchNum() {
		return mSrchNum;
	}

	@Override
	public PCUComboBoxAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(PCUComboBoxAdapter adapter) {
		// The old adapter is unregistered so its changes stop rebuilding this view.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		// Rebuilds at once, so a null adapter clears the row and hides the dropdown.
		refreshRow();
	}

	@Override
	public int getCount() {
		return mAdapter == null ? 0 : mAdapter.getCount();
	}

	@Override
	public View getSelectedView() {
		return mRow;
	}

	@Override
	public void setSelection(int position) {
	}

	/** Rebuilds the collapsed row from the first item and shows the count next to it. */
	private void refreshRow() {
		// Clears the old row first so the view never holds more than one child.
		removeAllViewsInLayout();
		mRow = null;
		if (getCount() > 0) {
			// A null convertView makes the adapter inflate a fresh row on every rebuild.
			mRow = mAdapter.getView(0, null, this);
			// The row must be a ViewGroup whose second child is a TextView, which takes the count:
			// with 3 items it shows "3".
			TextView count = (TextView) ((ViewGroup) mRow).getChildAt(1);
			count.setText(String.valueOf(getCount()));
			if (mCountVisibility)
				count.setVisibility(View.VISIBLE);
			mRow.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (mDropDownListener != null)
						mDropDownListener.onItemClick(PCUComboBox.this, v, 0, mAdapter.getItemId(0));
				}
			});
			// addViewInLayout skips the per-add layout request; the single requestLayout below
			// covers it.
			addViewInLayout(mRow, 0, generateDefaultLayoutParams(), true);
		} else {
			// With no items, nothing is left to pick, so an open dropdown is closed.
			hideDropDown();
		}
		// The open dropdown is redrawn from the same data as the row.
		if (mDropDownAdapter != null)
			mDropDownAdapter.notifyDataSetChanged();
		requestLayout();
		invalidate();
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The row is measured at full width minus horizontal padding and at its natural height.
		// This view's height is that height plus vertical padding, resolved against the parent's
		// spec. A 48 px row with 4 px padding top and bottom asks for 56 px.
		int height = 0;
		if (mRow != null) {
			mRow.measure(getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight(),
					ViewGroup.LayoutParams.MATCH_PARENT),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			height = mRow.getMeasuredHeight();
		}
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (mRow != null) {
			// The row fills the area inside the padding.
			mRow.layout(getPaddingLeft(), getPaddingTop(), r - l - getPaddingRight(),
					b - t - getPaddingBottom());
		}
	}

	/** Shows every item in a dropdown under the collapsed row. */
	public void showDropDown() {
		// With no items, nothing is shown.
		if (getCount() < 1)
			return;
		// The popup and its adapter are built once and reused by later calls.
		if (mPopup == null) {
			mPopup = new ListPopupWindow(getContext());
			mPopup.setAnchorView(this);
			// A modal popup takes all touch and key input, and a touch outside it dismisses it.
			mPopup.setModal(true);
			mDropDownAdapter = new BaseAdapter() {
				public int getCount() {
					return PCUComboBox.this.getCount();
				}

				public Object getItem(int position) {
					return mAdapter.getItem(position);
				}

				public long getItemId(int position) {
					return mAdapter.getItemId(position);
				}

				public View getView(int position, View convertView, ViewGroup parent) {
					return mAdapter.getDropDownView(position, convertView, parent);
				}
			};
			mPopup.setAdapter(mDropDownAdapter);
			mPopup.setOnItemClickListener(new OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The flag is raised before the listener runs, so the listener sees
					// isItemSelect() true.
					mItemSelect = true;
					hideDropDown();
					if (mDropDownListener != null)
						mDropDownListener.onItemClick(PCUComboBox.this, view, position, id);
				}
			});
		}
		mPopup.show();
	}

	public void hideDropDown() {
		if (mPopup != null && mPopup.isShowing())
			mPopup.dismiss();
	}
}
