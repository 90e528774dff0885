/*
 * Supplies app-wide singletons to Dagger. A Gson with custom deserializers and an OkHttpClient,
 * backed by a 10 MiB disk cache, are both passed into the Retrofit provider. RestDataSource is
 * exposed as the Repository. Each @Singleton provider runs at most once per component, and later
 * requests reuse that instance.
 */
package com.norbevex.injectors.modules

import android.annotation.SuppressLint
import android.content.Context

import com.norbevex.commons.VideoInfoResponse
import com.norbevex.config.ServerSetting
import com.norbevex.core.utils.PostProcessingEnabler
import com.norbevex.models.repository.Repository
import com.norbevex.models.rest.AparatAPI
import com.norbevex.models.rest.RestDataSource
import com.norbevex.models.rest.converters.DenvelopingConverter
import com.norbevex.models.rest.deserializers.VideoInfoDeserializer
import com.norbevex.models.rest.interceptors.AuthenticationInterceptor
import com.norbevex.models.rest.interceptors.CookieInterceptor
import com.norbevex.models.rest.interceptors.SabaJsonTypeInterceptor
import com.norbevex.utils.ActivityNavigator
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.garrinix.androidcore.commons.FormResponse
import com.garrinix.androidcore.commons.RawResponse
import com.garrinix.androidcore.models.rest.deserializers.FormDeserializer
import com.garrinix.androidcore.models.rest.deserializers.RawResponseDeserializer

import dagger.Module
import dagger.Provides

import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import javax.inject.Singleton

import okhttp3.Cache
import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

@Module
class AppModule {
    /**
     * Takes no dependencies; one instance is shared within the component.
     */
    @Provides @Singleton fun provideActivityNavigator(): ActivityNavigator {
        return ActivityNavigator()
    }

    @Singleton
    @Provides
    internal fun provideGson(): Gson {
        // Dates are read and written with this 24-hour pattern, which has no time zone field.
        val builder = GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")

        // It is added as a factory, so Gson consults it when building adapters for any type, not
        // only one fixed type.
        builder.registerTypeAdapterFactory(PostProcessingEnabler())
        // Each anonymous TypeToken subclass captures the exact Type, so each deserializer applies
        // only to that exact type.
        builder.registerTypeAdapter(object : TypeToken<VideoInfoResponse>() {

        }.type, VideoInfoDeserializer())
        builder.registerTypeAdapter(object : TypeToken<FormResponse>() {

        }.type, FormDeserializer())
        builder.registerTypeAdapter(object : TypeToken<RawResponse>() {

        }.type, RawResponseDeserializer())

        return builder.create()
    }

    @Singleton
    @Provides
    internal fun provideLegacyRetrofit(gson: Gson, okHttpClient: OkHttpClient): Retrofit {

        // Converter factories are tried in the order added. DenvelopingConverter gets the first
        // chance at each body type, and GsonConverterFactory handles the types it declines.
        return Retrofit.Builder()
                .addConverterFactory(DenvelopingConverter(gson))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .baseUrl(AparatAPI.END_POINT)
                .client(okHttpClient)
                .build()

    }

    @Singleton
    @Provides
    internal fun provideOkHttpCache(application: Context): Cache {
        // 10 * 1024 * 1024 = 10,485,760 bytes; OkHttp evicts cached entries beyond this size.
        val cacheSize = 10 * 1024 * 1024

        return Cache(application.cacheDir, cacheSize.toLong())
    }

    @Singleton
    @Provides
    @SuppressLint("NewApi")
    internal fun provideOkHttpClient(cache: Cache, context: Context): OkHttpClient {

        val builder = OkHttpClient.Builder()
        // 30000 ms is 30 s for connect, read and write each, so a stalled request fails with a
        // timeout instead of hanging.
        builder.connectTimeout(30000.toLong(), TimeUnit.MILLISECONDS)
        builder.readTimeout(30000.toLong(), TimeUnit.MILLISECONDS)
        builder.writeTimeout(30000.toLong(), TimeUnit.MILLISECONDS)

        // Application interceptors run in the order they are added, each wrapping the next, and
        // all run before the cache; ServerSetting.INTERCEPTOR runs last.
        builder.addInterceptor(CookieInterceptor())
        builder.addInterceptor(AuthenticationInterceptor())
        builder.addInterceptor(SabaJsonTypeInterceptor())
        builder.addInterceptor(ServerSetting.INTERCEPTOR)

        builder.cache(cache)

        return builder.build()
    }

    @Provides
    @Singleton
    internal fun provideDataRepository(restDataSource: RestDataSource): Repository {
        // Binds the concrete RestDataSource to the Repository type, so every Repository injection
        // gets this REST-backed instance.
        return restDataSource
    }
}
