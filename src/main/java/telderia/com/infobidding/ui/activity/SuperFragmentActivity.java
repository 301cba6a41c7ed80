/*
 * Base activity that gives every screen built on it a shared action-bar header and a broadcast
 * receiver for app-wide events. onCreate registers the receiver for eight actions, then checks
 * connectivity and builds the header. Exit, login and network broadcasts are handled here, and any
 * extra actions added through reRegisterReciver go to an optional listener. Login-type events wait
 * 500 ms and then show one blocking prompt through the static showAlertDialog;
 * Constants.firstLoadDialog lets only the first activity to handle a burst of such broadcasts show
 * it. Confirming the prompt clears stored credentials and opens LoginActivity, while finish and
 * startActivity add slide animations.
 */
package telderia.com.infobidding.ui.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;

import telderia.com.infobidding.R;
import telderia.com.infobidding.consts.ApplicationGlobal;
import telderia.com.infobidding.consts.Constants;
import telderia.com.infobidding.consts.MyApplication;
import telderia.com.infobidding.ui.fragment.SuperFragment;
import telderia.com.infobidding.uitl.DeviceUtil;
import telderia.com.infobidding.view.MyDialog;

/**
 * 可用fragment的基础activity
 */
@SuppressLint("NewApi")
public abstract class SuperFragmentActivity extends FragmentActivity
{
	public static final String EXIT_BROADCAST = "telderia.com.infobidding.exit";
	public static final String CHANGE_BG_BROADCAST = "telderia.com.infobidding.change.bg";
	public static final String CHANGE_LOGIN_BROADCAST = "telderia.com.infobidding.change.login";
	public static final String T0KEN_INVALID_BROADCAST = "telderia.com.infobidding.token.login";
	public static final String LOOKED_NETWORK = "telderia.com.infobidding.looked.network";
	public static final String SESSION_TIMEOUT_BROADCAST = "telderia.com.infobidding.sessiontimeout.login";
	public static final String MORE_SESSION_BROADCAST = "telderia.com.infobidding.moresession.login";
	public static final String DEVICE_OUT_BROADCAST = "telderia.com.infobidding.deviceout.login";
	/** 签名级权限(见AndroidManifest): 只有本应用(同签名)发出的广播才能到达superReciver */
	public static final String BROADCAST_PERMISSION = "telderia.com.infobidding.permission.BROADCAST";
	
	private Context context;

	protected TextView rightActionBarBtn;
	protected TextView rightActionBarBtn2;
	protected TextView title;
	protected ImageButton back;
	protected ArrayList<SuperFragment> fragments;
	protected String TAG = "SuperFragmentActivity";
	/**
	 * Static, so one prompt is tracked across all activities; showAlertDialog closes the previous
	 * one before it builds a new one.
	 */
	private static Dialog currentDialog;
	String token = "";
	public SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		context = this;
		IntentFilter intentFilter = new IntentFilter();

		intentFilter.addAction(EXIT_BROADCAST);
		intentFilter.addAction(CHANGE_BG_BROADCAST);
		intentFilter.addAction(CHANGE_LOGIN_BROADCAST);
		intentFilter.addAction(T0KEN_INVALID_BROADCAST);
		intentFilter.addAction(LOOKED_NETWORK);
		intentFilter.addAction(SESSION_TIMEOUT_BROADCAST);
		intentFilter.addAction(MORE_SESSION_BROADCAST);
		intentFilter.addAction(DEVICE_OUT_BROADCAST);
		
		// Registered before onCheckUser runs, so the LOOKED_NETWORK broadcast that check may send
		// also reaches this activity. With the permission argument, only broadcasts from senders
		// holding it are delivered.
		registerReceiver(superReciver, intentFilter, BROADCAST_PERMISSION, null);
		sp = MyApplication.getSharePre();
		fragments = new ArrayList<SuperFragment>();
		onCheckUser();
		initHeader();
	}

	/** 检测是否有网络 */
	private void onCheckUser()
	{
		if (!DeviceUtil.checkNetWorkReady(context))
		{
			MyApplication.getAppInstance().sendBroadcast(
					new Intent(LOOKED_NETWORK));
		}

	}

	/** 对话框提示需要登录 */
	private void changeLogin(String text, final int type)
	{
		showAlertDialog(context, text, new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// Each key is removed with its own commit, so all five are written synchronously
				// before LoginActivity starts. Resetting firstLoadDialog to 0 re-arms the prompt
				// for the next login event.
				sp.edit().remove(ApplicationGlobal.DYPWD).commit();
				sp.edit().remove(ApplicationGlobal.USERID).commit();
				sp.edit().remove(ApplicationGlobal.MD5_ENCRYPTION_KEY).commit();
				sp.edit().remove(ApplicationGlobal.AES_ENCRYPTION_KEY).commit();
				sp.edit().remove(ApplicationGlobal.NICKNAME).commit();
				Constants.firstLoadDialog = 0;
				Intent intent = new Intent(context, LoginActivity.class);
				// Type 0 (not logged in) passes isFirst 1 and leaves this activity running; any
				// other type passes 2 and finishes this activity after launching the login screen.
				if (type == 0)
				{
					intent.putExtra("isFirst", 1);
				} else
				{
					intent.putExtra("isFirst", 2);
				}

				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				if (type != 0) finish();
			}
		});
	}
	
	/** 对话框提示网络中断,确认后退出 */
	private void changeNet(String text)
	{
		showAlertDialog(context, text, new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// Confirming sends EXIT_BROADCAST, which each activity with this receiver
				// registered handles by finishing.
				MyApplication.getAppInstance().sendBroadcast(
						new Intent(EXIT_BROADCAST));
			}
		});
	}

	/** 初始化actionbar */
	@SuppressLint("NewApi")
	protected void initHeader()
	{
		// getActionBar can return null; then back, title and both right buttons stay null, which
		// the show/hide/title helpers below check before use.
		ActionBar actionbar = getActionBar();
		if (actionbar != null)
		{
			actionbar.setDisplayUseLogoEnabled(false);
			actionbar.setDisplayShowHomeEnabled(false);
			actionbar.setDisplayHomeAsUpEnabled(false);
			actionbar.setDisplayShowTitleEnabled(false);
			actionbar.setDisplayShowCustomEnabled(true);
			actionbar.setCustomView(R.layout.actionbar_commont);

			View actionBarView = actionbar.getCustomView();

			back = (ImageButton) actionBarView
					.findViewById(R.id.common_actionbar_leftbtn);
			rightActionBarBtn = (TextView) actionBarView
					.findViewById(R.id.common_actionbar_rightbtn);
			rightActionBarBtn2 = (TextView) actionBarView
					.findViewById(R.id.common_actionbar_rightbtn_2);
			title = (TextView) actionBarView
					.findViewById(R.id.common_actionbar_title);

			back.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					finish();
				}
			});
		}
	}

	/** 注册Reciver */
	protected void reRegisterReciver(String[] actions)
	{
		// Rebuilds the filter from scratch with only EXIT_BROADCAST plus the given actions, so the
		// login, network and background actions from onCreate stop arriving unless they are passed
		// again. A null or empty array leaves just EXIT_BROADCAST.
		if (superReciver != null)
		{
			unregisterReceiver(superReciver);
		}

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(EXIT_BROADCAST);
		if (actions != null && actions.length > 0)
		{
			for (int i = 0; i < actions.length; i++)
			{
				intentFilter.addAction(actions[i]);
			}
		}
		registerReceiver(superReciver, intentFilter, BROADCAST_PERMISSION, null);
	}

	private BroadcastReceiver superReciver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, final Intent intent)
		{
			// Every action in the onCreate filter has its own branch below, so the final else only
			// sees actions added through reRegisterReciver.
			if (intent.getAction() != null
					&& intent.getAction().equals(EXIT_BROADCAST))
			{
				// Clears the stored user name and closes this screen; since every activity of this
				// type registered for this action, one broadcast closes all of them.
				Constants.USER_NAME = "";
				finish();
			} else if (intent.getAction() != null
					&& intent.getAction().equals(CHANGE_BG_BROADCAST))
			{
				// 不做处理
			} else if (intent.getAction() != null
					&& intent.getAction().equals(CHANGE_LOGIN_BROADCAST))
			{
				// When several activities receive the same broadcast, the 500 ms delay and the
				// firstLoadDialog check mean only the first runnable to run shows the prompt. It
				// sets the flag to 1, so the others skip it until the user confirms in
				// changeLogin.
				new Handler().postDelayed(new Runnable()
					{
						public void run()
						{
							if (Constants.firstLoadDialog == 0)
							{
								changeLogin("你未登录系统，请登录!", 0);
							}
							Constants.firstLoadDialog = 1;
						}
					}, 500);
            }else if(intent.getAction() != null
					&& intent.getAction().equals(T0KEN_INVALID_BROADCAST))
			{
				new Handler().postDelayed(new Runnable()
				{
					public void run()
					{
						
						if (Constants.firstLoadDialog == 0)
						{
							changeLogin("会话失效,请重新登录!", 1);
						}
						Constants.firstLoadDialog = 1;
					}
				}, 500);
			}else if(intent.getAction() != null
					&& intent.getAction().equals(LOOKED_NETWORK))
			{
				// Not gated by firstLoadDialog, so each receiving activity posts a prompt; because
				// showAlertDialog closes the previous dialog first, only the last one stays on
				// screen.
				new Handler().postDelayed(new Runnable()
				{
					public void run()
					{
						changeNet("网络中断,请连接网络!");
					}
				}, 500);
			}else if(intent.getAction() != null
					&& intent.getAction().equals(SESSION_TIMEOUT_BROADCAST))
			{
				new Handler().postDelayed(new Runnable()
				{
					public void run()
					{
						if (Constants.firstLoadDialog == 0)
						{
							changeLogin("请重新登录!", 1);
						}
						Constants.firstLoadDialog = 1;
					}
				}, 500);
			}else if(intent.getAction() != null
					&& intent.getAction().equals(MORE_SESSION_BROADCAST))
			{
				new Handler().postDelayed(new Runnable()
				{
					public void run()
					{
						if (Constants.firstLoadDialog == 0)
						{
							changeLogin("请重新登录!", 1);
						}
						Constants.firstLoadDialog = 1;
					}
				}, 500);
			}else if(intent.getAction() != null
					&& intent.getAction().equals(DEVICE_OUT_BROADCAST))
			{
				new Handler().postDelayed(new Runnable()
				{
					public void run()
					{
						// The prompt text is the sender's errorMsg extra, read when the runnable
						// runs.
						String message = intent.getStringExtra("errorMsg");
						
						if (Constants.firstLoadDialog == 0)
						{
							changeLogin(message, 1);
						}
						Constants.firstLoadDialog = 1;
					}
				}, 500);
			} else
			{
				// Reached only for actions added via reRegisterReciver; with no listener set, such
				// broadcasts are dropped.
				if (onReciverLinsener != null)
				{
					onReciverLinsener.onReciver(context, intent);
				}
			}

		}
	};

	/** 禁用返回 */
	protected void hideBackBtn()
	{
		if (back != null && back.getVisibility() != View.INVISIBLE)
		{
			back.setVisibility(View.INVISIBLE);
		}
	}

	/** 禁用右边按钮 */
	protected void hideRightActionBarBtn()
	{
		if (rightActionBarBtn != null)
		{
			rightActionBarBtn.clearAnimation();
			// INVISIBLE keeps this button's space in the header layout, whereas the second button
			// below uses GONE and gives its space up.
			rightActionBarBtn.setVisibility(View.INVISIBLE);
		}
	}

	protected void hideRightActionBarBtn2()
	{
		if (rightActionBarBtn2 != null)
		{
			rightActionBarBtn2.clearAnimation();
			rightActionBarBtn2.setVisibility(View.GONE);
		}
	}

	/** 设置actionbar的title */
	protected void setActivityTitle(String titleStr)
	{
		// Showing the bar first makes sure a title set on a hidden bar becomes visible.
		showActionBar();
		if (title != null)
		{
			title.setText(titleStr);
		}
	}

	/** 显示右边按钮 */
	protected void showRightActionBarBtn(int res, String text,
			View.OnClickListener l)
	{
		if (rightActionBarBtn != null)
		{
			rightActionBarBtn.setVisibility(View.VISIBLE);
			rightActionBarBtn.setBackgroundResource(res);
			rightActionBarBtn.setText(text);
			rightActionBarBtn.setOnClickListener(l);
		}
	}

	protected void showRightActionBarBtn2(int res, String text,
			View.OnClickListener l)
	{
		if (rightActionBarBtn2 != null)
		{
			rightActionBarBtn2.setVisibility(View.VISIBLE);
			rightActionBarBtn2.setBackgroundResource(res);
			rightActionBarBtn2.setText(text);
			rightActionBarBtn2.setOnClickListener(l);
		}
	}

	/** 显示右边按钮 */
	protected void showRightActionBarBtn(int res, View.OnClickListener l)
	{
		if (rightActionBarBtn != null)
		{
			rightActionBarBtn.setVisibility(View.VISIBLE);
			rightActionBarBtn.setBackgroundResource(res);
			rightActionBarBtn.setOnClickListener(l);
		}
	}

	protected void showRightActionBarBtn2(int res, View.OnClickListener l)
	{
		if (rightActionBarBtn2 != null)
		{
			rightActionBarBtn2.setVisibility(View.VISIBLE);
			rightActionBarBtn2.setBackgroundResource(res);
			rightActionBarBtn2.setOnClickListener(l);
		}
	}

	/** 显示actionbar */

	@SuppressLint("NewApi")
	protected void showActionBar()
	{
		if (!getActionBar().isShowing())
		{
			getActionBar().show();
		}
	}

	/** 隐藏actionbar */
	@SuppressLint("NewApi")
	protected void hiddenActionBar()
	{
		if (getActionBar().isShowing())
		{
			getActionBar().hide();
		}
	}

	@Override
	public void finish()
	{
		super.finish();
		// Called right after finish so the slide_out animation replaces the default close
		// transition; 0 means the screen underneath gets no enter animation.
		overridePendingTransition(0, R.anim.slide_out);
	}

	@Override
	public void startActivity(Intent intent)
	{
		super.startActivity(intent);
		// Applied after every startActivity call made through this class, including the login
		// launch in changeLogin.
		overridePendingTransition(R.anim.slide_right_to_left,
				R.anim.slide_left_to_right);
	}

	@Override
	protected void onDestroy()
	{
		// Undoes the registration from onCreate or from the latest reRegisterReciver so the
		// receiver stops getting broadcasts once this activity is destroyed.
		if (superReciver != null)
		{
			unregisterReceiver(superReciver);
		}
		super.onDestroy();
	}

	/**
	 * Callback for broadcasts that match none of the built-in actions; it gets the receiver's
	 * context and the original intent.
	 */
	protected interface OnReciverLinsener
	{
		void onReciver(Context context, Intent intent);
	}

	private OnReciverLinsener onReciverLinsener;

	public void setOnReciverLinsener(OnReciverLinsener onReciverLinsener)
	{
		this.onReciverLinsener = onReciverLinsener;
	}

	/** 对话框提示语 */
	public static Dialog showAlertDialog(Context context, String title,
			View.OnClickListener oneClick)
	{
		// Closes any prompt already tracked in currentDialog, so at most one prompt is tracked at
		// a time.
		dismiss();
		currentDialog = new MyDialog(context, R.style.update_dialog);
		currentDialog.setContentView(R.layout.prompt_dialog);
		Window window = currentDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		int width = DeviceUtil.getWindowW(context);
		int height = DeviceUtil.getWindowH(context);
		// The width is three quarters of the shorter screen side, so it stays the same in portrait
		// and landscape; for example, a 1080 x 1920 screen gives 0.75 × 1080 = 810 px.
		int widthValue = width < height ? width : height;
		lp.width = (int) (0.75 * widthValue);
		lp.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
		// Not cancelable, so back presses and outside touches do nothing and the button is the
		// only way to close it.
		currentDialog.setCancelable(false);
		TextView titleTxtv = (TextView) currentDialog
				.findViewById(R.id.dialog_result0);
		titleTxtv.setText(title);
		Button leftBtn = (Button) currentDialog.findViewById(R.id.dialog_enter);
		leftBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The dialog closes before oneClick runs; with a null oneClick the button just
				// closes it.
				currentDialog.dismiss();
				if (oneClick != null)
				{
					oneClick.onClick(leftBtn);
				}
			}
		});
		if (!currentDialog.isShowing())
		{
			currentDialog.show();
		}
		return currentDialog;
	}

	/** 取消对话框 */
	public static void dismiss()
	{
		if (currentDialog != null)
		{
			if (currentDialog.isShowing())
			{
				// Any exception from dismissing is ignored, and the reference is still cleared
				// below so the next showAlertDialog starts fresh.
				try
				{
					currentDialog.dismiss();
				} catch (Exception e)
				{
				}
			}
			currentDialog = null;
		}
	}

}
