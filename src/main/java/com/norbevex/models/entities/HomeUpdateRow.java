/*
 * Describes a home-screen row that carries one UpdateEvent, and can be passed through a Parcel.
 * getItemType reports its kind to an adapter. The event is written after the parent's fields and
 * read back through the Parcel constructor, which Android reaches by way of CREATOR.
 */
package com.norbevex.models.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.garrinix.model.UpdateEvent;

public class HomeUpdateRow extends BaseDetailRow {
    public final UpdateEvent updateEvent;

    public HomeUpdateRow(UpdateEvent updateEvent) {
        this.updateEvent = updateEvent;
    }

    @Override
    public int getItemType() {
        // Type 4 marks update rows, apart from the vitrin (1), video (2) and header (3) rows.
        return 4;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeParcelable stores the event's class name with its data, so the event is rebuilt as
        // the right type when it is read. This only compiles because UpdateEvent is Parcelable.
        dest.writeParcelable(this.updateEvent, flags);
    }

    public HomeUpdateRow(Parcel in) {
        // The class loader passed here must be able to load the event's class, or the read fails.
        this.updateEvent = in.readParcelable(UpdateEvent.class.getClassLoader());
    }

    public static final Parcelable.Creator<HomeUpdateRow> CREATOR =
            new Parcelable.Creator<HomeUpdateRow>() {
                @Override
                public HomeUpdateRow createFromParcel(Parcel source) {
                    return new HomeUpdateRow(source);
                }

                @Override
                public HomeUpdateRow[] newArray(int size) {
                    return new HomeUpdateRow[size];
                }
            };

    @Override
    public int describeContents() {
        return 0;
    }

}
