package com.garrinix.downloadmanager.model;

/**
 * The stored description of one downloadable file. The constructor takes the values in the column
 * order of the downloads table: id, url, name, group, additional info, storage flag and thumbnail
 * url.
 */
public class FileInfo {

	protected String fileId;
	protected String fileUrl;
	protected String fileName;
	protected String fileGroup;
	protected String additionalInfo;
	protected boolean onInternalStorage;
	protected String fileThumbnailUrl;

	public FileInfo(String fileId, String fileUrl, String fileName, String fileGroup,
					String additionalInfo, boolean onInternalStorage, String fileThumbnailUrl) {
		this.fileId = fileId;
		this.fileUrl = fileUrl;
		this.fileName = fileName;
		this.fileGroup = fileGroup;
		this.additionalInfo = additionalInfo;
		this.onInternalStorage = onInternalStorage;
		this.fileThumbnailUrl = fileThumbnailUrl;
	}

	public String getFileId() {
		return fileId;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public String getFileName() {
		return fileName;
	}

	public String getFileGroup() {
		return fileGroup;
	}

	public String getAdditionalInfo() {
		return additionalInfo;
	}

	public boolean isOnInternalStorage() {
		return onInternalStorage;
	}

	public String getFileThumbnailUrl() {
		return fileThumbnailUrl;
	}
}
