/*
 * Static helpers that check connectivity and open the system network settings, and that build
 * camera, gallery and crop Intents. They also decode a content Uri into a Bitmap and save it as a
 * timestamped JPEG under PHOTO_DIR, read the screen size and resource ids, and store text values
 * in one private SharedPreferences file. decodeUriAsFile depends on decodeUriAsBitmap and
 * getPhotoFileName. Each write/get pair shares one key in the TEL_SP file, and each getter returns
 * "" until its key has been written.
 */
package com.zenlenix.rhkj.util;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.WindowManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 本地工具
 */
@SuppressWarnings("deprecation")
public class LocalUtils{
	private final static String LOGIN_SP = "login_userinfo";
	private final static String TEL_SP = "tel_details";
	/**
	 * Resolved once when the class loads, as a "Park" folder at the root of external storage;
	 * PHOTO_DIR is created only on demand by decodeUriAsFile.
	 */
	public final static String PHOTO_SAVE_PATH=Environment.getExternalStorageDirectory() + "/Park";
	public final static File PHOTO_DIR=new File(PHOTO_SAVE_PATH);
	
    /**
     * 判断网络是否连接
     * @param context
     * @return
     */
    public static boolean isNetworkAvailable(Context context) {   
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);   
        // A null active network means no connection at all; otherwise the active network's
        // isAvailable flag decides the result.
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();   
        if (mNetworkInfo != null) {   
         return mConnectivityManager.getActiveNetworkInfo().isAvailable();   
        }
        return false;
    }
    /**
     * 设置网络
     * @param context
     */
    public static void setNetworkMethod(final Context context){
    	//提示对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The dialog offers to open the wireless settings; cancelling only dismisses it, and
        // nothing is reported back to the caller.
        builder.setTitle("网络设置提示").setMessage("网络连接不可用,是否进行设置?").setPositiveButton("设置",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent=null;
                        /**
                         * 判断手机系统的版本！如果API大于10 就是3.0+
                         * 因为3.0以上的版本的设置和3.0以下的设置不一样，调用的方法不同
                         */
                        if(android.os.Build.VERSION.SDK_INT>android.os.Build.VERSION_CODES.GINGERBREAD_MR1){
                            intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
                        }else{
                            intent = new Intent();
                            ComponentName component = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
                            intent.setComponent(component);
                            intent.setAction(Intent.ACTION_VIEW);
                        }
                        context.startActivity(intent);
                    }

                }).setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }
                ).show();
    }
    public static int subStringNumbers(String str,String substr){
    	// substr is a regular expression and trailing empty pieces are dropped. "a,b,c" with ","
    	// gives 3, "a,b," gives 2 and text without a match gives 1. With "." every character
    	// matches, so "a.b" gives 0.
    	String[] strs=str.split(substr);
    	return strs!=null?strs.length:0;
    }
    /**
     * 判断是否已经存在该Activity
     * @param context
     * @param activityName
     * @return
     */
	public static boolean isExistActivity(Context context,String activityName){
		Intent intent=new Intent();
		// The activity is looked up under the app's own package: name "ui.MainActivity" with
		// package "com.x" resolves "com.x.ui.MainActivity". The result is true only when the
		// package manager finds a matching component.
		intent.setClassName(context, context.getPackageName()+"."+activityName);
		return context.getPackageManager().resolveActivity(intent, 0)==null?false:true;
	}
	public static int getScreenWidth(Context context){
		WindowManager wm=(WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// Sizes are in pixels from the default display, via deprecated Display getters that the
		// class-level SuppressWarnings covers.
		int width=wm.getDefaultDisplay().getWidth();
		return width;
	}
	public static int getScreenHeight(Context context){
		WindowManager wm=(WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int height=wm.getDefaultDisplay().getHeight();
		return height;
	}
	/**
	 * 拍照
	 * @param outputFile 输出文件名
	 * @return
	 */
	public static Intent getTakePickIntent(File outputFile){
		Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes the full-size picture to outputFile instead of returning a thumbnail
		// in the result Intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outputFile));
		return intent;
	}
	public static Intent getPhotoPickIntent(){
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		// Any image MIME type is accepted, and the chosen item comes back as a content Uri that
		// decodeUriAsBitmap can read.
		intent.setType("image/*");
		return intent;
	}
	/**
	 * 裁剪
	 * @param uri 输出文件
	 * @param outputX 输出文件X尺寸
	 * @param outputY 输出文件Y尺寸
	 * @return
	 */
	public static Intent getCropImageIntent(Uri uri,int outputX,int outputY){
		// The crop result is written back to the same uri it reads from. return-data false keeps
		// the bitmap out of the result Intent, and the output format is JPEG.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		//裁剪保存到文件
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		return intent;
	}
	public static String getPhotoFileName(){
		Date date = new Date(System.currentTimeMillis());
		// The quoted IMG is literal, so names are IMG_ followed by 17 digits of date and time down
		// to milliseconds, plus ".jpg". Two calls within the same millisecond produce the same
		// name.
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMddHHmmssSSS");
		return dateFormat.format(date) + ".jpg";
	}
	//判断SD卡是否存在
	public static boolean isExistSDCard(){
		// Only the fully mounted state counts; MEDIA_MOUNTED_READ_ONLY and every other state
		// return false.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
	public static File decodeUriAsFile(Context context,Uri uri) {
		// Returns null for a null uri, when the content cannot be opened or decoded as an image, or
		// when the file cannot be written.
		if(null==uri)return null;
		Bitmap bitmap=decodeUriAsBitmap(context, uri);
		if(null!=bitmap){
			// mkdirs creates the folder and any missing parents on first use.
			if(!PHOTO_DIR.exists())PHOTO_DIR.mkdirs();
			File file=new File(PHOTO_DIR, getPhotoFileName());
			String fileName = file.getAbsolutePath();
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(fileName);
				// The bitmap is re-encoded at JPEG quality 100 under a new timestamped name, so
				// the saved bytes need not match the source.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return null;
			} finally {
				if(fos!=null){
					try {
						// Done in finally, so the stream is released whether the write succeeds or
						// fails.
						fos.flush();
						fos.close(); 	  
					} catch (IOException e) {
						e.printStackTrace();
					}   
				}
			}
			return file;
		}
		return null;
	}
	public static Bitmap decodeUriAsBitmap(Context context,Uri uri){
		Bitmap bitmap=null;
		// try-with-resources closes the stream. decodeStream returns null for data it cannot
		// decode, and a Uri that cannot be opened throws FileNotFoundException, which is caught
		// here as an IOException.
		try (InputStream in = context.getContentResolver().openInputStream(uri)) {
			bitmap = BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return bitmap;
	}
	
	/**
	 * 取资源文件的ID值
	 * @param context
	 * @param defType
	 * @param name
	 * @return
	 */
	public static int getResIdValue(Context context ,String defType,String name){
		// getIdentifier returns 0 when no resource of that type and name exists in the app's
		// package, for example defType "drawable" with a name that has no image.
		int resId = context.getResources().getIdentifier(name, defType, context.getPackageName());
		return resId;
	}
	
	/**
	 * 保存组织树登录信息到本地
	 * @param context
	 * @param orgTree
	 */
	public static void writeOrganizationAccountSyncTree(Context context, String orgTree) {
		// Every write method below saves into the same TEL_SP file under its own key. commit is
		// synchronous and returns only after the value is stored.
		SharedPreferences.Editor editor = context.getSharedPreferences(TEL_SP,Context.MODE_PRIVATE).edit();
		editor.putString("organization",orgTree);
		editor.commit();
	}
	/**
	 * 读取组织树登录信息
	 * @param context
	 */
	public static String getOrganizationAccountSyncTree(Context context){
		// Returns "" when the key has never been written.
		SharedPreferences sp = context.getSharedPreferences(TEL_SP,Context.MODE_PRIVATE);
		return sp.getString("organization", "");
	}
	
	/**
	 * 保存联系人登录信息到本地
	 * @param context
	 * @param telTree
	 */
	public static void writeTelAccountSyncTree(Context context, String telTree) {
		SharedPreferences.Editor editor = context.getSharedPreferences(TEL_SP,Context.MODE_PRIVATE).edit();
		// Keys are independent, so saving "tel" leaves "organization" and the other stored values
		// unchanged.
		editor.putString("tel",telTree);
		editor.commit();
	}
	/**
	 * 读取联系人登录信息
	 * @param context
	 */
	public static String getTelAccountSyncTree(Context context){
		SharedPreferences sp = context.getSharedPreferences(TEL_SP,Context.MODE_PRIVATE);
		return sp.getString("tel", "");
	}
	
	
	/**
	 * 保存通讯录单位信息到本地
	 * @param context
	 * @param company
	 */
	public static void writeAddressBookOrganizationAccountSyncTree(Context context, String company) {
		// Rewriting a key replaces the previous string completely; nothing is merged.
		SharedPreferences.Editor editor = context.getSharedPreferences(TEL_SP,Context.MODE_PRIVATE).edit();
		editor.putString("company",company);
		editor.commit();
	}
	/**
	 * 读取通讯录单位信息
	 * @param context
	 */
	public static String getAddressBookOrganizationAccountSyncTree(Context context){
		SharedPreferences sp = context.getSharedPreferences(TEL_SP,Context.MODE_PRIVATE);
		return sp.getString("company", "");
	}
	/**
	 * 保存通讯录个人信息到本地
	 * @param context
	 * @param self
	 */
	public static void writeAddressBookSelfAccountSyncTree(Context context, String self) {
		SharedPreferences.Editor editor = context.getSharedPreferences(TEL_SP,Context.MODE_PRIVATE).edit();
		editor.putString("self",self);
		editor.commit();
	}
	/**
	 * 读取通讯录个人信息
	 * @param context
	 */
	public static String getAddressBookSelfAccountSyncTree(Context context){
		SharedPreferences sp = context.getSharedPreferences(TEL_SP,Context.MODE_PRIVATE);
		return sp.getString("self", "");
	}
	
	
	
	/**
	 * 保存视频监控登录信息到本地
	 * @param context
	 * @param cameraTree
	 */
	public static void writeCameraInfo(Context context, String cameraTree) {
		SharedPreferences.Editor editor = context.getSharedPreferences(TEL_SP,Context.MODE_PRIVATE).edit();
		// Same file and pattern as the values above; getCameraInfo reads the same key back.
		editor.putString("cameraTree",cameraTree);
		editor.commit();
	}
	/**
	 * 读取视频监控登录信息
	 * @param context
	 */
	public static String getCameraInfo(Context context){
		SharedPreferences sp = context.getSharedPreferences(TEL_SP,Context.MODE_PRIVATE);
		return sp.getString("cameraTree", "");
	}
	
	
	
	/**
	 * 保存会客登录信息到本地
	 * @param context
	 * @param meetingContact
	 */
	public static void writeMeetingContactInfo(Context context, String meetingContact) {
		SharedPreferences.Editor editor = context.getSharedPreferences(TEL_SP,Context.MODE_PRIVATE).edit();
		// A later call overwrites the saved value, and getMeetingContactInfo returns whatever was
		// committed last.
		editor.putString("meetingContact",meetingContact);
		editor.commit();
	}
	/**
	 * 读取会客登录信息
	 * @param context
	 */
	public static String getMeetingContactInfo(Context context){
		SharedPreferences sp = context.getSharedPreferences(TEL_SP,Context.MODE_PRIVATE);
		return sp.getString("meetingContact","");
	}
	
	
	/**
	 * 保存企业登录信息到本地
	 * @param context
	 * @param compTree
	 */
	public static void writeCompInfo(Context context, String compTree) {
		SharedPreferences.Editor editor = context.getSharedPreferences(TEL_SP,Context.MODE_PRIVATE).edit();
		editor.putString("compTree",compTree);
		editor.commit();
	}
	/**
	 * 读取企业登录信息
	 * @param context
	 */
	public static String getCompInfo(Context context){
		SharedPreferences sp = context.getSharedPreferences(TEL_SP,Context.MODE_PRIVATE);
		return sp.getString("compTree","");
	}
	
	/**
	 * 保存我要参观企业信息
	 * @param context
	 * @param visitPark
	 */
	public static void writeVisitParkInfo(Context context, String visitPark) {
		SharedPreferences.Editor editor = context.getSharedPreferences(TEL_SP,Context.MODE_PRIVATE).edit();
		// The key is lower-case "visitpark", and getVisitParkInfo must use exactly the same
		// spelling to read it back.
		editor.putString("visitpark",visitPark);
		editor.commit();
	}
	/**
	 * 我要参观企业信息
	 * @param context
	 */
	public static String getVisitParkInfo(Context context){
		SharedPreferences sp = context.getSharedPreferences(TEL_SP,Context.MODE_PRIVATE);
		return sp.getString("visitpark","");
	}
	
}
