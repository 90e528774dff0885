/*
 * An abstract search box frame whose subclass must fill in the clear button, text field and
 * listener in init, which runs once inflation finishes. setSearchTerm writes into mEditSearch, so
 * it works only after init has set that field.
 */
package com.garrinix.widget.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

public abstract class SabaSearchView extends FrameLayout {

    public ImageView mClearTextButton;
    public EditText mEditSearch;
    public SearchViewListener mSearchViewListener;


    public SabaSearchView(Context context) {
        super(context);
    }

    public SabaSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SabaSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void init();

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    public void setSearchTerm( String term) {
        mEditSearch.setText( term );
        // Clearing focus after the text is set leaves the term displayed without the field staying
        // focused.
        mEditSearch.clearFocus();
    }

    public void setSearchViewListener(SearchViewListener searchViewListener) {
        mSearchViewListener = searchViewListener;
    }

    /**
     * Callbacks for running a search, with a flag for whether it came from the search button, and
     * for closing the search view.
     */
    public interface SearchViewListener {
        void onSearch(String currentQuery, boolean isFromSearchButton);
        void onClose();
    }
}
