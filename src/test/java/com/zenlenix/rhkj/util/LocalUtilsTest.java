/*
 * Checks LocalUtils' helpers under Robolectric on a 360 by 640 dp screen at xxhdpi. The areas
 * covered are the network check and settings prompt, the camera, gallery and crop intents, saving
 * a picked image as JPEG, the stored sync strings, and the screen, resource, activity and
 * substring lookups. Results are read through Robolectric shadows, so the checks rely on shadow
 * defaults such as a connected network at start.
 */
package com.zenlenix.rhkj.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;

import com.zenlenix.rhkj.dev.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;

/**
 * xxhdpi scales by 3, so 360 by 640 dp gives the 1080 by 1920 pixels that the lookups test
 * expects.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers="w360dp-h640dp-xxhdpi")
public class LocalUtilsTest {
	private final Context context=RuntimeEnvironment.getApplication();

	@Test
	public void networkCheckAndSettingsPrompt(){
		assertTrue(LocalUtils.isNetworkAvailable(context));
		// Robolectric starts with a connected active network; clearing it makes the check report
		// false.
		shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		assertFalse(LocalUtils.isNetworkAvailable(context));

		// setNetworkMethod needs an activity to show its dialog, and that activity's shadow
		// records the intents it starts.
		Activity activity=Robolectric.setupActivity(Activity.class);
		LocalUtils.setNetworkMethod(activity);
		AlertDialog dialog=ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Dialog buttons dismiss through a posted message, so the looper is idled before isShowing
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
		LocalUtils.setNetworkMethod(activity);
		dialog=ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		// getNextStartedActivity already consumed the settings intent, so null here means the
		// negative button started nothing.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void photoIntents(){
		// The file need not exist; only its Uri is placed in the intents.
		File file=new File(LocalUtils.PHOTO_DIR, "camera.jpg");
		Uri uri=Uri.fromFile(file);
		Intent take=LocalUtils.getTakePickIntent(file);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, take.getAction());
		assertEquals(uri, take.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		Intent pick=LocalUtils.getPhotoPickIntent();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());
		Intent crop=LocalUtils.getCropImageIntent(uri, 200, 200);
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(uri, crop.getData());
		// The crop intent reads from and writes to the same Uri, as JPEG, with return-data off.
		assertEquals(uri, crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		assertEquals("true", crop.getStringExtra("crop"));
		assertFalse(crop.getBooleanExtra("return-data", true));
		assertEquals("JPEG", crop.getStringExtra("outputFormat"));
		assertTrue(crop.getBooleanExtra("noFaceDetection", false));
		assertTrue(LocalUtils.getPhotoFileName().matches("IMG_\\d{17}\\.jpg"));
	}

	/**
	 * Native graphics lets Bitmap compress and decode real pixels, which the size and format
	 * checks need.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void savesPickedImageAsJpeg() throws Exception {
		// isExistSDCard follows the external storage state: removed gives false and mounted gives
		// true.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertFalse(LocalUtils.isExistSDCard());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertTrue(LocalUtils.isExistSDCard());
		File png=new File(context.getCacheDir(), "picked.png");
		try(FileOutputStream out=new FileOutputStream(png)){
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		File saved=LocalUtils.decodeUriAsFile(context, Uri.fromFile(png));
		assertEquals(LocalUtils.PHOTO_DIR, saved.getParentFile());
		BitmapFactory.Options options=new BitmapFactory.Options();
		// The saved copy keeps the 40-pixel width but decodes as JPEG, not as the PNG it came
		// from.
		assertEquals(40, BitmapFactory.decodeStream(new FileInputStream(saved), null, options).getWidth());
		assertEquals("image/jpeg", options.outMimeType);

		// A null Uri and a file that is not an image both give null instead of a file.
		assertNull(LocalUtils.decodeUriAsFile(context, null));
		File text=new File(context.getCacheDir(), "note.txt");
		Files.writeString(text.toPath(), "not an image");
		assertNull(LocalUtils.decodeUriAsFile(context, Uri.fromFile(text)));
	}

	@Test
	public void syncDataKeepsEachValueApart(){
		// A null getter would add the text null, so a single empty string proves every value
		// starts empty.
		assertEquals("", LocalUtils.getOrganizationAccountSyncTree(context)+LocalUtils.getTelAccountSyncTree(context)
				+LocalUtils.getAddressBookOrganizationAccountSyncTree(context)+LocalUtils.getAddressBookSelfAccountSyncTree(context)
				+LocalUtils.getCameraInfo(context)+LocalUtils.getMeetingContactInfo(context)
				+LocalUtils.getCompInfo(context)+LocalUtils.getVisitParkInfo(context));
		// A distinct value per writer shows that no two writers share a stored slot.
		LocalUtils.writeOrganizationAccountSyncTree(context, "org");
		LocalUtils.writeTelAccountSyncTree(context, "tel");
		LocalUtils.writeAddressBookOrganizationAccountSyncTree(context, "company");
		LocalUtils.writeAddressBookSelfAccountSyncTree(context, "self");
		LocalUtils.writeCameraInfo(context, "camera");
		LocalUtils.writeMeetingContactInfo(context, "meeting");
		LocalUtils.writeCompInfo(context, "comp");
		LocalUtils.writeVisitParkInfo(context, "visit");
		assertEquals("org", LocalUtils.getOrganizationAccountSyncTree(context));
		assertEquals("tel", LocalUtils.getTelAccountSyncTree(context));
		assertEquals("company", LocalUtils.getAddressBookOrganizationAccountSyncTree(context));
		assertEquals("self", LocalUtils.getAddressBookSelfAccountSyncTree(context));
		assertEquals("camera", LocalUtils.getCameraInfo(context));
		assertEquals("meeting", LocalUtils.getMeetingContactInfo(context));
		assertEquals("comp", LocalUtils.getCompInfo(context));
		assertEquals("visit", LocalUtils.getVisitParkInfo(context));
	}

	@Test
	public void lookups(){
		assertEquals(1080, LocalUtils.getScreenWidth(context));
		assertEquals(1920, LocalUtils.getScreenHeight(context));
		// Resources resolve by type and name; an unknown name gives 0.
		assertEquals(R.layout.dialog_exit, LocalUtils.getResIdValue(context, "layout", "dialog_exit"));
		assertEquals(0, LocalUtils.getResIdValue(context, "layout", "dialog_missing"));
		// The name is relative to the package and counts only once the package manager's shadow
		// registers packageName plus .ui.MainActivity.
		assertFalse(LocalUtils.isExistActivity(context, "ui.MainActivity"));
		shadowOf(context.getPackageManager()).addActivityIfNotPresent(
				new ComponentName(context, context.getPackageName()+".ui.MainActivity"));
		assertTrue(LocalUtils.isExistActivity(context, "ui.MainActivity"));
		// The counts agree with String.split on a regex. Trailing empty parts drop, so a,b,, gives
		// 2; an empty string yields one empty part, giving 1; the dot is escaped, giving 3.
		assertEquals(2, LocalUtils.subStringNumbers("a,b,,", ","));
		assertEquals(1, LocalUtils.subStringNumbers("", ","));
		assertEquals(3, LocalUtils.subStringNumbers("1.2.3", "\\."));
	}
}
