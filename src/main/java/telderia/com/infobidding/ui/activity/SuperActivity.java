/*
 * Abstract base adding a context field and a CommonUtil to SuperFragmentActivity.
 */
package telderia.com.infobidding.ui.activity;

import android.content.Context;
import android.os.Bundle;

import telderia.com.infobidding.uitl.CommonUtil;
import telderia.com.infobidding.uitl.ProgressDialogUtil;

/**
 * 基础activity：标题栏、广播（退出、登录失效、断网）和提示框同SuperFragmentActivity
 */
public abstract class SuperActivity extends SuperFragmentActivity
{
	protected Context context;
	protected CommonUtil commonUtil = new CommonUtil();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Set only after super.onCreate, so context is null until then, including inside that
		// call.
		context = this;
	}

	/** 取消对话框（提示框及ProgressDialogUtil的进度框） */
	public static void dismiss()
	{
		SuperFragmentActivity.dismiss();
		ProgressDialogUtil.dismiss();
	}
}
