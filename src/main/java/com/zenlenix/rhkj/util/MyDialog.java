/*
 * Shows a non-cancelable confirmation dialog from the dialog_exit layout, three quarters of the
 * screen wide. Confirm closes the dialog and then calls the caller's OnConfirmListener; cancel
 * only closes it.
 */
package com.zenlenix.rhkj.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.zenlenix.rhkj.dev.ui.R;

public class MyDialog {
	public static void show(Activity context,String msg,final OnConfirmListener confirmListener){
		View view=View.inflate(context, R.layout.dialog_exit, null);
		TextView tv_msg=(TextView) view.findViewById(R.id.text);
		TextView tv_confirm=(TextView) view.findViewById(R.id.confirm);
		TextView tv_cancel=(TextView) view.findViewById(R.id.cancel);
		// A null or empty msg keeps the layout's default text.
		if(!TextUtils.isEmpty(msg)){
			tv_msg.setText(msg);
		}
		final AlertDialog dialog=new AlertDialog.Builder(context).create();
		dialog.setCancelable(false);
		dialog.show();
		// Called after show, because AlertDialog builds its own content when first shown and would
		// replace a view set earlier.
		dialog.setContentView(view);
		// Division runs first: a 1080-pixel screen gives 1080/4*3 = 810, and a 1081-pixel screen
		// also gives 810.
		dialog.getWindow().setLayout(LocalUtils.getScreenWidth(context)/4*3, LayoutParams.WRAP_CONTENT);
		tv_confirm.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the listener runs.
				dialog.dismiss();
				confirmListener.onConfirmClick();
			}
		});
		tv_cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	public interface OnConfirmListener{
		void onConfirmClick();
	}
}
