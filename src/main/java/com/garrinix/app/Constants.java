/*
 * Shared constant strings used as Intent extra keys, Intent action names and preference names,
 * plus a few integer settings. AppUpdateActivity and BasePageFragment both read their request data
 * under EXTRA_REQUEST_PARAM. Senders and receivers must use the same constant, because only the
 * string value has to match.
 */
package com.garrinix.app;

public class Constants {

  public static final String EXTRA_REQUEST_TYPE = "ERT";
  /**
   * AppUpdateActivity reads a Serializable UpdateInfo under this key, and BasePageFragment reads a
   * String argument under it.
   */
  public static final String EXTRA_REQUEST_PARAM = "ERP";
  public static final String EXTRA_URL = "eul";
  public static final String EXTRA_VIDEO_UID = "SVUI";
  public static final String EXTRA_TITLE = "SVT";

  public static final String EXTRA_DOWNLOADED_SIZE = "DDS";
  public static final String EXTRA_TOTAL_SIZE = "DDTS";
  public static final String EXTRA_PROGRESS_STATUS = "DSPS";
  public static final String EXTRA_UPLOAD_ID = "EXUI";
  public static final String EXTRA_FILE_ID = "DFI";
  public static final String EXTRA_FILE_NAME = "DFN";
  public static final String EXTRA_FILE_GROUP = "DFG";
  public static final String EXTRA_REFRESHING_ENABLED = "ere";
  public static final String EXTRA_FILE_THUMBNAIL_URL = "ftu";
  public static final String EXTRA_UPDATE_BROADCAST = "eubc";
  public static final String EXTRA_UPDATE_CLEAR = "extra_update_clear";
  public static final String EXTRA_GCM_MESSAGE = "ictegm";

  /**
   * Has the same string value as EXTRA_REQUEST_PARAM, so within one Bundle both names refer to the
   * same entry.
   */
  public static final String EXTRA_RADIO_PROGRESS = "ERP";
  public static final String EXTRA_CURRENT_RADIO_UID = "CRUID";
  public static final String EXTRA_IS_LIVE = "extra_is_live";

  public static final String ACTION_ON_DOWNLOAD_PROGRESS = "CSODP";
  public static final String ACTION_DOWNLOAD_PROGRESS = "CSDP";
  /**
   * Unlike most actions here, this value is a full dotted action name.
   */
  public static final String ACTION_DOWNLOAD_FINISHED = "com.garrinix.downloader.FINISHED";
  public static final String ACTION_START_DOWNLOAD_FILE = "CSSDF";
  public static final String ACTION_PAUSE_DOWNLOAD_FILE = "CSPDF";
  public static final String ACTION_RESUME_ALL_DOWNLOADS = "CSRAD";
  public static final String ACTION_PAUSE_ALL_DOWNLOADS = "CSPAD";

  public static final String RADIO_MODE_ENABLED = "radio_mode_enabled";

  /**
   * An integer size constant, kept beside the preference and notification settings.
   */
  public static final int BUFFER_SIZE_LOCAL = 8192;
  public static final String PREF_ID = "DVUD";
  /**
   * Any notification posted with this id replaces the earlier one that used the same id.
   */
  public static final int NOTIFICATION_ID_DOWNLOAD = 1;
  public static final String SABA_PREF_NAME = "saba_pref";
  public static final String SABA_COOKIE_PREF_NAME = "saba_cookie_pref";
  public static final String ACTION_GCM_RECEIVE = "ictgr";
  public static final String ACTION_FRAGMENT_READY = "aiffr";
  public static final String PREF_FB_TOPICS = "pfbt";
  public static final String PREF_FB_TOKEN = "pftoken";
  public static final String PREF_BISPHONE_ENABLE = "bse";
  public static final String PREF_QR_ENABLE = "qra";
  public static final String PREF_PACKAGE_ENABLE = "pkge";
  public static final String PREF_TV_ENABLE = "tve";

  public static final String PREF_AFCN = "afcn";
  public static final String PREF_ID_INTRO_DOWNLOADS = "PIISDLS";

  public static final String UPDATE_EVENT = "update event";

  public static final String ACTION_VIDEO_RANGE_DATA_VALUE = "VIDEO_RANGE_DATA_VALUE";
  public static final String ACTION_VIDEO_RANGE_REQUESTED = "VIDEO_RANGE_REQUSTED";
}
