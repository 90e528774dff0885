/*
 * Small UI helpers: one maps the screen size class to a string label, one hides the soft keyboard
 * for the focused view, and two replace an ActionBar's home and title with an inflated custom
 * layout. The two toolbar methods run the same steps. They differ only in the custom view's final
 * width and in whether a null ActionBar is tolerated.
 */
package com.norbevex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.LayoutRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

public class UiUtils {

	public static final String SMALL = "small";
	public static final String MEDIUM = "medium";
	public static final String LARGE = "large";
	public static final String XLARGE = "xlarge";


	public static String getSizeName(Context context) {
		// Masking keeps only the size bits of screenLayout; for example, a normal-size screen
		// yields SCREENLAYOUT_SIZE_NORMAL, which is returned as MEDIUM.
		int screenSize = context.getResources().getConfiguration().screenLayout &
				Configuration.SCREENLAYOUT_SIZE_MASK;

		switch (screenSize) {
			case Configuration.SCREENLAYOUT_SIZE_SMALL:
				return SMALL;
			case Configuration.SCREENLAYOUT_SIZE_NORMAL:
				return MEDIUM;
			case Configuration.SCREENLAYOUT_SIZE_LARGE:
				return LARGE;
			case Configuration.SCREENLAYOUT_SIZE_XLARGE:
				return XLARGE;
			default:
				// Reached for SCREENLAYOUT_SIZE_UNDEFINED or any value other than the four known
				// sizes.
				return "undefined";
		}
	}

	public static void hideSoftKeyboard(Activity activity) {
		// With no focused view there is nothing to hide, and the window token is taken from the
		// focused view.
		if (activity.getCurrentFocus() != null) {
			InputMethodManager inputMethodManager =
					(InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(
					activity.getCurrentFocus().getWindowToken(), 0);

		}
	}

	/**
	 * Passing a null ActionBar here throws, unlike initRtlToolbar, which returns early.
	 */
	public static void initCategoryRtlToolbar(ActionBar actionBar, @LayoutRes int layoutResId) {
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		LayoutInflater inflator = LayoutInflater.from(actionBar.getThemedContext());
		// The view is inflated without a parent; the Toolbar cast below relies on setCustomView
		// having placed it directly inside a Toolbar.
		View view = inflator.inflate(layoutResId, null);
		actionBar.setCustomView(view);
		actionBar.setDisplayShowCustomEnabled(true);
		Toolbar parent = (Toolbar)view.getParent();
		// Zero insets remove the toolbar's default start and end padding so the custom view can
		// reach both edges.
		parent.setContentInsetsAbsolute(0,0);
		View xmlRaw = actionBar.getCustomView();

		// the custom view only takes as much width as its content needs
		ViewGroup.LayoutParams params = xmlRaw.getLayoutParams();
		params.width = ActionBar.LayoutParams.WRAP_CONTENT;
		xmlRaw.setLayoutParams(params);
	}

	/**
	 * Same steps as initCategoryRtlToolbar, but it returns early on a null ActionBar and gives the
	 * custom view the full toolbar width.
	 */
	public static void initRtlToolbar(ActionBar actionBar, @LayoutRes int layoutResId) {
		if (actionBar == null) return;
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		LayoutInflater inflator = LayoutInflater.from(actionBar.getThemedContext());
		View view = inflator.inflate(layoutResId, null);
		actionBar.setCustomView(view);
		actionBar.setDisplayShowCustomEnabled(true);
		Toolbar parent = (Toolbar)view.getParent();
		parent.setContentInsetsAbsolute(0,0);
		View xmlRaw = actionBar.getCustomView();

		// the custom view stretches over the whole toolbar width
		ViewGroup.LayoutParams params = xmlRaw.getLayoutParams();
		params.width = ActionBar.LayoutParams.MATCH_PARENT;
		xmlRaw.setLayoutParams(params);
	}
}
