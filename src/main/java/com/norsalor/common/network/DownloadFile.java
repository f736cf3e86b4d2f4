/*
 * Plain holder of one download's source URL, target path, size and completion tag, with toString
 * for logging.
 */
package com.norsalor.common.network;

/**
 * One file for SyncDownLoader: where it comes from, where it is written, its size on the server
 * and a tag that the loader sets to 1 once the file is complete.
 */
public class DownloadFile {
	private String filePath;
	private String localFilePath;
	/**
	 * 0 until the loader calls setFileSize.
	 */
	private long fileSize;
	/**
	 * 0 until setTag is called. This class reads it only in toString.
	 */
	private int tag;

	public DownloadFile(String filePath, String localFilePath) {
		this.filePath = filePath;
		this.localFilePath = localFilePath;
	}

	/** The remote URL. */
	public String getFilePath() {
		return filePath;
	}

	public String getLocalFilePath() {
		return localFilePath;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	@Override
	public String toString() {
		return "DownloadFile[filePath=" + filePath + ", localFilePath=" + localFilePath
				+ ", fileSize=" + fileSize + ", tag=" + tag + "]";
	}
}
