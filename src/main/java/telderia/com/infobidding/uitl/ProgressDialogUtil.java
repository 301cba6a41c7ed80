/*
 * Builds, shows and tracks the app's dialogs: a loading dialog with a message, a numeric progress
 * dialog, and several alert and form dialogs with one or two buttons. Every show method except
 * showAlertDialogFour first closes whatever the static currentDialog holds, then stores a new
 * MyDialog there and shows it, so that slot tracks one dialog at a time. showAlertDialogFour uses
 * a second slot, currentDialog1, so its dialog can sit over the first one. setMessage and
 * setProgress act on whatever currentDialog holds at the time of the call, so they only take
 * effect after a show call. Dialog widths are a fraction of the shorter screen side.
 */
package telderia.com.infobidding.uitl;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import telderia.com.infobidding.R;
import telderia.com.infobidding.view.LinearPrograssView;
import telderia.com.infobidding.view.MyDialog;

/**
 * 进度条弹出框的工具类 
 */

public class ProgressDialogUtil {
	/**
	 * Slot that dismiss(), setMessage and setProgress all work on; null when no dialog is tracked.
	 */
	private static Dialog currentDialog;
	/**
	 * Second slot, used only by showAlertDialogFour and dismiss1, so that dialog opens and closes
	 * independently of currentDialog.
	 */
	private static Dialog currentDialog1;

	/**
	 * 显示进度条弹出框
	 * 
	 * @param context
	 *            上下文
	 * @param msg
	 *            弹出框提示文字
	 * @param cancelable
	 *            是否可以取消弹出框
	 * @return 可被操作的弹出框
	 */
	public static Dialog show(Context context, String msg, boolean cancelable) {
		// Closing and clearing the previous dialog first keeps a single dialog in the slot; the
		// old dialog's later dismiss callback then no longer matches currentDialog.
		ProgressDialogUtil.dismiss();
		currentDialog = new MyDialog(context, R.style.dialog);
		currentDialog.setContentView(R.layout.dialog_layout);
		Window window = currentDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		int screenW = DeviceUtil.getWindowW(context);
		int screenH = DeviceUtil.getWindowH(context);
		// Width is based on the shorter side, so it is the same in portrait and landscape: a
		// 1080x1920 screen gives (int) (0.6 * 1080) = 648 px either way.
		if (screenW >= screenH) {
			screenW = screenH;
		}
		lp.width = (int) (0.6 * screenW);
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// Must come after setContentView and the assignment above, since setMessage looks up the
		// text view in currentDialog; a null or empty msg keeps the layout's own text.
		setMessage(msg);
		currentDialog.setCancelable(cancelable);
		// Cancelling and dismissing both go through dismiss(), which nulls currentDialog however
		// the dialog closes, unless a newer dialog has taken its place by then.
		currentDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {
				ProgressDialogUtil.dismiss();
			}
		});
		currentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			public void onDismiss(DialogInterface arg0) {
				// The callback comes later: by then currentDialog may be a newer dialog, which stays.
				if (arg0 == currentDialog) {
					ProgressDialogUtil.dismiss();
				}
			}
		});
		if (!currentDialog.isShowing()) {
			currentDialog.show();
		}
		return currentDialog;
	}

	/**
	 * Loading dialog with a different layout and no message; it attaches no cancel or dismiss
	 * listeners and leaves cancelability unchanged, so currentDialog keeps this dialog until
	 * dismiss() or another show call.
	 */
	public static Dialog show1(Context context) {
		ProgressDialogUtil.dismiss();
		currentDialog = new MyDialog(context, R.style.dialog);
		currentDialog.setContentView(R.layout.dialog_layout1);
		Window window = currentDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		int screenW = DeviceUtil.getWindowW(context);
		int screenH = DeviceUtil.getWindowH(context);
		if (screenW >= screenH) {
			screenW = screenH;
		}
		lp.width = (int) (0.6 * screenW);
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		if (!currentDialog.isShowing()) {
			currentDialog.show();
		}
		return currentDialog;
	}

	/**
	 * 更新进度条弹出框提示的文字
	 * 
	 * @param msg
	 *            弹出框提示文字
	 */
	public static void setMessage(String msg) {
		// Acts only on the tracked dialog; the instanceof test is false for null, so this is a
		// no-op when nothing is shown.
		if (currentDialog != null && currentDialog instanceof MyDialog) {
			final TextView titleTxtv = (TextView) currentDialog.findViewById(R.id.tvLoad);
			// A null or empty msg leaves the text view showing whatever text it already has.
			if (!TextUtils.isEmpty(msg) && titleTxtv != null) {
				titleTxtv.setText(msg);
			}
			if (titleTxtv != null) {
				// A new listener is added on each call and is never removed, so the text is passed
				// through Tool.autoSplitText again on every layout pass of this view.
				titleTxtv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						String newText = Tool.autoSplitText(titleTxtv);
						titleTxtv.setText(newText);

					}
				});
			}
		}
	}

	/**
	 * 显示数字进度弹出框
	 * 
	 * @param context
	 *            上下文
	 * @param cancelable
	 *            是否可以取消弹出框
	 */
	public static void showPrograssDialog(final Context context, boolean cancelable) {
		// Uses a default maximum of 100, so callers pass progress values from 0 to 100.
		showPrograssDialog(context, cancelable, 100);
	}

	/**
	 * 显示数字进度弹出框
	 * 
	 * @param context
	 *            上下文
	 * @param cancelable
	 *            是否可以取消弹出框
	 * @param maxPrograss
	 *            最大进度
	 */
	public static void showPrograssDialog(final Context context, boolean cancelable, int maxPrograss) {
		ProgressDialogUtil.dismiss();
		currentDialog = new MyDialog(context, R.style.dialog);
		currentDialog.setContentView(R.layout.dialog_prograss_layout);
		// The cast has no null check, so the layout must contain dialog_prograss as a
		// LinearPrograssView.
		LinearPrograssView prograssView = (LinearPrograssView) currentDialog.findViewById(R.id.dialog_prograss);
		prograssView.setMax(maxPrograss);
		Window window = currentDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		int screenW = DeviceUtil.getWindowW(context);
		int screenH = DeviceUtil.getWindowH(context);
		if (screenW >= screenH) {
			screenW = screenH;
		}
		lp.width = (int) (0.6 * screenW);
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// Passing null keeps the layout's text but still attaches the re-splitting layout listener
		// if the layout has a tvLoad view.
		setMessage(null);
		currentDialog.setCancelable(cancelable);
		currentDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {
				ProgressDialogUtil.dismiss();
			}
		});
		currentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			public void onDismiss(DialogInterface arg0) {
				// The callback comes later: by then currentDialog may be a newer dialog, which stays.
				if (arg0 == currentDialog) {
					ProgressDialogUtil.dismiss();
				}
			}
		});
		if (!currentDialog.isShowing()) {
			currentDialog.show();
		}
	}

	/**
	 * 设置当前进度值
	 * 
	 * @param prograss
	 *            进度值
	 */
	public static void setProgress(int prograss) {
		// Silently does nothing when no dialog is tracked or the tracked dialog has no
		// dialog_prograss view, for example after an alert dialog has replaced the progress
		// dialog.
		if (currentDialog != null && currentDialog instanceof MyDialog) {
			LinearPrograssView prograssView = (LinearPrograssView) currentDialog.findViewById(R.id.dialog_prograss);
			if (prograssView != null) {
				prograssView.setProgress(prograss);
			}
		}
	}

	/**
	 * 显示提示框
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            提示框标题
	 * @param text
	 *            提示框内容
	 * @param btnLeftTxt
	 *            左边按钮文本
	 * @param btnRightTxt
	 *            右边按钮文本
	 * @param leftClick
	 *            左边按钮点击事件
	 * @param rightClick
	 *            右边按钮点击事件
	 * @return 提示框对象
	 */
	public static Dialog showAlertDialog(Context context, String title, String text, String btnLeftTxt,
			String btnRightTxt, final View.OnClickListener leftClick, final View.OnClickListener rightClick) {
		ProgressDialogUtil.dismiss();
		currentDialog = new MyDialog(context, R.style.update_dialog);
		currentDialog.setContentView(R.layout.dialog_alert_layout);
		Window window = currentDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		int screenW = DeviceUtil.getWindowW(context);
		int screenH = DeviceUtil.getWindowH(context);
		if (screenW >= screenH) {
			screenW = screenH;
		}
		// Alert dialogs are wider, at 0.75 of the shorter side: a 1080x1920 screen gives 810 px.
		lp.width = (int) (0.75 * screenW);
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		currentDialog.setCancelable(true);
		// The body text goes through setMessage, so it is only applied if this layout has a tvLoad
		// view.
		setMessage(text);
		TextView titleTxtv = (TextView) currentDialog.findViewById(R.id.alertdialog_title);
		titleTxtv.setText(title);
		final Button leftBtn = (Button) currentDialog.findViewById(R.id.alertdialog_leftbtn);
		final Button rightBtn = (Button) currentDialog.findViewById(R.id.alertdialog_rightbtn);
		// A null or empty label hides the button and attaches no listener, which gives a
		// one-button or button-less alert.
		if (!TextUtils.isEmpty(btnLeftTxt)) {
			leftBtn.setText(btnLeftTxt);
			leftBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Closes the dialog before the caller's listener runs, and the listener
					// receives the button itself.
					currentDialog.dismiss();
					if (leftClick != null) {
						leftClick.onClick(leftBtn);
					}
				}
			});
		} else {
			leftBtn.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(btnRightTxt)) {
			rightBtn.setText(btnRightTxt);
			rightBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					currentDialog.dismiss();
					if (rightClick != null) {
						rightClick.onClick(rightBtn);
					}
				}
			});
		} else {
			rightBtn.setVisibility(View.GONE);
		}
		if (!currentDialog.isShowing()) {
			currentDialog.show();
		}
		return currentDialog;
	}

	/**
	 * Variant of showAlertDialog that wraps its width to the content, cannot be closed by back or
	 * by touching outside, and opens as a system alert window.
	 */
	public static Dialog showReciverAlertDialog(Context context, String title, String text, String btnLeftTxt,
			String btnRightTxt, final View.OnClickListener leftClick, final View.OnClickListener rightClick) {
		ProgressDialogUtil.dismiss();
		currentDialog = new MyDialog(context, R.style.update_dialog);
		currentDialog.setContentView(R.layout.dialog_alert_layout);
		Window window = currentDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		currentDialog.setCancelable(false);
		currentDialog.setCanceledOnTouchOutside(false);
		setMessage(text);
		TextView titleTxtv = (TextView) currentDialog.findViewById(R.id.alertdialog_title);
		titleTxtv.setText(title);
		final Button leftBtn = (Button) currentDialog.findViewById(R.id.alertdialog_leftbtn);
		final Button rightBtn = (Button) currentDialog.findViewById(R.id.alertdialog_rightbtn);
		if (!TextUtils.isEmpty(btnLeftTxt)) {
			leftBtn.setText(btnLeftTxt);
			leftBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					currentDialog.dismiss();
					if (leftClick != null) {
						leftClick.onClick(leftBtn);
					}
				}
			});
		} else {
			leftBtn.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(btnRightTxt)) {
			rightBtn.setText(btnRightTxt);
			rightBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					currentDialog.dismiss();
					if (rightClick != null) {
						rightClick.onClick(rightBtn);
					}
				}
			});
		} else {
			rightBtn.setVisibility(View.GONE);
		}
		// The window type is set before show(), while the window has not yet been added.
		currentDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		if (!currentDialog.isShowing()) {
			currentDialog.show();
		}
		return currentDialog;
	}

	/**
	 * Two-button dialog on a fixed layout where only the title is set; back cannot cancel it, so
	 * only a button closes it, and each button calls its listener after closing.
	 */
	public static Dialog showAlertDialogThree(Context context, String title, final View.OnClickListener oneClick,
			final View.OnClickListener twoClick) {
		ProgressDialogUtil.dismiss();
		currentDialog = new MyDialog(context, R.style.update_dialog);
		currentDialog.setContentView(R.layout.my_dialog);
		Window window = currentDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		int screenW = DeviceUtil.getWindowW(context);
		int screenH = DeviceUtil.getWindowH(context);
		if (screenW >= screenH) {
			screenW = screenH;
		}
		lp.width = (int) (0.75 * screenW);
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		currentDialog.setCancelable(false);
		TextView titleTxtv = (TextView) currentDialog.findViewById(R.id.dialog_result0);
		titleTxtv.setText(title);
		final Button leftBtn = (Button) currentDialog.findViewById(R.id.dialog_enter);
		final Button rightBtn = (Button) currentDialog.findViewById(R.id.dialog_cancel);
		leftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				currentDialog.dismiss();
				if (oneClick != null) {
					oneClick.onClick(leftBtn);
				}
			}
		});
		rightBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				currentDialog.dismiss();
				if (twoClick != null) {
					twoClick.onClick(rightBtn);
				}
			}
		});
		if (!currentDialog.isShowing()) {
			currentDialog.show();
		}
		return currentDialog;
	}

	public static Dialog showAlertDialogFour(Context context, String title, final View.OnClickListener oneClick) {
		// Uses the second slot, so a dialog held in currentDialog stays open underneath this one.
		ProgressDialogUtil.dismiss1();
		currentDialog1 = new MyDialog(context, R.style.update_dialog);
		currentDialog1.setContentView(R.layout.prompt_dialog);
		Window window = currentDialog1.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		int screenW = DeviceUtil.getWindowW(context);
		int screenH = DeviceUtil.getWindowH(context);
		if (screenW >= screenH) {
			screenW = screenH;
		}
		lp.width = (int) (0.75 * screenW);
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// Back cannot cancel it, so the single button is the only way to close it other than
		// dismiss1.
		currentDialog1.setCancelable(false);
		TextView titleTxtv = (TextView) currentDialog1.findViewById(R.id.dialog_result0);
		titleTxtv.setText(title);
		final Button leftBtn = (Button) currentDialog1.findViewById(R.id.dialog_enter);
		leftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				currentDialog1.dismiss();
				if (oneClick != null) {
					oneClick.onClick(leftBtn);
				}
			}
		});
		if (!currentDialog1.isShowing()) {
			currentDialog1.show();
		}
		return currentDialog1;
	}

	/**
	 * Phone change form dialog that back cannot cancel; each button closes it and then calls its
	 * listener with the button.
	 */
	public static Dialog showChangePhone(Context context, String title, final View.OnClickListener oneClick,
			final View.OnClickListener twoClick) {
		ProgressDialogUtil.dismiss();
		currentDialog = new MyDialog(context, R.style.update_dialog);
		currentDialog.setContentView(R.layout.change_phone_dialog);
		Window window = currentDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		int screenW = DeviceUtil.getWindowW(context);
		int screenH = DeviceUtil.getWindowH(context);
		if (screenW >= screenH) {
			screenW = screenH;
		}
		lp.width = (int) (0.75 * screenW);
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		currentDialog.setCancelable(false);
		EditText phone_et = (EditText) currentDialog.findViewById(R.id.phone_et);
		EditText code_et = (EditText) currentDialog.findViewById(R.id.code_et);
		final Button leftBtn = (Button) currentDialog.findViewById(R.id.dialog_enter);
		final Button rightBtn = (Button) currentDialog.findViewById(R.id.dialog_cancel);
		leftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				currentDialog.dismiss();
				if (oneClick != null) {
					oneClick.onClick(leftBtn);
				}
			}
		});
		rightBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				currentDialog.dismiss();
				if (twoClick != null) {
					twoClick.onClick(rightBtn);
				}
			}
		});
		if (!currentDialog.isShowing()) {
			currentDialog.show();
		}
		return currentDialog;
	}

	/**
	 * Same steps as showChangePhone, using the email form layout.
	 */
	public static Dialog showChangeEmail(Context context, String title, final View.OnClickListener oneClick,
			final View.OnClickListener twoClick) {
		ProgressDialogUtil.dismiss();
		currentDialog = new MyDialog(context, R.style.update_dialog);
		currentDialog.setContentView(R.layout.change_email_dialog);
		Window window = currentDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		int screenW = DeviceUtil.getWindowW(context);
		int screenH = DeviceUtil.getWindowH(context);
		if (screenW >= screenH) {
			screenW = screenH;
		}
		lp.width = (int) (0.75 * screenW);
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		currentDialog.setCancelable(false);
		EditText phone_et = (EditText) currentDialog.findViewById(R.id.email_et);
		EditText code_et = (EditText) currentDialog.findViewById(R.id.code_et);
		final Button leftBtn = (Button) currentDialog.findViewById(R.id.dialog_enter);
		final Button rightBtn = (Button) currentDialog.findViewById(R.id.dialog_cancel);
		leftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				currentDialog.dismiss();
				if (oneClick != null) {
					oneClick.onClick(leftBtn);
				}
			}
		});
		rightBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				currentDialog.dismiss();
				if (twoClick != null) {
					twoClick.onClick(rightBtn);
				}
			}
		});
		if (!currentDialog.isShowing()) {
			currentDialog.show();
		}
		return currentDialog;
	}

	/**
	 * Same steps as showChangePhone, using the name form layout.
	 */
	public static Dialog showChangeNamec(Context context, String title, final View.OnClickListener oneClick,
			final View.OnClickListener twoClick) {
		ProgressDialogUtil.dismiss();
		currentDialog = new MyDialog(context, R.style.update_dialog);
		currentDialog.setContentView(R.layout.change_namec_dialog);
		Window window = currentDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		int screenW = DeviceUtil.getWindowW(context);
		int screenH = DeviceUtil.getWindowH(context);
		if (screenW >= screenH) {
			screenW = screenH;
		}
		lp.width = (int) (0.75 * screenW);
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		currentDialog.setCancelable(false);
		EditText name_et = (EditText) currentDialog.findViewById(R.id.name_et);
		final Button leftBtn = (Button) currentDialog.findViewById(R.id.dialog_enter);
		final Button rightBtn = (Button) currentDialog.findViewById(R.id.dialog_cancel);
		leftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				currentDialog.dismiss();
				if (oneClick != null) {
					oneClick.onClick(leftBtn);
				}
			}
		});
		rightBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				currentDialog.dismiss();
				if (twoClick != null) {
					twoClick.onClick(rightBtn);
				}
			}
		});
		if (!currentDialog.isShowing()) {
			currentDialog.show();
		}
		return currentDialog;
	}

	/**
	 * 弹出框关闭
	 */
	public static void dismiss() {
		// Does nothing when no dialog is tracked.
		if (currentDialog != null) {
			if (currentDialog.isShowing()) {
				// Any exception from dismiss is swallowed, so the slot below is still cleared.
				try {
					currentDialog.dismiss();
				} catch (Exception e) {

				}
			}
			// Clearing the slot before the posted dismiss callback arrives makes that callback's
			// arg0 == currentDialog test fail, so dismiss() is not run again.
			currentDialog = null;
		}
	}

	/**
	 * Same steps as dismiss() for the second slot, which showAlertDialogFour fills.
	 */
	public static void dismiss1() {
		if (currentDialog1 != null) {
			if (currentDialog1.isShowing()) {
				try {
					currentDialog1.dismiss();
				} catch (Exception e) {

				}
			}
			currentDialog1 = null;
		}
	}

}
