/*
 * Describes a home-screen header row that shows one string resource as its title, and can be
 * passed through a Parcel. The row tells an adapter its kind through getItemType. It writes its
 * parent's fields first and then the title id. Parcel reads go through CREATOR to the Parcel
 * constructor.
 */
package com.norbevex.models.entities;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.StringRes;

public class HomeHeaderRow extends BaseDetailRow {
    @StringRes
    public final int headerTitleRes;

    public HomeHeaderRow(@StringRes int headerTitleRes) {
        this.headerTitleRes = headerTitleRes;
    }

    @Override
    public int getItemType() {
        // Type 3 sets header rows apart from the vitrin (1), video (2) and update (4) rows, so an
        // adapter can choose a layout by this value.
        return 3;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The title id is written after the parent's data, so the Parcel constructor must read it
        // at that matching point.
        dest.writeInt(this.headerTitleRes);
    }

    public HomeHeaderRow(Parcel in) {
        this.headerTitleRes = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android calls this creator to rebuild a row from a Parcel, and also to allocate arrays of
     * rows of a given size.
     */
    public static final Parcelable.Creator<HomeHeaderRow> CREATOR =
            new Parcelable.Creator<HomeHeaderRow>() {
                @Override
                public HomeHeaderRow createFromParcel(Parcel source) {
                    return new HomeHeaderRow(source);
                }

                @Override
                public HomeHeaderRow[] newArray(int size) {
                    return new HomeHeaderRow[size];
                }
            };
}
