/*
 * Shows the signed-in user's profile and lets them rename themselves, change their password or
 * sign out. onActivityCreated calls loadData, which queues a PROFILE request, and onResponse fills
 * the follower count and avatar from the reply. Each edit takes two steps: the dialog queues a
 * form request, and its reply supplies a form id and an action URL. A background thread then posts
 * the new value there with OkHttp and switches back to the UI thread to show the result. After a
 * successful password change a LOGIN request is sent, and its reply replaces the stored user with
 * a new token.
 */
package com.norbevex.app.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.norbevex.R;
import com.norbevex.app.content.AparatIntent;
import com.norbevex.model.ProfileItem;
import com.norbevex.model.User;
import com.norbevex.network.RequestType;
import com.norbevex.ui.activities.MainActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.garrinix.app.SabaApp;
import com.garrinix.app.fragment.BaseLoaderFragment;
import com.garrinix.network.NetworkManager;
import com.garrinix.network.RequestManager;
import com.garrinix.network.Requestable;
import com.garrinix.network.SabaRequestListener;
import com.garrinix.util.SecurityUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class UserProfileFragment extends BaseLoaderFragment implements SabaRequestListener, View.OnClickListener {
    /**
     * Kept in fields because the asynchronous form responses later read the entered text and
     * toggle the dialog progress bars; each field is replaced whenever its dialog is reopened.
     */
    public Dialog nameDialog;
    public Dialog passwordDialog;
    public TextView nameView, videoCountView, followerCountView;
    public ImageView avatarView;
    /**
     * Subscription that loads the current user's avatar; it is disposed in onDestroyView.
     */
    public Disposable userDisposable;

    /**
     * Builds a new dialog each time, pre-filled with the name currently shown. Pressing send only
     * requests the edit form; the name itself is posted once that form arrives in onResponse.
     */
    private void showEditNameDialog() {
        nameDialog = new Dialog(getActivity());
        nameDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        nameDialog.setCancelable(true);
        nameDialog.setContentView(R.layout.dialog_change_profile_info);
        TextView title = (TextView) nameDialog.findViewById(R.id.title_bar);
        title.setText(R.string.change_profile_info);
        final EditText name = (EditText) nameDialog.findViewById(R.id.nameField);
        name.setText(nameView.getText());
        nameDialog.findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a completely empty field is rejected here; the later post trims surrounding
                // spaces.
                if (name.getText().toString().equals("")) {
                    Toast.makeText(getActivity(), R.string.error_field_name_required, Toast.LENGTH_SHORT).show();
                } else {
                    getNameDialog(UserProfileFragment.this).findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
                    sendNameChange(UserProfileFragment.this);
                }
            }
        });
        nameDialog.show();
    }

    /**
     * Builds a new three-field dialog each time. Send checks that the new password and its
     * confirmation match, then requests the password form.
     */
    private void showChangePasswordDialog() {
        passwordDialog = new Dialog(getActivity());
        passwordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        passwordDialog.setCancelable(true);
        passwordDialog.setContentView(R.layout.dialog_change_password);
        TextView title = (TextView) passwordDialog.findViewById(R.id.title_bar);
        title.setText(R.string.change_password);


        final EditText oldPassword = (EditText) passwordDialog.findViewById(R.id.oldPassword);
        oldPassword.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Non-empty text is left-aligned with the default typeface, and an empty field
                // goes back to right alignment. The two watchers below apply the same rule to the
                // other fields.
                if (s.length() > 0) {
                    oldPassword.setGravity(Gravity.LEFT);
                    oldPassword.setTypeface(Typeface.DEFAULT);
                } else {
                    oldPassword.setGravity(Gravity.RIGHT);
                }

            }
        });

        final EditText password = (EditText) passwordDialog.findViewById(R.id.newPassword);
        password.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                if (s.length() > 0) {
                    password.setGravity(Gravity.LEFT);
                    password.setTypeface(Typeface.DEFAULT);
                } else {
                    password.setGravity(Gravity.RIGHT);
                }

            }
        });

        final EditText confirm_password = (EditText) passwordDialog.findViewById(R.id.newPasswordAgain);
        confirm_password.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                if (s.length() > 0) {
                    confirm_password.setGravity(Gravity.LEFT);
                    confirm_password.setTypeface(Typeface.DEFAULT);
                } else {
                    confirm_password.setGravity(Gravity.RIGHT);
                }

            }
        });

        passwordDialog.findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String old = oldPassword.getText().toString();
                String pass = password.getText().toString();
                String confirmPass = confirm_password.getText().toString();
                // A mismatch stops here with a toast, before the keyboard is hidden or any request
                // is queued.
                if (!pass.equals(confirmPass)) {
                    Toast.makeText(getActivity(), R.string.error_password_mismatch, Toast.LENGTH_SHORT).show();
                    return;
                }
                SabaApp.hideKeyboard(getActivity());
                getPasswordDialog(UserProfileFragment.this).findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
                sendPasswordChange(UserProfileFragment.this);
            }
        });
        passwordDialog.show();
    }

    /**
     * These static helpers let the anonymous listeners and response runnables reach this
     * fragment's members through an explicit instance.
     */
    public static void sendPasswordChange(UserProfileFragment frag) {
        frag.requestEditPasswordForm();
    }

    public static Dialog getPasswordDialog(UserProfileFragment frag) {
        return frag.passwordDialog;
    }

    public static Dialog getNameDialog(UserProfileFragment frag) {
        return frag.nameDialog;
    }

    public static TextView getNameView(UserProfileFragment frag) {
        return frag.nameView;
    }

    public static void sendNameChange(UserProfileFragment frag) {
        frag.requestEditNameForm();
    }

    /**
     * Asks for the edit form rather than sending the change. The current user name goes in both
     * the second and third argument slots, followed by the token.
     */
    private void requestEditNameForm() {
        RequestManager manager = new RequestManager<>(RequestType.PROFILE_EDIT_FORM, this, User.getCurrentUser().getUserName(), User.getCurrentUser().getUserName(), User.getCurrentUser().getTokan());
        NetworkManager.getInstance().addToRequestQueue(manager);
    }

    /**
     * Arguments are the user name, the token and the id from getmId; the reply carries the form id
     * and action used for the password post.
     */
    private void requestEditPasswordForm() {
        RequestManager manager = new RequestManager<>(RequestType.EDIT_PASS_FORM, this, User.getCurrentUser().getUserName(), User.getCurrentUser().getTokan(), User.getCurrentUser().getmId());
        NetworkManager.getInstance().addToRequestQueue(manager);
    }

    @Override
    public void loadData() {
        // Only the user name is sent; the two remaining arguments are empty strings. The request's
        // hash code is registered as a tag before queuing.
        RequestManager manager = new RequestManager<>(RequestType.PROFILE, this, User.getCurrentUser().getUserName(), "", "");
        addRequestTag(manager.hashCode());
        NetworkManager.getInstance().addToRequestQueue(manager);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.view_profile));
        loadData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.editProfileName:
                showEditNameDialog();
                break;
            case R.id.editProfilePassword:
                showChangePasswordDialog();
                break;
            case R.id.name:
                // Opens the user's own public profile, titled with the name currently shown.
                Intent i = AparatIntent.createProfileIntent(User.getCurrentUser().getUserName(), nameView.getText().toString());
                startActivity(i);
                break;
            case R.id.following_channels:
                startActivity(AparatIntent.createFollowingIntent());
                break;
            case R.id.sent_videos:
                startActivity(AparatIntent.createVideoByUser(User.getCurrentUser().getUserName()));
                break;
            case R.id.exitAccount:
                new MaterialDialog.Builder(getActivity())
                        .contentGravity(GravityEnum.START)
                        .titleGravity(GravityEnum.START)
                        .buttonsGravity(GravityEnum.START)
                        .title(R.string.sign_out)
                        .content(R.string.sign_out_message)
                        .positiveText(R.string.yes)
                        .negativeText(R.string.no)
                        .positiveColor(ContextCompat.getColor(getActivity(), R.color.primary))
                        .negativeColor(ContextCompat.getColor(getActivity(), R.color.primary))
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onNegative(MaterialDialog dialog) {
                                super.onNegative(dialog);
                            }

                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                super.onPositive(dialog);

                                // After signing out, MainActivity is started with NEW_TASK and
                                // CLEAR_TASK so the screens from the signed-in session are dropped
                                // from the back stack.
                                User.signOut();
                                Intent i = new Intent(getActivity(), MainActivity.class);
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(i);
                            }
                        })
                        .show();
                break;
        }
    }

    public static void requestLoginWithPassword(UserProfileFragment f, String n) {
        f.loginWithPassword(n);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_profile, container, false);
    }

    @Override
    public void onDestroyView() {
        // Disposing stops a pending user lookup from setting avatarView after the view is
        // destroyed.
        if (userDisposable != null) {
            userDisposable.dispose();
        }
        super.onDestroyView();
    }

    @Override
    public void onErrorResponse(Requestable requestable, VolleyError error) {
        // Only the dialog whose form request failed has its progress bar hidden. The retry toast
        // appears for any failed request, including PROFILE, while the fragment is attached.
        if (requestable == RequestType.PROFILE_EDIT_FORM && nameDialog != null) {
            nameDialog.findViewById(R.id.progressBar).setVisibility(View.GONE);
        } else if (requestable == RequestType.EDIT_PASS_FORM && passwordDialog != null) {
            passwordDialog.findViewById(R.id.progressBar).setVisibility(View.GONE);
        }
        if (getActivity() != null) {
            Toast.makeText(getActivity(), R.string.retry_confirm, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onResponse(Requestable requestable, Object jsonObject) {
        // Each reply wraps its payload under a key equal to the request's method name; Gson maps
        // the PROFILE payload onto ProfileItem.
        if (requestable == RequestType.PROFILE) {
            try {

                JSONObject object = new JSONObject(jsonObject.toString());
                ProfileItem profileItem = new Gson().fromJson(object.getJSONObject(requestable.getMethodName()).toString(), ProfileItem.class);


                // The video count is hidden and the follower count is formatted into its string
                // resource. Any parse or view error is caught and leaves the views unchanged.
                videoCountView.setVisibility(View.INVISIBLE);
                followerCountView.setText(getString(R.string.follwer_cnt, profileItem.getFollower_cnt()));

                // The stored user is updated with the new name and medium picture, and the same
                // picture URL feeds the avatar.
                User.update(profileItem.getName(), profileItem.getPic_m());

                loadAvatar(profileItem.getPic_m());

            } catch (Exception e) {

            }
        } else if (requestable == RequestType.PROFILE_EDIT_FORM) {
            try {
                JSONObject formJson = new JSONObject(jsonObject.toString()).getJSONObject(RequestType.PROFILE_EDIT_FORM.getMethodName());
                // The form id and action URL are read on the calling thread. The name field is
                // captured so the worker thread can read its text.
                final String frmId = formJson.getString("frm-id");
                final String formAction = formJson.getString("formAction");
                final EditText nameField = (EditText) nameDialog.findViewById(R.id.nameField);

                // Post the new name to the form action returned by the server
                new Thread(new Runnable() {
                    public void run() {
                        // The blocking execute call must not run on the main thread, so a separate
                        // thread with its own client performs the post.
                        OkHttpClient client = new OkHttpClient();

                        // The body echoes the form id and sends the trimmed name as data[name].
                        FormBody formBody = new FormBody.Builder()
                                .add("frm-id", frmId)
                                .add("data[name]", nameField.getText().toString().trim())
                                .build();
                        Request request = new Request.Builder()
                                .url(formAction)
                                .post(formBody)
                                .build();
                        try {
                            Response response = client.newCall(request).execute();

                            // The post reply is wrapped under PROFILE_EDIT_POST's method name. Its
                            // "type" decides the outcome and its "value" becomes the toast text.
                            JSONObject jsonObject = new JSONObject(response.body().string()).getJSONObject(RequestType.PROFILE_EDIT_POST.getMethodName());

                            String json = jsonObject.toString();

                            final String type = jsonObject.getString("type");
                            final String value = jsonObject.getString("value");
                            // View updates go back to the main thread. A type other than success
                            // or error changes nothing, so the progress bar stays visible.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (type.equals("success")) {
                                        getNameDialog(UserProfileFragment.this).findViewById(R.id.progressBar).setVisibility(View.GONE);
                                        Toast.makeText(getActivity(), value, Toast.LENGTH_LONG).show();
                                        // On success, the label and the stored user's name both
                                        // take the field text before the dialog closes.
                                        getNameView(UserProfileFragment.this).setText(nameField.getText().toString());
                                        User.getCurrentUser().setName(nameField.getText().toString());

                                        getNameDialog(UserProfileFragment.this).dismiss();
                                    } else if (type.equals("error")) {
                                        getNameDialog(UserProfileFragment.this).findViewById(R.id.progressBar).setVisibility(View.GONE);
                                        Toast.makeText(getActivity(), value, Toast.LENGTH_LONG).show();
                                    }
                                }
                            });

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }).start();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (requestable == RequestType.EDIT_PASS_FORM) {
            try {
                // Same flow as the name form, but the reply is keyed by EDIT_PASS_FORM's method
                // name and both password fields are captured for the worker.
                JSONObject formJson = new JSONObject(jsonObject.toString()).getJSONObject(RequestType.EDIT_PASS_FORM.getMethodName());
                final String frmId = formJson.getString("frm-id");
                final String formAction = formJson.getString("formAction");
                final EditText newPassword = (EditText) passwordDialog.findViewById(R.id.newPassword);
                final EditText oldPassword = (EditText) passwordDialog.findViewById(R.id.oldPassword);


                // Post the new password to the form action, then log in again with it
                new Thread(new Runnable() {
                    public void run() {
                        OkHttpClient client = new OkHttpClient();

                        // The body carries the form id and the trimmed new password as
                        // data[newpass].
                        FormBody formBody = new FormBody.Builder()
                                .add("frm-id", frmId)
                                .add("data[newpass]", newPassword.getText().toString().trim())
                                .build();
                        Request request = new Request.Builder()
                                .url(formAction)
                                .post(formBody)
                                .build();
                        try {
                            Response response = client.newCall(request).execute();

                            JSONObject object = new JSONObject(response.body().string());
                            // The reply is keyed by EDIT_PASS_POST's method name, with the same
                            // type/value shape as the name post.
                            JSONObject jsonObject = object.getJSONObject(RequestType.EDIT_PASS_POST.getMethodName());

                            final String type = jsonObject.getString("type");
                            final String value = jsonObject.getString("value");
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (type.equals("success")) {
                                        getPasswordDialog(UserProfileFragment.this).findViewById(R.id.progressBar).setVisibility(View.GONE);
                                        Toast.makeText(getActivity(), value, Toast.LENGTH_LONG).show();
                                        // On success, the app logs in again with the new password
                                        // to obtain a fresh token. The reply is handled in the
                                        // LOGIN branch of onResponse.
                                        requestLoginWithPassword(UserProfileFragment.this, newPassword.getText().toString());
                                    } else if (type.equals("error")) {
                                        getPasswordDialog(UserProfileFragment.this).findViewById(R.id.progressBar).setVisibility(View.GONE);
                                        Toast.makeText(getActivity(), value, Toast.LENGTH_LONG).show();
                                    }
                                }
                            });


                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }).start();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (requestable.getType() == RequestType.LOGIN.ordinal()) {
            try {
                final JSONObject loginJson = new JSONObject(jsonObject.toString()).getJSONObject(RequestType.LOGIN.getMethodName());

                final String type = loginJson.getString("type");
                final String ltoken = loginJson.getString("ltoken");
                final String id = loginJson.getString("id");
                final EditText newPassword = (EditText) passwordDialog.findViewById(R.id.newPassword);

                // On success, the user name is carried over and the old user signed out. A new
                // User holding the new password, ltoken and id is then signed in and the password
                // dialog closed. Any other type leaves the session unchanged.
                if (type.equals("success")) {

                    String userName = User.getCurrentUser().getUserName();
                    User.getCurrentUser();
                    User.signOut();
                    User u = new User();
                    u.setUsername(userName);
                    u.setPassword(newPassword.getText().toString());
                    u.setToken(ltoken);
                    u.setmId(id);
                    User.signIn(u);
                    passwordDialog.dismiss();
                }

            } catch (final JSONException ignored) {
                ignored.printStackTrace();
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.editProfilePassword).setOnClickListener(this);
        view.findViewById(R.id.editProfileName).setOnClickListener(this);
        view.findViewById(R.id.exitAccount).setOnClickListener(this);
        view.findViewById(R.id.following_channels).setOnClickListener(this);
        view.findViewById(R.id.sent_videos).setOnClickListener(this);

        // These lookups must happen here, because the response handlers and loadAvatar write to
        // these fields later.
        nameView = (TextView) view.findViewById(R.id.name);
        avatarView = (ImageView) view.findViewById(com.norbevex.R.id.avatar);
        videoCountView = (TextView) view.findViewById(R.id.videocnt);
        followerCountView = (TextView) view.findViewById(R.id.follower_cnt);

        // The cached name is shown at once, before the PROFILE reply arrives.
        nameView.setText(User.getCurrentUser().getName());

        // The current user is fetched on the io scheduler and handled on the main thread. A
        // logged-in user gets the big avatar URL loaded, anyone else gets a generated text avatar,
        // and errors are only logged.
        userDisposable = User.getCurrentUserSingle()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(user -> {
                    if (user.isLoggedIn()) {
                        loadAvatar(user.getAvatarBig());
                    } else {
                        avatarView.setImageDrawable(user.getTextAvatar());
                    }
                }, e -> {
                    Timber.e(e, "While getCurrentUserDisposable");
                });
    }

    /**
     * Glide.with(this fragment) ties the load to the fragment's lifecycle; the image is
     * circle-cropped and cross-faded into avatarView.
     */
    private void loadAvatar(String url) {
        Glide.with(UserProfileFragment.this)
                .load(url)
                .apply(RequestOptions.circleCropTransform())
                .transition(new DrawableTransitionOptions().crossFade())
                .into(avatarView);
    }

    private void loginWithPassword(String pass) {
        try {
            // The password is sent as SHA1 of its md5 hash, never in plain form; any hashing or
            // queuing exception is printed and no request is sent.
            RequestManager manager = new RequestManager<>(RequestType.LOGIN, this, User.getCurrentUser().getUserName(), SecurityUtils.SHA1(SecurityUtils.md5(pass)));
            NetworkManager.getInstance().addToRequestQueue(manager);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Integer[] getRequestTags() {
        // Returns an empty array, so this method reports no tags even though loadData registers
        // one through addRequestTag.
        return new Integer[0];
    }
}
