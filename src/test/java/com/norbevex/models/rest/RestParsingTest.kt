/*
 * Gets the converter that the Retrofit from AppRetrofit would choose for UserProfile, passing the
 * annotations of AparatAPI.getUserProfile, so converter factories that look at those annotations
 * take part. profile runs raw JSON through that converter; the last test uses the module's Gson
 * alone.
 */
package com.norbevex.models.rest

import com.norbevex.core.models.Video
import com.norbevex.injectors.modules.AppModule
import com.norbevex.injectors.modules.`AppModule_ProvideGson$app_playNormalReleaseFactory` as GsonFactory
import com.norbevex.models.entities.UserProfile
import okhttp3.MediaType
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Responses read by the app's Retrofit (AppModule's): the envelope converter first, then Gson with the
 * app's post-processing, for AparatAPI.getUserProfile.
 */
@RunWith(RobolectricTestRunner::class)
class RestParsingTest {

    private fun profile(json: String): UserProfile? {
        val retrofit = AppRetrofit.create()
        // responseBodyConverter walks Retrofit's converter factories with these annotations, the
        // same lookup Retrofit makes for a call to that method.
        val converter = retrofit.responseBodyConverter<UserProfile>(UserProfile::class.java,
            AparatAPI::class.java.getMethod("getUserProfile", String::class.java).annotations)
        // OkHttp 3's create(MediaType, String) wraps the JSON text as the response body.
        return converter.convert(ResponseBody.create(MediaType.parse("application/json"), json))
    }

    @Test
    fun theEnvelopeKeyOfTheMethodIsUnwrapped() {
        val profile = profile("{\"status\":{\"code\":1},\"profile\":{\"username\":\"sara\"," +
                "\"pic_m\":\"http://127.0.0.1/p.png\",\"name\":\"Sara\"}}")
        // Only the object under profile is read; status does not reach the result.
        assertEquals(UserProfile("sara", "http://127.0.0.1/p.png", "Sara"), profile)
    }

    @Test
    fun anEnvelopeWithoutTheKeyGivesNoBody() {
        // No profile key: the converter returns null rather than throwing.
        assertNull(profile("{\"error\":{\"message\":\"no such user\"}}"))
    }

    @Test
    fun aVideoWithoutADurationKeepsTheTimeItCameWith() {
        // Gson from the module directly, with no Retrofit and no envelope unwrapping.
        val video = GsonFactory.create(AppModule()).get().fromJson(
            "{\"id\":\"7\",\"uid\":\"hB4nE\",\"title\":\"Derby highlights\",\"time\":\"03:07\"}", Video::class.java)
        assertEquals("Derby highlights", video.getTitle().toString())
        assertEquals("03:07", video.time)
    }
}
