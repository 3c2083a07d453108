/*
 * Builds and shows alert dialogs with one confirm button or a positive/negative pair, and builds
 * progress dialogs without showing them. Each overload that takes string resource ids looks the
 * text up through the activity's Resources and passes it to the matching String overload, which
 * does the actual building. A null button listener is replaced by DefaultListener, which only
 * dismisses the dialog, so callers may pass null for any button that needs no action.
 */
package com.obbetor.sky.android.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.res.Resources;

import com.obbetor.sky.android.R;

public class DialogHelper {

    /**
     * 显示包含一个按钮的对话框
     * 
     * @param activity
     * @param titleResId 标题字符串id
     * @param messageResId 内容字符串ID
     * @param positive 确定按钮监听器，不存在的话，传null
     */
    public static void showAlertPositive(Activity activity, int titleResId, int messageResId,
            OnClickListener positive) {
        // Resource lookup throws Resources.NotFoundException if either id does not name a string,
        // and this happens before any dialog is built.
        Resources res = activity.getResources();
        String title = res.getString(titleResId);
        String message = res.getString(messageResId);
        showAlertPositive(activity, title, message, positive);
    }

    /**
     * 显示包含一个按钮的对话框
     * 
     * @param activity
     * @param title 标题字符串
     * @param message 内容字符串
     * @param positive 确定按钮监听器，不存在的话，传null
     */
    public static void showAlertPositive(Activity activity, String title, String message,
            OnClickListener positive) {
        // 初始化监听器
        if (positive == null) {
            // Null is swapped for a dismiss-only listener, so tapping the button closes the dialog
            // with no other effect.
            positive = new DefaultListener();
        }

        // 显示对话框
        AlertDialog.Builder dlgAlert = new AlertDialog.Builder(activity);
        dlgAlert.setTitle(title);
        dlgAlert.setMessage(message);
        // The button label comes from the R.string.sure resource rather than from a parameter, so
        // every one-button dialog shares it.
        dlgAlert.setPositiveButton(R.string.sure, positive);
        // The dialog is shown at once and not returned, so the caller gets no handle to dismiss it
        // later.
        dlgAlert.create().show();
    }

    /**
     * 显示包含两个按钮的对话框
     * 
     * @param activity
     * @param titleResId 标题字符串id
     * @param messageResId 内容字符串ID
     * @param positive 是按钮监听器，不存在的话，传null
     * @param negative 否按钮监听器，不存在的话，传null
     */
    public static void showAlertPositiveNegative(Activity activity, int titleResId, int messageResId,
            OnClickListener positive, OnClickListener negative) {
        Resources res = activity.getResources();
        String title = res.getString(titleResId);
        String message = res.getString(messageResId);
        showAlertPositiveNegative(activity, title, message, positive, negative);
    }

    /**
     * 显示包含两个按钮的对话框
     * 
     * @param activity
     * @param title 标题字符串
     * @param message 内容字符串
     * @param positive 确定按钮监听器，不存在的话，传null
     * @param negative 取消按钮监听器，不存在的话，传null
     */
    public static void showAlertPositiveNegative(Activity activity, String title, String message,
            OnClickListener positive, OnClickListener negative) {
        // 初始化监听器
        if (positive == null) {
            positive = new DefaultListener();
        }
        // Each listener is defaulted on its own, so a caller can pass an action for one button and
        // null for the other, as the UI helpers do.
        if (negative == null) {
            negative = new DefaultListener();
        }

        // 显示对话框
        AlertDialog.Builder dlgAlert = new AlertDialog.Builder(activity);
        dlgAlert.setTitle(title);
        dlgAlert.setMessage(message);
        // Labels come from the R.string.yes and R.string.no resources; the positive listener runs
        // on the first and the negative on the second.
        dlgAlert.setPositiveButton(R.string.yes, positive);
        dlgAlert.setNegativeButton(R.string.no, negative);
        dlgAlert.create().show();
    }

    /**
     * 取得进度求对话框
     * 
     * @param activity
     * @param titleResId 标题id
     * @param messageResId 内容id
     * @return
     */
    public static ProgressDialog getProgressDialogInstance(Activity activity, int titleResId,
            int messageResId) {
        Resources res = activity.getResources();
        String message = res.getString(messageResId);
        String title = res.getString(titleResId);
        return getProgressDialogInstance(activity, title, message);
    }

    /**
     * 取得进度求对话框
     * 
     * @param activity
     * @param title 标题
     * @param message 内容
     * @return
     */
    public static ProgressDialog getProgressDialogInstance(Activity activity, String title,
            String message) {
        ProgressDialog pd;
        // When the activity is embedded as a child of another activity, the dialog is built on the
        // parent activity's context instead of the child's.
        if (activity.isChild()) {
            pd = new ProgressDialog(activity.getParent());
        } else {
            pd = new ProgressDialog(activity);
        }

        pd.setMessage(message);
        pd.setTitle(title);
        // Returned without being shown; the caller decides when to call show and dismiss.
        return pd;
    }

    /**
     * 取得进度求对话框
     * 
     * @param activity
     * @param messageResId 内容id
     * @return
     */
    public static ProgressDialog getProgressDialogInstance(Activity activity, int messageResId) {
        Resources res = activity.getResources();
        String message = res.getString(messageResId);
        return getProgressDialogInstance(activity, message);
    }

    /**
     * 取得进度求对话框
     * 
     * @param activity
     * @return
     */
    public static ProgressDialog getProgressDialogInstance(Activity activity) {
        // Falls back to the R.string.loading message with no title.
        return getProgressDialogInstance(activity, R.string.loading);
    }

    /**
     * 取得进度求对话框
     * 
     * @param activity
     * @param message 内容
     * @return
     */
    public static ProgressDialog getProgressDialogInstance(Activity activity, String message) {
        ProgressDialog pd;
        if (activity.isChild()) {
            pd = new ProgressDialog(activity.getParent());
        } else {
            pd = new ProgressDialog(activity);
        }
        pd.setMessage(message);
        return pd;
    }

    /**
     * Listener used wherever a caller passes null: it ignores which button was pressed and just
     * dismisses the dialog.
     */
    public static class DefaultListener implements OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }

    }
}
