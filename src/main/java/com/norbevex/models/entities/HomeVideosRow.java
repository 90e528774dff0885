/*
 * Describes a home-screen row holding a list of bundled video items, and can be passed through a
 * Parcel. getItemType reports its kind to an adapter. The list is written after the parent's
 * fields, and the Parcel constructor rebuilds it into a fresh ArrayList.
 */
package com.norbevex.models.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.norbevex.model.VideoItem;

import java.util.ArrayList;

public class HomeVideosRow extends BaseDetailRow {
    public final ArrayList<BundledVideoListItem> mVideoItems;

    public HomeVideosRow(ArrayList<BundledVideoListItem> mVideoItems) {
        this.mVideoItems = mVideoItems;
    }

    @Override
    public int getItemType() {
        // Type 2 marks video-list rows, apart from the vitrin (1), header (3) and update (4) rows.
        return 2;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeList records each element with its type, so the list comes back in the same order
        // and at the same length.
        dest.writeList(this.mVideoItems);
    }

    public HomeVideosRow(Parcel in) {
        // A new list is made first because readList adds into an existing list rather than making
        // one.
        this.mVideoItems = new ArrayList<>();
        in.readList(this.mVideoItems, VideoItem.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<HomeVideosRow> CREATOR =
            new Parcelable.Creator<HomeVideosRow>() {
                @Override
                public HomeVideosRow createFromParcel(Parcel source) {
                    return new HomeVideosRow(source);
                }

                @Override
                public HomeVideosRow[] newArray(int size) {
                    return new HomeVideosRow[size];
                }
            };
}
