/*
 * Declares the fragment-scoped graph created from an activity component, with one member-injection
 * method for each supported fragment. Each call fills the fragment's injectable fields from
 * fragment, activity and app bindings.
 */
package com.norbevex.injectors.components;

import com.norbevex.features.home.view.NewHomeFragment;
import com.norbevex.injectors.scopes.FragmentScope;
import com.norbevex.ui.fragments.BaseStreamFragment;
import com.norbevex.ui.fragments.CategoriesFragment;
import com.norbevex.ui.fragments.CategoriesVideoListFragment;
import com.norbevex.ui.fragments.DynamicListFragment;
import com.norbevex.ui.fragments.ExploreFragment;
import com.norbevex.ui.fragments.HomeFragment;
import com.norbevex.ui.fragments.LiveListFragment;
import com.norbevex.ui.fragments.NewFriendVideosFragment;
import com.norbevex.ui.fragments.SentVideosFragment;
import com.norbevex.ui.fragments.TagVideosFragment;
import com.norbevex.ui.fragments.TrendingVideosFragment;
import com.norbevex.ui.fragments.TvLiveFragment;
import com.norbevex.ui.fragments.VideoDetailsFragment;
import com.norbevex.ui.fragments.VideoUploadInfoFragment;
import com.norbevex.ui.fragments.WebViewFragment;
import com.garrinix.androidcore.injectors.modules.FragmentModule;

import dagger.Subcomponent;

@FragmentScope
@Subcomponent(modules = FragmentModule.class)
public interface FragmentComponent {
    /**
     * Dagger picks an inject method by the declared parameter type, so a subclass passed here only
     * gets the fields visible to that declared type.
     */
    void inject(NewHomeFragment newHomeFragment);
    /**
     * A new fragment subclass needs its own method here; if it is passed to a parent type's method
     * instead, its own fields stay unset.
     */
    void inject(BaseStreamFragment baseStreamFragment);
    void inject(CategoriesFragment categoriesFragment);
    void inject(CategoriesVideoListFragment categoriesVideoListFragment);
    void inject(DynamicListFragment dynamicListFragment);
    void inject(ExploreFragment exploreFragment);
    void inject(HomeFragment homeFragment);
    void inject(LiveListFragment liveListFragment);
    void inject(NewFriendVideosFragment newFriendVideosFragment);
    void inject(SentVideosFragment sentVideosFragment);
    void inject(TagVideosFragment tagVideosFragment);
    void inject(TrendingVideosFragment trendingVideosFragment);
    void inject(TvLiveFragment tvLiveFragment);
    void inject(VideoDetailsFragment videoDetailsFragment);
    void inject(VideoUploadInfoFragment videoUploadInfoFragment);
    /**
     * Objects bound in the fragment scope are shared across calls on one component instance, but
     * not across instances.
     */
    void inject(WebViewFragment webViewFragment);
}
