/*
 * Each helper builds its toast or dialog, wires the caller's listeners and shows it at once. The
 * exception is createLoadingDialog, which returns the dialog unshown for the caller to show and
 * dismiss. createUpdateDialog also downloads the update on a worker thread and hands the file to
 * the package installer.
 */
package com.talretia.shop.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.talretia.shop.R;
import com.talretia.shop.model.Version;
import com.talretia.shop.widgets.AlertDialog;
import com.talretia.shop.widgets.EditAlertDialog;
import com.talretia.shop.widgets.PayDialog;

import java.io.File;

/**
 * 提示与对话框
 */
public class DialogUtils {

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	/** 加载中对话框，可取消 */
	public static Dialog createLoadingDialog(Context context) {
		return createLoadingDialog(context, true);
	}

	public static Dialog createLoadingDialog(Context context, boolean cancelable) {
		Dialog dialog = new Dialog(context, R.style.Dialog);
		dialog.setContentView(R.layout.dialog_loading_util);
		// Back cancels it only when cancelable is true, while the next step stops outside touches
		// from closing it in either case.
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	/** 客服对话框：拨打电话 / 留言 */
	public static void createServiceDialog(Context context, String title,
			View.OnClickListener callListener, View.OnClickListener leaveListener) {
		new AlertDialog(context).builder(AlertDialog.SERVICEDIALOG).setTitle(title)
				.setCallButton(callListener).setLeaveButton(leaveListener).show();
	}

	/** 留言对话框 */
	public static void createLeaveDialog(Context context, String title,
			EditAlertDialog.OnEditTextListener listener) {
		new EditAlertDialog(context, title, listener).show();
	}

	/** 填写物流单号对话框 */
	public static void WaybillnumberDialog(Context context, String title,
			EditAlertDialog.OnEditTextListener listener) {
		// Same dialog as createLeaveDialog; only the title the caller passes differs.
		new EditAlertDialog(context, title, listener).show();
	}

	/** 密码验证对话框，type见PayDialog.builder */
	public static void createPayDialog(int type, Context context,
			PayDialog.payPassClickListener listener) {
		new PayDialog(context).builder(type).setCallButton(listener).show();
	}

	/** 新版本对话框：点击“更新”下载并安装 */
	public static void createUpdateDialog(final Context context, final Version version) {
		new AlertDialog(context).builder(AlertDialog.UPDATEDIALOG).setTitle("发现新版本")
				.setCallButton(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The progress dialog is made and shown on the UI thread before the worker
						// starts, and DownLoadAPK then moves its bar in kilobytes.
						final ProgressDialog pd = new ProgressDialog(context);
						pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
						pd.setMessage("正在下载更新");
						pd.show();
						new Thread() {
							@Override
							public void run() {
								try {
									// The blocking download runs off the UI thread, and the file
									// is opened with the package-archive MIME type so the system
									// installer takes it.
									File file = DownLoadAPK.getFileFromServer(version.getUpgradeUrl(), pd);
									Intent intent = new Intent(Intent.ACTION_VIEW);
									intent.setDataAndType(Uri.fromFile(file),
											"application/vnd.android.package-archive");
									// NEW_TASK lets the install screen start even when the context
									// is not an Activity.
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									context.startActivity(intent);
								} catch (Exception e) {
									// A failed download or install start is only printed, and the
									// progress dialog is still dismissed below.
									e.printStackTrace();
								}
								pd.dismiss();
							}
						}.start();
					}
				}).show();
	}
}
