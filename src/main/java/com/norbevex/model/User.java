/*
 * Represents the app account and manages the signed-in user as one cached internal file named
 * "user": signIn writes it, signOut deletes it, and IsSignedIn and getCurrentUser check and read
 * it. Crash reports are tagged with the user's email and name on sign-in and with a fixed marker
 * on sign-out. The Single helpers defer their reads to subscription time, and update does its read
 * and write on the io scheduler. Instance methods carry the profile data, the hashed password and
 * the avatar drawables.
 */
package com.norbevex.model;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.norbevex.R;
import com.crashlytics.android.Crashlytics;
import com.garrinix.util.CacheManager;
import com.garrinix.util.Prefs;
import com.garrinix.util.SecurityUtils;
import com.garrinix.widget.TextDrawable;

import io.reactivex.Single;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.Locale;

import timber.log.Timber;

public class User implements Serializable {

    public String mUserName;
    public String mTokan;

    public String mId;
    public String mAction;

    public String mName;
    public String mEmail;
    public String mPhoneNumber;
    public String mAvatarBig;
    public String mMd5Password;
    public String jwt;

    public static boolean IsSignedIn() {
        // Only checks that the cached file exists, not that it reads back as a User.
        return CacheManager.internalFilesExist("user");
    }

    @Nullable
    public static User getCurrentUser() {
        // Casts whatever the cache returns; callers must handle null, as the annotation marks.
        return (User) CacheManager.readInternalFiles("user");
    }

    public static boolean isGuest() {
        // Reads the cache twice; the first read guards the second against null, and the name must
        // equal "guest" exactly.
        return getCurrentUser() != null && getCurrentUser().getUserName().equals("guest");
    }

    /**
     * get the stored signed-in user, or an empty user if not signed in.
     */
    public static Single<User> getCurrentUserSingle() {
        // The read runs at subscription, and a missing user yields a new empty User instead of
        // null, so subscribers always receive an item rather than an RxJava null error.
        return Single.fromCallable(() -> {
            User currentUser = User.getCurrentUser();
            if (currentUser == null) {
                currentUser = new User();
            }
            return currentUser;
        });
    }

    public static Single<Boolean> isUserSignedInSingle() {
        // Deferring delays the file check until subscription instead of running it when this
        // method is called.
        return Single.defer(() -> Single.just(IsSignedIn()));
    }

    public static void signOut() {
        Prefs.putBoolean("key_is_logged_in", false);
        CacheManager.deleteInternalFiles("user");
        Crashlytics.setUserEmail("NOT_LOGGED_IN");
        Crashlytics.setUserName("NOT_LOGGED_IN");
    }

    public static void signIn(User user) {
        CacheManager.writeInternalFiles("user", user);
        Crashlytics.setUserEmail(user.getEmail());
        Crashlytics.setUserName(user.getUserName());
    }

    public static void update(final String name, final String avatarBig) {
        // Runs on the io scheduler; setName already stores the user once, so the later signIn
        // stores it again with the new avatar. Any failure reaches the empty handler and is
        // dropped.
        getCurrentUserSingle().subscribeOn(Schedulers.io()).subscribe(new Consumer<User>() {
            @Override
            public void accept(User user) throws Exception {
                user.setName(name);
                user.setAvatarBig(avatarBig);
                signIn(user);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });

    }

    public static Drawable getGuestAvatar() {
        TextDrawable.IBuilder builder = TextDrawable.builder()
                .beginConfig()
                .endConfig()
                .round();
        return builder.build("?", TextDrawable.ColorGenerator.DEFAULT.getColor("?"));
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public String getmId() {
        return mId;
    }

    public void setmAction(String mAction) {
        this.mAction = mAction;
    }

    public void setUsername(String username) {
        mUserName = username;
    }

    public void setToken(String token) {
        mTokan = token;
    }

    public String getUserName() {
        return mUserName;
    }

    public String getTokan() {
        return mTokan;
    }


    public String getmAction() {
        return mAction;
    }


    public boolean isLoggedIn() {
        // Needs both a non-empty username and a non-empty token; null counts as empty.
        boolean loggedIn = !TextUtils.isEmpty(mUserName) && !TextUtils.isEmpty(mTokan);
        Timber.d("loggedIn:[%s]", loggedIn);
        return loggedIn;
    }

    public String getPassword() {
        try {
            // Derives a token-bound value: the MD5 of the SHA1 of the stored password hash joined
            // with the token; any exception from hashing yields null.
            return SecurityUtils.md5(SecurityUtils.SHA1(mMd5Password) + mTokan);
        } catch (Exception e) {
            return null;
        }
    }

    public void setPassword(String password) {
        // Only the MD5 of the plain password is kept in the object, not the plain text.
        mMd5Password = SecurityUtils.md5(password);
    }

    public boolean IsRightPassword(String password) {
        return mMd5Password.equals(SecurityUtils.md5(password));
    }

    /**
     * get this user's name, or the username if no name is set
     */
    public String getName() {
        // A null name falls back to the username; an empty name is returned as is.
        return mName == null ? mUserName : mName;
    }

    /**
     * set this user's new name and store the updated user
     *
     * @param newName user's new name
     */
    public void setName(String newName) {
        mName = newName;
        // Rewrites the stored user with this instance, replacing whichever user was stored before;
        // signOut also sets key_is_logged_in to false, and signIn leaves it unchanged.
        signOut();
        signIn(this);
    }

    /**
     * get this user's email
     */
    public String getEmail() {
        return mEmail;
    }

    /**
     * set this user's new email
     *
     * @param newEmail user's new email
     */
    public void setEmail(String newEmail) {
        mEmail = newEmail;
    }

    /**
     * get this user's phone number
     */
    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    /**
     * set this user's new phone number
     *
     * @param newPhoneNumber user's new phone number
     */
    public void setPhoneNumber(String newPhoneNumber) {
        mPhoneNumber = newPhoneNumber;
    }

    /**
     * get this user's avatar big image url to download via network
     */
    public String getAvatarBig() {
        return mAvatarBig;
    }

    /**
     * set this user's avatar url
     *
     * @param newAvatarBigUrl new image url for the avatar
     */
    public void setAvatarBig(String newAvatarBigUrl) {
        mAvatarBig = newAvatarBigUrl;
    }

    @Override
    public String toString() {
        return String.format("username:[%s], token:[%s], name:[%s]", mUserName, mTokan, mName);
    }

    public String getJwt() {
        return jwt;
    }

    public void setJwt(String jwt) {
        this.jwt = jwt;
    }

    public void newLogin() {
    }


    public Drawable getTextAvatar() {
        TextDrawable.IBuilder builder = TextDrawable.builder()
                .beginConfig()
                .endConfig()
                .round();
        // getName must be non-null. A non-empty name gives its first letter uppercased by English
        // rules, e.g. "zed" gives "Z", colored for the "?" key; an empty name uses the username's
        // first letter, colored by a key taken from R.color.accent.
        if (!getName().equals(""))
            return builder.build(String.valueOf(getName().toUpperCase(Locale.ENGLISH).charAt(0)), TextDrawable.ColorGenerator.DEFAULT.getColor("?"));
        else
            return builder.build(String.valueOf(getUserName().toUpperCase(Locale.ENGLISH).charAt(0)), TextDrawable.ColorGenerator.DEFAULT.getColor(R.color.accent));
    }
    /**
     * Fixes the serialization version; changing it stops previously serialized User objects from
     * deserializing.
     */
    public static final long serialVersionUID = 4418352072308197620L;
}
