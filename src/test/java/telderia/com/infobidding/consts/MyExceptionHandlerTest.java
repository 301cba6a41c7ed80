package telderia.com.infobidding.consts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import telderia.com.infobidding.TestHelper;

import static org.junit.Assert.assertTrue;

/** An uncaught exception goes to the log file; MyApplication installs the handler. */
@RunWith(RobolectricTestRunner.class)
public class MyExceptionHandlerTest {

	@Test
	public void anUncaughtExceptionIsWrittenToTheLogFile() throws Exception {
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof MyExceptionHandler);
		File log = new File(MyExceptionHandler.logPath);
		log.delete();

		Thread worker = new Thread(() -> {
			throw new IllegalStateException("日志测试异常");
		});
		worker.start();
		worker.join();

		String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
		assertTrue(text, text.contains("java.lang.IllegalStateException: 日志测试异常"));
		assertTrue(text, text.contains("MyExceptionHandlerTest"));
		// the worker has no Looper: its Toast comes on the main one
		assertTrue(TestHelper.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("很抱歉，程序出错")));
	}
}
