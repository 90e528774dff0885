/*
 * Describes the home-screen vitrin row, a list of VideoItem objects that can be passed through a
 * Parcel. It reports its kind to an adapter, writes the list after the parent's fields, and
 * rebuilds it through the Parcel constructor reached by CREATOR.
 */
package com.norbevex.models.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.norbevex.model.VideoItem;

import java.util.ArrayList;

public class HomeVitrinRow extends BaseDetailRow {
    public final ArrayList<VideoItem> mVideoItems;

    public HomeVitrinRow(ArrayList<VideoItem> mVideoItems) {
        this.mVideoItems = mVideoItems;
    }

    @Override
    public int getItemType() {
        // Type 1 marks vitrin rows, apart from the video (2), header (3) and update (4) rows.
        return 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The list is written as a whole, with each element's type recorded, so an empty list
        // survives as empty and not as null.
        dest.writeList(this.mVideoItems);
    }

    public HomeVitrinRow(Parcel in) {
        this.mVideoItems = new ArrayList<>();
        // VideoItem's class loader lets readList rebuild the parcelled items in their original
        // order.
        in.readList(this.mVideoItems, VideoItem.class.getClassLoader());
    }

    public static final Parcelable.Creator<HomeVitrinRow> CREATOR =
            new Parcelable.Creator<HomeVitrinRow>() {
                @Override
                public HomeVitrinRow createFromParcel(Parcel source) {
                    return new HomeVitrinRow(source);
                }

                @Override
                public HomeVitrinRow[] newArray(int size) {
                    return new HomeVitrinRow[size];
                }
            };

    @Override
    public int describeContents() {
        return 0;
    }

}
