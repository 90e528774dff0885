/*
 * Shows the category list on top of the shared list fragment base and wires a CategoriesPresenter
 * to this view. Dependencies arrive in onAttach, which runs before onCreate, so the presenter
 * exists when onCreate clears its cache on a fresh start. The presenter is attached once the view
 * exists and detached when the view is destroyed. It calls back through bindCategories and
 * onLoadFailed, and a tapped row opens that category's videos through the navigator.
 */
package com.norbevex.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.norbevex.app.AparatApp;
import com.norbevex.model.Category;
import com.norbevex.mvp.presenters.CategoriesPresenter;
import com.norbevex.mvp.views.CategoriesView;
import com.norbevex.ui.adapters.BaseLceAdapter;
import com.norbevex.ui.adapters.CategoriesAdapter;
import com.norbevex.utils.ActivityNavigator;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

import javax.inject.Inject;

public class CategoriesFragment extends BaseLceFragment<Category, CategoriesAdapter.CategoryViewHolder> implements CategoriesView {


    @Inject
    public CategoriesPresenter categoriesPresenter;

    @Inject
    public ActivityNavigator activityNavigator;

    public CategoriesFragment() {
        // Required empty public constructor
    }

    /**
     * Creates and returns an instance of this fragmet
     *
     * @return An instance of CategoriesFragment
     */
    public static CategoriesFragment newInstance() {

        Bundle args = new Bundle();

        CategoriesFragment fragment = new CategoriesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public BaseLceAdapter<Category, CategoriesAdapter.CategoryViewHolder> getAdapter() {
        // A fresh adapter is built on each call. It gets a Glide request manager scoped to this
        // fragment, and the fragment itself is passed as the second argument.
        return new CategoriesAdapter(Glide.with(this), this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Attaching first means the presenter already holds this view when its onCreate runs.
        categoriesPresenter.attachView(this);
        categoriesPresenter.onCreate();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        categoriesPresenter.detachView();
    }

    @Override
    public void onDestroy() {
        // The presenter is paused here, before the superclass teardown, and not in an onPause
        // override.
        categoriesPresenter.onPause();
        super.onDestroy();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Injection has to happen here, before onCreate, because onCreate already uses
        // categoriesPresenter.
        AparatApp.getComponent(this).inject(this);
    }

    @Override
    public void onCreate(final @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) { //if fragment is recreated then don't clear cache (may happen because of screen rotation)
            categoriesPresenter.clearCache();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onItemClicked(View v) {
        // findViewPosition can return a negative value, which is ignored so that no list lookup is
        // made with it.
        int position = findViewPosition(v);
        if (position >= 0) {
            activityNavigator.showCategoryVideos(getActivity(), getMAdapter().getMDataItems().get(position));
        }
    }

    @Override
    public void bindCategories(ArrayList<Category> categories, boolean hasAllCategories) {
        setAdapterData(categories, hasAllCategories);
    }

    @Override
    public void onLoadFailed(int errorTextResource) {
        // The string resource is resolved here and handed to the overload that takes text.
        onLoadFailed(getString(errorTextResource));
    }

    @Override
    public void onRefresh() {
        categoriesPresenter.onRefreshData();
    }
}
