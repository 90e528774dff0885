/*
 * Lists the server calls the app can make, each constant pairing a path template, a method name
 * and a cache time. Callers hand a constant to RequestManager, which sees it through the
 * Requestable methods. getUrl fills the template with the given arguments and picks one of two
 * base URLs, getMethodName returns the name, and getType returns the ordinal. Because the type is
 * the ordinal, inserting or reordering constants changes the number reported by every later
 * constant.
 */
package com.norbevex.network;

import com.garrinix.network.Requestable;

public enum RequestType implements Requestable {

    /**
     * Templates use positional specifiers such as %2$s, which always read the second argument
     * passed to getUrl, whatever its place in the path.
     */
    VITRIN_VIDEOS("vitrinvideos/luser/%1$s/ltoken/%2$s/devicetype/android", "vitrinvideos", 1),
    CATEGORY_VIDEOS("categoryvideos/cat/%1$s/perpage/20/luser/%2$s/ltoken/%3$s/devicetype/android", "categoryvideos", 1),
    SEARCH_VIDEOS("videobysearch/text/%1$s/perpage/20/luser/%2$s/ltoken/%3$s/devicetype/android", "videobysearch", 1),
    SEARCH_USERS("userbysearch/text/%1$s/perpage/20/luser/%2$s/ltoken/%3$s/devicetype/android", "userbysearch", 1),
    CATEGORIES("categories/luser/%1$s/ltoken/%2$s/devicetype/android", "categories", 1),
    /**
     * Only constants whose name is "data" (this one, RELATED_VIDEOS, VIDEO_COMMENTS and both
     * offact entries) build on API_URL. For example, "abc12" gives API_URL followed by
     * video/video/show/videohash/abc12/.
     */
    VIEW_VIDEO("video/video/show/videohash/%1$s/", "data", 1),
    RELATED_VIDEOS("video/recom/list/videohash/%1$s", "data", 1),
    USER_VIDEOS("videobyuser/username/%1$s/luser/%2$s/ltoken/%3$s/devicetype/android", "videobyuser", 1),
    MOST_VISITED_VIDEOS("mostviewedvideos/luser/%1$s/ltoken/%2$s/devicetype/android", "mostviewedvideos", 1),
    /**
     * HOME repeats the path and name of MOST_VISITED_VIDEOS, so both build the same URL and differ
     * only in getType.
     */
    HOME("mostviewedvideos/luser/%1$s/ltoken/%2$s/devicetype/android", "mostviewedvideos", 1),
    LAST_VIDEOS("lastvideos/luser/%1$s/ltoken/%2$s/devicetype/android", "lastvideos", 1),
    /**
     * The version comes from the third argument although it appears first in the path. Arguments
     * (user, token, "42") give
     * update/app/android/version/42/luser/user/ltoken/token/devicetype/android.
     */
    CHECK_UPDATE("update/app/android/version/%3$s/luser/%1$s/ltoken/%2$s/devicetype/android", "update", 1),
    COUNT_VIDEO_VISIT("videoVisit/luser/%1$s/ltoken/%2$s/devicetype/android", "videovisit", 1),
    ABOUT("about/luser/%1$s/ltoken/%2$s/devicetype/android", "about", 1),
    PROFILE("profile/username/%1$s/luser/%2$s/ltoken/%3$s/devicetype/android", "profile", 1),
    VIDEO_COMMENTS("video/comment/list/videohash/%1$s", "data", 1),
    ADVERTISE("advertise/luser/%1$s/ltoken/%2$s/devicetype/android", "advertise", 1),
    ADVERTISE_MENU("advertisemenu/luser/%1$s/ltoken/%2$s/devicetype/android", "advertisemenu", 1),
    GCM_REGISTER("gcmregisterandroid/registerid/%1s/luser/%2$s/ltoken/%3$s/provider/gcm", "gcmregister", 1),
    PUSH_REGISTER("gcmregisterandroid/registerid/%1s/userid/%2s/provider/onesignal/luser/%3$s/ltoken/%4$s/devicetype/android", "gcmregister", 1),
    PAGE("page/pageid/%1$s/luser/%2$s/ltoken/%3$s/devicetype/android", "page", 1),
    LOGIN("login/luser/%1$s/lpass/%2$s/devicetype/android", "login", 1),
    FORGET_FORM("forgetForm/luser/%1$s/ltoken/%2$s/devicetype/android", "forgetform", 1),
    /**
     * An empty path formats to an empty string, so getUrl returns ETC_API_URL alone for this and
     * every other empty-path constant. Only the method name tells these calls apart.
     */
    FORGET_POST("", "forgetpost", 1),
    LIKE("", "videolikeset", 1),
    DISLIKE("", "videolikeunset", 1),
    COMMENTNEWFORM("commentnewform/videohash/%1$s/luser/%2$s/ltoken/%3$s", "commentnewform", 1),
    COMMENTNEWPOST("", "commentnewpost", 1),
    COMMENT_DELETE("", "commentdelete", 1),
    PROFILE_MOBILE_SET("profilemobileset/luser/%1$s/ltoken/%2$s/mobileno/%3$s/devicetype/android", "profilemobileset", 1),
    MOBILE_STEP_2("mobilesignupstep2/code/%1$s/conf_id/%2$s/devicetype/android", "mobilesignupstep2", 1),
    SIGN_UP_FORM("mobilesignupstep1form/devicetype/android", "mobilesignupstep1form", 1),
    PROFILE_EDIT_FORM("profileeditform/username/%1$s/luser/%2$s/ltoken/%3$s/devicetype/android", "profileeditform", 1),
    PROFILE_EDIT_POST("", "profileeditpost", 1),
    EDIT_PASS_FORM("changepassform/luser/%1$s/ltoken/%2$s/userid/%3$s", "changepassform", 1),
    EDIT_PASS_POST("", "changepasspost", 1),
    SIGN_UP_POST("", "mobilesignupstep1post", 1),
    LIVE_TV("tv/luser/%1$s/ltoken/%2$s/devicetype/android", "tv", 1),
    VIDEO_OFFACT("video/video/offact/videohash/%1$s", "data", 1),
    /**
     * Has the same path and name as VIDEO_OFFACT, and the two differ only in the ordinal returned
     * by getType.
     */
    VIDEO_OFFACT_DOWNLOAD("video/video/offact/videohash/%1$s", "data", 1),
    PROFILE_MOBILE_IMPORT_FORM("profilemobileimportform/luser/%1$s/ltoken/%2$s/devicetype/android", "profilemobileimportform", 1),
    PROFILE_MOBILE_IMPORT_POST("", "profilemobileimportpost", 1),
    PROFILE_UNFOLLOW("", "profileunfollow", 1),
    PROFILE_FOLLOW("", "profilefollow", 1),
    PROFILE_HOME("profilehome/username/%1$s/luser/%2$s/ltoken/%3$s/devicetype/android", "profilehome", 1),
    VIDEO_BY_PROFILE_CAT("videobyprofilecat/usercat/%1$s/username/%2$s", "videobyprofilecat", 1),
    /**
     * Reuses the method name of COUNT_VIDEO_VISIT, and the download receiver sends it after a
     * video finishes downloading.
     */
    DOWNLOAD_FINISH("", "videovisit", 1),
    VIDEO_BY_FOLLOW("videobyfollow/luser/%1$s/ltoken/%2$s/devicetype/android", "videobyfollow", 1),
    VIDEO_SHARE_SET("", "videoshareset", 1),
    VIDEO_SHARE_UNSET("", "videoshareunset", 1),
    NOTIFICATIONSTAT("", "notificationstat", 1),
    PROFILE_BY_FOLLOWED("profilebyfollowed/luser/%1$s/ltoken/%2$s", "profilebyfollowed", 1),
    VIDEO_AD_VISITED("", "video_ad_visited", 1),
    ;

    /**
     * Base for every constant whose name is not "data".
     */
    public final static String ETC_API_URL = "https://www.videosite.example/etc/api/";
    public final static String API_URL = "https://www.videosite.example/api/fa/v1/";
    /**
     * Set from the constructor's cacheDays argument and returned by getCacheTime; every constant
     * passes 1.
     */
    public final int mCacheTime;
    public String mPath;
    public String mName;

    RequestType(String path, String name, int cacheDays) {
        mPath = path;
        mName = name;
        mCacheTime = cacheDays;
    }

    @Override
    public int getCacheTime() {
        return mCacheTime;
    }

    @Override
    public String getMethodName() {
        return mName;
    }

    /**
     * Follows declaration order, so VITRIN_VIDEOS is 0 and CATEGORY_VIDEOS is 1.
     */
    @Override
    public int getType() {
        return ordinal();
    }

    /**
     * For example, CATEGORY_VIDEOS with ("5", "u", "t") yields ETC_API_URL plus
     * categoryvideos/cat/5/perpage/20/luser/u/ltoken/t/devicetype/android. String.format ignores
     * surplus arguments but throws MissingFormatArgumentException when a referenced one is absent.
     */
    @Override
    public String getUrl(Object... parameters) {
        // Requests named "data" go to the v1 API, all others to the etc API
        if (mName.equals("data"))
            return API_URL + String.format(mPath, parameters);
        else
            return ETC_API_URL + String.format(mPath, parameters);
    }
}
