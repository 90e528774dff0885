/*
 * Signs a user in with a username and password, typed into the form or returned by the sign-up
 * screen, and reports RESULT_OK to the caller on success. attemptLogin validates the trimmed
 * fields, shows a progress view, pins the screen orientation and starts UserLoginTask. That task
 * sends the login request on a worker thread, then on the UI thread either signs the user in or
 * shows an error. The fields username, password, loginException and savedOrientation carry state
 * from the form into the task and back, and loginTask is non-null only while a login runs. A
 * success reply may route through mobile confirmation first, and onActivityResult turns that
 * screen's result into the final outcome.
 */
package com.norbevex.app;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.norbevex.R;
import com.norbevex.app.content.AparatIntent;
import com.norbevex.model.User;
import com.norbevex.network.RequestType;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.LoginEvent;
import com.garrinix.app.SabaApp;
import com.garrinix.network.NetworkManager;
import com.garrinix.network.RequestManager;
import com.garrinix.network.Requestable;
import com.garrinix.network.SabaRequestListener;
import com.garrinix.util.Prefs;
import com.garrinix.util.SecurityUtils;
import com.garrinix.util.StringUtil;
import com.garrinix.util.TypeFaceUtils;
import com.garrinix.widget.toolbar.BaseActionItem;
import com.garrinix.widget.toolbar.SabaToolbar;

import java.net.UnknownHostException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * A login screen that offers login via username/password.
 */
public class LoginActivity extends ToolbarActivity implements View.OnClickListener,
        SabaRequestListener {

    // UI references.
    private EditText      usernameInput;
    private EditText      passwordInput;
    private EditText      emailInput;
    private View          loginForm;
    private View          loginStatus;
    /**
     * Non-null from the start of a login until onLoginResult or onCancelled clears it;
     * attemptLogin uses it to ignore repeated submissions.
     */
    private UserLoginTask loginTask = null;
    /**
     * Trimmed form values, or the credentials handed back by sign-up, read by UserLoginTask on its
     * worker thread.
     */
    private String        username;
    private String        password;
    Dialog rememberPasswordDialog;
    /**
     * Cleared at the start of each doLogin and set when the request or response parsing throws;
     * onLoginResult checks it to choose the message shown.
     */
    Exception loginException;
    /**
     * Orientation that was requested before lockOrientation pinned it, restored when the login
     * task ends or is cancelled.
     */
    private int savedOrientation;

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(final Bundle savedInstanceState) {
        // The orientation request is made before the content view is set.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_login);

        if (User.IsSignedIn()) {

        }

        final Button signInButton = (Button) this.findViewById(R.id.sign_in_button);

        // Both links go through this activity's onClick switch; the sign-up listener must be set
        // before the deep-link check below clicks that button.
        this.findViewById(R.id.txtRemember).setOnClickListener(this);
        this.findViewById(R.id.sign_up_button).setOnClickListener(this);

        this.getToolbar().setToolbarMode(SabaToolbar.ToolbarMode.BACK);
        this.getToolbar().setTitle(this.getResources().getString(R.string.login));

        this.usernameInput = (EditText) this.findViewById(R.id.username);

        // While empty, the field is right-aligned with the app font; once it holds text, the
        // watcher switches it to left alignment and the default typeface, and switches back when
        // it is cleared.
        this.usernameInput.setGravity(Gravity.RIGHT);
        this.usernameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before,
                    final int count) {
                if (s.length() > 0) {
                    LoginActivity.this.usernameInput.setGravity(Gravity.LEFT);
                    LoginActivity.this.usernameInput.setTypeface(Typeface.DEFAULT);
                } else {
                    LoginActivity.this.usernameInput.setGravity(Gravity.RIGHT);
                    TypeFaceUtils.applyFont(LoginActivity.this.usernameInput);
                }
            }

            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count,
                    final int after) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
            }
        });

        // Same alignment and font switching as the username field.
        this.passwordInput = (EditText) this.findViewById(R.id.password);
        this.passwordInput.setGravity(Gravity.RIGHT);
        this.passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before,
                    final int count) {
                if (s.length() > 0) {
                    LoginActivity.this.passwordInput.setGravity(Gravity.LEFT);
                    LoginActivity.this.passwordInput.setTypeface(Typeface.DEFAULT);
                } else {
                    LoginActivity.this.passwordInput.setGravity(Gravity.RIGHT);
                    TypeFaceUtils.applyFont(LoginActivity.this.passwordInput);
                }
            }

            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count,
                    final int after) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
            }
        });
        this.passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView textView, final int id,
                    final KeyEvent keyEvent) {
                // R.id.login is matched as an editor action id, and IME_NULL is the id reported
                // for the Enter key; both submit the form, and returning true marks the event
                // consumed.
                if (id == R.id.login || id == EditorInfo.IME_NULL) {
                    LoginActivity.this.attemptLogin();
                    return true;
                }
                return false;
            }
        });

        this.loginForm = this.findViewById(R.id.login_form);
        this.loginStatus = this.findViewById(R.id.login_status);

        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                LoginActivity.this.attemptLogin();
            }
        });

        // Records a screen view under the LOGIN label with the app tracker.
        AparatApp.getInstance().getAppTracker().trackAppView("LOGIN");

        // handle deep links in url
        final Uri url = this.getIntent().getData();
        // A launching URI whose host is signup opens the sign-up screen at once by clicking the
        // sign-up button, which routes through onClick and startActivityForResult.
        if (url != null) {
            final String host = url.getHost();
            if ((host != null) && host.equals("signup")) {
                this.findViewById(R.id.sign_up_button).performClick();
            }
        }

        // Debug builds prefill both fields, which also fires the watchers and switches both fields
        // to left alignment.
        if (AparatApp.getInstance().isDebugBuild()) {
            this.usernameInput.setText("test_user");
            this.passwordInput.setText("YOUR_TEST_PASSWORD");
        }
    }

    /**
     * Asks whether the app may access the user's contacts and stores the answer.
     */
    private void showAccessContactsDialog() {
        new MaterialDialog.Builder(this)
                .title(R.string.account)
                .content(R.string.access_contacts_msg)
                .positiveText(R.string.confirm)
                .negativeText(R.string.later)
                .cancelable(false)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(final MaterialDialog dialog) {
                        super.onPositive(dialog);
                        final SharedPreferences.Editor editor = SabaApp.getInstance().getPreferences().edit();
                        editor.putBoolean(AparatIntent.KEY_ACCESS_CONTACTS, true);
                        editor.commit();
                        LoginActivity.this.finish();
                    }

                    @Override
                    public void onNegative(final MaterialDialog dialog) {
                        super.onNegative(dialog);

                        final SharedPreferences.Editor editor = SabaApp.getInstance().getPreferences().edit();
                        editor.putBoolean(AparatIntent.KEY_ACCESS_CONTACTS, false);
                        editor.commit();
                        LoginActivity.this.finish();
                    }
                }).show();
    }

    private void showRememberPasswordDialog() {
        this.rememberPasswordDialog = new Dialog(this);
        this.rememberPasswordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.rememberPasswordDialog.setCancelable(true);
        this.rememberPasswordDialog.setContentView(R.layout.dialog_remember_password);
        ((TextView) this.rememberPasswordDialog.findViewById(R.id.title_bar))
                .setText(R.string.restore_password);

        this.emailInput = (EditText) this.rememberPasswordDialog.findViewById(R.id.editEmail);
        this.emailInput.setGravity(Gravity.RIGHT);
        this.emailInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before,
                    final int count) {
            }

            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count,
                    final int after) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                if (s.length() > 0) {
                    LoginActivity.this.emailInput.setGravity(Gravity.LEFT);
                    LoginActivity.this.emailInput.setTypeface(Typeface.DEFAULT);
                } else {
                    LoginActivity.this.emailInput.setGravity(Gravity.RIGHT);
                    TypeFaceUtils.applyFont(LoginActivity.this.emailInput);
                }
            }
        });
        this.rememberPasswordDialog.findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (!StringUtil.isValidEmail(LoginActivity.this.emailInput.getText()
                        .toString())) {
                    Toast.makeText(LoginActivity.this, R.string.enter_valid_email,
                            Toast.LENGTH_LONG).show();
                } else {
                    AparatApp.hideKeyboard(LoginActivity.this);
                    LoginActivity.this.rememberPasswordDialog.findViewById(R.id.progressBar).setVisibility(
                            View.VISIBLE);
                    LoginActivity.this.sendPasswordReset();
                }
            }
        });

        this.rememberPasswordDialog.show();
    }

    /**
     * Queues the reset-form request with this activity as listener; the reply arrives in
     * onResponse.
     */
    private void sendPasswordReset() {
        final RequestManager manager = new RequestManager<>(RequestType.FORGET_FORM, this);
        NetworkManager.getInstance().addToRequestQueue(manager);
    }

    /**
     * Attempts to sign in the account specified by the login form.
     * If there are form errors (missing fields, too short password), the
     * errors are presented and no actual login attempt is made.
     */
    public void attemptLogin() {
        // A login already in flight makes this a no-op, so repeated taps or Enter presses start at
        // most one task.
        if (this.loginTask != null) {
            return;
        }

        // Reset errors.
        this.usernameInput.setError(null);
        this.passwordInput.setError(null);

        // cancel records any validation failure; focusView ends as the last failing field checked,
        // so the username field wins over the password field when both fail.
        boolean cancel = false;
        View focusView = null;

        // Store values at the time of the login attempt.
        this.username = this.usernameInput.getText()
                .toString()
                .trim();
        this.password = this.passwordInput.getText()
                .toString()
                .trim();

        // The password is checked first; an empty value or one under three characters after
        // trimming fails, e.g. "  ab " trims to "ab" of length 2 and is rejected.
        if (TextUtils.isEmpty(this.password)) {
            this.passwordInput.setError(this.getString(R.string.error_field_required));
            focusView = this.passwordInput;
            cancel = true;
        }

        else if (this.password.length() < 3) {
            this.passwordInput.setError(this.getString(R.string.error_invalid_password));
            focusView = this.passwordInput;
            cancel = true;
        }

        // Check for a username.
        if (TextUtils.isEmpty(this.username)) {
            // This check runs after the password checks, so with both fields empty the username
            // field gets the focus.
            this.usernameInput.setError(this.getString(R.string.error_field_required));
            focusView = this.usernameInput;
            cancel = true;
        }

        // focusView is non-null whenever cancel is true, since every branch that sets cancel also
        // sets it.
        if (cancel) {
            // There was an error; don't attempt login and focus the first form
            // field with an error.
            focusView.requestFocus();
        } else {
            // Show a progress spinner, and kick off a background task to
            // perform the user login attempt.
            this.showProgress(true);
            // The keyboard is hidden and the orientation pinned before the task starts;
            // onLoginResult or onCancelled undo the pin and the progress view.
            AparatApp.hideKeyboard(this);
            this.lockOrientation();
            // A new AsyncTask is created for each attempt because one instance can be executed
            // only once.
            this.loginTask = new UserLoginTask();
            this.loginTask.execute((Void) null);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
            final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This request code follows a login that already called User.signIn, so a non-OK result
        // signs the user out again before closing, while an OK result reports success to the
        // caller.
        if (requestCode == AparatIntent.REQUEST_MOBILE_CONFIRMATION) {
            if (resultCode != RESULT_OK) {
                User.signOut();
                this.finish();
            } else {
                this.setResult(RESULT_OK, new Intent());
                this.finish();
            }
        } else if (requestCode == AparatIntent.REQUEST_SIGN_UP) {
            // A completed sign-up hands back credentials in data, which must be non-null here;
            // they skip attemptLogin's validation and go straight to a new UserLoginTask.
            if (resultCode == RESULT_OK) {
                this.username = data.getStringExtra(AparatIntent.EXTRA_USERNAME);
                this.password = data.getStringExtra(AparatIntent.EXTRA_PASSWORD);
                this.lockOrientation();
                this.loginTask = new UserLoginTask();
                this.loginTask.execute((Void) null);
            } else {
                // sign up not completed
                this.finish();
            }
        }
    }

    /**
     * Keeps the current orientation while a login runs, so the activity is not recreated.
     */
    private void lockOrientation() {
        // Saves the previously requested orientation, not the current one, so a non-fixed setting
        // can be restored later. The current configuration is then pinned to fixed portrait or
        // landscape, and any value other than landscape maps to portrait.
        this.savedOrientation = this.getRequestedOrientation();
        this.setRequestedOrientation(
                this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                        ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                        : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Shows the progress UI and hides the login form.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void showProgress(final boolean show) {
        // On Honeycomb MR2 we have the ViewPropertyAnimator APIs, which allow
        // for very easy animations. If available, use these APIs to fade-in
        // the progress spinner.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            // The two views fade in opposite directions over the system short animation time, e.g.
            // show=true takes the status view to alpha 1 and the form to alpha 0.
            final int shortAnimTime = this.getResources()
                    .getInteger(android.R.integer.config_shortAnimTime);

            // The view is made visible before animating so that a fade-out starts from a shown
            // view; the end listener then sets the final GONE or VISIBLE state.
            this.loginStatus.setVisibility(View.VISIBLE);
            this.loginStatus.animate()
                    .setDuration(shortAnimTime)
                    .alpha(show ? 1 : 0)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(final Animator animation) {
                            LoginActivity.this.loginStatus.setVisibility(show ? View.VISIBLE
                                    : View.GONE);
                        }
                    });

            // Same pattern for the form, with visibility inverted relative to the status view.
            this.loginForm.setVisibility(View.VISIBLE);
            this.loginForm.animate()
                    .setDuration(shortAnimTime)
                    .alpha(show ? 0 : 1)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(final Animator animation) {
                            LoginActivity.this.loginForm.setVisibility(show ? View.GONE
                                    : View.VISIBLE);
                        }
                    });
        } else {
            // The ViewPropertyAnimator APIs are not available, so simply show
            // and hide the relevant UI components.
            this.loginStatus.setVisibility(show ? View.VISIBLE : View.GONE);
            this.loginForm.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Represents an asynchronous login task used to authenticate
     * the user.
     */
    public class UserLoginTask extends AsyncTask<Void, Void, User> {

        /**
         * Runs on a background thread, where the blocking request in doLogin is allowed.
         */
        @Override
        protected User doInBackground(final Void... params) {
            return this.doLogin(params);
        }

        /**
         * Runs on the UI thread after doInBackground returns, so onLoginResult may touch views and
         * start activities.
         */
        @Override
        protected void onPostExecute(final User user) {
            this.onLoginResult(user);
        }

        /**
         * Always returns a User, but fills it only when the reply type is success. A rejected
         * login therefore yields a User without a username, which onLoginResult treats as bad
         * credentials when no exception was recorded.
         */
        protected User doLogin(final Void... params) {
            final User temp = new User();
            LoginActivity.this.loginException = null;
            try {
                // The password is hashed and then encoded before it is sent, while the plain
                // trimmed password is stored on the User object.
                final RequestManager manager = new RequestManager<>(RequestType.LOGIN,
                        null,
                        LoginActivity.this.username,
                        SecurityUtils.encode(SecurityUtils.hash(LoginActivity.this.password)));

                // Blocks until the response arrives; any failure here or in the JSON parsing below
                // lands in the catch block.
                final Object response = NetworkManager.getInstance().doRequest(manager);
                // Expects a top-level login object holding a type string; a missing key throws
                // JSONException, which is recorded just like a network failure.
                final JSONObject login = new JSONObject(response.toString()).getJSONObject("login");

                final String type = login.getString("type");

                // The comparison ignores case, so "Success" also counts; any other type leaves
                // temp empty without raising an exception.
                if (type.equalsIgnoreCase("success")) {

                    Answers.getInstance().logLogin(new LoginEvent().putSuccess(true));
                    final String action = login.getString("action");

                    // Every read uses getString, so a missing key throws partway through.
                    // loginException is then set, and onLoginResult reports a server error even if
                    // some fields were already copied.
                    temp.setName(login.getString("name"));
                    temp.setEmail(login.getString("email"));
                    temp.setUsername(LoginActivity.this.username);
                    temp.setPassword(LoginActivity.this.password);
                    temp.setToken(login.getString("ltoken"));
                    temp.setmId(login.getString("id"));
                    temp.setmAction(action);
                    temp.setAvatarBig(login.getString("pic_b"));
                    // Tags later crash reports with the signed-in email and username.
                    Crashlytics.setUserEmail(temp.getEmail());
                    Crashlytics.setUserName(temp.getUserName());
                    // Zeroes the stored last-registration time after a successful login.
                    AparatApp.getInstance()
                            .getPreferences()
                            .edit()
                            .putLong("key_last_gcm_register_time", 0L)
                            .commit();
                }
            } catch (final Exception e) {
                // Only thrown failures are logged as unsuccessful login events; a non-success
                // reply type logs no event.
                Answers.getInstance().logLogin(new LoginEvent().putSuccess(false));
                LoginActivity.this.loginException = e;
            }
            return temp;
        }

        protected void onLoginResult(final User user) {
            // The running marker is cleared first, so a new attempt can start while an error
            // dialog below is still shown; then the orientation and the form are restored.
            LoginActivity.this.loginTask = null;
            LoginActivity.this.setRequestedOrientation(LoginActivity.this.savedOrientation);
            LoginActivity.this.showProgress(false);
            if (LoginActivity.this.loginException != null) {
                Timber.d(LoginActivity.this.loginException, " login exception()");
            }

            // The offline check takes priority over the other branches: an UnknownHostException,
            // or no connection at this moment, shows the no-internet toast.
            if ((LoginActivity.this.loginException instanceof UnknownHostException) ||
                    !NetworkManager.isOnline(LoginActivity.this)) {
                Toast.makeText(LoginActivity.this,
                        LoginActivity.this.getString(R.string.no_internet),
                        Toast.LENGTH_LONG).show();
            } else if (LoginActivity.this.loginException instanceof Exception) {
                Toast.makeText(LoginActivity.this,
                        LoginActivity.this.getString(R.string.server_error_retry),
                        Toast.LENGTH_LONG).show();

                Log.e(this.getClass()
                        .getSimpleName(), "rememberError", LoginActivity.this.loginException);
            } else if (!TextUtils.isEmpty(user.getUserName())) {
                User.signIn(user);
                Prefs.putBoolean("key_is_logged_in", true);

                // getmAction is filled from the same success reply as the username, so it is
                // non-null here; profilemobileset sends the user to mobile confirmation, whose
                // result onActivityResult handles.
                if (user.getmAction()
                        .equals("profilemobileset")) {
                    // show mobile dialog
                    final Intent intent = new Intent(LoginActivity.this,
                            MobileConfirmationActivity.class);
                    intent.putExtra(AparatIntent.EXTRA_SOURCE, AparatIntent.SOURCE_LOGIN);
                    // Stores confirmation state 1 in the global preferences before the
                    // confirmation screen starts.
                    final SharedPreferences.Editor editor = SabaApp.getInstance().getGlobalSharedPref().edit();
                    editor.putInt(AparatIntent.KEY_MOBILE_CONFIRMATION_STATE, 1);
                    editor.commit();
                    LoginActivity.this.startActivityForResult(intent, AparatIntent.REQUEST_MOBILE_CONFIRMATION);
                } else {
                    final Intent intent = new Intent();
                    // A stream URI passed in with the launching intent is copied into the result,
                    // so the caller gets it back after login.
                    if (LoginActivity.this.getIntent()
                            .hasExtra("android.intent.extra.STREAM")) {
                        intent.putExtra("android.intent.extra.STREAM",
                                (Uri) LoginActivity.this.getIntent()
                                        .getParcelableExtra("android.intent.extra.STREAM"));
                    }
                    LoginActivity.this.setResult(RESULT_OK, intent);
                    LoginActivity.this.finish();
                }
            } else {
                // Reached when the reply was not a success and nothing threw; the dialog only
                // closes itself, and the form keeps its contents for another try.
                final AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                builder.setTitle(R.string.error);
                builder.setMessage(R.string.invalid_username_or_password)
                        .setCancelable(false)
                        .setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int id) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
            }
        }

        @Override
        protected void onCancelled() {
            // Undoes the same state as onLoginResult without telling the user anything.
            LoginActivity.this.loginTask = null;
            LoginActivity.this.setRequestedOrientation(LoginActivity.this.savedOrientation);
            LoginActivity.this.showProgress(false);
        }
    }

    @Override
    public Integer[] getRequestTags() {
        return new Integer[0];
    }

    /**
     * Handles only the reply to the FORGET_FORM request sent by sendPasswordReset, and reads views
     * of rememberPasswordDialog, which showRememberPasswordDialog must have created. The reply
     * supplies a form id and an action address, and the form is then posted with OkHttp on a new
     * thread because execute blocks.
     */
    @Override
    public void onResponse(final Requestable newRequest, final Object object) {
        try {
            // Requests are told apart by comparing their stored type with the enum ordinal.
            if (newRequest.getType() == RequestType.FORGET_FORM.ordinal()) {
                this.rememberPasswordDialog.findViewById(R.id.progressBar).setVisibility(View.GONE);
                final JSONObject jsonObject = new JSONObject(object.toString());
                final JSONObject form = jsonObject.getJSONObject(RequestType.FORGET_FORM.getMethodName());
                final String formId = form.getString("frm-id");
                final String formAction = form.getString("formAction");

                // The field is looked up on the UI thread and captured for the worker, which reads
                // its text when it builds the body.
                final EditText emailField = (EditText) this.rememberPasswordDialog.findViewById(R.id.editEmail);
                final Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final OkHttpClient client = new OkHttpClient();
                        // Posts devicetype, the form id and the trimmed email as form fields to
                        // the address taken from formAction.
                        final FormBody formBody = new FormBody.Builder().add("devicetype", "android")
                                .add("frm-id", formId)
                                .add("data[email]", emailField.getText()
                                        .toString()
                                        .trim())
                                .build();
                        final Request request = new Request.Builder().url(formAction)
                                .post(formBody)
                                .build();
                        try {
                            final Response response = client.newCall(request)
                                    .execute();
                            final String respString = response.body()
                                    .string();

                            final JSONObject jsonObject = new JSONObject(respString);
                            // The reply nests its result under the FORGET_POST method name,
                            // holding a type and a message value.
                            final JSONObject post = jsonObject.getJSONObject(RequestType.FORGET_POST.getMethodName());

                            post.toString();

                            final String type = post.getString("type");
                            final String value = post.getString("value");
                            // Toasts must be shown on the UI thread; success and error both show
                            // the server's message, and any other type shows nothing.
                            LoginActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (type.equals("success")) {
                                        Toast.makeText(LoginActivity.this, value, Toast.LENGTH_LONG)
                                                .show();

                                    } else if (type.equals("error")) {
                                        Toast.makeText(LoginActivity.this, value, Toast.LENGTH_LONG)
                                                .show();
                                    }
                                }
                            });
                        } catch (final Exception e) {
                            // Network or parsing failures on the worker are only printed; the
                            // progress bar was already hidden before the thread started.
                            e.printStackTrace();
                        }
                    }
                });
                thread.start();
            }
        } catch (final JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onErrorResponse(final Requestable newRequest, final VolleyError error) {
    }

    @Override
    public void onToolbarActionClicked(final BaseActionItem actionItem) {
    }

    @Override
    public BaseActionItem[] onCreateToolbar() {
        return new BaseActionItem[0];
    }

    @Override
    public void onClick(final View view) {
        // switch through clicked items
        switch (view.getId()) {
            // Starts sign-up for a result, so that onActivityResult can log in with the new
            // credentials, and forwards any stream URI this screen was started with.
            case R.id.sign_up_button:
                final Intent signUpActivity = new Intent(LoginActivity.this, SignUpActivity.class);
                if (this.getIntent()
                        .hasExtra("android.intent.extra.STREAM")) {
                    signUpActivity.putExtra("android.intent.extra.STREAM",
                            (Uri) this.getIntent()
                                    .getParcelableExtra("android.intent.extra.STREAM"));
                }
                this.startActivityForResult(signUpActivity, AparatIntent.REQUEST_SIGN_UP);
                break;

            // Password recovery opens FORGET_PASSWORD_URL in a web screen titled with the
            // forget_pass string.
            case R.id.txtRemember:
                this.startActivity(AparatIntent.createWebIntent(AparatIntent.FORGET_PASSWORD_URL,
                        this.getString(R.string.forget_pass)));
                break;
        }
    }
}
