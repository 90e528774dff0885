/*
 * Defines the singleton root graph built from the app and base modules. Activity and service
 * graphs are created from it through the plus methods.
 */
package com.norbevex.injectors.components;

import com.norbevex.config.StethoWrapper;
import com.norbevex.injectors.modules.AppModule;
import com.garrinix.androidcore.injectors.modules.ActivityModule;
import com.garrinix.androidcore.injectors.modules.BaseAppModule;
import com.garrinix.androidcore.injectors.modules.ServiceModule;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = {AppModule.class, BaseAppModule.class})
public interface AppComponent {
    ActivityComponent plus (ActivityModule activityModule);
    ServiceComponent plus (ServiceModule serviceModule);

    // Fills the injectable members of a StethoWrapper.
    void inject(StethoWrapper stethoWrapper);
}
