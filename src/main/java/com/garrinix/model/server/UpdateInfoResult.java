/*
 * Holds the server's update payload: update metadata, app configuration flags and messaging
 * topics. UpdateInfo decides between a store update and an in-app file update by whether file_url
 * is empty. It marks header-style display when show_type equals "header". UpdateEvent.Factory
 * reads these fields to build the event the app acts on. The nested types are non-static inner
 * classes, each tied to an enclosing UpdateInfoResult instance.
 */
package com.garrinix.model.server;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.garrinix.model.ServiceAvailability;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import timber.log.Timber;

public class UpdateInfoResult {

    public UpdateInfo update;

    public class UpdateInfo implements Serializable {
        /**
         * Compared with show_type to choose header display.
         */
        public static final String HEADER_SHOW_TYPE = "header";
        public String highforce_message;
        public String title;
        public String change_log;
        public String store_url;
        public String cafe_bazaar_url;
        public String file_url;
        /**
         * Held as an int, so sizes above Integer.MAX_VALUE bytes cannot be represented.
         */
        public int file_size;
        /**
         * A forced update becomes a non-cancelable UpdateEvent.
         */
        public boolean force_update;
        public boolean self_update;
        /**
         * Passed to UpdateEvent as md5 for file updates only.
         */
        public String file_hash;
        public String show_type;
        public AppConfig appConfig;
        public Firebase firebase;
        public boolean de;
        public boolean install_notify;
        public HashMap<String, String> onesig_nta;
        public boolean auto_install;

        public boolean isForce_update() {
            return force_update;
        }

        public boolean isSelf_update() {
            return self_update;
        }

        public int getFile_size() {
            return file_size;
        }

        public String getHighforce_message() {
            return highforce_message;
        }

        public void setHighforce_message(String highforce_message) {
            this.highforce_message = highforce_message;
        }

        public String getCafe_bazaar_url() {
            return cafe_bazaar_url;
        }

        public String getStore_url() {
            return store_url;
        }

        public String getFile_url() {
            return file_url;
        }

        public String getChangelog() {
            return change_log;
        }

        public AppConfig getAppConfig() {
            return appConfig;
        }

        public Firebase getFirebase() {
            return firebase;
        }

        /**
         * A null or empty file_url counts as a store update, the same test
         * UpdateEvent.Factory.create uses. The result is logged at debug level on every call.
         */
        public boolean isUpdateFromStore() {
            boolean isUpdateFromStore = TextUtils.isEmpty(file_url);
            Timber.d("isUpdateFromStore:" + isUpdateFromStore);
            return isUpdateFromStore;
        }

        public void setFirebase(Firebase firebase) {
            this.firebase = firebase;
        }

        public boolean isHeaderAdType() {
            // TextUtils.equals accepts null, so a missing show_type yields false rather than
            // throwing.
            return TextUtils.equals(show_type, HEADER_SHOW_TYPE);
        }

        @Override
        public String toString() {
            // Title, hash, size and flags are left out of this text.
            return String.format("show_type:[%s], change_log:[%s], highforce_message:[%s], store_url:[%s], file_url:[%s] ", show_type, change_log, highforce_message, store_url, file_url);
        }
    }

    public class AppConfig implements Serializable {
        public String afcn;
        public boolean tvEnable;
        public boolean packageEnable;
        public boolean bisphoneEnable;
        public boolean qrEnable;
        public String liveaddress;
        /**
         * These addresses and the bottom navigation item may be absent, so callers must null-check
         * them before use.
         */
        @Nullable
        public String live_list_address;
        @Nullable
        public String live_one_address;
        @Nullable
        public AdvertiseMenuItem bottomNavItem;

        /**
         * Each service toggle pairs an enable flag with a display title.
         */
        public ServiceAvailability liveEnable;
        public ServiceAvailability hotEnable;
        public ServiceAvailability uploadEnable;

        public boolean isTvEnable() {
            return tvEnable;
        }

        public boolean isPackageEnable() {
            return packageEnable;
        }

        public boolean isBisphoneEnable() {
            return bisphoneEnable;
        }

        public boolean isQrEnable() {
            return qrEnable;
        }

        public String getAFCN() {
            return afcn;
        }
    }

    public class Firebase implements Serializable {
        public ArrayList<String> topic;

        public ArrayList<String> getTopic() {
            return topic;
        }

        public void setTopic(ArrayList<String> topic) {
            this.topic = topic;
        }
    }

}
