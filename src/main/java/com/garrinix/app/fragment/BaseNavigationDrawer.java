/*
 * A navigation-drawer fragment built on BaseLoaderFragment. onAttach requires the host activity to
 * implement NavigationDrawerCallbacks, and onViewCreated passes the view to the subclass's
 * populateView. The host must then call setUp, which stores the DrawerLayout and drawer view,
 * creates the toolbar toggle and sends drawer events to both the toggle and the callbacks.
 * Clicking an item closes the drawer and reports the view id after a short delay.
 * onAdvertiseResponse fills a container with advertisement rows parsed from JSON.
 */
package com.garrinix.app.fragment;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.garrinix.R;
import com.garrinix.model.server.AdvertiseMenuItem;
import com.garrinix.model.server.AdvertiseMenuListResponse;
import com.garrinix.network.Requestable;
import com.garrinix.network.SabaRequestListener;
import com.garrinix.widget.toolbar.ActionBarDrawerToggle;
import com.garrinix.widget.toolbar.SabaToolbar;

/**
 * Fragment used for managing interactions for and presentation of a navigation drawer.
 */
public abstract class BaseNavigationDrawer extends BaseLoaderFragment
    implements View.OnClickListener, SabaRequestListener {

  /**
   * A pointer to the current callbacks instance (the Activity).
   */
  public NavigationDrawerCallbacks callbacks;

  /**
   * Helper component that ties the action bar to the navigation drawer.
   */
  public ActionBarDrawerToggle actionBarDrawerToggle;

  /**
   * Stays null until setUp runs, so before that the open, close and query methods do nothing or
   * return false.
   */
  public DrawerLayout drawerLayout;

  /**
   * The fragment's own container view, looked up in the activity by the id passed to setUp.
   */
  public View drawerView;

  /**
   * Static accessors used by the anonymous listeners in setUp and selectItem to read the fields
   * when each event fires.
   */
  public static ActionBarDrawerToggle getActionBarDrawerToggle(BaseNavigationDrawer navigationDrawer) {
    return navigationDrawer.actionBarDrawerToggle;
  }

  public static NavigationDrawerCallbacks getNavigationDrawerCallbacks(BaseNavigationDrawer navigationDrawer) {
    return navigationDrawer.callbacks;
  }

  /**
   * Closes the navigation drawer
   */
  public void closeDrawer() {
    // Does nothing until setUp has stored a DrawerLayout.
    if (drawerLayout != null) {
      drawerLayout.closeDrawer(drawerView);
    }
  }

  /**
   * Opens the navigation drawer
   */
  public void openDrawer() {
    if (drawerLayout != null) {
      drawerLayout.openDrawer(drawerView);
    }
  }

  /**
   * @return True if navigation drawer is opened, false otherwise
   */
  public boolean isDrawerOpen() {
    // Returns false until setUp has run.
    return drawerLayout != null && drawerLayout.isDrawerOpen(drawerView);
  }

  /**
   * Fills the advertise container of the drawer with the menu items of the response.
   */
  public void onAdvertiseResponse(Object response) {
    // The response can arrive after the fragment has left its activity; in that case it is
    // ignored.
    if (getActivity() == null) {
      return;
    }
    // Parses the response's string form with Gson; if the menu list is missing or empty, the
    // container is left as it was.
    AdvertiseMenuListResponse advertiseResponse = new Gson().fromJson(response.toString(), AdvertiseMenuListResponse.class);
    if (advertiseResponse != null && advertiseResponse.advertisemenu != null && advertiseResponse.advertisemenu.size() > 0) {
      LayoutInflater inflater = LayoutInflater.from(getActivity());
      LinearLayout layout = (LinearLayout) getView().findViewById(R.id.advertise_item_container);
      // Clears earlier rows so that a repeated response replaces the list instead of adding to it.
      layout.removeAllViews();
      for (final AdvertiseMenuItem item : advertiseResponse.advertisemenu) {
        View view = inflater.inflate(R.layout.item_side_menu_item, null);
        // Colors must be strings Color.parseColor accepts, such as "#RRGGBB"; other values make it
        // throw.
        view.setBackgroundColor(Color.parseColor(item.getBgcolor()));
        TextView titleTxt = (TextView) view.findViewById(R.id.textView1);
        titleTxt.setTextColor(Color.parseColor(item.getTextcolor()));
        titleTxt.setText(item.getTitle());
        ImageView imageView = (ImageView) view.findViewById(R.id.item_video_thumb_iv);

        // When an image is given, the title is hidden and the image is stretched to full width and
        // fitted to its center; otherwise the icon is shown next to the title.
        if (!TextUtils.isEmpty(item.getImage())) {
          titleTxt.setVisibility(View.GONE);
          RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
          params.width = ViewGroup.LayoutParams.MATCH_PARENT;
          imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
          Glide.with(imageView).load(item.getImage()).into(imageView);
        } else {
          Glide.with(imageView).load(item.getIcon()).into(imageView);
        }

        // The whole row handles the tap: it calls the item hook first, then closes the drawer.
        view.findViewById(R.id.row).setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View view) {
            onAdvertiseItemClick(item);
            closeDrawer();
          }
        });
        layout.addView(view);
      }
    }
  }

  @Override public void onResponse(Requestable requestable, Object response) {

  }

  @Override public void onErrorResponse(Requestable request, VolleyError error) {

  }

  /**
   * Populates the navigation drawer with the correct data
   */
  public abstract void populateView(View view);

  /**
   * Does nothing by default; subclasses override it to act on a tapped advertisement.
   */
  public void onAdvertiseItemClick(AdvertiseMenuItem item) {

  }

  @Override public void onAttach(Activity activity) {
    super.onAttach(activity);
    try {
      // Fails at attach time if the host activity does not implement the callbacks.
      callbacks = (NavigationDrawerCallbacks) activity;
    } catch (ClassCastException e) {
      throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
    }
  }

  @Override public void onClick(View view) {
    // The clicked view's id is passed on as the selected position.
    selectItem(view.getId());
  }

  @Override public void onConfigurationChanged(Configuration newConfig) {
    // Forward the new configuration the drawer toggle component.
    super.onConfigurationChanged(newConfig);
    if (actionBarDrawerToggle != null) {
      actionBarDrawerToggle.onConfigurationChanged(newConfig);
    }
  }

  @Override public void onDetach() {
    super.onDetach();
    // Cleared so that a selection still delayed in selectItem finds null and is dropped.
    callbacks = null;
  }

  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    populateView(view);
  }

  /**
   * Closes the drawer first, then reports the selection 350 ms later on the current thread's
   * looper. The delayed task reads the callbacks field again, so a detach during the delay drops
   * the event.
   */
  public void selectItem(final int position) {
    if (drawerLayout != null) {
      drawerLayout.closeDrawer(drawerView);
    }
    if (callbacks != null) {
      new Handler().postDelayed(new Runnable() {
        @Override public void run() {
          NavigationDrawerCallbacks drawerCallbacks = getNavigationDrawerCallbacks(BaseNavigationDrawer.this);
          if (drawerCallbacks != null) {
            drawerCallbacks.onNavigationDrawerItemSelected(position);
          }
        }
      }, 350L);
    }
  }

  /**
   * Users of this fragment must call this method to set up the navigation drawer interactions.
   *
   * @param fragmentId   The android:id of this fragment in its activity's layout.
   * @param drawerLayout The DrawerLayout containing this fragment's UI.
   * @param sabaToolbar  SabaToolbar used for toolbar action items
   */
  public void setUp(int fragmentId, DrawerLayout drawerLayout, final SabaToolbar sabaToolbar, @DrawableRes int indicator) {
    drawerView = getActivity().findViewById(fragmentId);

    this.drawerLayout = drawerLayout;

    // The toggle hides the toolbar's action items while the drawer is open and shows them after it
    // closes, but only while the fragment is added.
    actionBarDrawerToggle = new ActionBarDrawerToggle(getActivity(), this.drawerLayout, sabaToolbar, 0, 0, indicator) {
      @Override public void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);
        if (!isAdded()) {
          return;
        }
        sabaToolbar.showActionItems(false);
      }

      @Override public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        if (!isAdded()) {
          return;
        }
        sabaToolbar.hideActionItems(false);
      }
    };

    // Defer code dependent on restoration of previous instance state.
    this.drawerLayout.post(new Runnable() {
      @Override public void run() {
        // Runs on a later pass of the message queue, after the view hierarchy has restored its
        // state.
        getActionBarDrawerToggle(BaseNavigationDrawer.this).syncState();
      }
    });

    // Each drawer event is forwarded to the toggle and then to the host's callbacks, except state
    // changes, which only the toggle receives.
    this.drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
      @Override public void onDrawerClosed(View drawerView) {
        getActionBarDrawerToggle(BaseNavigationDrawer.this).onDrawerClosed(drawerView);
        getNavigationDrawerCallbacks(BaseNavigationDrawer.this).onNavigationDrawerClosed();
      }

      @Override public void onDrawerOpened(View drawerView) {
        getActionBarDrawerToggle(BaseNavigationDrawer.this).onDrawerOpened(drawerView);
        getNavigationDrawerCallbacks(BaseNavigationDrawer.this).onNavigationDrawerOpened();
      }

      @Override public void onDrawerSlide(View drawerView, float slideOffset) {
        getActionBarDrawerToggle(BaseNavigationDrawer.this).onDrawerSlide(drawerView, slideOffset);
        getNavigationDrawerCallbacks(BaseNavigationDrawer.this).onDrawerSlide(drawerView, slideOffset);
      }

      @Override public void onDrawerStateChanged(int newState) {
        // The toggle receives every state change; the callbacks interface has no method for it.
        getActionBarDrawerToggle(BaseNavigationDrawer.this).onDrawerStateChanged(newState);
      }
    });
  }

  /**
   * Callbacks interface that all activities using this fragment must implement.
   */
  public interface NavigationDrawerCallbacks {
    /**
     * Called when an item in the navigation drawer is selected.
     */
    void onNavigationDrawerItemSelected(int position);

    /**
     * Sent by the drawer listener that setUp installs, after the toggle has handled the same
     * event.
     */
    void onNavigationDrawerClosed();

    void onNavigationDrawerOpened();

    /**
     * Receives every slide step along with the drawer's slide offset.
     */
    void onDrawerSlide(View drawerView, float slideOffset);
  }
}
