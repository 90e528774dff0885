/*
 * Declares an activity-scoped child graph of the app component that injects four activities and
 * spawns fragment-level graphs.
 */
package com.norbevex.injectors.components;

import com.norbevex.app.VideoPlayerActivity;
import com.norbevex.injectors.scopes.ActivityScope;
import com.norbevex.ui.activities.MainActivity;
import com.norbevex.ui.activities.NewLivePlayerActivity;
import com.norbevex.ui.activities.NewUploadVideoActivity;
import com.garrinix.androidcore.injectors.modules.ActivityModule;
import com.garrinix.androidcore.injectors.modules.FragmentModule;

import dagger.Subcomponent;

@ActivityScope
@Subcomponent(modules = ActivityModule.class)
public interface ActivityComponent {
    void inject(VideoPlayerActivity videoPlayerActivity);

    void inject(MainActivity mainActivity);

    void inject(NewLivePlayerActivity newLivePlayerActivity);

    void inject(NewUploadVideoActivity newUploadVideoActivity);

    /**
     * Each call builds a new FragmentComponent that can also see this component's bindings and the
     * app component's bindings.
     */
    FragmentComponent plus (FragmentModule fragmentModule);
}
