package com.obbetor.sky.android.common;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import com.obbetor.sky.android.utils.LocalLog;

/**
 * 集成了平常最常用的打开一些系统默认组件的intent
 */
public class CommonIntent {

	private static final String TAG = "CommonIntent";

	/** 带返回的调用相机 */
	public static final int FLAG_CAMERA_WITH_RETURN = 1;
	/** 不带返回的调用相机 */
	public static final int FLAG_CAMERA_WITHOUT_RETURN = 0;

	/** 调用系统相机，并选中此程序 */
	public static Intent camera(String title) {
		return camera(null, title);
	}

	/** 调用系统相机，并选中此程序；output不为null时作为输出位置 */
	public static Intent camera(Uri output, String title) {
		Intent intent = new Intent();
		intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
		if (output != null) {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		}
		return Intent.createChooser(intent, title);
	}

	/**
	 * 以静态图片模式打开系统照相机
	 */
	public static Intent cameraStill(String title) {
		Intent intent = new Intent();
		intent.setAction(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
		return Intent.createChooser(intent, title);
	}

	/** 从系统图库中选择图片 */
	public static Intent gallery(String title) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_PICK);
		intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		return Intent.createChooser(intent, title);
	}

	/**
	 * 通过E-Mail发送一条消息。
	 * 
	 * @param title
	 *            选择器标题。
	 * @param values
	 *            邮箱地址。
	 * @param subject
	 *            邮件的主题
	 * @param text
	 *            邮件文本
	 * @return 打开邮件发送界面后用于发送邮件用的intent.
	 */
	public static Intent email(String title, String[] values, String subject, String text) {
		return email(title, values, subject, text, null);
	}

	/**
	 * 通过E-Mail发送一条消息，可附带一个文件。
	 * 
	 * @param filePath
	 *            附件路径，为null时不带附件。
	 */
	public static Intent email(String title, String[] values, String subject, String text, String filePath) {
		Intent intent = new Intent();

		if (filePath != null) { // 包含文件，则带附件发送
			intent.setAction(Intent.ACTION_SEND);

			if (filePath.endsWith(".gz")) {
				intent.setType("application/x-gzip");
			} else if (filePath.endsWith(".txt")) {
				intent.setType("text/plain");
			} else {
				intent.setType("application/octet-stream");
			}
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new java.io.File(filePath)));
		} else { // 不带附件，仅设置邮件的地址和主题等
			intent.setAction(Intent.ACTION_SENDTO);
			intent.setData(Uri.parse("mailto:"));
		}

		if (values != null) {
			intent.putExtra(Intent.EXTRA_EMAIL, values); // "android.intent.extra.EMAIL"
															// extra
															// 应为一个字符串数组。
		}
		if (subject != null) { // "android.intent.extra.SUBJECT" extra
								// 应为一个字符串。
			intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		}
		if (text != null) {
			intent.putExtra(Intent.EXTRA_TEXT, text); // 邮件正文
		}

		return Intent.createChooser(intent, title);
	}

	/**
	 * 直接拨打指定的电话号码
	 * 
	 * @param title
	 *            选择器标题
	 * @param value
	 *            电话号码
	 * @return
	 */
	public static Intent phone(String title, String value) {
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + value));
		return Intent.createChooser(intent, title);
	}

	/**
	 * 拨打电话；号码为空时不设置号码
	 * 
	 * @param title
	 *            选择器标题
	 * @param value
	 *            电话号码
	 * @return
	 */
	public static Intent phoneDial(String title, String value) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_DIAL);
		if (value != null && value.length() > 0) {
			intent.setData(Uri.parse("tel:" + value));
		}
		return Intent.createChooser(intent, title);
	}

	/**
	 * 调用系统短信功能。 消息包括收件人和正文。
	 * 
	 * @param title
	 *            The title of the chooser.
	 * @param value
	 *            The "to" value.
	 * @param text
	 *            The message body.
	 * @return The intent.
	 */
	public static Intent sms(String title, String value, String text) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SENDTO);
		if (value != null) {
			intent.setData(Uri.parse("smsto:" + value));
		} else {
			intent.setData(Uri.parse("smsto:"));
		}
		if (text != null) {
			intent.putExtra("sms_body", text);
		}
		return Intent.createChooser(intent, title);
	}

	/**
	 * 调用系统彩信。可以实现发送带有图片的彩信
	 * 
	 * @param title
	 *            选择器标题
	 * @param phoneNumber
	 *            接收者的电话号码
	 * @param text
	 *            发送的正文内容
	 * @param filePath
	 *            要发送的图片的绝对路径
	 * @return
	 */
	public static Intent mms(String title, String phoneNumber, String text, String filePath) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);

		intent.setData(Uri.parse("mms://" + phoneNumber));
		try {
			intent.setClassName("com.android.mms", "com.android.mms.ui.ComposeMessageActivity");
		} catch (Exception ex) {
			LocalLog.e(TAG, "mms();can not find com.android.mms.ui.ComposeMessageActivity", ex);
		}

		if (phoneNumber != null) {
			intent.putExtra("address", phoneNumber);
		}
		if (text != null) {
			intent.putExtra("sms_body", text);
		}
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new java.io.File(filePath)));

		// 根据文件后缀设置图片的类型
		String type = null;
		// A path with no '.' has no suffix and sets no type.
		String filepathStr = filePath.substring(Math.max(filePath.lastIndexOf('.'), 0), filePath.length());
		if (filepathStr.equalsIgnoreCase(".jpg")) {
			type = "image/jpeg";
		} else if (filepathStr.equalsIgnoreCase(".png")) {
			type = "image/png";
		} else if (filepathStr.equalsIgnoreCase(".gif")) {
			type = "image/gif";
		}
		if (type != null) {
			// setType alone would clear the recipient's data uri.
			intent.setDataAndType(intent.getData(), type);
		}

		return Intent.createChooser(intent, title);
	}

	/**
	 * 调用系统的通讯录功能。 列出所有的联系人。
	 * 
	 * @param title
	 *            The title of the chooser.
	 * @return The intent.
	 */
	public static Intent contacts(String title) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(ContactsContract.Contacts.CONTENT_URI);
		return Intent.createChooser(intent, title);
	}

	/**
	 * 浏览系统的拨打电话和接听电话的记录。
	 * 
	 * @param title
	 *            The title of the chooser.
	 * @return The intent.
	 */
	public static Intent callRecords(String title) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_CALL_BUTTON);
		return Intent.createChooser(intent, title);
	}

	/**
	 * 启动浏览器
	 * 
	 * @param urlString
	 *            网址
	 * @return
	 */
	public static Intent url(String urlString) {
		Intent httpIntent = new Intent(Intent.ACTION_VIEW);
		httpIntent.setData(Uri.parse(urlString));

		return httpIntent;
	}

	/**
	 * 从Uri获取文件路径。
	 * 
	 * @param context
	 * @param uri
	 * @return
	 */
	public static String query(Context context, Uri uri) {
		ContentResolver cr = context.getContentResolver();
		Cursor cursor = cr.query(uri, null/* projection */, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getColumnCount(); i++) {
				LocalLog.d(TAG, "i = " + i + "--------; name = " + cursor.getColumnName(i) + ", value = " + cursor.getShort(i));
			}
			String path = cursor.getString(cursor.getColumnIndex("_data")); // MediaStore.Images.Media.DATA
			return path;
		} finally {
			cursor.close();
		}
	}

	/**
	 * 从相册中获取图片，并进行裁剪
	 * 
	 * @param output
	 *            裁剪完成之后的输出
	 * @param outputX
	 *            输出的x方向大小
	 * @param outputY
	 *            输出的y方向大小
	 * @return the intent
	 */
	public static Intent getImageClipIntentFromGallery(Uri output, int outputX, int outputY) {
		Intent intent = new Intent("android.intent.action.GET_CONTENT", null);
		intent.setType("image/*");// 可以选择图片类型，如果是*表明所有类型的图片
		intent.putExtra("crop", "true");// 才能出现可裁剪的小手框
		intent.putExtra("aspectX", 1);// X方向上的比例
		intent.putExtra("aspectY", 1);// Y方向上的比例
		intent.putExtra("outputX", outputX);// 裁剪区的宽
		intent.putExtra("outputY", outputY);// 裁剪区的高
		intent.putExtra("scale", true);// 是否保留比例
		intent.putExtra("return-data", false);// 是否将数据保留在Bitmap中返回
		intent.putExtra("output", output);// 存储到指定的输出位置
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());// 图片格式
		return intent;
	}

	public static Intent getImageClipIntent(Uri uri, int outputX, int outputY) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");// 可以选择图片类型，如果是*表明所有类型的图片
		intent.putExtra("crop", "true");// 才能出现可裁剪的小手框
		intent.putExtra("aspectX", 1);// X方向上的比例
		intent.putExtra("aspectY", 1);// Y方向上的比例
		if (outputX > 0 && outputY > 0) {
			intent.putExtra("outputX", outputX);// 裁剪区的宽
			intent.putExtra("outputY", outputY);// 裁剪区的高
		}
		intent.putExtra("return-data", true);// 是否将数据保留在Bitmap中返回

		return intent;
	}

	public static Intent getImageClipIntent(Uri uri, Uri output, int outputX, int outputY) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");// 可以选择图片类型，如果是*表明所有类型的图片
		intent.putExtra("crop", "true");// 才能出现可裁剪的小手框
		intent.putExtra("aspectX", 1);// X方向上的比例
		intent.putExtra("aspectY", 1);// Y方向上的比例

		intent.putExtra("output", output);
		if (outputX > 0 && outputY > 0) {
			intent.putExtra("outputX", outputX);// 裁剪区的宽
			intent.putExtra("outputY", outputY);// 裁剪区的高
		}
		intent.putExtra("return-data", false);// 是否将数据保留在Bitmap中返回

		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

		return intent;
	}

	/**
	 * 跳转到系统的无线设置界面
	 * 
	 * @return
	 */
	public static Intent wirelessSetting() {
		Intent intent = new Intent();
		ComponentName component = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
		intent.setAction(Intent.ACTION_VIEW);

		// 设置FLAG_ACTIVITY_NEW_TASK标志。
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setComponent(component);

		return intent;
	}

}
