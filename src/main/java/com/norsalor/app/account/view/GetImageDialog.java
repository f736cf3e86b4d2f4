/*
 * Shows a bottom-anchored chooser dialog that starts either the system gallery or the camera
 * through the host Activity, then turns the returned image into a downsampled JPEG in the app
 * cache. Gallery picks use requestId as the request code and camera shots use 10000 + requestId,
 * so the host must pass the requestCode and Intent from its onActivityResult to getResult.
 * getResult splits on 10000. Both branches decode the source with MultiMediaUtils and rewrite it
 * through savePic into photo_cache<id>.jpg. They return that file's path, or null on failure.
 */
package com.norsalor.app.account.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.norsalor.app.R;
import com.norsalor.common.util.CommLogger;
import com.norsalor.common.util.CommUtils;
import com.norsalor.common.util.MultiMediaUtils;
import com.norsalor.common.view.MessageDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class GetImageDialog extends Dialog{
	
	TextView getImgByLocation; //通过本地图库获取图片
	TextView getImgByCamera;//通过照相机获取图片
	TextView exitView;
	
	Activity activity;
	Context con;
	MessageDialog messageDialog;
	/**
	 * Serves as the gallery request code and the cache-file suffix. The camera code adds 10000,
	 * and getResult treats codes below 10000 as gallery. For example, 100 gives gallery code 100,
	 * camera code 10100 and file photo_cache100.jpg.
	 */
	public int requestId = 100;
	
	public void setRequestId(int requestId) {
		this.requestId = requestId;
	}

	public int getRequestId() {
		return requestId;
	}
	
	public GetImageDialog(Context context,MessageDialog messageDialog,int requestId) {
		super(context);
		this.con = context;
		// The context must be an Activity or this cast throws. Activities are started through it,
		// so results come back to that Activity's onActivityResult.
		this.activity = (Activity)context;
		this.messageDialog = messageDialog;
		this.requestId = requestId;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this order is required.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.get_img_dialog);
		initView();
	}
	
	/**
	 * 初始化界面控制
	 */
	private void initView(){
		exitView = (TextView)findViewById(R.id.get_img_exit_tv);
		
		getImgByLocation = (TextView)findViewById(R.id.get_img_local_tv);
		getImgByLocation.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                toGetImgFromLocation();
                dismiss();
			}
		});
		
		getImgByCamera = (TextView)findViewById(R.id.get_img_camera_tv);
		getImgByCamera.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toGetImgFromCamera();
				dismiss();
			}
		});
		
		exitView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		// Pins the dialog to the bottom with a transparent background and stretches it to the full
		// screen width in pixels, taken from the display metrics.
		Window window = getWindow();
        window.setType(1024);
        window.setGravity(Gravity.BOTTOM);
        window.setBackgroundDrawable(new ColorDrawable(0x0));
        window.setWindowAnimations(R.style.Dialog_move_style);
        WindowManager.LayoutParams lp = window.getAttributes();
        DisplayMetrics dm = con.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        lp.width = screenWidth;
        window.setAttributes(lp);
	}
	
	//调用本地图片库
	public  void toGetImgFromLocation(){
		Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		activity.startActivityForResult(intent, requestId); // 打开图库获得图片
		
	}
	
	//调用照相机
	public void toGetImgFromCamera(){
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera is told to write into the same cache file that getResult later reads. The
		// 10000 offset on the request code is what marks the result as a camera shot.
		Uri saveWay = Uri.fromFile(getFilePath(requestId));
		if(saveWay!=null){
			intent.putExtra(MediaStore.EXTRA_OUTPUT,saveWay);
			activity.startActivityForResult(intent, 10000+requestId);
		}else{
			messageDialog.show(con.getResources().getString(R.string.account_text42), 0);
		}
	}
	
	//根据不同的获取用户头像的方式选择缓存的文件路径名
	public  File getFilePath(int getWay){
		CommLogger.d("getWay:"+getWay);
		// For example, getWay 100 gives photo_cache100.jpg, so each new pick or shot with the same
		// id overwrites the previous cached image.
		String fileName = "photo_cache"+getWay;
		return new File(CommUtils.getCacheDir(),fileName+".jpg");
	}
	//区分不同的照片获取方式，并返回用户头像所在的路径
	public String getResult(int requestCode,Intent dataForm){
		CommLogger.d("requestCode:"+requestCode);
		String result = "";
		//从相册获得
		if(requestCode < 10000 && dataForm !=null){
			result = carePicFromAlbum(requestCode,dataForm);
		}else{//从照相机获得
			result = carePicFromCamera(requestCode);
		}
		// Holds whatever the branch returned: the cache file path, or null after a failure.
		return result;
	}
	/**
	 * 对从相册获取头像进行处理，返回图片所保存的路径
	 */
	private String carePicFromAlbum(int requestCode,Intent albumIntent){
		Uri selectedImage = albumIntent.getData(); // 获取系统返回的照片的Uri
    	String srcType = selectedImage.toString().substring(0, 4);
    	String[] filePathColumn = {MediaStore.Images.Media.DATA};
    	String picturePath = "";//图像路径字符串
    	if(srcType!=null && srcType.equals("cont")){
	        Cursor cursor = activity.getContentResolver().query(selectedImage,   
	                filePathColumn, null, null, null); // 从系统表中查询指定Uri对应的照片   
	        // No cursor, no row or no path leaves the path empty, so the picture is rejected below.
	        if (cursor != null) {
	            try {
	                if (cursor.moveToFirst()) {
	                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
	                    picturePath = cursor.getString(columnIndex); // 获取照片路径
	                }
	            } finally {
	                cursor.close();
	            }
	        }
	        //对获取图片进行采样得到为头像适合大小的图片
	        File  srcPic = new File(picturePath == null ? "" : picturePath);
	        // The decode result decides success: a null bitmap, or a failed save, shows the error
	        // message and returns null.
	        Bitmap bmp = MultiMediaUtils.getPictureBitmap(srcPic, 2, 2);
	        if(bmp!=null && savePic(bmp,requestCode)){ //保存本地
	              // The returned path is the re-saved cache copy, not the gallery source file.
	              picturePath = getFilePath(requestCode).getPath();
	        }else{
	        	messageDialog.show(con.getResources().getString(R.string.account_text43), Toast.LENGTH_SHORT);
	        	return null;
	        }
    	}else if(srcType!=null && srcType.equals("file")){ //有些文件管理器获得的图片Uri是以file开头
    		picturePath = selectedImage.getPath();
    		//对获取图片进行采样得到为头像适合大小的图片
	        File  srcPic = new File(picturePath);
	        Bitmap bmp = MultiMediaUtils.getPictureBitmap(srcPic, 2, 2);
	        if(bmp!=null && savePic(bmp,requestCode)){ //保存本地
	              picturePath = getFilePath(requestCode).getPath();
	        }else{
	        	messageDialog.show(con.getResources().getString(R.string.account_text43), Toast.LENGTH_SHORT);
	        	return null;
	        }
    	}else{
    		messageDialog.show(con.getResources().getString(R.string.account_text43), Toast.LENGTH_SHORT);
    		return null;
    	}
		return picturePath;
	}
	
	/**
	 * 对从照相机获取头像进行处理，返回图片所保存的路径
	 */
	private String carePicFromCamera(int requestCode){
		//换算的Id号，作为缓存文件名的后缀
		int requestId = requestCode - 10000;
		// Recovers the id from the request code, for example 10100 becomes 100 and file
		// photo_cache100.jpg, which is the file the camera was told to write. The decoded bitmap
		// is then saved back over it.
		File tempFile = new File(getFilePath(requestId).getPath());
		Bitmap bmp = MultiMediaUtils.getPictureBitmap(tempFile, 2, 2);
		// A photo that cannot be read or saved gives null, as a failed album pick does.
		if (bmp == null || !savePic(bmp,requestId)) {
			return null;
		}
		return getFilePath(requestId).getPath();
	}
	
	/**
	 * 保存用户多种方式获取的头像到本地，返回是否写入成功
	 */
	public boolean savePic(Bitmap bmp,int getWay){
		FileOutputStream fos = null;
		boolean saved = false;
		try {
			File file = getFilePath(getWay);
			fos = new FileOutputStream(file);
			saved = bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.flush();
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
					saved = false;
				}
			}
		}
		return saved;
	}
}
