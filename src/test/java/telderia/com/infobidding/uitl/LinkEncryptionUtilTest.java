package telderia.com.infobidding.uitl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import telderia.com.infobidding.consts.MyApplication;

import static org.junit.Assert.assertFalse;

/** The detail page's link (DataQueryDetailActivity) keeps the stored login token out. */
@RunWith(RobolectricTestRunner.class)
public class LinkEncryptionUtilTest {

	@Test
	public void theLinkCarriesNoStoredToken() {
		MyApplication.getSharePre().edit().putString("dypassword", "9f3c1a7e5b2d4c60").commit();
		String url = LinkEncryptionUtil.getEncryUrl("http://app.example:80/ib-app/detail.html?typeId=1001&queryType=2");
		assertFalse(url, url.contains("9f3c1a7e5b2d4c60"));
	}
}
