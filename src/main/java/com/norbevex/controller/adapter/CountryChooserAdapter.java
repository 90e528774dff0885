/*
 * Loads every country once in the constructor and lists them sorted by name. mItems starts as the
 * same list as mAll. Filtering builds a new list from mAll and swaps it into mItems, so mAll is
 * never changed.
 */
package com.norbevex.controller.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.norbevex.model.CountriesDBHelper;
import com.norbevex.model.Country;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The countries of the countries database (CountriesDBHelper, after its init()), shown as
 * "name (code)". The filter keeps the countries whose name contains the typed text, or whose code
 * starts with it.
 */
public class CountryChooserAdapter extends BaseAdapter implements Filterable {
    public final LayoutInflater mInflater;
    public final List<Country> mAll = new ArrayList<>();
    /**
     * Shares mAll until the first filter result replaces it.
     */
    public List<Country> mItems = mAll;

    public CountryChooserAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        CountriesDBHelper helper = CountriesDBHelper.getInstance(context);
        // Opens the countries database first if no connection is held yet.
        if (helper.mDatabase == null) {
            helper.openDataBaseRead();
        }
        // The query runs on the calling thread, and rows come back sorted by the name column.
        Cursor cursor = helper.mDatabase.query(CountriesDBHelper.TABLE_COUNTRIES,
                new String[]{"name", "code"}, null, null, null, null, "name");
        while (cursor.moveToNext()) {
            mAll.add(new Country(cursor.getString(0), cursor.getString(1)));
        }
        cursor.close();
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
        // The id is the position in the current, possibly filtered, list, so it changes after
        // filtering.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // simple_list_item_1 inflates a TextView, which the cast below relies on.
            convertView = mInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        Country country = mItems.get(position);
        ((TextView) convertView).setText(String.format("%s (%s)", country.getName(), country.getCode()));
        return convertView;
    }

    @Override
    public Filter getFilter() {
        // Each call returns a new Filter, and every one filters from the full list.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Null or blank input becomes "", which every name contains, so the full list
                // comes back.
                String text = constraint == null ? "" : constraint.toString().trim().toLowerCase(Locale.ROOT);
                List<Country> found = new ArrayList<>();
                for (Country country : mAll) {
                    // The code is compared as stored, not lower-cased, so it matches only when its
                    // case agrees with the lower-cased text.
                    if (country.getName().toLowerCase(Locale.ROOT).contains(text) || country.getCode().startsWith(text)) {
                        found.add(country);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Swaps in the new list and redraws, with getCount and getView then reading from
                // it.
                mItems = (List<Country>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
