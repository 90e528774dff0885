/*
 * Describes one downloadable file and works out where it sits on disk and which request headers it
 * needs. The path joins the downloads directory for the file's group and storage choice with the
 * file id as the name. getFileSize reads the length of that file, and getHeaders pulls values from
 * the additional-info JSON string kept by the base class.
 */
package com.garrinix.downloadmanager.model;

import com.garrinix.util.DeviceInfo;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

public class FileDownloadInfo extends FileInfo {

	public long fileSizeBytes;
	/**
	 * Starts at -1, but every constructor shown overwrites it with the status passed in.
	 */
	public int downloadStatus = -1;


	public FileDownloadInfo(String fileId, String fileGroup, String fileURL,
							String fileChecksum, String fileTitle, boolean onInternalStorage,
							int downloadStatus,String additionalInformation) {
		super(fileId, fileGroup, fileURL, fileChecksum, fileTitle, onInternalStorage,additionalInformation);
		this.downloadStatus = downloadStatus;
	}


	/**
	 * The name is just the id, and concatenating with "" turns a null id into the text "null".
	 */
	public static String generateDownloadFileName(String fileId) {
		return "" + fileId;
	}

	public static String generateDownloadFilePath(String fileId,
												  String fileGroup, boolean onInternalStorage) {
		// Example: if the downloads directory for the group is D, id "42" resolves to the absolute
		// path of D/42. The added "/" is absorbed by File's path normalisation.
		return new File(DeviceInfo.getInstance().getDownloadsDirectory(
				fileGroup, onInternalStorage)
				+ "/", generateDownloadFileName(fileId)).getAbsolutePath();
	}

	/**
	 * Returns an empty map when parsing throws or when the "offact" key is missing. Otherwise it
	 * holds only that one key.
	 */
	public static HashMap<String,String> generateHeaders(String additionalInfo) {

		HashMap<String,String> ret = new HashMap<>();
		try {
			JSONObject json = new JSONObject(additionalInfo);
			if (json.has("offact")){
				ret.put("offact",json.getString("offact"));
			}
		} catch (Exception e) {

		}

		return ret;
	}

	public int getDownloadStatus() {
		return downloadStatus;
	}

	/**
	 * Reports the bytes now present at the derived path, or 0 when no file exists there. It does
	 * not read the fileSizeBytes field.
	 */
	public long getFileSize() {
		File file = new File(generateDownloadFilePath(fileId, fileGroup, onInternalStorage));
		if (file.exists()){
			return file.length();
		}
		return 0;
	}

	public HashMap<String, String> getHeaders() {

		return generateHeaders(additionalInfo);
	}

	@Override
	public String toString() {
		return "FileDownloadInfo(fileId=" + fileId + ")";
	}
}
