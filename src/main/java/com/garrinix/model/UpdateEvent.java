/*
 * Turns server update info into a parcelable event that tells the app how to update.
 * Factory.create picks a store event when the info has no file URL, and a file event otherwise. A
 * file event takes its location from the saved download-path preference, and a store event takes
 * it from the store URL. writeToParcel and the Parcel constructor must keep the same field order
 * so CREATOR can rebuild the event.
 */
package com.garrinix.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.garrinix.model.server.UpdateInfoResult;
import com.garrinix.util.Prefs;

public class UpdateEvent implements Parcelable {

    public String msg;
    /**
     * Holds either a local download path or a store URL, depending on isStore.
     */
    public String fileLocation;
    /**
     * The expected hash of the downloaded file. Store events always carry an empty string here.
     */
    public String md5;
    public String title;
    /**
     * True unless the server marked the update as forced.
     */
    public boolean isCancelable;
    public boolean isStore;
    public boolean isHeaderType;
    public boolean isShowInstallNotif;
    public final boolean isAutoInstall;

    public UpdateEvent(String msg, String fileLocation, String md5,
                       boolean isCancelable, boolean isStore,
                       boolean isHeaderType,
                       boolean isShowInstallNotif,
                       boolean isAutoInstall,
                       String title) {
        this.msg = msg;
        this.fileLocation = fileLocation;
        this.md5 = md5;
        this.isCancelable = isCancelable;
        this.isStore = isStore;
        this.isHeaderType = isHeaderType;
        this.isShowInstallNotif = isShowInstallNotif;
        this.isAutoInstall = isAutoInstall;
        this.title = title;
    }

    /**
     * The location comes from the key_update_download_location preference, defaulting to "", not
     * from the info's file_url.
     */
    public static UpdateEvent fileUpdateEvent(UpdateInfoResult.UpdateInfo info) {
        return new UpdateEvent(info.getChangelog(), Prefs.getString("key_update_download_location", ""), info.file_hash,
                !info.isForce_update(),
                false,
                info.isHeaderAdType(),
                info.install_notify,
                info.auto_install,
                info.title);
    }

    public static UpdateEvent storeUpdateEvent(UpdateInfoResult.UpdateInfo info) {

        return new UpdateEvent(info.getChangelog(), info.getStore_url(), "",
                !info.isForce_update(),
                true,
                info.isHeaderAdType(),
                info.install_notify,
                info.auto_install,
                info.title);
    }

    public static class Factory {

        public static UpdateEvent create(UpdateInfoResult.UpdateInfo info) {

            // A null or empty file URL both route to the store variant. For example, file_url ""
            // yields isStore true and md5 "".
            if (TextUtils.isEmpty(info.getFile_url())) {
                return UpdateEvent.storeUpdateEvent(info);
            } else {
                return UpdateEvent.fileUpdateEvent(info);
            }
        }
    }

    @Override
    public String toString() {
        // isAutoInstall is not included in this text.
        return String.format("title:[%s], msg:[%s], fileLocation:[%s], isCancel:[%b], isStore:[%b], isHeader[%b], md5:[%s], isShowInstallNotif:[%b]",
                title, msg, fileLocation, isCancelable, isStore, isHeaderType, md5, isShowInstallNotif);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is msg, fileLocation, md5, then five flags as single bytes, then title. The
        // Parcel constructor reads in exactly this order, so adding a field means changing both
        // places.
        dest.writeString(this.msg);
        dest.writeString(this.fileLocation);
        dest.writeString(this.md5);
        // Booleans are written as byte 1 or 0, and reading treats any nonzero byte as true.
        dest.writeByte(this.isCancelable ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isStore ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isHeaderType ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isShowInstallNotif ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isAutoInstall ? (byte) 1 : (byte) 0);
        dest.writeString(this.title);
    }

    public UpdateEvent(Parcel in) {
        this.msg = in.readString();
        this.fileLocation = in.readString();
        this.md5 = in.readString();
        this.isCancelable = in.readByte() != 0;
        this.isStore = in.readByte() != 0;
        this.isHeaderType = in.readByte() != 0;
        this.isShowInstallNotif = in.readByte() != 0;
        this.isAutoInstall = in.readByte() != 0;
        this.title = in.readString();
    }

    public static final Parcelable.Creator<UpdateEvent> CREATOR = new Parcelable.Creator<UpdateEvent>() {
        @Override
        public UpdateEvent createFromParcel(Parcel source) {
            return new UpdateEvent(source);
        }

        @Override
        public UpdateEvent[] newArray(int size) {
            return new UpdateEvent[size];
        }
    };
}
