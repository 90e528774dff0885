/*
 * Lists categories in the shared list view and opens a category's video list when a row is tapped.
 * loadData styles the list and builds a CategoryListAdapter with the current user's name and
 * token, using empty strings when signed out. It hands the adapter to the list with this fragment;
 * onActivityCreated triggers it once.
 */
package com.norbevex.app.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.norbevex.R;
import com.norbevex.app.content.AparatIntent;
import com.norbevex.controller.adapter.CategoryListAdapter;
import com.norbevex.model.Category;
import com.norbevex.model.User;
import com.bumptech.glide.Glide;
import com.garrinix.util.DeviceInfo;

public class CategoryListFragment extends AparatBaseLoaderFragment implements
        AdapterView.OnItemClickListener {

    //////////////////////////////////////////////////////////////////////

    @Override
    public void loadData() {
        // The selector, click listener and divider are set up again on every loadData call, which
        // here runs only from onActivityCreated.
        mListView.setSelector(R.drawable.list_selector);
        mListView.setDrawSelectorOnTop(true);
        mListView.setOnItemClickListener(this);
        // The divider colour is given as a packed ARGB int, and its height is one
        // density-independent pixel converted to pixels.
        mListView.setDivider(new ColorDrawable(-1644826));
        mListView.setDividerHeight(DeviceInfo.dp(1));


        User currentUser = User.getCurrentUser();
        String username = currentUser != null ? currentUser.getUserName() : "";
        String token = currentUser != null ? currentUser.getTokan() : "";
        CategoryListAdapter params = new CategoryListAdapter(getActivity(), Glide.with(this), username, token);
        // onItemClick casts getAttachedAdapter() back to CategoryListAdapter, so the adapter set
        // here must be of that type.
        mListView.setAdapters(params, this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list, container,
                false);
    }

    //////////////////////////////////////////////////////////////////////

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        CategoryListAdapter adapter = (CategoryListAdapter) mListView
                .getAttachedAdapter();

        // The clicked position goes straight to getItem, so it is taken as an index into the
        // adapter's items.
        Category mCategory = (Category) adapter.getItem(position);

        // The category's id and name go into the intent that starts that category's video screen.
        startActivity(AparatIntent.createCategoryVideosIntent(mCategory.getId(), mCategory.getName()));

    }

    //////////////////////////////////////////////////////////////////////

}
