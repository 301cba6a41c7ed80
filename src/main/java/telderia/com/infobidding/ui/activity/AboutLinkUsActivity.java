/*
 * Activity that shows the activity_test layout under a fixed title; TAG is assigned after
 * super.onCreate, so that call still sees the inherited TAG.
 */
package telderia.com.infobidding.ui.activity;

import android.os.Bundle;

import telderia.com.infobidding.R;

public class AboutLinkUsActivity extends SuperActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test);
		TAG = "AboutLinkUsActivity";
		setActivityTitle("暂无");
	}
}
