/*
 * Shows a server page in a WebView. onCreate reads a request parameter from the arguments, and
 * onActivityCreated calls the subclass's loadData. onResponse fills an HTML template from the
 * assets with the theme's accent color and the page body taken from JSON, then loads it. The page
 * runs with JavaScript enabled and sends every link to an outside viewer.
 */
package com.garrinix.app.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.garrinix.R;
import com.garrinix.app.Constants;
import com.garrinix.network.Requestable;
import com.garrinix.network.SabaRequestListener;
import com.garrinix.util.DeviceInfo;
import com.garrinix.util.FileUtils;

import org.json.JSONObject;

import timber.log.Timber;

public abstract class BasePageFragment extends BaseLoaderFragment implements SabaRequestListener {
  public WebView webView;
  public String requestParam;
  /**
   * This field hides the one in BaseLoaderFragment; the base class's refresh handling keeps using
   * its own field, which points to a different view id.
   */
  public SwipeRefreshLayout mSwipeRefreshLayout;

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    loadData();
  }

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    try {
      // If there are no arguments, the exception is ignored and requestParam stays null.
      requestParam = getArguments().getString(Constants.EXTRA_REQUEST_PARAM);
    } catch (Exception ignored){}
  }

  @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_page, container, false);
  }

  @Override public void onErrorResponse(Requestable requestable, VolleyError volleyError) {

  }

  @Override public void onResponse(Requestable requestable, Object response) {
    try {
      int colorAccent = DeviceInfo.getAttributeValue(getActivity(), R.attr.accent_color);
      // Masking drops the alpha byte and %06X pads to six hex digits, so 0xFF3366CC becomes
      // "#3366CC".
      String accentColorToSetInHtml = String.format("#%06X", (colorAccent & 0xFFFFFF));

      // Expects a response shaped like {"page":{"body":...}}; any other shape throws, the error is
      // logged and nothing is shown.
      String jsonResponse = new JSONObject(response.toString()).getJSONObject("page").getString("body");
      Timber.d("bodyToShowInHtml:[%s]", jsonResponse);

      String pageHtml = FileUtils.readFromAssets("html/page.html", getActivity());
      // Plain text replacement of the template placeholders; the body HTML goes into the template
      // as-is.
      pageHtml = pageHtml.replace("${color_accent}", accentColorToSetInHtml);
      pageHtml = pageHtml.replace("${body}", jsonResponse);

      WebSettings settings = webView.getSettings();
      settings.setDefaultTextEncodingName("utf-8");
      settings.setJavaScriptEnabled(true);
      webView.setWebViewClient(new SabaWebViewClient());
      // The asset base URL lets relative references in the template load files from the app's
      // assets.
      webView.loadDataWithBaseURL("file:///android_asset/", pageHtml, "text/html", "utf-8", null);
    } catch (Exception e) {
      Timber.e(e, "Unable to show page response");
    }
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    webView = view.findViewById(R.id.webView);
    mSwipeRefreshLayout = view.findViewById(R.id.page_swipe_refresh);
    mSwipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.colorPrimary),
        ContextCompat.getColor(getActivity(), R.color.colorPrimaryDark),
        ContextCompat.getColor(getActivity(), R.color.colorPrimary));
  }

  @Override public Integer[] getRequestTags() {
    // Reports no request tags.
    return new Integer[] {};
  }

  /**
   * Opens every link of the page outside the app.
   */
  public class SabaWebViewClient extends WebViewClient {
    @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
      // Every URL is handed to the system as a VIEW intent; returning true keeps the WebView from
      // loading it itself.
      startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
      return true;
    }
  }
}
