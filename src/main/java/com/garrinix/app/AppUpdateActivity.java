/*
 * Shows an app-update prompt built from an UpdateInfo object passed in the launching Intent.
 * onCreate reads that object, sets the message and which buttons appear, and may start the upgrade
 * at once. onClick handles both buttons: cancel either finishes or ends the process, and upgrade
 * opens a store link or installs a downloaded file. onBackPressed and onClick both read the same
 * updateInfo field that onCreate sets.
 */
package com.garrinix.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garrinix.R;
import com.garrinix.model.server.UpdateInfoResult;
import com.garrinix.util.DeviceInfo;
import com.norbevex.utils.UpdateHandler;

import java.io.File;

public class AppUpdateActivity extends BaseActivity implements View.OnClickListener {

  /**
   * Set once in onCreate; the other methods dereference it assuming onCreate has already run.
   */
  public UpdateInfoResult.UpdateInfo updateInfo;

  @Override public void onBackPressed() {
    // A forced update cannot be dismissed with the back button
    if (updateInfo != null && !updateInfo.isForce_update()) {
      super.onBackPressed();
    }
  }

  @Override public void onClick(View view) {
    int id = view.getId();
    if (id == R.id.cancel) {
      if (updateInfo.isForce_update()) {
        // On a forced update, cancelling ends the whole app process instead of returning to an
        // earlier screen.
        Process.killProcess(Process.myPid());
      } else {
        finish();
      }
    } else if (id == R.id.btnUpgrade) {
      try {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The store link is used only when there is no file URL and a store URL exists; in every
        // other case the file URL decides the target.
        if (TextUtils.isEmpty(updateInfo.getFile_url()) && !TextUtils.isEmpty(updateInfo.getStore_url())) {
          intent.setData(Uri.parse(updateInfo.getStore_url()));
        } else {
          // The local path is the downloads directory string followed by the last segment of the
          // file URL, so a file URL ending in "app-2.apk" looks for a file named "app-2.apk"
          // there.
          File file = new File(DeviceInfo.getInstance().getDownloadsDirectory(null, false) + Uri.parse(updateInfo.getFile_url()).getLastPathSegment());
          if (file.exists()) {
            intent = UpdateHandler.INSTANCE.getUpdateIntent(file, this, Intent.ACTION_VIEW);
          } else {
            // If the file has not been downloaded yet, the tap does nothing.
            return;
          }
        }
        startActivity(intent);
      } catch (Exception e) {
      }
    }
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_app_update);
    if (DeviceInfo.isAPILevelAndUp(11)) {
      setFinishOnTouchOutside(false);
    }
    // Expects the Intent to carry extras holding the UpdateInfo under EXTRA_REQUEST_PARAM.
    updateInfo = (UpdateInfoResult.UpdateInfo) getIntent().getExtras().getSerializable(Constants.EXTRA_REQUEST_PARAM);

    Button updateButton = (Button) findViewById(R.id.btnUpgrade);
    Button cancel = (Button) findViewById(R.id.cancel);

    cancel.setVisibility(updateInfo.isForce_update() ? View.GONE : View.VISIBLE);

    ((TextView) findViewById(R.id.title)).setText(R.string.update);

    TextView text = (TextView) findViewById(R.id.txtUpgrade);
    // A non-empty forced message is shown as HTML with clickable links, the upgrade button is
    // hidden and cancel becomes an exit button.
    if (!TextUtils.isEmpty(updateInfo.getHighforce_message())) {
      text.setText(Html.fromHtml(updateInfo.getHighforce_message()));
      text.setMovementMethod(LinkMovementMethod.getInstance());
      updateButton.setVisibility(View.GONE);
      cancel.setText(R.string.exit);
    } else {
      // The changelog's HTML is converted to plain text, dropping its formatting.
      text.setText(Html.fromHtml(updateInfo.getChangelog()).toString());
    }

    cancel.setOnClickListener(this);
    updateButton.setOnClickListener(this);

    // With auto_install and a file URL, the upgrade is attempted as soon as the screen is created.
    if (updateInfo.auto_install && !TextUtils.isEmpty(updateInfo.getFile_url())) {
      onClick(updateButton);
    }
  }
}
