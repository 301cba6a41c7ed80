/*
 * Drives the feedback screen against the stub server with a logged-in user, checking three
 * behaviours in one sequence. An empty submit is refused with a toast and an animation on the
 * input. Input longer than 200 characters is cut to 200 with a toast. A normal text is sent, after
 * which the screen finishes itself asynchronously.
 */
package telderia.com.infobidding.ui.activity;

import android.widget.EditText;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import telderia.com.infobidding.R;
import telderia.com.infobidding.TestHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** 意见反馈. */
@RunWith(RobolectricTestRunner.class)
public class ReplyActivityTest {

	/**
	 * Runs once for the whole class, so the server is up before the test logs in through it and
	 * builds the activity.
	 */
	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	@Test
	public void emptyIsRefusedLongIsCutAndATextIsSent() throws Exception {
		TestHelper.login("13800000001", "123456");
		ReplyActivity activity = Robolectric.buildActivity(ReplyActivity.class).setup().get();
		EditText input = activity.findViewById(R.id.reply_input);

		activity.findViewById(R.id.reply_submit).performClick();
		assertEquals("请输入您的宝贵意见...", ShadowToast.getTextOfLatestToast());
		// A non-null animation shows the empty-input refusal also plays an effect on the field,
		// not only the toast.
		assertNotNull(input.getAnimation());

		StringBuilder longText = new StringBuilder();
		// 210 characters is 10 past the limit, so the assertion below expects the text cut to
		// exactly 200.
		for (int i = 0; i < 210; i++) {
			longText.append('字');
		}
		input.setText(longText);
		assertEquals(200, input.getText().length());
		assertEquals("输入内容不能多于200个字符", ShadowToast.getTextOfLatestToast());

		input.setText("列表页希望能按发布时间排序");
		activity.findViewById(R.id.reply_submit).performClick();
		// The send is asynchronous: right after the click the activity is not yet finishing, and
		// waitFor polls until the server's answer has made it finish.
		assertFalse(activity.isFinishing());
		assertTrue(TestHelper.waitFor(activity::isFinishing));
		assertEquals("反馈成功，我们将努力改进，谢谢您的意见！", ShadowToast.getTextOfLatestToast());
	}
}
