/*
 * Builds the app's Retrofit without Dagger by calling AppModule's generated factories in
 * dependency order: first Gson, then the OkHttp cache from the context, then the client from the
 * cache and context, and last Retrofit from Gson and the client. The Context provider returns the
 * Robolectric application each time it is asked.
 */
package com.norbevex.models.rest

import android.content.Context
import com.norbevex.injectors.modules.AppModule
import com.norbevex.injectors.modules.`AppModule_ProvideGson$app_playNormalReleaseFactory` as GsonFactory
import com.norbevex.injectors.modules.`AppModule_ProvideLegacyRetrofit$app_playNormalReleaseFactory` as RetrofitFactory
import com.norbevex.injectors.modules.`AppModule_ProvideOkHttpCache$app_playNormalReleaseFactory` as CacheFactory
import com.norbevex.injectors.modules.`AppModule_ProvideOkHttpClient$app_playNormalReleaseFactory` as ClientFactory
import org.robolectric.RuntimeEnvironment
import retrofit2.Retrofit
import javax.inject.Provider

/** The Retrofit of the app's DI graph, made by AppModule's own factories as DaggerAppComponent makes it. */
object AppRetrofit {
    fun create(): Retrofit {
        val module = AppModule()
        val context = Provider<Context> { RuntimeEnvironment.getApplication() }
        val gson = GsonFactory.create(module)
        val client = ClientFactory.create(module, CacheFactory.create(module, context), context)
        // The factory's create only wires providers; get() builds the Retrofit instance.
        return RetrofitFactory.create(module, gson, client).get()
    }
}
