/*
 * Shows a user's channel as a list. Once the activity exists, it requests the profile for the
 * URL-encoded "ERP" argument and parses the PROFILE response with Gson. It then rebuilds the list
 * header: name, follower count, avatar, and a cover image whose palette tints the toolbar. The
 * header also holds a follow button and, when the profile has live info, a live-show banner. Last,
 * it installs either a video-list adapter or a profile-home adapter, based on the profile's videos
 * API. Follow and unfollow taps send their own requests and update the button and the profile's
 * follow link and status when they succeed. If the fragment was opened with the live flag, the
 * first successful load starts the live player once. Any activity result reloads the profile.
 */
package com.norbevex.app.fragment;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.norbevex.R;
import com.norbevex.app.VideoPlayerActivity;
import com.norbevex.app.content.AparatIntent;
import com.norbevex.controller.adapter.ProfileHomeAdapter;
import com.norbevex.controller.adapter.VideoListAdapter;
import com.norbevex.model.ProfileItem;
import com.norbevex.model.User;
import com.norbevex.network.RequestType;
import com.norbevex.ui.activities.NewLivePlayerActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.github.florent37.glidepalette.GlidePalette;
import com.google.gson.Gson;
import com.mikepenz.materialize.util.UIUtils;
import com.garrinix.app.SabaApp;
import com.garrinix.network.NetworkManager;
import com.garrinix.network.RequestManager;
import com.garrinix.network.Requestable;
import com.garrinix.network.SabaRequestListener;
import com.garrinix.util.ColorUtils;
import com.garrinix.util.DeviceInfo;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * The Class ProfileFragment is responsible for showing profile items (like user info, his/her videos ...) .
 */
public class ProfileFragment extends AparatBaseLoaderFragment implements SabaRequestListener, AdapterView.OnItemClickListener {

    /**
     * The user id.
     */
    public String userId;

    /**
     * The header view.
     */
    public View headerView;
    /**
     * The live header view.
     */
    public View liveHeaderView;

    /**
     * The live request code.
     */
    public final int liveRequestCode = 11;
    /**
     * The is live.
     */
    public boolean isLive = false;


    /**
     * Bind header.
     *
     * @param profile the profile
     */
    private void bindHeader(final ProfileItem profile) {

        // The old header is removed before a new one is built, so reloads after an activity result
        // don't stack headers in the list.
        if (headerView != null) {
            mListView.removeHeaderView(headerView);
        }

        // The list is passed as parent only for layout params (attach is false). The header is
        // added later with addHeaderView.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.view_profile_header_small, mListView, false);

        TextView senderNameView = (TextView) headerView.findViewById(R.id.sender_name);
        senderNameView.setText(profile.getName());

        TextView videoCountView = (TextView) headerView.findViewById(R.id.video_count);
        // This view shows the follower count, formatted into the followers_count string.
        videoCountView.setText(getString(R.string.followers_count, profile.getFollower_cnt()));

        ImageView senderImageView = (ImageView) headerView.findViewById(R.id.sender_image);
        Glide.with(this)
                .load(profile.getPic_m())
                .apply(RequestOptions.circleCropTransform())
                .transition(new DrawableTransitionOptions().crossFade())
                .into(senderImageView);


        ImageView officialImageView = (ImageView) headerView.findViewById(com.norbevex.R.id.officialImageView);
        if (profile.isOfficial()) {
            officialImageView.setVisibility(View.VISIBLE);
        } else {
            officialImageView.setVisibility(View.GONE);
        }

        ImageView profileCoverView = (ImageView) headerView.findViewById(R.id.profileCover);


        // The cover steps run only when the cover source is non-empty. Otherwise the cover view
        // keeps its layout visibility, and the avatar and name keep their layout margins.
        if (!TextUtils.isEmpty(profile.getCover_src())) {
            profileCoverView.setVisibility(View.VISIBLE);
            Glide.with(this)
                    .load(profile.getCover_src())
                    .listener(GlidePalette
                            .with(profile.getCover_src())
                            .use(4)
                            .intoCallBack(palette -> {
                                // The palette callback can arrive after the user has left. The
                                // guard stops the callback from touching a finished activity or a
                                // detached fragment.
                                if (getActivity() == null || getActivity().isFinishing() || !isAdded())
                                    return;

                                // Only the dark muted swatch is used. If the palette has none, no
                                // tint animation runs and the bars keep their colors.
                                if (palette != null &&
                                        palette.getDarkMutedSwatch() != null) {
                                    Integer colorFrom = ContextCompat.getColor(getActivity(), R.color.profile_bg);
                                    Integer colorTo = palette.getDarkMutedSwatch().getRgb();
                                    // ArgbEvaluator blends each color channel from the profile_bg
                                    // color to the swatch color. The blend runs over the 1000 ms
                                    // set below.
                                    ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
                                    colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                                        @Override
                                        public void onAnimationUpdate(ValueAnimator animator) {
                                            // The guard runs again on every frame, because the
                                            // fragment can detach during the one-second animation.
                                            if (getActivity() == null || getActivity().isFinishing() || !isAdded())
                                                return;

                                            // setStatusBarColor exists only from API 21. The
                                            // status bar gets the frame's color passed through
                                            // ColorUtils.darker with 0.7f, while the action bar
                                            // gets the color unchanged.
                                            if (DeviceInfo.isAPILevelAndUp(21))
                                                getActivity().getWindow().setStatusBarColor(ColorUtils.darker((Integer) animator.getAnimatedValue(), 0.7f));
                                            // The cast assumes the host is an AppCompatActivity
                                            // with a support action bar set.
                                            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
                                            actionBar.setBackgroundDrawable(new ColorDrawable((Integer) animator.getAnimatedValue()));
                                        }

                                    });
                                    colorAnimation.setDuration(1000L);
                                    colorAnimation.start();
                                }

                            }))
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(profileCoverView);


            // With a cover, the avatar container moves 50dp down and the name's top margin becomes
            // 5dp. The name's other margins are kept. The params are edited in place and take
            // effect when the header is laid out.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) headerView.findViewById(R.id.avatarContainer).getLayoutParams();
            params.setMargins(0, DeviceInfo.dp(50), 0, 0);

            RelativeLayout.LayoutParams nameParams = (RelativeLayout.LayoutParams) senderNameView.getLayoutParams();
            nameParams.setMargins(nameParams.leftMargin, DeviceInfo.dp(5), nameParams.rightMargin, nameParams.bottomMargin);


        }


        final Button followButton = (Button) headerView.findViewById(R.id.follow_unfollow);
        // The own-profile check compares the URL-encoded userId with the plain username. A name
        // that encoding changes, such as "a b" becoming "a+b", is therefore not treated as the
        // user's own.
        if (User.IsSignedIn() && userId.equals(User.getCurrentUser().getUserName())) {
            followButton.setVisibility(View.GONE);
            ((RelativeLayout.LayoutParams) videoCountView.getLayoutParams()).addRule(RelativeLayout.ALIGN_RIGHT, R.id.sender_name);
        } else {
            // Guests always see the follow label, whatever follow state the profile reports.
            if (User.IsSignedIn() && profile.isFollowing()) {
                followButton.setBackgroundResource(R.drawable.unfollow_btn_bg);
                followButton.setText(getString(R.string.unfollow));
            } else {
                followButton.setBackgroundResource(R.drawable.follow_btn_bg);
                followButton.setText(getString(R.string.follow_channel));
            }
        }

        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (User.IsSignedIn()) {
                    // The branch follows the profile's current follow state. The success handlers
                    // below update that state, so repeated taps alternate between follow and
                    // unfollow.
                    if (profile.isFollowing()) {
                        // The request goes to the profile's follow link. The error callback is
                        // empty, so a failed request leaves the button as it was.
                        RequestManager requestManager = new RequestManager(RequestType.PROFILE_UNFOLLOW, profile.getFollow_link(), new SabaRequestListener() {
                            @Override
                            public void onErrorResponse(Requestable request, VolleyError error) {

                            }

                            @Override
                            public void onResponse(Requestable request, Object response) {
                                if (getActivity() == null || getActivity().isFinishing() || !isAdded())
                                    return;

                                JSONObject jsonObject;
                                try {
                                    // The value stored under the request's method name is read as
                                    // a string and parsed again as its own JSON object.
                                    jsonObject = new JSONObject(new JSONObject(response.toString()).getString(RequestType.PROFILE_UNFOLLOW.getMethodName()));

                                    // Any type value that contains "success" counts as success.
                                    // Anything else shows the retry toast and leaves the state
                                    // unchanged.
                                    if (jsonObject.getString("type").contains("success")) {

                                        followButton.setText(getString(R.string.follow_channel));
                                        followButton.setBackgroundResource(R.drawable.follow_btn_bg);

                                        // The server sends back a new link, which is stored on the
                                        // profile so the next tap uses it.
                                        String link = jsonObject.getString("link");

                                        profile.setFollow_link(link);
                                        profile.setFollow_status("no");

                                    } else {
                                        Toast.makeText(getActivity(), R.string.retry_confirm, Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public Integer[] getRequestTags() {
                                return new Integer[0];
                            }
                        });
                        NetworkManager.getInstance().addToRequestQueue(requestManager);
                    } else {
                        RequestManager requestManager = new RequestManager(RequestType.PROFILE_FOLLOW, profile.getFollow_link(), new SabaRequestListener() {
                            @Override
                            public void onErrorResponse(Requestable request, VolleyError error) {

                            }

                            @Override
                            public void onResponse(Requestable request, Object response) {
                                if (getActivity() == null || getActivity().isFinishing() || !isAdded())
                                    return;

                                JSONObject jsonObject;
                                try {
                                    // This mirrors the unfollow handler: the same nested parsing
                                    // and the same success test, but it sets the unfollow look and
                                    // the status "yes".
                                    jsonObject = new JSONObject(new JSONObject(response.toString()).getString(RequestType.PROFILE_FOLLOW.getMethodName()));

                                    if (jsonObject.getString("type").contains("success")) {

                                        followButton.setBackgroundResource(R.drawable.unfollow_btn_bg);
                                        followButton.setText(getString(R.string.unfollow));

                                        String link = jsonObject.getString("link");

                                        profile.setFollow_link(link);
                                        profile.setFollow_status("yes");

                                    } else {
                                        Toast.makeText(getActivity(), R.string.retry_confirm, Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public Integer[] getRequestTags() {
                                return new Integer[0];
                            }
                        });
                        NetworkManager.getInstance().addToRequestQueue(requestManager);

                    }
                } else {
                    // Guests get a dialog offering sign-in (positive) or sign-up (negative). Both
                    // activities start for a result, so returning reloads the profile with the new
                    // credentials.
                    new MaterialDialog.Builder(getActivity())
                            .title(R.string.account)
                            .content(R.string.sign_in_to_like)
                            .positiveText(R.string.sign_in_to_account)
                            .negativeText(R.string.create_new_account)
                            .onPositive((dialog, which) -> startActivityForResult(AparatIntent.createLoginIntent(), AparatIntent.LOGIN_REQUEST))
                            .onNegative((dialog, which) -> startActivityForResult(AparatIntent.createSignUpIntent(), AparatIntent.SIGNUP_REQUEST))
                            .positiveColor(ContextCompat.getColor(getActivity(), R.color.primary))
                            .negativeColor(ContextCompat.getColor(getActivity(), R.color.primary))
                            .show();
                }
            }
        });

        // The header is hidden, then given a fade-in, then made visible, so the fade plays as the
        // header first appears.
        headerView.setVisibility(View.GONE);

        mListView.addHeaderView(headerView);

        Animation animation = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in);
        headerView.setAnimation(animation);
        headerView.setVisibility(View.VISIBLE);

        Timber.d("profile.liveinfo:[%s]", profile.live_info);

        // The live banner uses the same remove-then-add step. If the profile is no longer live,
        // the old banner is removed and nothing replaces it.
        if (liveHeaderView != null) {
            mListView.removeHeaderView(liveHeaderView);
        }

        if (profile.live_info != null) {

            liveHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.new_view_profile_live_header, mListView, false);
            // Tapping the banner opens the live player with the live code, an empty second
            // argument and the thumbnail. It starts for a result with liveRequestCode.
            liveHeaderView.setOnClickListener(v -> startActivityForResult(NewLivePlayerActivity.Companion.starter(getActivity(), profile.live_info.live_code, "", profile.live_info.thumb_mobile), liveRequestCode));
            String liveTitle = profile.live_info.title;
            TextView text = liveHeaderView.findViewById(R.id.item_profile_live_title_tv);
            // A null or empty title falls back to the live_show string.
            text.setText(TextUtils.isEmpty(liveTitle) ? getString(R.string.live_show) : liveTitle);
            ImageView image = liveHeaderView.findViewById(R.id.item_profile_live_thumb_iv);

            // The thumbnail is center-cropped, then its corners are rounded by 5dp converted to
            // pixels. A gray drawable stands in if the load fails.
            Glide
                    .with(this)
                    .load(profile.live_info.thumb_mobile)
                    .apply(new RequestOptions()
                            .error(new ColorDrawable(Color.GRAY))
                            .transforms(new CenterCrop(), new RoundedCorners((int) UIUtils.convertDpToPixel(5, getActivity()))))
                    .into(image);

            // The viewer count appears only for a non-null, non-empty value. Otherwise the view
            // keeps its layout visibility.
            String onlineCount = profile.live_info.online_cnt;
            if (onlineCount != null && !onlineCount.isEmpty()) {
                TextView onlineCountTv = liveHeaderView.findViewById(R.id.item_profile_live_viewcount_tv);
                onlineCountTv.setVisibility(View.VISIBLE);
                onlineCountTv.setText(onlineCount);
            }

            // The banner is added after the profile header, so it sits below it in the list.
            mListView.addHeaderView(liveHeaderView);

        }
    }

    @Override
    public void loadData() {
        // Guests send empty strings, matching the other fragments' credential handling.
        String username = "";
        String token = "";
        if (User.IsSignedIn()) {
            username = User.getCurrentUser().getUserName();
            token = User.getCurrentUser().getTokan();
        }

        // userId is already URL-encoded here by onCreate.
        RequestManager requestManager = new RequestManager(RequestType.PROFILE, this, userId, username, token);
        addRequestTag(requestManager.hashCode());
        NetworkManager.getInstance().addToRequestQueue(requestManager);
    }

    @Override
    public Integer[] getRequestTags() {
        return new Integer[0];
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The toolbar title comes from the "SVT" argument. Loading here means the profile request
        // goes out once the activity exists.
        super.onActivityCreated(savedInstanceState);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getArguments().getString("SVT"));
        loadData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result code leads to a reload. That refreshes the follow state and live banner
        // after login, sign-up or the live player.
        if (requestCode == liveRequestCode) {

            loadData();
        } else loadData();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Any exception is swallowed. If "ERP" is missing, URLEncoder.encode throws on the
            // null, and userId stays null.
            userId = getArguments().getString("ERP");

            // The live flag is read before encoding, so it keeps its value even when encoding
            // fails. It defaults to false.
            isLive = getArguments().getBoolean("extra_is_live", false);
            // Encoding uses UTF-8. For example, "a b" becomes "a+b", and that encoded form is what
            // requests and tracking use.
            userId = URLEncoder.encode(userId, "UTF-8");
        } catch (Exception e) {
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_list, container, false);
    }

    @Override
    public void onErrorResponse(Requestable request, VolleyError error) {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (view == null || adapterView == null) {
            return;
        }
        // A click can arrive as the activity is finishing. Starting the player then is skipped.
        if (getActivity() == null || getActivity().isFinishing() || !isAdded())
            return;


        Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
        // The video id comes from the clicked row's tag stored under tag_video_id. It travels in
        // the "SVUI" extra, the same key RelatedVideosFragment reads its video id from.
        intent.putExtra("SVUI", view.getTag(R.string.tag_video_id).toString());
        startActivity(intent);
    }

    @Override
    public void onResponse(Requestable request, Object response) {
        // Only PROFILE responses are handled here. Follow requests use their own listeners.
        if (request == RequestType.PROFILE) {
            try {
                JSONObject json = new JSONObject(response.toString());

                // The profile is the object under the request's method name, deserialized with
                // Gson into ProfileItem.
                ProfileItem profile = new Gson().fromJson(json.getJSONObject(request.getMethodName()).toString(), ProfileItem.class);
                bindHeader(profile);
                User user = User.getCurrentUser();

                // The videos API is compared by reference. USER_VIDEOS installs a paged video
                // list. Any other value installs the profile home adapter.
                if (profile.getProfileVideosAPI() == RequestType.USER_VIDEOS) {
                    mListView.setAdapters(new VideoListAdapter(getActivity(), RequestType.USER_VIDEOS, Glide.with(this), userId, user != null ? user.getUserName() : "", user != null ? user.getTokan() : ""), this);

                } else {
                    mListView.setAdapters(new ProfileHomeAdapter(getActivity(), Glide.with(this), userId, user != null ? user.getUserName() : "", user != null ? user.getTokan() : ""), this);

                }
                // The live player starts after the adapters are set, so the list is ready when the
                // user comes back.
                if (isLive) {

                    Timber.d("profile:[%s]", profile);


                    // This launch passes an empty live code and the profile's username. The banner
                    // launch passes the live code instead.
                    startActivityForResult(NewLivePlayerActivity.Companion.starter(getActivity(), "", profile.getUsername(), null), liveRequestCode);
                    // Clearing the flag means later reloads, including the one after the player
                    // returns, don't start it again.
                    isLive = false;
                }
            } catch (Exception e) {

                // Parse and bind failures are only logged. The list keeps whatever header and
                // adapter it already had.
                Timber.e(e, "ProfileFragment.Profile.onResponse()");

            }

        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The selector is drawn on top of the rows, so the press highlight shows over thumbnails.
        mListView.setSelector(R.drawable.list_selector);
        mListView.setDrawSelectorOnTop(true);
        mListView.setOnItemClickListener(this);

        // The tracked screen name is the PROFILE request name, a slash and the encoded userId.
        SabaApp.getInstance().getAppTracker().trackAppView(RequestType.PROFILE.toString() + "/" + userId);
    }
}
