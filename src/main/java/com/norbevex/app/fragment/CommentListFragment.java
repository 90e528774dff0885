/*
 * Shows a video's comments below a header for writing a new comment, inside the flexible-space
 * list. onCreate reads the request type and video uid from the arguments. onActivityCreated and
 * onActivityResult call loadData, which rebuilds the header and attaches a CommentListAdapter.
 * Posting takes two steps: a COMMENTNEWFORM request through the shared queue returns a form id and
 * action URL, then a background thread posts the text there with OkHttp and reports the result on
 * the UI thread. Signed-out users get a dialog that starts login or sign-up for a result.
 */
package com.norbevex.app.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.norbevex.R;
import com.norbevex.app.VideoPlayerActivity;
import com.norbevex.app.content.AparatIntent;
import com.norbevex.controller.adapter.CommentListAdapter;
import com.norbevex.model.User;
import com.norbevex.network.RequestType;
import com.bumptech.glide.Glide;
import com.garrinix.app.SabaApp;
import com.garrinix.network.NetworkManager;
import com.garrinix.network.RequestManager;
import com.garrinix.network.Requestable;
import com.garrinix.network.SabaRequestListener;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class CommentListFragment extends FlexibleSpaceFragment implements View.OnClickListener {


    /**
     * Identifies the video whose comments are listed; it is read from the "SVUI" argument and
     * passed to both the list adapter and the form request.
     */
    public String videoUid;
    /**
     * The header currently attached to the list, kept so that the next loadData can remove it
     * before adding a new one.
     */
    public View newCommentHeader;
    /**
     * Text box in the current header; onClick reads it, and a successful post clears it.
     */
    public EditText commentEditText;
    /**
     * Selects which list request the adapter makes; it defaults to VIDEO_COMMENTS and may be
     * replaced from the "ERT" argument.
     */
    public RequestType requestType = RequestType.VIDEO_COMMENTS;

    public CommentListFragment() {
    }

    //////////////////////////////////////////////////////////////////////

    @Override
    public int getFlexibleHeaderHeight() {
        // Only the player has a flexible header; the comments link shows the list in BrowseActivity.
        return getActivity() instanceof VideoPlayerActivity ? ((VideoPlayerActivity) getActivity()).getFlexibleHeaderHeight() : 0;
    }


    //////////////////////////////////////////////////////////////////////

    @Override
    public void loadData() {
        // Removing the old header first stops repeated loadData calls, such as after login or
        // after a successful post, from stacking header rows.
        if (newCommentHeader != null)
            mListView.removeHeaderView(newCommentHeader);


        newCommentHeader = getActivity().getLayoutInflater().inflate(
                R.layout.view_new_comment, mListView, false);

        commentEditText = (EditText) newCommentHeader
                .findViewById(R.id.commentContent);

        ImageView avatar = (ImageView) newCommentHeader.findViewById(com.norbevex.R.id.avatar);


        // Signed-in users see their large avatar, loaded by Glide; everyone else sees a generic
        // account icon.
        if (User.IsSignedIn()) {
            Glide.with(this).load(User.getCurrentUser().getAvatarBig()).into(avatar);
        } else {
            avatar.setImageResource(R.drawable.ic_action_action_account_circle);
        }

        final Button sendButton = (Button) newCommentHeader.findViewById(R.id.sendButton);

        // Each callback enables the send button exactly when the text it receives is non-empty;
        // afterTextChanged runs last with the final text, so its decision is the one left in
        // place.
        commentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                if (charSequence.length() > 0) sendButton.setEnabled(true);
                else sendButton.setEnabled(false);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (charSequence.length() > 0) sendButton.setEnabled(true);
                else sendButton.setEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    sendButton.setEnabled(true);
                } else sendButton.setEnabled(false);
            }
        });

        // Clicks go to onClick, which either posts the comment or asks the user to sign in.
        sendButton.setOnClickListener(this);


        mListView.setDivider(new ColorDrawable(-2894893));
        // The divider height here is one raw pixel, not a dp-converted value.
        mListView.setDividerHeight(1);
        // The header is added before the adapter is set, because on Android versions before 4.4 a
        // header cannot be added once an adapter is attached.
        mListView.addHeaderView(newCommentHeader);

        // Signed-out users load comments with an empty name and token.
        String userName = "";
        String token = "";
        if (User.IsSignedIn()) {
            userName = User.getCurrentUser().getUserName();
            token = User.getCurrentUser().getTokan();
        }

        CommentListAdapter params = new CommentListAdapter(getActivity(), requestType, Glide.with(this), videoUid, userName, token);
        mListView.setAdapters(params, this);


    }


    //////////////////////////////////////////////////////////////////////

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadData();

        //track view
        SabaApp.getInstance().getAppTracker().trackAppView(RequestType.VIDEO_COMMENTS.toString());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments or an out-of-range ordinal throw inside this block and are ignored,
        // leaving requestType at VIDEO_COMMENTS and videoUid null if it had not been read yet.
        try {
            // An absent "ERT" argument falls back to the ordinal of VIDEO_COMMENTS; the stored int
            // indexes RequestType.values(), so it must match the enum's declaration order.
            int intRequestType = getArguments().getInt("ERT", RequestType.VIDEO_COMMENTS.ordinal());
            requestType = RequestType.values()[intRequestType];
            videoUid = getArguments().getString("SVUI");

        } catch (Exception ignored) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned result, including the login and sign-up screens started from onClick,
        // rebuilds the header and the list so the avatar and credentials match the new sign-in
        // state.
        loadData();
    }

    //////////////////////////////////////////////////////////////////////

    public void postComment(final String commentText) {

        // Credentials are read once here, so the form request and its listener work with the same
        // values.
        final String userName = User.IsSignedIn() ? User.getCurrentUser().getUserName() : "";
        final String token = User.IsSignedIn() ? User.getCurrentUser().getTokan() : "";

        // The dialog stays up only until the form request answers; it is dismissed before the POST
        // starts.
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.please_wait_));
        progressDialog.show();

        // Step one asks the server for a comment form for videoUid; the reply supplies the form id
        // and the URL the comment is posted to.
        RequestManager mRequestManager = new RequestManager(RequestType.COMMENTNEWFORM, new SabaRequestListener() {
            @Override
            public Integer[] getRequestTags() {
                return new Integer[0];
            }

            @Override
            public void onErrorResponse(Requestable caller, VolleyError error) {
                progressDialog.dismiss();
            }

            @Override
            public void onResponse(Requestable caller, Object response) {
                progressDialog.dismiss();
                try {
                    JSONObject json = new JSONObject(response.toString());
                    // The reply's payload sits under a key equal to the request type's method
                    // name, and "frm-id" and "formAction" are read from that object.
                    JSONObject res = json.getJSONObject(RequestType.COMMENTNEWFORM.getMethodName());
                    final String formId = res.getString("frm-id");
                    final String formAction = res.getString("formAction");
                    // The POST runs on a new thread because OkHttp's execute() blocks until the
                    // response arrives.
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {

                            OkHttpClient client = new OkHttpClient();

                            // The body carries the form id from step one and the comment text
                            // under the field name data[comment_body].
                            FormBody body = new FormBody.Builder()
                                    .add("frm-id", formId)
                                    .add("data[comment_body]", commentText)
                                    .build();
                            Request request = new Request.Builder()
                                    .url(formAction)
                                    .post(body)
                                    .build();
                            try {
                                Response postResponse = client.newCall(request).execute();
                                JSONObject json = new JSONObject(postResponse.body().string());
                                // The answer is read under COMMENTNEWPOST's method name and holds
                                // a type and a message value, and the message is shown as given.
                                JSONObject res = json.getJSONObject(RequestType.COMMENTNEWPOST.getMethodName());
                                final String type = res.getString("type");
                                final String value = res.getString("value");
                                // UI work moves back to the main thread. A "success" type shows
                                // the message, reloads the list, clears the text and hides the
                                // keyboard; an "error" type only shows the message; any other type
                                // does nothing.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (type.equals("success")) {
                                            Toast.makeText(getActivity(), value, Toast.LENGTH_LONG).show();
                                            loadData();
                                            commentEditText.setText("");
                                            SabaApp.hideKeyboard(getActivity());
                                        } else if (type.equals("error"))
                                            Toast.makeText(getActivity(), value, Toast.LENGTH_LONG).show();

                                    }
                                });
                            } catch (Exception e) {
                                // Network or parse failures of the POST are printed and shown to
                                // the user.
                                e.printStackTrace();
                                // The activity is read once and checked for null, since
                                // getActivity() returns null once the fragment is detached while
                                // the POST is running.
                                final android.app.Activity activity = getActivity();
                                if (activity != null) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(activity, R.string.retry_confirm, Toast.LENGTH_LONG).show();
                                        }
                                    });
                                }
                            }
                        }
                    });
                    thread.start();
                } catch (Exception e) {
                    // A form reply without the expected keys closes the dialog and sends nothing.
                    progressDialog.dismiss();
                }
            }
        }, videoUid, userName, token);
        NetworkManager.getInstance().addToRequestQueue(mRequestManager);
    }

    @Override
    public void onClick(View view) {
        // Signed-in users post the current text at once; others get a dialog whose buttons start
        // login or sign-up for a result, after which onActivityResult reloads the list.
        if (User.IsSignedIn()) postComment(commentEditText.getText().toString());
        else
            new MaterialDialog.Builder(getActivity())
                    .title(R.string.account)
                    .content(R.string.sign_in_to_like)
                    .positiveText(R.string.sign_in_to_account)
                    .negativeText(R.string.create_new_account)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            super.onPositive(dialog);
                            startActivityForResult(AparatIntent.createLoginIntent(), AparatIntent.LOGIN_REQUEST);
                        }

                        @Override
                        public void onNegative(MaterialDialog dialog) {
                            super.onNegative(dialog);
                            startActivityForResult(AparatIntent.createSignUpIntent(), AparatIntent.SIGNUP_REQUEST);
                        }
                    })
                    .show();
    }
}
