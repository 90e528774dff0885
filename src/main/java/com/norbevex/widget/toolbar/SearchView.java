/*
 * Builds the search bar from a layout: a back button, a text field with a clear button, and two
 * tabs that choose between video and user search. Every path that starts a search goes through the
 * field's editor-action listener, which reports the text and the selected tab to
 * mSearchViewListener. The back button reports onClose instead. The video tab starts selected, and
 * each tab's click selects itself and deselects the other.
 */
package com.norbevex.widget.toolbar;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbevex.R;
import com.garrinix.widget.toolbar.SabaSearchView;

public class SearchView extends SabaSearchView {
    public SearchView(Context context) {
        super(context);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public View videoTab;
    public View userTab;

    @Override
    public void init() {

        // Skips inflation in the layout editor preview.
        if (isInEditMode()) {
            return;
        }

        // Inflating with this as root attaches the layout's views to this view.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.view_search_view, this);
        View searchButton = root.findViewById(R.id.search_back);
        searchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSearchViewListener != null) {
                    mSearchViewListener.onClose();
                }
            }
        });
        videoTab = root.findViewById(R.id.tabVideoContainer);
        // These click handlers read userTab and mEditSearch, which are assigned further down. That
        // works because the handlers only read them when a click happens, after init has assigned
        // them.
        videoTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setSelected(true);
                userTab.setSelected(false);
                // Switching tabs re-submits the current text as a search under the new tab, and
                // the editor listener below ignores blank text.
                mEditSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            }
        });
        videoTab.setSelected(true);
        userTab = root.findViewById(R.id.tabUserContainer);
        userTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setSelected(true);
                videoTab.setSelected(false);
                mEditSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            }
        });


        mClearTextButton = (ImageView) root.findViewById(R.id.clear_txt);
        mClearTextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditSearch.setText("");
            }
        });

        mEditSearch = (EditText) root.findViewById(R.id.search_term);
        mEditSearch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_action_action_search, 0);
        mEditSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // When the field has text, the clear button shows and the search icon hides, and
                // an empty field reverses both.
                mClearTextButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                if (s.length() > 0) {
                    mEditSearch.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else {
                    mEditSearch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_action_action_search, 0);
                }
            }
        });
        mEditSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action with non-blank text counts, so "  " trims to empty and
                // returns false. The untrimmed text is passed on, and returning true consumes the
                // action even when no listener is set.
                if (actionId == EditorInfo.IME_ACTION_SEARCH && !TextUtils.isEmpty(v.getText().toString().trim())) {
                    if (mSearchViewListener != null) {
                        mSearchViewListener.onSearch(v.getText().toString(), videoTab.isSelected());
                    }
                    return true;
                }
                return false;
            }
        });
    }
}
