/*
 * Shows one image full screen in a zoomable PhotoView and closes on a tap. The relative path comes
 * from the url extra and is loaded from Constants.BASE_URL followed by that path.
 */
package telderia.com.infobidding.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import telderia.com.infobidding.R;
import telderia.com.infobidding.consts.Constants;
import telderia.com.infobidding.uitl.ImageUtil;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class CheckHeadActivity extends SuperActivity {
	private LinearLayout relativeLayout;
	private String mImageUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_detail_fragment);
		relativeLayout = (LinearLayout) findViewById(R.id.image);
		
		// The url extra must be present, because equals is called on it below.
		mImageUrl = getIntent().getStringExtra("url");
		hiddenActionBar();
		
		// 图片铺满父布局
		LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		PhotoView pv = new PhotoView(this);
		pv.setLayoutParams(param2);
		pv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		pv.setAdjustViewBounds(true);
		
		if (!mImageUrl.equals("")) {
			ImageUtil.SetloadImg(Constants.BASE_URL + mImageUrl, pv);
		} else {
			// An empty path goes to the loader unchanged instead of being joined to the base URL.
			ImageUtil.SetloadImg("", pv);
		}

		relativeLayout.addView(pv);
		// Both a plain click and a tap on the photo close the screen.
		pv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CheckHeadActivity.this.finish();
			}
		});
		pv.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
			public void onPhotoTap(View view, float x, float y) {
				CheckHeadActivity.this.finish();
			}
		});
	}
}
