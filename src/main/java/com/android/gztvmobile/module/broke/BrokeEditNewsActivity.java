/*
 * Screen for submitting a news tip: nickname, real name, phone, title and description, plus an
 * optional photo or video. Tapping the attachment image opens a chooser that starts a gallery,
 * video picker or camera with request codes 0 to 3. onActivityResult turns each result into a
 * local file path and a timestamp-based upload name, and shows a preview. Submit checks the
 * fields, shows a progress dialog and sends the tip with a new task flag. handleMessage acts only
 * on replies carrying that flag: it closes the dialog, reports the result and clears the form on
 * success.
 */
package com.android.gztvmobile.module.broke;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.MediaStore.Video.Thumbnails;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.gztvmobile.BaseActivity;
import com.android.gztvmobile.common.GZTVMobileContants;
import com.android.gztvmobile.common.utils.LogControl;
import com.android.gztvmobile.common.utils.PhoneNumValidate;
import com.android.gztvmobile.common.utils.StringUtils;
import com.android.gztvmobile.common.view.PopuItem;
import com.android.gztvmobile.common.view.PopuJar;
import com.android.gztvmobile.model.BaseResult;
import com.android.gztvmobile.model.RESULT_MESSAGE;
import com.android.gztvmobile.module.R;
import com.android.gztvmobile.service.NetManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 
 * 爆料新闻编辑activity
 */
public class BrokeEditNewsActivity extends BaseActivity{
	
	/** 昵称、姓名、电话、标题、描述 、文件名 */
	private String nickname, realname, phonenum, title, description, filename;
	/** 昵称、姓名、电话、标题、描述输入框 */
	private EditText et_nickname, et_realname, et_phonenum, et_title, et_description;
	/** 提交按钮 */
	private Button btn_submit;
	/** 选择图片、视频 */
	private ImageView iv_filename;
	/**等待条*/
	private ProgressDialog mDialog;
	/** 拍照图片路径和上传文件路径 */
	private String imgPath,filepath;
	/**提示注意popu*/
	private PopuJar mPopu;
	/**
	 * Set just before the camera is started for a photo; the photo result rebuilds its Uri from
	 * imgPath rather than reading this field.
	 */
	private Uri photoUri;
	private String TAG = "BroKeEdiNewsActivity";
	/**
	 * Replaced by a fresh timestamp string on each valid submit. handleMessage drops messages
	 * whose taskFlag differs, so a reply to an earlier submit is ignored once a newer one is sent.
	 */
	private String aTaskFlag = "";//任务标志
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.broke_edit_news);
		
		findViewById(R.id.actionbar_home).setEnabled(true);
		findViewById(R.id.actionbar_home).setOnClickListener(this);
		((ImageView)findViewById(R.id.actionbar_icon)).setImageResource(R.drawable.base_action_bar_back_normal);
		((TextView)findViewById(R.id.actionbar_title)).setText("爆料新闻");
		findViewById(R.id.actionbar_item).setVisibility(View.VISIBLE);
		((ImageView)findViewById(R.id.actionbar_handle_icon)).setImageResource(R.drawable.act_more_main_about);
		((ImageView)findViewById(R.id.actionbar_handle_icon)).setOnClickListener(this);
		((ImageView)findViewById(R.id.actionbar_handle_icon)).setEnabled(true);
		
		et_nickname = (EditText)findViewById(R.id.et_nickname);
		et_realname = (EditText)findViewById(R.id.et_realname);
		et_phonenum = (EditText)findViewById(R.id.et_phonenum);
		et_title = (EditText)findViewById(R.id.et_title);
		et_description = (EditText)findViewById(R.id.et_description);
		iv_filename = (ImageView)findViewById(R.id.iv_filename);
		btn_submit = (Button)findViewById(R.id.btn_submit);
		iv_filename.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		
		// The popup is built once here; the action bar's more button only shows it.
		popu();//提示注意
	}
	private void popu()
	{
		PopuItem userItem = new PopuItem(1, "  请认真填写你的手机号与联系方式，您爆料的信息一经采用，我们会与您联系，给您发放奖励。（我们会对您的电话，姓名完全保密，绝不对外公开。）", null);
		mPopu = new PopuJar(this, 1);
		mPopu.addPopuItem(userItem);
	}
	/**
	 * 清空填写的信息
	 */
	private void result_true_clear()
	{
		// Called after a successful submit so the next tip starts from an empty form.
		et_description.setText("");
		et_nickname.setText("");
		et_phonenum.setText("");
		et_title.setText("");
		et_realname.setText("");
		iv_filename.setImageBitmap(null);
		// 已提交的附件不再随下一条爆料上传
		filepath = null;
		filename = null;
	}
	
	@Override
	public void onClick(View v)
	{
		switch(v.getId()){
		case R.id.actionbar_home:
			finish();
			break;
		case R.id.actionbar_handle_icon://更多按钮
			mPopu.show(v);
			break;
		case R.id.iv_filename:
			/**选择图片、视频提交*/
			final CharSequence[] items = { "本地相册", "本地视频", "拍摄照片", "拍摄视频", "取消" }; 
			// The chosen index is also the request code: 0 gallery image, 1 local video, 2 camera
			// photo, 3 camera video. Index 4 only closes the dialog, and onActivityResult branches
			// on the same numbers.
			AlertDialog dlg = new AlertDialog.Builder(BrokeEditNewsActivity.this).setTitle("选择视频")
					.setItems(items, new DialogInterface.OnClickListener() {  
						public void onClick(DialogInterface dialog, int which) {
							/**拍摄照片*/
							if(which == 2){
								// A fixed path, so each new photo replaces the last one. The
								// parent folder is created first if the file doesn't exist yet.
								imgPath = "/sdcard/test/img.jpg";
			                	File vFile = new File(imgPath);
			                	if (!vFile.exists()) {
			                		File vDirPath = vFile.getParentFile();
			                		vDirPath.mkdirs();
			                	} 
			                	photoUri = Uri.fromFile(vFile);
			                	Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			                	// 相机把照片写到imgPath
			                	intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			                	startActivityForResult(intent, 2);
							}else if(which == 3){
								/**拍摄视频 */					
								Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
								// No output location is given, so the recorded video's Uri comes
								// back as the result Intent's data.
								startActivityForResult(intent, 3);
							}else if(which == 0){
								/**本地相册*/
								
					        	Intent getvideo = new Intent(Intent.ACTION_GET_CONTENT);
					        	getvideo.setType("image/*");
					        	startActivityForResult(getvideo, 0);
					         
							}else if(which == 1){
								 /**本地视频*/
					        	Intent getvideo = new Intent(Intent.ACTION_GET_CONTENT);
					        	getvideo.setType("video/*");
					        	startActivityForResult(getvideo, 1);
							}else{
								dialog.dismiss();
							}
						}  
					}).create();
			dlg.show();
			break;
		case R.id.btn_submit:
			/**点击提交按钮*/
			LogControl.i("UpdateTest", "fileName:"+filename+"  StartTime:"+System.currentTimeMillis());
			nickname = et_nickname.getText().toString().trim();
			realname = et_realname.getText().toString().trim();
			phonenum = et_phonenum.getText().toString().trim();
			title = et_title.getText().toString().trim();
			description = et_description.getText().toString().trim();
			// Checks run in this order and stop at the first failure, giving one toast. The phone
			// number is checked for being empty before its format is checked.
			if(StringUtils.isNullOrEmpty(nickname)){
				toast("昵称不能为空!!!");
			}
			else if(StringUtils.isNullOrEmpty(realname)){
				toast("姓名不能为空!!!");
			}
			else if(StringUtils.isNullOrEmpty(phonenum)){
				toast("电话不能为空!!!");
			}
			else if(!PhoneNumValidate.checkPhoneNumber(phonenum)){
				toast("您输入的电话号码不正确！！！");
			}
			else if(StringUtils.isNullOrEmpty(title)){
				toast("标题不能为空!!!");
			}
			else if(StringUtils.isNullOrEmpty(description)){
				toast("描述不能为空!!!");
			}
			else{
				LogControl.i(TAG, "文件名称："+filename+"::::::文件路径："+filepath);
				// Kept in the activity's mDialog field so handleMessage can close it when the
				// matching reply arrives.
				mDialog = ProgressDialog.show(mContext, "请稍后", "正在提交...");
				aTaskFlag = String.valueOf( System.currentTimeMillis() );
				// filename and filepath are passed as they stand. They are null if nothing was
				// attached, and filepath is null after a failed pick.
				NetManager.doEditBorkNew(aTaskFlag, nickname, realname, phonenum, title, description, filename, filepath);
			}
			break;
		}
	}
	
	/** 得到图片、视频 路径上传 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){ 
	    /**拍照功能*/
	    if(requestCode == 2 && resultCode == RESULT_OK){
	        // The camera wrote the photo to imgPath, the EXTRA_OUTPUT given above; it returns no
	        // data of its own, and a missing file gives the failure toast.
	        iv_filename.setImageURI(Uri.fromFile(new File(imgPath)));
			// The preview was already set above; this check decides whether the photo is attached.
			if(new File(imgPath).isFile()){
				try
				{
					filepath = imgPath;
					Log.e("BrokeEditNewsActivity", "filepath = "+filepath);
					/** 文件名称来自时间戳+后缀名 */
					filename = System.currentTimeMillis()+"_"+ filepath.substring(filepath.lastIndexOf(".")+1);
					
					/**bitmap*/
					BitmapFactory.Options options = new BitmapFactory.Options();
			        // RGB_565 takes 2 bytes per pixel instead of 4, halving the preview's memory.
			        options.inPreferredConfig = Bitmap.Config.RGB_565;
			        Bitmap bitmap = BitmapFactory.decodeFile(filepath, options);
			        iv_filename.setImageBitmap(bitmap);
				}
				catch (Exception ex)
				{
					toast("获取相片失败!");
					// Any failure clears filepath; filename keeps its earlier value.
					filepath = null;
				}
			}else{
				toast("获取相片失败.");
			}
	    }
	    /**拍摄视频*/
        if (requestCode == 3 && resultCode == RESULT_OK) {  
            Uri uri = data.getData(); 
            if(uri!=null){
            	try
				{
            		ContentResolver cr = getContentResolver();
                	Cursor cursor = cr.query(uri, null, null, null, null);
                	cursor.moveToFirst(); 
                    // Takes column index 1 of the first row as the file path. With a null
                    // projection the query returns every column, so which one that is depends on
                    // the provider's column order.
                    String strThumbImgFileNamePath = cursor.getString(1);
                    cursor.close();
                    
                    
                    filepath = strThumbImgFileNamePath;
                    
                    filename = System.currentTimeMillis()+"_"+ filepath.substring(filepath.lastIndexOf(".")+1);
                    
                    /**创建视频缩略图*/
                    Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(filepath, Thumbnails.MINI_KIND);
                    
                    // createVideoThumbnail returns null when it can't make a frame, which leaves
                    // the preview empty while the file stays attached.
                    iv_filename.setImageBitmap(bitmap);
				}
				catch (Exception ex)
				{
					toast("获取视频失败");
					filepath = null;
				}	
            }else{
				toast("获取视频失败");
			}
			
        } 

		/** 本地视频 */
        if (requestCode == 1 && resultCode == RESULT_OK) {  
            Uri selectedImage = data.getData(); 
            if(selectedImage!=null){
            	try
				{
				 	// MediaStore.Images.Media.DATA is the same "_data" column name that video rows
				 	// use, so this projection also serves video.
				 	String[] filePathColumn = {MediaStore.Images.Media.DATA};

					
					// Sorted by title, though only the first row is read.
					Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null,"title");
					cursor.moveToFirst();

					
					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					String picturePath = cursor.getString(columnIndex);
					cursor.close();
					

					filepath = picturePath;
					
					filename = System.currentTimeMillis()+"_"+ filepath.substring(filepath.lastIndexOf(".")+1);
					
					/**创建视频缩略图*/
                    Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(filepath, Thumbnails.MINI_KIND);
                    
                    iv_filename.setImageBitmap(bitmap);
				}
				catch (Exception ex)
				{
					toast("获取视频失败");
					filepath = null;
				}	
            }else{
				toast("获取视频失败");
			}
			
        } 
        
        /** 本地相册 */
        if (requestCode == 0 && resultCode == RESULT_OK) {  
            // Same lookup as the local video branch, but the preview is decoded as an image
            // instead of a video thumbnail.
            Uri selectedImage = data.getData(); 
            if(selectedImage!=null){
            	try
				{
				 	String[] filePathColumn = {MediaStore.Images.Media.DATA};

					
					Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null,"title");
					cursor.moveToFirst();

					
					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					String picturePath = cursor.getString(columnIndex);
					cursor.close();
					
					
					filepath = picturePath;
					
					filename = System.currentTimeMillis()+"_"+ filepath.substring(filepath.lastIndexOf(".")+1);
					
					/**bitmap*/
					BitmapFactory.Options options = new BitmapFactory.Options();
			        options.inPreferredConfig = Bitmap.Config.RGB_565;
			        Bitmap bitmap = BitmapFactory.decodeFile(picturePath, options);
			        iv_filename.setImageBitmap(bitmap);

				}
				catch (Exception ex)
				{
					toast("获取相片失败");
					filepath = null;
				}	
            }else{
				toast("获取相片失败");
			}
			
        } 
	}
	/** 把文件转为byte */
	public static byte[] getBytes(String filePath){
        // Reads the whole file 1000 bytes at a time. Returns null when the file can't be opened or
        // read, because the catch blocks leave buffer unset.
        byte[] buffer = null;
        try {
            File file = new File(filePath);
            FileInputStream fis = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream(1000);
            byte[] b = new byte[1000];
            int n;
            while ((n = fis.read(b)) != -1) {
                    bos.write(b, 0, n);
            }
            fis.close();
            bos.close();
            buffer = bos.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return buffer;
    }
	
	/**
	 * 
	 * 异步上传文件
	 *
	 */
	private final class UploadAsync extends AsyncTask<Void,Void,BaseResult>{

		/**
		 * Its own dialog, separate from the activity's mDialog; it is shown in onPreExecute and
		 * closed in onPostExecute.
		 */
		private ProgressDialog mDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mDialog = ProgressDialog.show(mContext, "请稍后", "正在上传中...");
		}

		@Override
		protected BaseResult doInBackground(Void... params) {
			return null;
		}
		@Override
		protected void onPostExecute(BaseResult result) {
			super.onPostExecute(result);
			mDialog.dismiss();
			if(result!=null)
			{
				// Success only when Result is exactly the string "true"; any other value shows the
				// server's Message.
				if("true".equals(result.Result)){
					toast("爆料成功!!!");
				}else{
					toast(result.Message);
				}
			}
			else
			{
				toast("爆料失败、请重新提交!!!");
			}
		}
	}
	
	
	
	
	
	@Override
	protected boolean handleMessage( Message msg )
	{
		Bundle lBundle = msg.getData( );
		// The reply's flag is compared with aTaskFlag before anything else, so messages for other
		// requests return false untouched.
		String lTaskFlag = lBundle.getString( "taskFlag" );

		if ( !aTaskFlag.equals( lTaskFlag ) )
		{
			return false;
		}
		// A missing returnCode counts as failure.
		int lRetCode = lBundle.getInt( "returnCode", GZTVMobileContants.RET_FAIL );
		switch ( msg.what )
		{
			case GZTVMobileContants.ON_EDIT_BORK_NEW: 
				// Closed first so that each outcome below starts without the progress dialog.
				mDialog.dismiss();
				/**提交数据返回结构*/
				if ( lRetCode == GZTVMobileContants.RET_SUCCESS )
				{
					RESULT_MESSAGE message = (RESULT_MESSAGE)lBundle.getSerializable("item");
					String msg1 = "";
					// The server message is treated as empty when it is null, the text "null" or
					// blank, so the toast never ends in "null".
					if(message.getMessage()==null || message.getMessage().equals("null") || message.getMessage().equals("")){
						msg1 = "";
					}else{
						msg1 = message.getMessage();
					}
					if(message.isResult())
					{
						toast("您已经爆料成功！！！"+msg1);
						result_true_clear();//清空填写内容
					}
					else
					{
						toast("您爆料失败！！！"+msg1);
					}
				}
				else if ( lRetCode == GZTVMobileContants.RET_NET_ERROR )
				{
					// Network errors and other failures differ only in the text handed to the base
					// class's dismissLoadingDialog.
					dismissLoadingDialog( "网络太差，操作失败", OpResult.FAIL, true );
					
				}
				else
				{
					dismissLoadingDialog( "操作失败", OpResult.FAIL, true );
				}
				break;
		}
		// Returns false for handled messages as well.
		return false;
	}
}
