/*
 * Wraps one HTTP exchange per load call in an optional progress dialog and a cancel flag. load
 * checks the network, creates an HttpConn on first use and the dialog if needed, and registers a
 * listener that dismisses the dialog and passes the raw reply string to the caller's callback. It
 * then starts the connection and shows the dialog. cancel(), or cancelling the dialog through the
 * default listener, sets mCancel so that a later reply is dropped. The HTTP method, dialog and
 * cancel settings only take effect if they are set before load or before the dialog is built.
 */
package com.obbetor.sky.android.net;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.obbetor.sky.android.R;
import com.obbetor.sky.android.ThankApplication;
import com.obbetor.sky.android.bean.RequestObject;
import com.obbetor.sky.android.bean.ResponseObject;
import com.obbetor.sky.android.view.dialog.CustomProgressDialog;

public class Request<T extends ResponseObject> {

	private Context mContext;
	private HttpConn mHttpConn;
	private ICallback mCallback;

	private String mProgressTitle, mProgressMessage;
	private boolean mProgressCancelable = true;
	private boolean mProgressShow = true;

	private String mHttpMethod = "post";
	private CustomProgressDialog mProgressDialog;
	private DialogInterface.OnCancelListener mProgressCancelListener;

	/**
	 * Set by cancel() or by the default dialog cancel listener, and cleared at the start of each
	 * load; onReceived reads it to decide whether the callback runs.
	 */
	private boolean mCancel = false;

	public Request(Context context) {
		mContext = context;
	}

	public void setProgressCancelable(boolean cancelable) {
		this.mProgressCancelable = cancelable;
	}

	public void setProgressShow(boolean ifShow) {
		this.mProgressShow = ifShow;
	}

	public void initProgressDialog() {
		mProgressDialog = CustomProgressDialog.createDialog(mContext);
		mProgressDialog.setCancelable(mProgressCancelable);
		// A listener passed to setProgressCancelListener replaces this default, and then
		// cancelling the dialog no longer sets mCancel.
		if (mProgressCancelListener == null) {
			mProgressCancelListener = new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					mCancel = true;
				}
			};
		}

		mProgressDialog.setOnCancelListener(mProgressCancelListener);
	}

	public void setProgressDialogText(String title, String message) {
		mProgressMessage = message;
		mProgressTitle = title;
	}

	public void setProgressDialog(CustomProgressDialog dialog) {
		mProgressDialog = dialog;
	}

	public void setProgressCancelListener(DialogInterface.OnCancelListener cancelListener) {
		mProgressCancelListener = cancelListener;
	}

	public void setHttpMethod(String method) {
		mHttpMethod = method;
	}

	public String getHttpMethod() {
		return mHttpMethod;
	}

	public void load(RequestObject object, ICallback callback) {

		if (ThankApplication.instance!=null&&!ThankApplication.instance.isNetworkConnected()) {
			Toast.makeText(mContext, R.string.message_no_net,
					Toast.LENGTH_SHORT).show();

			return;
		}

		// Cleared here so that a cancel from an earlier load does not drop this reply.
		mCancel = false;
		// init process dialog
		if (mProgressShow && mProgressDialog == null) {
			// With a non-Activity context, nothing is built here; if mProgressShow is true, the
			// dialog is still created after the connection starts.
			if (mContext instanceof Activity) {
				// must Activity context to make dialog
				initProgressDialog();
			}
		}

		mCallback = callback;

		if (mHttpConn == null) {
			mHttpConn = new HttpConn();
		}

		mHttpConn.setHttpMethod(mHttpMethod);
		mHttpConn.setReceivedListener(new HttpConn.IReceivedListener() {

			@Override
			public void onReceived(String result) {
				// The dialog is dismissed even when the request was cancelled.
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				if (!mCancel) {
					// The first argument is always null, so callers parse the raw string
					// themselves.
					mCallback.callback(null, result);
				}
			}
		});
		mHttpConn.conn(object);
		if (mProgressShow) {
			if (mProgressDialog == null) {
				initProgressDialog();
			}
			mProgressDialog.show();
		}
	}

	public void cancel() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		mCancel = true;
	}
}
