/*
 * Offers the same bottom-sheet chooser layout and window setup as the cached-image dialog, but
 * only launches the pickers and does not process their results. The album is opened with request
 * code 1 and the camera with request code 2, neither depending on requestId. The camera writes its
 * photo to clip_temp.jpg under the external storage directory. So the host Activity's
 * onActivityResult must recognise these codes and read that file itself.
 */
package com.norsalor.app.account.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsalor.app.R;
import com.norsalor.app.account.fragment.AccountFragController;
import com.norsalor.common.view.MessageDialog;

import java.io.File;

/**
 * 获取用户头像的对话框，弹出选择是从本地图库，还是由拍照获取
 */
public class GetImageDialogS extends Dialog{
	
	private static final String CHARSET = "utf-8"; // 设置编码
	private static final int TIME_OUT = 10*1000; // 超时时间
	private String  srcPath;
	/**
	 * The file name, under the external storage directory, that startCapture asks the camera to
	 * write to. Each capture overwrites it.
	 */
	public static final String TMP_PATH = "clip_temp.jpg";
    /**
     * Fixed request codes passed to startActivityForResult, so the host sees 1 for an album pick
     * and 2 for a camera shot.
     */
    private final int START_ALBUM_REQUESTCODE = 1;
    private final int CAMERA_WITH_DATA = 2;
    private final int CROP_RESULT_CODE =3;
	
	TextView getImgByLocation; //通过本地图库获取图片
	TextView getImgByCamera;//通过照相机获取图片
	TextView exitView;
	ImageView img;
	
	Activity activity;
	Context con;
	MessageDialog messageDialog;
	public  int requestId = 100;
	
	public void setRequestId(int requestId) {
		this.requestId = requestId;
	}

	public int getRequestId() {
		return requestId;
	}
	
	public GetImageDialogS(Context context,MessageDialog messageDialog,int requestId) {
		super(context);
		this.con = context;
		// The context must be an Activity, since this cast throws otherwise and every launch goes
		// through it.
		this.activity = (Activity)context;
		this.messageDialog = messageDialog;
		this.requestId = requestId;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.get_img_dialog);
		// Copies whatever view the static AccountFragController.userIcon holds at the moment the
		// dialog is created.
		img = AccountFragController.userIcon;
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
                startAlbum();//从系统相册中选择图片
                dismiss();
			}
		});
		
		getImgByCamera = (TextView)findViewById(R.id.get_img_camera_tv);
		getImgByCamera.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startCapture();
				dismiss();
			}
		});
		
		exitView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		// Same window setup as the chooser: bottom gravity, transparent background, and full
		// screen width from the display metrics.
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
	
	  // 开启一个与本程序无关的Activity来选取一个系统图片
    private void startAlbum()  {
    	try{
    		// First tries a pick Intent that carries only a MIME type. If no activity handles it,
    		// it retries with the MediaStore images URI. A second failure is printed and shown.
    		Intent intent = new Intent(Intent.ACTION_PICK,null);
    		intent.setType("image/*");
    		activity.startActivityForResult(intent, START_ALBUM_REQUESTCODE);
    	}catch(ActivityNotFoundException e){
    		e.printStackTrace();
            try {
                Intent intent = new Intent(Intent.ACTION_PICK,null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
                activity.startActivityForResult(intent, START_ALBUM_REQUESTCODE);
            } catch (Exception ex) {
                ex.printStackTrace();
                messageDialog.show(con.getResources().getString(R.string.account_text43), 0);
            }
    	}
    }
    
    /*
     * 调用系统照相机
     */
    private void startCapture(){
    	// The captured photo lands at external storage root/clip_temp.jpg rather than in the app
    	// cache.
    	Intent cameraIntent = new Intent( MediaStore.ACTION_IMAGE_CAPTURE);
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(Environment
						.getExternalStorageDirectory(), TMP_PATH)));
		activity.startActivityForResult(cameraIntent, CAMERA_WITH_DATA);
    }
}
