/*
 * Downloads one remote file to a local path on an AsyncTask and reports progress, completion and
 * errors through an OnDownLoadListener. Constructing a SyncDownLoader starts the task at once. The
 * worker reads the remote size and skips the transfer when the local file already has that length.
 * Otherwise it streams the body to disk in 5 KB chunks and feeds the running byte count into the
 * progress logic. The listener and progress bar fields are shared with the inner task and read
 * each time a callback fires, so a bar set after construction reaches later callbacks.
 */
package com.norsalor.common.network;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.ProgressBar;

import com.norsalor.common.util.CommLogger;
import com.norsalor.common.util.CommUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SyncDownLoader{
	private OnDownLoadListener fileLoadListener;
	private Context ctx;
	private InflateDownLoadTask downTask;
	private ProgressBar progressBar;

	/**
	 * The task is executed inside the constructor, so each instance downloads once. The listener
	 * is assigned before execute so that it is in place before the worker starts.
	 */
	public SyncDownLoader(Context ctx, DownloadFile downFile,
			OnDownLoadListener fileLoadListener) {
		this.ctx = ctx;
		this.fileLoadListener = fileLoadListener;
		this.downTask = new InflateDownLoadTask();
		downTask.execute(downFile);
	}

	
	public OnDownLoadListener getFileLoadListener() {
		return fileLoadListener;
	}


	public ProgressBar getProgressBar() {
		return progressBar;
	}


	public void setProgressBar(ProgressBar progressBar) {
		this.progressBar = progressBar;
	}



	class InflateDownLoadTask extends
			AsyncTask<Object, Object, Object> {
		/**
		 * Becomes true only when the counted bytes equal the reported remote size; doInBackground
		 * returns it, and onPostExecute calls onFileLoad only for TRUE.
		 */
		boolean isDownSuccess = false;
		 String url ;
		 String fileId;
		 DownloadFile currFile;
		@Override
		protected void onPostExecute(Object result) {
			if (Boolean.TRUE.equals(result)) {
				if (fileLoadListener != null) {
				fileLoadListener
						.onFileLoad(currFile,progressBar);
				}
			}
		}

		@Override
		protected Object doInBackground(Object... params) {
			FileOutputStream fos = null;
			InputStream is = null;
			 currFile = (DownloadFile) params[0];
			 String url = currFile.getFilePath();
			String ext = url.substring(url.lastIndexOf("."));
			String fileId = CommUtils.md5(url) + ext;
			File file = new File(currFile.getLocalFilePath());
			long currSize = 0;
			CommLogger.d("start down..." + currFile.toString());
			try {
				if (!file.exists()) {
					file.createNewFile();
				}
				long size = CommUtils.getUrlFileSize(url);
				currFile.setFileSize(size);
				CommLogger.d(" down... url:"+url+"  size:" + currFile.getFileSize());

				CommLogger.d(" down... setFileSize " + currFile.toString()+" file.length()"+file.length());

				// When the local length already matches the remote size, the method returns the
				// still-false flag, so onPostExecute does not call onFileLoad in this case.
				if (file.length() == currFile.getFileSize()) {
					CommLogger.d(" downloaded not down" );
					return isDownSuccess;
				}

				 is = CommUtils.getDataFromServerByGet(url);
				// A null stream returns null, which onPostExecute treats like false.
				if (is == null) {
					return null;
				}
				
				 byte[] b = new byte[5 * 1024];
				 int read;
				 // FileOutputStream without append truncates the file, so earlier content is
				 // replaced from byte zero.
				 fos = new FileOutputStream(file);
				while ((read = is.read(b))!= -1) {
					fos.write(b, 0, read);
					currSize += read ;
					// called directly so isDownSuccess is set before this method returns
					onProgressUpdate(currSize);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				CommLogger.d(" down... :"+e.toString());
				// Errors reach onFileError on the worker thread, not the UI thread, and the method
				// then returns the flag, which is still false.
				if (fileLoadListener != null) {
					fileLoadListener.onFileError(currFile,progressBar,e.toString());
				}
				
			} catch (IOException e) {
				e.printStackTrace();
				CommLogger.d(" down... :"+e.toString());
				if (fileLoadListener != null) {
					fileLoadListener.onFileError(currFile,progressBar,e.toString());
				}
			} finally {
				// Closing in finally releases both streams on success, on the early return and on
				// error.
				try {
					if (fos != null) {
						fos.close();
					}
					if (is != null) {
						is.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
					if (fileLoadListener != null) {
						fileLoadListener.onFileError(currFile,progressBar,e.toString());
					}

				}
			}
			return isDownSuccess;
		}

		@Override
		protected void onProgressUpdate(Object... values) {
			long currValue = (Long) values[0];
			// The percentage is computed in float and then truncated, so 5120 of 20480 bytes gives
			// 0.25 * 100 = 25.
			int per = (int) (currValue * 1.0f / currFile.getFileSize() * 100);
			CommLogger.d("fileSize:" + currFile.getFileSize() + " curr:"+currValue + " per" + per);
			// Completion is detected by exact equality with the remote size, which then tags the
			// file 1, forces 100 and sets the success flag.
			if (currValue == currFile.getFileSize()) {
				currFile.setTag(1);

				CommLogger.d("downOK"+currFile.toString());
				per = 100;
				isDownSuccess = true;
				if (fileLoadListener != null) {
					fileLoadListener.onProgress(currFile,progressBar, per);
				}
			}
			if (fileLoadListener != null) {
				fileLoadListener.onProgress(currFile,progressBar, per);
			}
			super.onProgressUpdate(values);
		}
	}

	public interface OnDownLoadListener {
		public void onFileLoad(DownloadFile file,ProgressBar progressBar);

		public void onProgress(DownloadFile file,ProgressBar progressBar,int value);

		public void onFileError(DownloadFile file,ProgressBar progressBar,String msg);
	}

}
