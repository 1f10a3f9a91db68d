/*
 * A search bar made of a text field, a clear button and a selector that switches between a
 * contacts list and a call-log list. Each edit runs onTextChanged, which toggles the clear button
 * and the field's right padding and then forwards the edit to the SearchTextChangeListener.
 * Tapping the selector opens a popup over mDropdownAdapter. Picking an entry updates the label,
 * clears the query if the list changed and reports type 0 or 1 to the ListChangeListener. Both
 * listeners are optional and are skipped when null.
 */
package com.android.contacts.common.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.android.contacts.common.R;

import java.util.ArrayList;

public class TalkSearchWidget extends LinearLayout implements TextWatcher {
    /**
     * Receives the raw TextWatcher arguments of each edit, after the widget has updated its own
     * views.
     */
    public interface SearchTextChangeListener {
        public void onSearchTextChanged(CharSequence s, int start, int before, int count);
    }

    /**
     * Receives 0 for the contacts list and 1 for the call log.
     */
    public interface ListChangeListener {
        public void onListChanged(int type);
    }

    /**
     * mListPopup is set before this runs, because this listener is installed only on the popup
     * built in the selector's click handler.
     */
    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mListPopup.dismiss();
            String text = mDropdownAdapter.getItem(position);
            // The query is cleared only when the picked list differs from the shown one. The
            // deletion fires onTextChanged, so the search listener sees empty text before
            // onListChanged is called.
            if (!mSelectListMenu.getText().equals(text)) {
                Editable editable = mSearchText.getText();
                editable.delete(0, editable.length());
            }
            mSelectListMenu.setText(text);
            // List types: 0 is the contacts list, 1 the call log
            if (text.equals(getContext().getString(R.string.contactsList))) {
                if (mListChangeListener != null) {
                    mListChangeListener.onListChanged(0);
                }
            } else if (text.equals(getContext().getString(R.string.recentCallsLabel))) {
                if (mListChangeListener != null) {
                    mListChangeListener.onListChanged(1);
                }
            }
        }
    };

    protected EditText mSearchText;
    private View mDeleteBtn;
    private TextView mSelectListMenu;
    private ArrayAdapter<String> mDropdownAdapter;
    private ListPopupWindow mListPopup;
    private SearchTextChangeListener mSearchChangeListener;
    private ListChangeListener mListChangeListener;

    public TalkSearchWidget(Context context) {
        super(context);
        initialize();
    }

    public TalkSearchWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    public TalkSearchWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    private void initialize() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot set to true, the inflated views go inside this LinearLayout, so the
        // lookups below search this widget's children.
        View root = layoutInflater.inflate(R.layout.search, this, true);
        // Starts empty; invalidateDropdownMenu fills it at the end of initialize.
        mDropdownAdapter = new ArrayAdapter<String>(getContext(), R.layout.simple_list_item,
                android.R.id.text1, new ArrayList<String>());
        mSearchText = (EditText) root.findViewById(R.id.search_view);
        mDeleteBtn = root.findViewById(R.id.delete_keyword);
        mSelectListMenu = (TextView) root.findViewById(R.id.multi_list_selector);

        mSearchText.setHint(R.string.searchHint_short);
        // This widget is its own watcher, so every edit of the field reaches onTextChanged.
        mSearchText.addTextChangedListener(this);
        mDeleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Editable editable = mSearchText.getText();
                // Deleting the whole Editable still fires onTextChanged, which then hides the
                // clear button.
                editable.delete(0, editable.length());
            }
        });
        mSelectListMenu.setVisibility(View.VISIBLE);
        mSelectListMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is built on each tap and stored, replacing the reference the item
                // listener dismisses.
                mListPopup = new ListPopupWindow(getContext());
                mListPopup.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.dropdown_list_under_default));
                mListPopup.setAdapter(mDropdownAdapter);
                mListPopup.setAnchorView(v);
                mListPopup.setOnItemClickListener(mItemClickListener);
                mListPopup.setModal(true);
                mListPopup.show();
                // Divider styling comes after show() because ListPopupWindow has a list view only
                // while it is showing.
                mListPopup.getListView().setDivider(
                        getResources().getDrawable(R.color.dropdown_list_divider));
                mListPopup.getListView().setDividerHeight(
                        getResources().getDimensionPixelOffset(
                                R.dimen.line_horizontal_divider_height));
            }
        });
        // Must run after mSelectListMenu is found, since it writes the default label to it.
        invalidateDropdownMenu();
    }

    /**
     * For non-empty text, shows the clear button and its divider and uses the with-delete padding
     * dimension. For null or empty text, hides both and uses the plain padding dimension.
     */
    private void updateDeleteViewVisibility(String keyword) {
        // The divider is looked up on every call rather than cached in a field.
        View multiListSelectorDivider = findViewById(R.id.delete_divider);
        int rightPadding = 0;
        if (keyword != null && !keyword.equals("")) {
            mDeleteBtn.setVisibility(View.VISIBLE);
            multiListSelectorDivider.setVisibility(View.VISIBLE);
            rightPadding = getResources().getDimensionPixelOffset(
                    R.dimen.contact_search_marginright_with_delete);
        } else {
            mDeleteBtn.setVisibility(View.GONE);
            multiListSelectorDivider.setVisibility(View.GONE);
            rightPadding = getResources().getDimensionPixelOffset(R.dimen.contact_search_marginright);
        }
        // Only the end padding changes; the other three sides are carried over from the field's
        // current padding.
        mSearchText.setPaddingRelative(mSearchText.getPaddingLeft(), mSearchText.getPaddingTop(),
                rightPadding, mSearchText.getPaddingBottom());
    }

    /**
     * Clearing before adding keeps the adapter at exactly two entries if this runs again. The
     * label is reset to the contacts entry, which matches list type 0.
     */
    private void invalidateDropdownMenu() {
        mSelectListMenu.setText(getContext().getString(R.string.contactsList));
        mDropdownAdapter.clear();
        mDropdownAdapter.add(getContext().getString(R.string.contactsList));
        mDropdownAdapter.add(getContext().getString(R.string.recentCallsLabel));
    }

    public ListChangeListener getListChangeListener() {
        return mListChangeListener;
    }

    public void setListChangeListener(ListChangeListener listener) {
        mListChangeListener = listener;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The widget's own views are updated before the listener runs, so the listener sees the
        // new state.
        updateDeleteViewVisibility(s.toString());
        if (mSearchChangeListener != null) {
            mSearchChangeListener.onSearchTextChanged(s, start, before, count);
        }
    }

    public SearchTextChangeListener getSearchTextChangeListener() {
        return mSearchChangeListener;
    }

    public void setSearchTextChangeListener(SearchTextChangeListener listener) {
        mSearchChangeListener = listener;
    }

    /**
     * Only the text field is toggled; the clear button and the list selector keep their own state.
     */
    public void setSearchTextEnabled(boolean enabled) {
        mSearchText.setEnabled(enabled);
    }

}
