/*
 * Declares the FTP operations used for images: uploading one local file, uploading through an
 * already connected FTPClient, downloading a file as an InputStream, deleting a remote file, and
 * uploading comment images into a named remote directory.
 */
package com.norsalor.app.account.view;

import java.io.File;
import java.io.InputStream;

import org.apache.commons.net.ftp.FTPClient;

public interface IVisitFtpService {
	/**
	 * 上传本地单个图片
	 */
	public boolean uploadFile(String url, int port,String username, String password, String remotePath,File fileDir);
	/**
	 * 上传本地多个图片图片
	 */
	public boolean uploadDirectory(FTPClient client,String remotePath);
	
	/*
	 * 从FTP下载图片
	 */
	public InputStream downloadFile(String url, int port,String username, String password, String remotePath,String fileName,boolean isPic);
	
	/*
	 * 删除FTP服务器上的图片
	 */
	public boolean deleteFtpFile(String url, int port,String username, String password, String remotePath,String fileName);

	/**
	 * 上传评论图片到FTP
	 */
	public boolean uploadImg(String url, int port, String username,
			String password, String remotePath, File fileDir,String dirName);
}
