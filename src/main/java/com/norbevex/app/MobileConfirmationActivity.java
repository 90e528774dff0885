/*
 * Runs a two-step phone verification. In step 1 the user enters a phone number, which is sent to
 * the server prefixed with the chosen country dial code; in step 2 the user enters the received
 * code, which is sent along with the confirmation id from step 1. The current step is stored as an
 * int under MOBILE_CONFIRM_STEP in the "saba_pref" preferences, and onCreate, onClick and
 * onBackPressed read it to pick their text and action, while onResponse writes 2 after step 1
 * succeeds. Replies arrive in onResponse or onErrorResponse, which close the progress dialog that
 * onClick opened. A confirmed code finishes with RESULT_OK; backing out at step 1 finishes with
 * RESULT_FIRST_USER, and both pass along any EXTRA_STREAM Uri from the launching intent.
 */
package com.norbevex.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.VolleyError;
import com.norbevex.R;
import com.norbevex.app.content.AparatIntent;
import com.norbevex.controller.adapter.CountryChooserAdapter;
import com.norbevex.model.CountriesDBHelper;
import com.norbevex.model.Country;
import com.norbevex.model.User;
import com.norbevex.network.RequestType;
import com.garrinix.app.SabaApp;
import com.garrinix.network.NetworkManager;
import com.garrinix.network.RequestManager;
import com.garrinix.network.Requestable;
import com.garrinix.network.SabaRequestListener;
import com.garrinix.widget.toolbar.BaseActionItem;
import com.garrinix.widget.toolbar.SabaToolbar;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileConfirmationActivity extends ToolbarActivity implements
        View.OnClickListener, SabaRequestListener {

    public Button submitButton;
    public String confirmId;
    /**
     * Dial prefix joined directly to the typed number, so "+98" and "9121234567" are sent as
     * "+989121234567"; it is replaced when a country is picked in the dialog.
     */
    public String countryCode = "+98";
    public ProgressDialog progressDialog;
    public SharedPreferences preferences;
    public TextView titleTextView;
    public TextView bodyTextView;
    public EditText editText;
    public Button countryCodeButton;
    /**
     * Comes from the launching extras and stays 0 when there are none; only
     * AparatIntent.SIGNUP_REQUEST changes how back is handled.
     */
    public int targetRequest = 0;

    @Override
    public BaseActionItem[] onCreateToolbar() {
        return new BaseActionItem[0];
    }

    @Override
    public void onToolbarActionClicked(BaseActionItem actionItem) {

    }

    @Override
    public void onBackPressed() {

        // When launched for sign-up, back simply closes the screen without touching the stored
        // step.
        if (targetRequest == AparatIntent.SIGNUP_REQUEST) {
            super.onBackPressed();
            finish();
        } else {

            // At step 1, or when no step is stored, back leaves the flow and returns
            // RESULT_FIRST_USER so the caller can tell it was not completed.
            if (preferences.getInt(AparatIntent.MOBILE_CONFIRM_STEP, 1) == 1) {
                Intent data = new Intent();
                if (getIntent().hasExtra(Intent.EXTRA_STREAM))
                    data.putExtra(Intent.EXTRA_STREAM, (Uri) getIntent().getParcelableExtra(Intent.EXTRA_STREAM));
                setResult(Activity.RESULT_FIRST_USER, data);
                finish();
            }
            // At step 2, back does not close the screen; it restores the phone-number UI, clears
            // the typed code and writes step 1 back, so the next submit sends a number again.
            if (preferences.getInt(AparatIntent.MOBILE_CONFIRM_STEP, 2) == 2) {
                titleTextView.setText(R.string.complete_register);
                getToolbar().setTitle(getString(R.string.complete_register));
                bodyTextView.setText(R.string.getting_phoneNum);
                countryCodeButton.setVisibility(View.VISIBLE);
                editText.setText("");
                bodyTextView.setHint(R.string.prompt_phone);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt(AparatIntent.MOBILE_CONFIRM_STEP, 1);
                editor.commit();
            }
        }
    }

    /**
     * Static helpers that let the country dialog's listener update the dial code and button
     * through the activity instance.
     */
    public static String setCountryCode(MobileConfirmationActivity instance,
                                        String newCode) {
        instance.countryCode = newCode;
        return newCode;
    }

    public static Button getCountryCodeButton(MobileConfirmationActivity instance) {
        return instance.countryCodeButton;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Orientation is requested before super.onCreate so the activity is not first laid out in
        // another orientation.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_confirmation);
        titleTextView = (TextView) findViewById(R.id.titleTextView);
        titleTextView.setVisibility(View.INVISIBLE);
        bodyTextView = (TextView) findViewById(R.id.bodyTextView);
        submitButton = (Button) findViewById(R.id.submitBtn);
        editText = (EditText) findViewById(R.id.editTextView);
        countryCodeButton = (Button) findViewById(R.id.button_country_code);

        countryCodeButton = (Button) findViewById(R.id.button_country_code);
        countryCodeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                MobileConfirmationActivity.this.showCountryBrowser();
            }
        });

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.please_wait_));
        submitButton.setOnClickListener(this);
        preferences = SabaApp.getInstance().getSharedPreferences("saba_pref", Context.MODE_PRIVATE);
        // The UI is chosen from the persisted step, so reopening the screen after step 1 resumes
        // at code entry; any other stored value leaves the layout's default text.
        if (preferences.getInt(AparatIntent.MOBILE_CONFIRM_STEP, 1) == 1) {
            titleTextView.setText(R.string.complete_register);
            getToolbar().setTitle(getString(R.string.complete_register));
            bodyTextView.setText(R.string.getting_phoneNum);
            bodyTextView.setHint(R.string.prompt_phone);
            countryCodeButton.setVisibility(View.VISIBLE);
        } else if (preferences.getInt(AparatIntent.MOBILE_CONFIRM_STEP, 1) == 2) {
            titleTextView.setText(R.string.confirm_code);
            getToolbar().setTitle(getString(R.string.confirm_code));
            bodyTextView.setText(R.string.confirm_code_txt);
            countryCodeButton.setVisibility(View.GONE);

            bodyTextView.setHint("");
        }
        if (getIntent().getExtras() != null) {
            // confirmId stays null unless the extras carry it or a later step-1 reply supplies
            // conf_id.
            confirmId = getIntent().getExtras().getString(AparatIntent.CONFIRM_ID);
            targetRequest = getIntent().getExtras().getInt(AparatIntent.TARGET_REQUEST);

        }

        try {
            // Any exception while preparing the countries database is ignored, so the screen still
            // opens even if the country list cannot be prepared.
            CountriesDBHelper.getInstance(MobileConfirmationActivity.this).init();
        } catch (Exception e) {

        }

        // The title is set again from the step: 2 gives the confirm-code title, and every other
        // value gives the registration title.
        getToolbar().setTitle(getString(preferences.getInt(AparatIntent.MOBILE_CONFIRM_STEP, 1) == 2
                ? R.string.confirm_code : R.string.complete_register));
        getToolbar().setToolbarMode(SabaToolbar.ToolbarMode.BACK);

    }

    /**
     * Sends the current user's name and token together with the full number; the reply is handled
     * in onResponse under PROFILE_MOBILE_SET.
     */
    public void sendProfileMobileSetRequest() {
        String userName = User.getCurrentUser().getUserName();
        String token = User.getCurrentUser().getTokan();
        RequestManager req = new RequestManager(
                RequestType.PROFILE_MOBILE_SET, this, userName, token, countryCode
                + editText.getText().toString());
        NetworkManager.getInstance().addToRequestQueue(req);
    }

    @Override
    public void onErrorResponse(Requestable requestable,
                                VolleyError volleyError) {
        // Any network failure only closes the wait dialog and asks the user to retry, and the step
        // stays unchanged.
        progressDialog.cancel();
        Toast.makeText(this, R.string.retry_confirm, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submitBtn:
                // Each step accepts the submit only when the field is not empty; with a stored
                // step other than 1 or 2, the button does nothing.
                if (preferences.getInt(AparatIntent.MOBILE_CONFIRM_STEP, 1) == 1) {
                    if (!TextUtils.isEmpty(editText.getText())) {
                        progressDialog.show();
                        sendProfileMobileSetRequest();

                    } else
                        Toast.makeText(this, R.string.empty_phone, Toast.LENGTH_SHORT).show();
                } else if (preferences.getInt(AparatIntent.MOBILE_CONFIRM_STEP, 2) == 2) {
                    if (!TextUtils.isEmpty(editText.getText())) {
                        // Step 2 sends the typed code with the confirmId from step 1 or from the
                        // launching extras.
                        RequestManager req = new RequestManager(
                                RequestType.MOBILE_STEP_2, this,
                                editText.getText().toString(), confirmId);
                        NetworkManager.getInstance().addToRequestQueue(req);
                        progressDialog.show();
                    } else
                        Toast.makeText(this, R.string.empty_code, Toast.LENGTH_SHORT).show();
                }

                break;

            default:
                break;
        }
    }

    @Override
    public void onResponse(Requestable requestable, Object response) {
        if (requestable == RequestType.PROFILE_MOBILE_SET) {
            JSONObject responseJSON;
            try {

                // Both replies nest their result under a key equal to the request's method name,
                // with a "type" string that counts as success when it contains "success", and a
                // "value" message.
                responseJSON = new JSONObject(response.toString()).getJSONObject(RequestType.PROFILE_MOBILE_SET.getMethodName());

                String type = responseJSON.getString("type");

                progressDialog.cancel();
                if (type.contains("success")) {
                    // The conf_id saved here is what the step-2 request sends, so it must be
                    // stored before the step is advanced.
                    confirmId = responseJSON.getString("conf_id");
                    titleTextView.setText(R.string.confirm_code);
                    getToolbar().setTitle(getString(R.string.confirm_code));
                    bodyTextView.setText(R.string.confirm_code_txt);
                    countryCodeButton.setVisibility(View.GONE);
                    bodyTextView.setHint("");
                    editText.setText("");

                    SharedPreferences.Editor editor = preferences.edit();
                    // commit writes synchronously, so a later onCreate or back press reads step 2
                    // at once.
                    editor.putInt(AparatIntent.MOBILE_CONFIRM_STEP, 2);
                    editor.commit();

                    Toast.makeText(this, responseJSON.get("value").toString(),
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, responseJSON.getString("value"),
                            Toast.LENGTH_SHORT).show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
                progressDialog.cancel();
                Toast.makeText(this, R.string.retry_confirm, Toast.LENGTH_SHORT).show();
            }
        } else if (requestable == RequestType.MOBILE_STEP_2) {
            try {
                // The dialog is closed before parsing, so a malformed step-2 reply leaves the
                // screen usable but only logs the stack trace.
                progressDialog.cancel();

                JSONObject responseJSON = new JSONObject(response.toString()).getJSONObject(RequestType.MOBILE_STEP_2.getMethodName());

                String type = responseJSON.getString("type");
                if (type.contains("success")) {//confirmed
                    Intent data = new Intent();
                    // The incoming EXTRA_STREAM Uri is passed back so the caller can continue with
                    // it once the number is confirmed.
                    if (getIntent().hasExtra(Intent.EXTRA_STREAM))
                        data.putExtra(Intent.EXTRA_STREAM, (Uri)getIntent().getParcelableExtra(Intent.EXTRA_STREAM));
                    setResult(Activity.RESULT_OK, data);
                    finish();
                } else {
                    Toast.makeText(this, responseJSON.getString("value"),
                            Toast.LENGTH_SHORT).show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Show in dialog to select country
     */
    public void showCountryBrowser() {

        final ListView listView = new ListView(this);
        // This local filter field shadows the phone field of the same name, so typing here never
        // changes the number being entered.
        final EditText editText = new EditText(this);
        editText.setSingleLine();
        editText.setHint(R.string.country_name);
        LinearLayout view = new LinearLayout(this);
        view.setOrientation(LinearLayout.VERTICAL);
        view.addView(editText);
        view.addView(listView);

        AlertDialog.Builder builder = new AlertDialog.Builder(
                MobileConfirmationActivity.this).setTitle(R.string.country)
                .setView(view)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();

                    }
                });

        final AlertDialog dialog = builder.create();
        final CountryChooserAdapter adapter = new CountryChooserAdapter(
                MobileConfirmationActivity.this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                dialog.dismiss();
                // Picking a country closes the dialog, labels the button "Name (code)" and sets
                // the dial prefix used by the next step-1 request.
                Country item = (Country) adapter.getItem(position);
                getCountryCodeButton(MobileConfirmationActivity.this).setText(
                        String.format("%s (%s)", item.getName(), item.getCode()));
                setCountryCode(MobileConfirmationActivity.this, item.getCode());
            }
        });

        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Typing clears the field's compound drawables and passes the text to the
                // adapter's filter, which narrows the list.
                editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                adapter.getFilter().filter(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int len = s.toString().length();
            }
        });

        dialog.show();

    }

    @Override
    public Integer[] getRequestTags() {
        return new Integer[0];
    }
}
