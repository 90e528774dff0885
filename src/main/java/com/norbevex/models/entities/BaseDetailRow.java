package com.norbevex.models.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of the home list; getItemType() selects its view type.
 */
public abstract class BaseDetailRow implements Parcelable {

    public abstract int getItemType();

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
