/*
 * Callbacks for supplying toolbar action items and receiving their clicks.
 */
package com.garrinix.widget.toolbar;

public interface ToolbarActionListener {

	BaseActionItem[] onCreateToolbar();
	void onToolbarActionClicked(BaseActionItem baai);
}
