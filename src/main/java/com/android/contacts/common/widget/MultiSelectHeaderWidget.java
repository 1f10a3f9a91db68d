/*
 * A header bar for multi-select lists that shows how many items are selected and turns taps into
 * select-all, deselect-all, OK and cancel commands.
 * ContactsProperties.ACTION_BAR_ADAPTER_FRANKLIN_STYLE picks one of two layouts: a checkbox beside
 * a title that carries the count, or OK and cancel buttons beside a label that opens a one-entry
 * popup. Count changes arrive through onCheckCountChanged and redraw whichever layout is active.
 * Selection commands go out through the CheckCommandListener, and button presses go out through
 * the ActionListener.
 */
package com.android.contacts.common.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.android.contacts.common.ContactsProperties;
import com.android.contacts.common.DeviceInfo;
import com.android.contacts.common.MoreContactUtils;
import com.android.contacts.common.R;
import com.android.contacts.common.list.CheckCommandListener;
import com.android.contacts.common.list.OnCheckedChangeListener;

import java.util.ArrayList;

public class MultiSelectHeaderWidget extends LinearLayout implements OnCheckedChangeListener {
    private final String TAG = MultiSelectHeaderWidget.class.getSimpleName();

    /**
     * This widget only ever sends OK_BUTTON and CANCEL_BUTTON here. Selection commands go to the
     * CheckCommandListener instead.
     */
    public interface ActionListener {
        static final int OK_BUTTON = 0;
        static final int CANCEL_BUTTON = 1;
        static final int SELECT_ALL_BUTTON = 2;
        static final int DESELECT_ALL_BUTTON = 3;

        public void onClick(int whichButton);
    }

    private ImageButton mOk;

    private View mCancel;

    private TextView mAutoSelectMenu;

    /**
     * Receives SELECT_ALL and DESELECT_ALL. Every sender checks it for null and sends nothing when
     * it is unset.
     */
    private CheckCommandListener mCheckCommandListener;

    private ActionListener mActionListener;

    private ArrayAdapter<String> mDropdownAdapter;

    private ListPopupWindow mPopup;

    private Drawable mPopupBackground;

    private int mPopupWidth;
    private static int POPUP_PADDING = 30;
    /**
     * This field is static, so the value read by the latest non-franklin initialize is shared by
     * every instance. It is the width every popup is given.
     */
    private static int MIN_POPUP_WIDTH;

    private boolean mIsMaxCount;

    private boolean mSupportOKButton;

    private CheckBox mSelectAllButton;

    private TextView mCountView;

    private TextView mTitle;

    private int mCount = DEFAULT_SELECTED_COUNT;

    private static final int DEFAULT_SELECTED_COUNT = 0;

    /**
     * Title prefix used in franklin mode, set by setContentDescription. setCount appends a space
     * and the count, so "Selected" with 3 reads "Selected 3".
     */
    private String mTitleString;


    public MultiSelectHeaderWidget(Context context) {
        super(context);
        initialize();
    }

    public MultiSelectHeaderWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public MultiSelectHeaderWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    /**
     * Inflates one of two layouts into this view and wires its clicks. In franklin mode mOk,
     * mCancel, mAutoSelectMenu and mDropdownAdapter stay null. In the other mode the checkbox,
     * count and title views stay null.
     */
    private void initialize() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        if (ContactsProperties.ACTION_BAR_ADAPTER_FRANKLIN_STYLE){
            inflater.inflate(R.layout.multi_select_franklin_header,
                    this, true);
            mSelectAllButton = (CheckBox)findViewById(R.id.select_all);
            mCountView = (TextView) findViewById(R.id.select_count);
            mTitle = (TextView) findViewById(R.id.multiselect_title);
            mSelectAllButton.setOnClickListener(mBtnClickListener);
            mCount = 0;
        } else {
            inflater.inflate(R.layout.multi_select_header, this, true);
            mOk = (ImageButton)findViewById(R.id.ok);
            mCancel = findViewById(R.id.cancel);
            mAutoSelectMenu = (TextView)findViewById(R.id.dropdown_menu);

            mOk.setOnClickListener(mClickListener);
            mCancel.setOnClickListener(mClickListener);
            mOk.setOnLongClickListener(mLongClickListener);
            mAutoSelectMenu.setOnClickListener(mClickListener);

            mDropdownAdapter = new ArrayAdapter<String>(getContext(),
                    R.layout.simple_list_item, android.R.id.text1,
                    new ArrayList<String>());
            // This call must come after the adapter is created and the views are looked up.
            // setCount fills the dropdown entry and, with a count of 0, hides OK.
            setCount(DEFAULT_SELECTED_COUNT);
            mPopupBackground = getResources().getDrawable(R.drawable.dropdown_list_under_default);
            MIN_POPUP_WIDTH = getResources().getDimensionPixelSize(R.dimen.dropdown_item_width);
            mCancel.requestFocus();
        }
    }

    public void setListener(ActionListener listener) {
        mActionListener = listener;
    }

    /**
     * Turns the chosen popup label back into a command by comparing it with the localized
     * select-all and deselect-all strings. Any other label only closes the popup.
     */
    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            mPopup.dismiss();
            String item = mDropdownAdapter.getItem(position);
            if (item.equals(getContext().getString(R.string.select_all))) {
                if (mCheckCommandListener != null) {
                    mCheckCommandListener.onReceiveCommand(CheckCommandListener.SELECT_ALL, null);
                }
            } else if (item.equals(getContext().getString(
                    R.string.deselect_all))) {
                if (mCheckCommandListener != null) {
                    mCheckCommandListener.onReceiveCommand(CheckCommandListener.DESELECT_ALL,
                            null);
                }
            }
        }
    };

    /**
     * A CheckBox has already toggled by the time onClick runs. So a box that is now checked sends
     * SELECT_ALL, and an unchecked one sends DESELECT_ALL.
     */
    private View.OnClickListener mBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mSelectAllButton.isChecked()){
                if (mCheckCommandListener != null) {
                    mCheckCommandListener.onReceiveCommand(CheckCommandListener.SELECT_ALL, null);
                }
            } else{
                if (mCheckCommandListener != null) {
                    mCheckCommandListener.onReceiveCommand(CheckCommandListener.DESELECT_ALL, null);
                }
            }
        }
    };

    /**
     * OK and cancel are forwarded only when an ActionListener is set, and the keyboard is hidden
     * only after a forwarded OK. The label opens the popup even without a CheckCommandListener.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.ok:
                    if (mActionListener != null) {
                        mActionListener.onClick(ActionListener.OK_BUTTON);
                        MoreContactUtils.hideSoftKeyboard(getContext(), mAutoSelectMenu);
                    }
                    break;
                case R.id.cancel:
                    if (mActionListener != null) {
                        mActionListener.onClick(ActionListener.CANCEL_BUTTON);
                    }
                    break;
                case R.id.dropdown_menu: {
                    showPopupMenu();
                    MoreContactUtils.hideSoftKeyboard(getContext(), mAutoSelectMenu);
                    break;
                }
            }
        }
    };

    /**
     * Only a long press on OK is consumed. Any other view returns false, so the default long-click
     * handling runs.
     */
    private View.OnLongClickListener mLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            boolean consumed = true;
            switch (view.getId()) {
                case R.id.ok:
                    MoreContactUtils.showButtonDescription(view);
                    break;
                default:
                    consumed = false;
            }
            return consumed;
        }
    };

    /**
     * Builds a fresh modal popup, anchored under the label and listing mDropdownAdapter, on every
     * label click.
     */
    protected void showPopupMenu() {

        mPopup = new ListPopupWindow(getContext());

        // Make sure the popup window is sized appropriately
        invalidatePopupWidth();
        mPopup.setWidth(mPopupWidth);

        // Need to set the background otherwise the shadow underneath doesn't get drawn
        mPopup.setBackgroundDrawable(mPopupBackground);
        mPopup.setAdapter(mDropdownAdapter);
        mPopup.setAnchorView(mAutoSelectMenu);
        mPopup.setOnItemClickListener(mItemClickListener);
        mPopup.setModal(true);
        mPopup.show();
    }

    /**
     * Measures the first adapter item, so the adapter needs at least one entry;
     * invalidateDropdownMenu always leaves one. The resulting width is always MIN_POPUP_WIDTH.
     */
    private void invalidatePopupWidth() {
        int spec = View.MeasureSpec.UNSPECIFIED;
        spec = MeasureSpec.makeMeasureSpec(0, spec);
        View itemView = mDropdownAdapter.getView(0, null, null);
        itemView.measure(spec, spec);
        mPopupWidth = MIN_POPUP_WIDTH;
    }

    /**
     * In franklin mode the count view is emptied and the count is appended to the title. The
     * checkbox is shown once the count exceeds 0 but is never hidden here. In the other mode the
     * label, the popup entry and OK visibility are rebuilt.
     */
    public void setCount(int count) {
        mCount = count;
        if (ContactsProperties.ACTION_BAR_ADAPTER_FRANKLIN_STYLE){
            mCountView.setText("");
            mTitle.setText(mTitleString + ' ' + Integer.toString(mCount));
            if (count > 0){
                mSelectAllButton.setVisibility(View.VISIBLE);
            }
        } else{
            invalidateDropdownMenu();
            updateOkButtonVisibility();
        }
    }

    /**
     * At a count of 0, OK is INVISIBLE but keeps its layout space. At any other count it is
     * visible, except where DeviceInfo.equalsOrNextGroup("63") holds; there it also needs
     * setSupportOKButton(true). For example, count 2 with support false leaves it INVISIBLE there.
     */
    private void updateOkButtonVisibility() {
        if (!ContactsProperties.ACTION_BAR_ADAPTER_FRANKLIN_STYLE){
            if (mCount == 0) {
                mOk.setVisibility(View.INVISIBLE);
            } else if (DeviceInfo.equalsOrNextGroup("63")) {
                if (getSupportOKButton()) {
                    mOk.setVisibility(View.VISIBLE);
                } else {
                    mOk.setVisibility(View.INVISIBLE);
                }
            } else {
                mOk.setVisibility(View.VISIBLE);
            }
        }
    }

    private boolean getSupportOKButton() {
        return mSupportOKButton;
    }

    public void setSupportOKButton(boolean supportOKButton) {
        mSupportOKButton = supportOKButton;
        updateOkButtonVisibility();
    }

    public void setOkIcon(int resId) {
        mOk.setImageResource(resId);
    }

    /**
     * This takes a String, so it overloads View's CharSequence version rather than overriding it.
     * In non-franklin mode it sets OK's accessibility text. In franklin mode it shows the text as
     * the title now and keeps it as the prefix for later setCount calls.
     */
    public void setContentDescription(String description) {
        if (!ContactsProperties.ACTION_BAR_ADAPTER_FRANKLIN_STYLE){
            mOk.setContentDescription(description);
        } else{
            if (mTitle != null){
                mTitle.setText(description);
            }
            mTitleString = description;
        }
    }

    /**
     * Sets the label from R.string.selected_item_count and mCount. It then replaces the adapter
     * contents with one entry: deselect all when mIsMaxCount is set, otherwise select all.
     */
    private void invalidateDropdownMenu() {
        mAutoSelectMenu.setText(getContext().getString(
                R.string.selected_item_count, mCount));
        mDropdownAdapter.clear();
        String str = getContext().getString(
                mIsMaxCount ? R.string.deselect_all : R.string.select_all);
        mDropdownAdapter.add(str);
    }

    public CheckCommandListener getCheckCommandListener() {
        return mCheckCommandListener;
    }

    /**
     * The label, or in franklin mode the checkbox, is clickable only while a listener is set.
     * Clearing the listener does not hide the checkbox.
     */
    public void setCheckCommandListener(CheckCommandListener listener) {
        mCheckCommandListener = listener;
        if (!ContactsProperties.ACTION_BAR_ADAPTER_FRANKLIN_STYLE){
            mAutoSelectMenu.setClickable(listener == null ? false : true);
        } else{
            if (listener != null){
                mSelectAllButton.setVisibility(View.VISIBLE);
            }
            mSelectAllButton.setClickable(listener != null ? true : false);
        }
    }

    public OnCheckedChangeListener getCheckdChangeListener() {
        return this;
    }

    /**
     * mIsMaxCount must be stored before setCount runs, because setCount rebuilds the popup entry
     * from it. For example, 5 of 5 selected with isMaxCount true yields deselect all and a checked
     * box, while 4 of 5 yields select all and an unchecked box.
     */
    @Override
    public void onCheckCountChanged(int count, boolean isMaxCount) {
        mIsMaxCount = isMaxCount;
        setCount(count);
        if (ContactsProperties.ACTION_BAR_ADAPTER_FRANKLIN_STYLE){
            if (mIsMaxCount){
                mSelectAllButton.setChecked(true);
            } else{
                mSelectAllButton.setChecked(false);
            }
        }

    }

    /**
     * A bottom bar's OK acts like this header's OK: it is forwarded with the keyboard hidden.
     * Other button codes are ignored.
     */
    private MultiSelectBottomWidget.ActionBottomListener mBottomActionListener
        = new MultiSelectBottomWidget.ActionBottomListener() {

        @Override
        public void onClick(int whichButton) {
            switch (whichButton) {
            case MultiSelectBottomWidget.ActionBottomListener.OK_BUTTON:
                if (mActionListener != null) {
                    mActionListener.onClick(ActionListener.OK_BUTTON);
                    MoreContactUtils.hideSoftKeyboard(getContext(), mAutoSelectMenu);
                }
                break;
            }
        }

    };

    public MultiSelectBottomWidget.ActionBottomListener getActionBottomListener() {
        return mBottomActionListener;
    }
}
