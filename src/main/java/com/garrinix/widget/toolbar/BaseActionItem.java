/*
 * Gives a toolbar action its view, built from a context, and its id.
 */
package com.garrinix.widget.toolbar;

import android.content.Context;
import android.view.View;

public interface BaseActionItem {
	View getActionView(Context ctx);
	int getActionId();
}
