package com.garrinix.controller.adapter;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Handler;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import androidx.fragment.app.FragmentActivity;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.garrinix.controller.listener.AdapterListener;
import com.garrinix.network.NetworkManager;
import com.garrinix.network.RequestManager;
import com.garrinix.network.Requestable;
import com.garrinix.network.SabaRequestListener;

import java.util.ArrayList;

/**
 * class that will care for the list view as the data holder and creates each item.
 */
public abstract class SabaBaseAdapter<T, Response> extends BaseAdapter implements SabaRequestListener {

    public static short SCREEN_ITEMS = 20;

    /**
     * when scroll reach last item number minus this, it fetches new data.
     */
    public static int LOAD_CALL_VIEW_SIZE = 5;

    /**
     * inflater to create views.
     */
    public final LayoutInflater mInflater;
    /**
     * underlying data provider
     */
    public ArrayList<T> mItems = new ArrayList<T>();
    public final Activity mActivity;

    /**
     * this variable will be true when the last data fetched from server is empty which means loading next
     * data is useless.
     */
    public boolean mWholeListLoaded = false;

    /**
     * going to hold requests passed to network manager and is used for canceling.
     */
    public int mRequestTag;

    /**
     * handler bound to the thread that created the adapter
     */
    public final Handler mHandler = new Handler();

    /**
     * views can use this to make changes when new data loaded (for enabling views..)
     */
    public AdapterListener mAdapterListener;

    /**
     * will be true if an actual call to fetch data is in progress (no just a timeout)
     */
    public boolean mIsloading = false;

    /**
     * url that is going to return data we want.
     */
    public String mRequestUrl;

    /**
     * gson for parsing responses.
     */
    public final Gson mGson = new Gson();

    /**
     * the type of request that we send to network manager.
     */
    public final Requestable mRequestType;

    /**
     * this will saves the current loaded response.
     * this can help mAdapterListener when new response loaded for example to check last pagination
     * info field.
     */
    public Response mResponse;

    /**
     * The varargs array is kept as given and used both for the URL and for every request.
     */
    public final String[] mRequestParams;

    /**
     * creates an adapter for passed requestable with passed parameters
     */
    public SabaBaseAdapter(FragmentActivity activity, Requestable requestType, String... params) {
        mActivity = activity;
        mInflater = LayoutInflater.from(mActivity);
        mRequestType = requestType;
        mRequestParams = params;
        // The URL is built once here. Later changes to the parameters do not change it.
        mRequestUrl = mRequestType.getUrl(mRequestParams);
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are only stable while mItems keeps its order.
        return position;
    }

    @Override
    public Integer[] getRequestTags() {
        // Reports only the most recent request, because load overwrites mRequestTag each time.
        return new Integer[]{mRequestTag};
    }

    /**
     * mAdapterListener must be set before load, and before any error arrives, or these calls throw
     * on null.
     */
    public void load() {
        mIsloading = true;

        mAdapterListener.onStartLoadingData(mRequestType);
        final RequestManager request = new RequestManager<>(mRequestType, mRequestUrl, this, mRequestParams);
        mRequestTag = request.hashCode();
        NetworkManager.getInstance().addToRequestQueue(request);
    }

    public void onConfigurationChanged(Configuration config) {
    }

    @Override
    public void onErrorResponse(Requestable request, VolleyError error) {
        mIsloading = false;
        mAdapterListener.onError(error, mRequestType);
    }

    @Override
    public void onResponse(Requestable request, Object response) {
        // The base class only clears the loading flag. Subclasses parse the response and fill
        // mItems.
        mIsloading = false;
    }

    public void setAdapterListener(AdapterListener listener) {
        mAdapterListener = listener;
    }
}
