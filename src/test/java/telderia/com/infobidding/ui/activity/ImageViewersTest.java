/*
 * Starts ImagePagerActivity and CheckHeadActivity directly with their extras and image URLs served
 * by StubServer. The tests check the pager's page indicator, that the PhotoViews get drawables
 * once loading completes, and that a tap on an image finishes the activity. findPhotoViews
 * searches the whole view tree because the pager nests its pages.
 */
package telderia.com.infobidding.ui.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;
import telderia.com.infobidding.R;
import telderia.com.infobidding.TestHelper;
import telderia.com.infobidding.adapter.HackyViewPager;
import telderia.com.infobidding.bean.AttchUrlBean;
import uk.co.senab.photoview.PhotoView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The image viewers, started with their extras (nothing in the app starts them). */
@RunWith(RobolectricTestRunner.class)
public class ImageViewersTest {
	private static final String IMAGES = "http://app.example:80/ib-app/images/";

	@Before
	public void setUp() {
		StubServer.start();
	}

	@Test
	public void imagePagerPagesWithItsIndicatorAndATapCloses() {
		ArrayList<AttchUrlBean> images = new ArrayList<AttchUrlBean>();
		for (String name : new String[]{"ad1.png", "ad2.png", "ad3.png"}) {
			// Each AttchUrlBean is built by Gson from JSON that sets only imgUrl, so all its other
			// fields keep their default values.
			images.add(new Gson().fromJson("{\"imgUrl\":\"" + IMAGES + name + "\"}", AttchUrlBean.class));
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePagerActivity.class);
		intent.putExtra("succ_data", images);
		// position is zero-based, so 1 opens the second image and the indicator reads 2/3.
		intent.putExtra("position", 1);
		ImagePagerActivity a = Robolectric.buildActivity(ImagePagerActivity.class, intent).setup().get();
		TextView indicator = a.findViewById(R.id.indicator);
		assertEquals("2/3", indicator.getText().toString());

		HackyViewPager pager = a.findViewById(R.id.pager);
		// Changing the page updates the indicator to the current index plus one over the count,
		// here 3/3.
		pager.setCurrentItem(2);
		assertEquals("3/3", indicator.getText().toString());
		List<PhotoView> pages = new ArrayList<PhotoView>();
		findPhotoViews(pager, pages);
		assertFalse(pages.isEmpty());
		// The wait passes only when every PhotoView found in the pager has received a drawable.
		assertTrue(TestHelper.waitFor(() -> {
			for (PhotoView p : pages) {
				if (p.getDrawable() == null) {
					return false;
				}
			}
			return true;
		}));

		pages.get(0).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void checkHeadShowsItsUrlAndATapCloses() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheckHeadActivity.class);
		intent.putExtra("url", "../images/shareLogo.png"); // relative to Constants.BASE_URL
		CheckHeadActivity a = Robolectric.buildActivity(CheckHeadActivity.class, intent).setup().get();
		// CheckHeadActivity places its PhotoView as the first child of the image container.
		PhotoView photo = (PhotoView) ((ViewGroup) a.findViewById(R.id.image)).getChildAt(0);
		assertTrue(TestHelper.waitFor(() -> photo.getDrawable() != null));
		photo.performClick();
		assertTrue(a.isFinishing());
	}

	/**
	 * Walks the tree depth-first and adds each PhotoView in child order; it does not search inside
	 * a PhotoView.
	 */
	private static void findPhotoViews(View v, List<PhotoView> out) {
		if (v instanceof PhotoView) {
			out.add((PhotoView) v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				findPhotoViews(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
