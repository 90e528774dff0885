/*
 * Dagger subcomponent under ActivityScope that installs ServiceModule and fills the injected
 * fields of a VideoUploadService instance.
 */
package com.norbevex.injectors.components

import com.norbevex.injectors.scopes.ActivityScope
import com.norbevex.services.VideoUploadService
import com.garrinix.androidcore.injectors.modules.ServiceModule

import dagger.Subcomponent

@ActivityScope
@Subcomponent(modules = [ServiceModule::class])
interface ServiceComponent {
    operator fun plus(module: ServiceModule): ServiceModule

    fun inject(mVideoUploadService: VideoUploadService)
}
