package com.norsalor.app.account.view;

import com.norsalor.common.util.CommLogger;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.TimeZone;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPClientConfig;
import org.apache.commons.net.ftp.FTPReply;

public class VisitFtpServiceImpl implements IVisitFtpService {
	public VisitFtpServiceImpl() {

	}


	/***
	 * ftp 登陆
	 * @param ftp
	 * @param url
	 * @param port
	 * @param username
	 * @param password
	 * @param isGBK 是否是GBK编码
	 * @return
	 */
	public boolean ftpLogin(FTPClient ftp,String url,int port,String username,String password, Boolean isGBK) {
		boolean isLogin = false;
		FTPClientConfig ftpClientConfig=new FTPClientConfig();
		ftpClientConfig.setServerTimeZoneId(TimeZone.getDefault().getID());
		// isGBK must not be null, because unboxing it throws NullPointerException.
		if(isGBK){
			ftp.setControlEncoding("GBK");
		}
		ftp.configure(ftpClientConfig);
		try {

			// A port of zero or less uses the default FTP port 21.
			if (port>0) {
				ftp.connect(url, port);

			} else {
				ftp.connect(url);
			}

			int reply = ftp.getReplyCode();

			// A greeting that is not 2xx ends the attempt with false.
			if(!FTPReply.isPositiveCompletion(reply)){
				ftp.disconnect();
				return isLogin;
			}
			// Rejected credentials end the attempt with false too.
			if(!ftp.login(username, password)){
				ftp.disconnect();
				return isLogin;
			}
			// Passive mode is set after connect, because connecting resets the client to active
			// mode.
			ftp.enterLocalPassiveMode();
			// Binary type keeps line endings from being converted.
			ftp.setFileType(ftp.BINARY_FILE_TYPE);
			CommLogger.d("houhouhou "+username+" success");
			isLogin=true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 设置缓冲区大小
		ftp.setBufferSize(2048);
		// 设置传输超时时间为30秒
		ftp.setDataTimeout(30000);
		return isLogin;

	}


	/***
	 * ftp 登出
	 * @param ftp
	 */
	public void ftpLogOut(FTPClient ftp){
		// Does nothing for null or unconnected clients.
		if(null!=ftp&&ftp.isConnected()){
			try {
				ftp.disconnect();
				CommLogger.d("out success");
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
	}


	/**
	 * 功能:上传文件到FTP
	 */
	@Override
	public boolean uploadFile(String url,int port,String username,String password, String path,File file) {
		int flag = 0;
		boolean stored = false;
		BufferedInputStream bis = null;
		FTPClient ftp =new FTPClient();
		ftpLogin(ftp, url, port, username, password,false);
		try {
			boolean pathReady=ftp.changeWorkingDirectory(path);
			if(!pathReady){
				pathReady=uploadDirectory(ftp,path,"/");
				CommLogger.d(path+"create filer success！");
				ftpLogOut(ftp);
				// After creating missing directories, the whole upload is retried on a new
				// connection, where changing into the path is expected to succeed. When none could
				// be made, the upload fails instead.
				return pathReady && uploadFile(url, port, username, password, path, file);
			}
			bis = new BufferedInputStream(new FileInputStream(file));
			CommLogger.d(file.getName()+"start upload.....");
			// The name's bytes in the platform charset are reread as ISO-8859-1, the default
			// control encoding, so every byte reaches the server unchanged.
			stored = ftp.storeFile(new String(file.getName().getBytes(), "ISO-8859-1"), bis);
			if (stored) {
				CommLogger.d(file.getName()+"upload success");
				ftpLogOut(ftp);
				flag = 1;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (RuntimeException | Error e) {
			// close the stream before passing unchecked failures on
			if (null != bis) {
				try {
					bis.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			throw e;
		}
		// Flag 1 means the upload succeeded and the client has already logged out. Otherwise it
		// logs out here.
		if (flag == 1) {

			if (null != bis) {
				try {
					bis.close();
					bis = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}else {

			if (null != bis) {
				try {
					bis.close();
					bis = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			ftpLogOut(ftp);
		}
		return stored;
	}
	public boolean uploadDirectory(FTPClient ftpClient,
								   String localDirectory, String remoteDirectoryPath) {
		// Each segment is created under the path built so far: "a/b" from "/" makes "/a", then
		// "/a/b". An existing directory only makes makeDirectory return false. Returns whether
		// any directory was made.
		String[] dirs = localDirectory.split("/");
		boolean made = false;
		for (int i = 0; i < dirs.length; i++) {
			try {
				ftpClient.changeWorkingDirectory(remoteDirectoryPath);
				made = ftpClient.makeDirectory(dirs[i]) || made;
				remoteDirectoryPath = remoteDirectoryPath + dirs[i] + "/";
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return made;
	}

	/**
	 * 上传照片
	 */
	@Override
	public boolean uploadImg(String url,int port,String username,String password, String path,File file,String fileName) {
		int flag = 0;
		boolean stored = false;
		BufferedInputStream bis = null;
		FTPClient ftp =new FTPClient();
		ftpLogin(ftp, url, port, username, password,false);
		try {
			boolean pathReady=ftp.changeWorkingDirectory(path);
			if(!pathReady){
				pathReady=uploadDirectory(ftp,path);
				CommLogger.d(path+"create filer success！");
				ftpLogOut(ftp);
				// Retried on a new connection under the given name, once the path could be
				// entered; otherwise the upload fails.
				return pathReady && uploadImg(url, port, username, password, path, file, fileName);
			}
			bis = new BufferedInputStream(new FileInputStream(file));
			CommLogger.d(file.getName()+"start upload.....");
			// The stored name comes from fileName, while the local contents and log messages come
			// from file.
			stored = ftp.storeFile(new String(fileName.getBytes(), "ISO-8859-1"), bis);
			if (stored) {
				CommLogger.d(file.getName()+"upload success");
				ftpLogOut(ftp);
				flag = 1;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (RuntimeException | Error e) {
			// close the stream before passing unchecked failures on
			if (null != bis) {
				try {
					bis.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			throw e;
		}
		if (flag == 1) {

			if (null != bis) {
				try {
					bis.close();
					bis = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}else {

			if (null != bis) {
				try {
					bis.close();
					bis = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			ftpLogOut(ftp);
		}
		return stored;
	}

	/***
	 * 创建文件夹
	 * @param ftp
	 * @param localDirectory
	 * @return
	 */
	@Override
	public boolean uploadDirectory(FTPClient ftp,
								   String localDirectory){
		boolean result = false;
		try {
			String[] dirs = localDirectory.split("/");
			for (int i = 0; i < dirs.length; i++) {
				try {
					// The path is relative and entered one folder at a time, each made first when
					// it is missing: "a/b" enters "a", then "b". A folder that cannot be entered
					// fails the whole path.
					boolean flag = ftp.changeWorkingDirectory(dirs[i]);
					if (!flag && !(ftp.makeDirectory(dirs[i]) && ftp.changeWorkingDirectory(dirs[i]))) {
						return result;
					}
				} catch (IOException e) {
					return result;
				}
			}
			result = true;
		} catch (Exception e) {
			//ignore
		}
		return result;

	}



	@Override
	public InputStream downloadFile(String url,int port,String username,String password, String remotePath,String fileName,boolean isGBK) {
		FTPClient ftp =new FTPClient();
		InputStream input=null;
		ftpLogin(ftp, url, port, username, password,isGBK);
		try {
			ftp.changeWorkingDirectory(remotePath);
			CommLogger.d(fileName+"开始下载....");
			// The file is read whole before logging out, so the stream returned stays readable.
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			if(ftp.retrieveFile(fileName, out)){
				input=new ByteArrayInputStream(out.toByteArray());
				CommLogger.d(fileName+"成功下载");
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		ftpLogOut(ftp);
		return input;
	}


	@Override
	public boolean deleteFtpFile(String url,int port,String username,String password, String remotePath, String fileName) {
		FTPClient ftp =new FTPClient();
		ftpLogin(ftp, url, port, username, password,false);
		boolean success=false;
		try {
			ftp.changeWorkingDirectory(remotePath);
			// The full path is passed, so deleting does not depend on the earlier directory change
			// succeeding.
			success=ftp.deleteFile(remotePath+"/"+fileName);
			if(success){
				CommLogger.d(fileName+"删除成功");
				ftpLogOut(ftp);
			}
		} catch (IOException e) {

		}finally{
			// This disconnects after a failure or an exception. After a successful delete,
			// ftpLogOut has already disconnected.
			if(ftp.isConnected()) {
				try {
					ftp.disconnect();
				} catch (IOException ioe) {
					// do nothing
				}
			}
		}
		return success;
	}
}
