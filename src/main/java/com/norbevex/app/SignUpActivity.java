/*
 * Collects a username, password and mobile number, checks them locally, then registers the account
 * in two network steps. A queued SIGN_UP_FORM request returns a form id and an action URL. A
 * background thread then posts the three fields to that URL with OkHttp and reads a type, a
 * confirmation id and a message from the reply. On "success" it saves confirmation step 2 in the
 * global shared preferences and opens MobileConfirmationActivity for a result. onActivityResult
 * hands that outcome back to whoever started this screen, with the typed credentials on success.
 * The progress bar is shown on submit and hidden when a reply or failure arrives.
 */
package com.norbevex.app;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.norbevex.R;
import com.norbevex.app.content.AparatIntent;
import com.norbevex.network.RequestType;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.SignUpEvent;
import com.garrinix.app.SabaApp;
import com.garrinix.network.NetworkManager;
import com.garrinix.network.RequestManager;
import com.garrinix.network.Requestable;
import com.garrinix.network.SabaRequestListener;
import com.garrinix.widget.toolbar.BaseActionItem;
import com.garrinix.widget.toolbar.SabaToolbar;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A sign-up screen that registers a new account.
 */
public class SignUpActivity extends ToolbarActivity implements SabaRequestListener, TextWatcher {


	// UI references.
	public TextView mUsernameView;
	public TextView mPasswordView;
	public TextView mMobilenoView;

	/**
	 * The confirmation screen is started with MOBILE_CONFIRMATION_REQUEST, but the request code is
	 * not checked here. Any RESULT_OK returns the typed username and password, any other result
	 * code returns RESULT_CANCELED, and both paths finish this screen.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK) {
			Intent result = new Intent();
			result.putExtra(AparatIntent.USERNAME, mUsernameView.getText().toString());
			result.putExtra(AparatIntent.PASSWORD, mPasswordView.getText().toString());
			result.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			setResult(RESULT_OK, result);

			if(getIntent().hasExtra(Intent.EXTRA_STREAM)) {
				result.putExtra(Intent.EXTRA_STREAM,(Uri) getIntent().getParcelableExtra(Intent.EXTRA_STREAM));
			}

			finish();
		} else {
			Intent result = new Intent();
			setResult(RESULT_CANCELED, result);
			if(getIntent().hasExtra(Intent.EXTRA_STREAM)) {
				result.putExtra(Intent.EXTRA_STREAM,(Uri) getIntent().getParcelableExtra(Intent.EXTRA_STREAM));
			}
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The orientation lock is requested before super.onCreate and depends on the portrait_only
		// boolean resource, so only configurations that set it true are forced to portrait.
		if(getResources().getBoolean(R.bool.portrait_only)){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_up);
		mUsernameView = (TextView) findViewById(R.id.username);
		// Each field is right-aligned while empty. Its watcher switches it to left alignment and
		// the default typeface as soon as it holds text, and back to right alignment when cleared;
		// the typeface is not changed back.
		mUsernameView.setGravity(Gravity.RIGHT);
		mUsernameView.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s.length()>0){
					mUsernameView.setGravity(Gravity.LEFT);
					mUsernameView.setTypeface(Typeface.DEFAULT);
				}else
					mUsernameView.setGravity(Gravity.RIGHT);
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		mPasswordView = (TextView) findViewById(R.id.password);
		mPasswordView.setGravity(Gravity.RIGHT);
		mPasswordView.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s.length()>0){
					mPasswordView.setGravity(Gravity.LEFT);
					mPasswordView.setTypeface(Typeface.DEFAULT);
				}else
					mPasswordView.setGravity(Gravity.RIGHT);
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		mMobilenoView = (TextView) findViewById(R.id.phoneNumber);
		mMobilenoView.setGravity(Gravity.RIGHT);
		mMobilenoView.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s.length()>0){
					mMobilenoView.setGravity(Gravity.LEFT);
					mMobilenoView.setTypeface(Typeface.DEFAULT);
				}else
					mMobilenoView.setGravity(Gravity.RIGHT);
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		View mSignUpButton = findViewById(R.id.sign_up_button);
		mSignUpButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Nothing is sent and the progress bar stays hidden unless every local check
				// passes; on success the first of the two requests is queued.
				if(isFormValid()) {
					findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
					submitSignUpForm();
				}
			}
		});
		// The toolbar exists only after setContentView, which ToolbarActivity overrides to build
		// it, so these calls must stay after setContentView above.
		getToolbar().setToolbarMode(SabaToolbar.ToolbarMode.BACK);
		getToolbar().setTitle(getResources().getString(R.string.action_sign_up_register));

	}

	@Override
	public Integer[] getRequestTags() {
		return new Integer[0];
	}

	@Override
	public void onResponse(Requestable requestable, Object response) {
		// Only the form-details request is handled here; any other request type is ignored and
		// leaves the progress bar visible.
		if (requestable == RequestType.SIGN_UP_FORM) {
			try {
				// The reply must be a JSON object holding, under the SIGN_UP_FORM method name, an
				// object with "frm-id" and "formAction". A missing key or bad JSON throws
				// JSONException and ends in the retry toast below.
				JSONObject jsonResponse = new JSONObject(response.toString());
				JSONObject formJson = jsonResponse.getJSONObject(RequestType.SIGN_UP_FORM.getMethodName());
				final String frmId = formJson.getString("frm-id");
				final String formAction = formJson.getString("formAction");
				// The OkHttp call uses the blocking execute, so it runs on its own thread, and
				// every view change after it is posted back with runOnUiThread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						OkHttpClient client = new OkHttpClient();

						FormBody formBody = new FormBody.Builder()
								.add("frm-id",frmId)
								.add("data[username]", mUsernameView.getText().toString().trim())
								.add("data[password]", mPasswordView.getText().toString())
								.add("data[mobileno]", mMobilenoView.getText().toString())
								.build();
						Request request = new Request.Builder()
								.url(formAction)
								.post(formBody)
								.build();
						try {
							Response response = client.newCall(request).execute();
							JSONObject jsonResponse = new JSONObject(response.body().string());
							// All three keys are read before anything is shown. A reply missing
							// "conf_id" or "value", even an error reply, therefore fails here and
							// shows the generic retry toast instead of the server's message.
							JSONObject userJson = jsonResponse.getJSONObject(RequestType.SIGN_UP_POST.getMethodName());
							userJson.toString();
							final String type = userJson.getString("type");
							final String confId = userJson.getString("conf_id");
							final String responseValue = userJson.getString("value");
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									findViewById(R.id.progressBar).setVisibility(View.GONE);
									// A type other than "success" or "error" only hides the
									// progress bar, with no message.
									if (type.equals("success")) {
										Answers.getInstance().logSignUp(new SignUpEvent().putSuccess(true).putCustomAttribute("response",responseValue));
										SharedPreferences mPrefs = SabaApp.getInstance().getGlobalSharedPref();
										SharedPreferences.Editor mEditor = mPrefs.edit();
										// commit writes the step synchronously, so the stored step
										// is in place before the confirmation screen starts.
										mEditor.putInt(AparatIntent.MOBILE_CONFIRM_STEP, 2);
										mEditor.commit();
										Intent intent = new Intent(SignUpActivity.this, MobileConfirmationActivity.class);
										intent.putExtra(AparatIntent.CONFIRM_ID,confId);
										intent.putExtra(AparatIntent.TARGET_REQUEST,AparatIntent.SIGNUP_REQUEST);
										if(getIntent().hasExtra(Intent.EXTRA_STREAM)) {
											intent.putExtra(Intent.EXTRA_STREAM,(Uri) getIntent().getParcelableExtra(Intent.EXTRA_STREAM));
										}
										// The confirmation screen's result returns through
										// onActivityResult, which closes this screen.
										startActivityForResult(intent,AparatIntent.MOBILE_CONFIRMATION_REQUEST);
									} else if (type.equals("error")) {
										Answers.getInstance().logSignUp(new SignUpEvent().putSuccess(false).putCustomAttribute("response", responseValue));
										Toast.makeText(SignUpActivity.this, responseValue, Toast.LENGTH_LONG).show();
									}

								}
							});
						} catch (Exception e) {
							// Network failures, non-JSON bodies and missing keys in the post step
							// all end here, hiding the progress bar and asking the user to retry.
							e.printStackTrace();
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									findViewById(R.id.progressBar).setVisibility(View.GONE);
									Toast.makeText(SignUpActivity.this, R.string.retry_confirm, Toast.LENGTH_SHORT).show();
								}
							});
						}
					}
				}).start();
			} catch (JSONException e) {
				e.printStackTrace();
				findViewById(R.id.progressBar).setVisibility(View.GONE);
				Toast.makeText(this, R.string.retry_confirm, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Any Volley failure of the first request ends the attempt the same way.
	 */
	@Override
	public void onErrorResponse(Requestable requestable, VolleyError error) {
		findViewById(R.id.progressBar).setVisibility(View.GONE);
		Toast.makeText(this, R.string.retry_confirm, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	/**
	 * isFormValid attaches the activity itself as a watcher. After the first submit attempt, any
	 * edit in any of the three fields clears the drawables and hides the alert labels of all
	 * three, not only the edited one.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		mPasswordView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		findViewById(R.id.alertPassword).setVisibility(View.INVISIBLE);
		mMobilenoView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		findViewById(R.id.alertPhone).setVisibility(View.INVISIBLE);
		mUsernameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		findViewById(R.id.alertUsername).setVisibility(View.INVISIBLE);
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	/**
	 * Validates the sign-up form.
	 * If errors are found, the topmost field with an error is focused.
	 */
	private Boolean isFormValid() {


		// Reset errors.
		mUsernameView.setError(null);
		// Attaches this activity's onTextChanged so the alerts shown below disappear on the next
		// edit; each call attaches it again.
		mUsernameView.addTextChangedListener(this);
		mPasswordView.setError(null);
		mPasswordView.addTextChangedListener(this);
		mMobilenoView.setError(null);
		mMobilenoView.addTextChangedListener(this);
		// Store values at the time of the sign-up attempt.
		String username = mUsernameView.getText().toString().trim();
		String password = mPasswordView.getText().toString().trim();
		String cellphone = mMobilenoView.getText().toString().trim();

		// Checks run bottom to top (phone, password, username), and each failure overwrites
		// focusView, so the last failure set is the topmost field. For example, an empty username
		// with a two-letter password reports both errors but focuses the username.
		boolean cancel = false;
		View focusView = null;


		// The mobile number is only checked for being empty, not for its format.
		if (TextUtils.isEmpty(cellphone)) {
			mMobilenoView.setError(getString(R.string.error_invalid_phone_number));
			TextView alertPhone = (TextView) findViewById(R.id.alertPhone);
			alertPhone.setVisibility(View.VISIBLE);
			alertPhone.setText(R.string.error_invalid_phone_number);
			focusView = mMobilenoView;
			cancel = true;
		}


		// Check for a valid password.
		if (TextUtils.isEmpty(password)) {
			mPasswordView.setError(getString(R.string.error_field_required));
			TextView alertPassword = (TextView) findViewById(R.id.alertPassword);
			alertPassword.setVisibility(View.VISIBLE);
			alertPassword.setText(R.string.error_field_required);
			focusView = mPasswordView;
			cancel = true;
		} else if (password.length() < 4) {
			mPasswordView.setError(getString(R.string.error_invalid_password));
			TextView alertPassword = (TextView) findViewById(R.id.alertPassword);
			alertPassword.setVisibility(View.VISIBLE);
			alertPassword.setText(R.string.error_invalid_password);
			focusView = mPasswordView;
			cancel = true;
		}

		// Check for a valid username.
		if (TextUtils.isEmpty(username)) {
			mUsernameView.setError(getString(R.string.error_field_required));
			TextView alertUsername = (TextView) findViewById(R.id.alertUsername);
			alertUsername.setVisibility(View.VISIBLE);
			alertUsername.setText(R.string.error_field_required);
			focusView = mUsernameView;
			cancel = true;
		}

		// When cancel is true, at least one check has set focusView, so requestFocus is never
		// called on null.
		if (cancel) {
			// There was an error; don't submit and focus the topmost
			// form field with an error.
			focusView.requestFocus();
			return false;

		} else {			
			return true;
		}

	}

	/**
	 * The reply arrives in onResponse or onErrorResponse, since this activity is the listener.
	 */
	public void submitSignUpForm() {
		RequestManager<?> requestManager = new RequestManager<>(RequestType.SIGN_UP_FORM, this);
		NetworkManager.getInstance().addToRequestQueue(requestManager);
	}


	/**
	 * With no toolbar actions, ToolbarActivity.onStart creates none and onToolbarActionClicked has
	 * nothing to handle.
	 */
	@Override
	public com.garrinix.widget.toolbar.BaseActionItem[] onCreateToolbar() {
		return new com.garrinix.widget.toolbar.BaseActionItem[0];
	}

	@Override
	public void onToolbarActionClicked(com.garrinix.widget.toolbar.BaseActionItem actionItem) {

	}
}
