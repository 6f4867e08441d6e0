/*
 * Checks that MyDialog.show sets the message text, can't be cancelled, and closes on either
 * button, running the callback only on confirm.
 */
package com.zenlenix.rhkj.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.zenlenix.rhkj.dev.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers="w360dp-h640dp-xxhdpi")
public class MyDialogTest {
	/**
	 * Counts confirm callbacks across both dialogs, so it reads 0 after cancel and 1 after
	 * confirm.
	 */
	private int confirmed;

	private String text(Dialog dialog){
		return ((TextView) dialog.findViewById(R.id.text)).getText().toString();
	}

	@Test
	public void showsMessageAndClosesOnEitherButton(){
		Activity activity=Robolectric.setupActivity(Activity.class);
		MyDialog.show(activity, "确认删除该记录？", () -> confirmed++);
		Dialog dialog=ShadowDialog.getLatestDialog();
		assertEquals("确认删除该记录？", text(dialog));
		// Not cancelable means back presses and outside touches can't close it; only the buttons
		// can.
		assertFalse(shadowOf(dialog).isCancelable());
		// 810 pixels is three quarters of the 1080-pixel screen width that these qualifiers give.
		assertEquals(810, dialog.getWindow().getAttributes().width);
		dialog.findViewById(R.id.cancel).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(0, confirmed);

		// An empty message keeps the layout's own text.
		MyDialog.show(activity, "", () -> confirmed++);
		dialog=ShadowDialog.getLatestDialog();
		assertEquals("确定要退出吗？", text(dialog));
		dialog.findViewById(R.id.confirm).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(1, confirmed);
	}
}
