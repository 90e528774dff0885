/*
 * Shows a form built in code, with no layout file: a URL field, an optional name field and an OK
 * button. OK saves a new Connection and closes the screen.
 */
package com.norbevex.utils.live;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.norbevex.R;

/**
 * "Add connection" form: a URL, an optional name, and a button that saves the new connection.
 */
public class ConnectionWizard extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.pref_add_connection_title);

		final EditText url = new EditText(this);
		url.setHint(R.string.connection_url);
		url.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
		final EditText name = new EditText(this);
		Button save = new Button(this);
		save.setText(android.R.string.ok);
		// A URL that is blank after trimming keeps the screen open and puts an error on the URL
		// field. A blank name falls back to the URL, so a name of only spaces gives the URL as the
		// title.
		save.setOnClickListener(v -> {
			String uri = url.getText().toString().trim();
			if (uri.isEmpty()) {
				url.setError(getString(R.string.connection_url));
				return;
			}
			String title = name.getText().toString().trim();
			new Connection(title.isEmpty() ? uri : title, uri).save();
			finish();
		});

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(url);
		layout.addView(name);
		layout.addView(save);
		setContentView(layout);
	}
}
