package com.obbetor.sky.android.view.dialog;

import android.app.Dialog;
import android.content.Context;

import com.obbetor.sky.android.R;

/**
 * Waiting dialog: a spinning progress view above a loading text (layout customprogressdialog),
 * shown with the CustomProgressDialog style.
 */
public class CustomProgressDialog extends Dialog {

	private CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context,
				R.style.CustomProgressDialog);
		dialog.setContentView(R.layout.customprogressdialog);
		return dialog;
	}
}
