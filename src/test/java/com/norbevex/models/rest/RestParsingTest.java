package com.norbevex.models.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.norbevex.injectors.modules.AppModule;
import com.norbevex.models.entities.UserProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/** Responses read the way the app's Retrofit (AppModule's Gson and converters) reads them. */
@RunWith(RobolectricTestRunner.class)
public class RestParsingTest {

    private static UserProfile profile(String json) throws Exception {
        AppModule module = new AppModule();
        Retrofit retrofit = module.provideLegacyRetrofit$app_playNormalRelease(
                module.provideGson$app_playNormalRelease(), new OkHttpClient());
        Converter<ResponseBody, UserProfile> converter = retrofit.responseBodyConverter(UserProfile.class,
                AparatAPI.class.getMethod("getUserProfile", String.class).getAnnotations());
        return converter.convert(ResponseBody.create(MediaType.parse("application/json"), json));
    }

    @Test
    public void theEnvelopeKeyOfTheMethodIsUnwrapped() throws Exception {
        UserProfile profile = profile("{\"status\":{\"code\":1},\"profile\":{\"username\":\"sara\","
                + "\"pic_m\":\"http://127.0.0.1/p.png\",\"name\":\"Sara\"}}");
        assertEquals(new UserProfile("sara", "http://127.0.0.1/p.png", "Sara"), profile);
    }

    @Test
    public void anEnvelopeWithoutTheKeyGivesNoBody() throws Exception {
        assertNull(profile("{\"error\":{\"message\":\"no such user\"}}"));
    }
}
