package com.norbevex.models.rest

import com.norbevex.config.ServerSetting
import com.norbevex.core.utils.PostProcessingEnabler
import com.norbevex.models.rest.converters.DenvelopingConverter
import com.google.gson.GsonBuilder
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import stubs.StandInServer

/** The app's rest layer against the stand-in server, reached through the ServerSetting seam. */
@RunWith(RobolectricTestRunner::class)
class StandInRestTest {
    private lateinit var server: StandInServer
    private lateinit var rest: RestDataSource

    @Before
    fun start() {
        server = StandInServer.start(0)
        System.setProperty(ServerSetting.PROPERTY, server.url())
        val gson = GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")
            .registerTypeAdapterFactory(PostProcessingEnabler()).create()
        rest = RestDataSource(Retrofit.Builder()
            .addConverterFactory(DenvelopingConverter(gson))
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
            .baseUrl(AparatAPI.END_POINT)
            .client(OkHttpClient.Builder().addInterceptor(ServerSetting.INTERCEPTOR).build())
            .build())
    }

    @After
    fun stop() {
        System.clearProperty(ServerSetting.PROPERTY)
        server.stop()
    }

    @Test
    fun aProfileComesFromTheServerTheSettingNames() {
        val profile = rest.getUserProfile("sara").blockingGet()
        assertEquals("Sara Studio", profile.name)
        assertTrue(profile.pic_m.startsWith(server.url()))
    }

    @Test(expected = NoSuchElementException::class)
    fun anUnknownUserHasNoProfile() {
        rest.getUserProfile("nobody").blockingGet()
    }
}
