/*
 * Builds the app's view intents from a host and name/value query pairs, with empty values left
 * out. The class also holds the request codes and the extra keys that screens pass to each other.
 * Several keys are aliases of one string, so either name reads the same extra.
 */
package com.norbevex.app.content;

import android.content.Intent;
import android.net.Uri;

/**
 * Builds the app's own links. Each one is a "saba://host?query" view intent; the screens that
 * route those hosts declare them in the manifest (app.BrowseActivity for the content hosts,
 * ui.activities.BrowseActivity for dynamicList, the main screen for home, downloads,
 * videobyfollow and search).
 */
public final class AparatIntent {
    public static final String SCHEME = "saba";

    /**
     * Request codes for results from other screens, each with its own value from 1001 to 1006.
     */
    public static final int LOGIN_REQUEST = 1001;
    public static final int SIGNUP_REQUEST = 1002;
    public static final int VIDEO_PLAY_REQUEST = 1003;
    public static final int REQUEST_SIGN_UP = 1004;
    public static final int REQUEST_MOBILE_CONFIRMATION = 1005;
    public static final int MOBILE_CONFIRMATION_REQUEST = 1006;
    public static final int SOURCE_LOGIN = 1;

    public static final String NOTIFICATION_CLICK = "notification_click";
    public static final String UPDATE_ARRIVED = "update_arrived";
    public static final String IS_FORCE_UPDATE = "is_force_update";
    public static final String MOBILE_CONFIRM_STEP = "mobile_confirm_step";
    /**
     * Same string as MOBILE_CONFIRM_STEP.
     */
    public static final String KEY_MOBILE_CONFIRMATION_STATE = MOBILE_CONFIRM_STEP;
    public static final String MOBILE_CONTACT_ACCESS = "mobile_contact_access";
    /**
     * Same string as MOBILE_CONTACT_ACCESS.
     */
    public static final String KEY_ACCESS_CONTACTS = MOBILE_CONTACT_ACCESS;
    public static final String MOBILE_CONTACT_ACCESS_TAB = "mobile_contact_access_tab";
    public static final String CONFIRM_ID = "confirm_id";
    public static final String TARGET_REQUEST = "target_request";
    public static final String EXTRA_SOURCE = "extra_source";
    public static final String USERNAME = "username";
    /**
     * Same strings as USERNAME and PASSWORD.
     */
    public static final String EXTRA_USERNAME = USERNAME;
    public static final String PASSWORD = "password";
    public static final String EXTRA_PASSWORD = PASSWORD;
    public static final String FORGET_PASSWORD_URL = "https://video-portal.example/authentication?devicetype=android";

    private AparatIntent() {
    }

    /**
     * Reads query as pairs and drops a trailing name that has no value. Pairs whose value is null
     * are skipped. For example, ("q", null, "type", "user") yields only type=user. Uri.Builder
     * percent-encodes each name and value.
     */
    private static Intent link(String host, String... query) {
        Uri.Builder builder = new Uri.Builder().scheme(SCHEME).authority(host);
        for (int i = 0; i + 1 < query.length; i += 2) {
            if (query[i + 1] != null) builder.appendQueryParameter(query[i], query[i + 1]);
        }
        return new Intent(Intent.ACTION_VIEW, builder.build());
    }

    public static Intent createProfileIntent(String username, String displayName) {
        // A null displayName leaves out the title parameter, and a null username leaves out name.
        return link("profile", "name", username, "title", displayName);
    }

    public static Intent createUserProfileIntent() {
        return link("userprofile");
    }

    public static Intent createFollowingIntent() {
        return link("following");
    }

    public static Intent createVideoByUser(String username) {
        return link("videobyuser", "username", username);
    }

    public static Intent createVideoByProfileCat(String catId, String username, String catName) {
        // Parameters are appended in the order id, username, title.
        return link("videobyprofilecat", "id", catId, "username", username, "title", catName);
    }

    public static Intent createCategoryVideosIntent(String id, String title) {
        return link("categoryVideos", "id", id, "title", title);
    }

    public static Intent createCategoriesIntent() {
        return link("categories");
    }

    public static Intent createMostVisitedIntent() {
        return link("mostVisited");
    }

    public static Intent createNewVideosIntent() {
        return link("newVideos");
    }

    public static Intent createLiveTVIntent() {
        return link("liveTV");
    }

    public static Intent createAboutIntent() {
        return link("about");
    }

    public static Intent createPageIntent(String id) {
        return link("page", "id", id);
    }

    public static Intent createWebViewIntent(String url, String title) {
        // The URL is carried as an encoded query value of the saba link, not opened directly.
        return link("webView", "url", url, "title", title);
    }

    public static Intent createWebIntent(String url, String title) {
        // Gives exactly the same intent as createWebViewIntent.
        return createWebViewIntent(url, title);
    }

    public static Intent createLoginIntent() {
        return link("login");
    }

    public static Intent createSignUpIntent() {
        return link("signup");
    }

    public static Intent createDynamicListIntent(String id, String itemType) {
        // itemType is written before itemId, the reverse of the argument order.
        return link("dynamicList", "itemType", itemType, "itemId", id);
    }

    public static Intent createDirectVideo(String videoUrl) {
        return link("directVideo", "videoUrl", videoUrl);
    }

    public static Intent createVideoByFollowIntent() {
        return link("videobyfollow");
    }

    public static Intent createHomeIntent() {
        return link("home");
    }

    public static Intent createHomeIntent(String listUrl) {
        // Same host as the no-argument version; the url parameter is present only when listUrl is
        // not null.
        return link("home", "url", listUrl);
    }

    public static Intent createDownloadsIntent() {
        return link("downloads");
    }

    public static Intent createSearchIntent() {
        return link("search");
    }

    public static Intent createVideoSearchIntent(String query) {
        return link("search", "q", query);
    }

    public static Intent createUserSearchIntent(String query) {
        // Shares the search host with createVideoSearchIntent and adds type=user. A null query
        // keeps only the type.
        return link("search", "q", query, "type", "user");
    }
}
