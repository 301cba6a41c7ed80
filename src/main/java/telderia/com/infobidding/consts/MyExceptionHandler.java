/*
 * Installs itself as the process-wide uncaught-exception handler, records device and crash
 * details, and appends the formatted stack trace to a dated log file before handing the exception
 * on. create builds a single instance, and its constructor does the registration.
 * uncaughtException then calls savePhoneInfo, FormatStackTrace and writeLog in turn, posts a Toast
 * through handler, and finally passes control to whatever default handler existed before
 * registration. The crash fields are instance state that each crash overwrites.
 */
package telderia.com.infobidding.consts;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

import telderia.com.infobidding.uitl.DeviceUtil;
import telderia.com.infobidding.uitl.NetUtil;

/**
 * @ClassName: MyExceptionHandler
 * @Description: 异常捕获
 */
public class MyExceptionHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "MyExceptionHandler";

    /**
     * Must stay above logPath. Static fields initialize in textual order, and getLogFileName,
     * which logPath calls, would otherwise find sdf still null and fail during class loading.
     */
    private static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    private static MyExceptionHandler instance = null;

    public boolean openUpload = true; // 开启上传日志

    // 日志文件名
    public static String logPath = getLogFileName();
    // 错误堆栈信息
    private String stackTrace = "";



    // 几个重要参数
    private String message = "";
    private String type = "";
    private String Ip = "";
    private String appVersion = "";
    private String systemVersion = "";
    private String systemCategory = "android";
    private String moblie = "";
    private String network = "";


    private Context mContext;

    /**
     * Created while the instance is being constructed, so it is bound to the Looper of the thread
     * that runs create.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:

                    break;

            }
        }
    };

    /**
     * Field initializers run before the constructor body, so this captures the handler installed
     * before setDefaultUncaughtExceptionHandler(this) replaces it. Without that, the final
     * delegation would call back into this handler.
     */
    private Thread.UncaughtExceptionHandler mDefaultCrashHandler = Thread.getDefaultUncaughtExceptionHandler();

    // 单一实例错误捕获器
    private MyExceptionHandler(Context cxt) {
        Thread.setDefaultUncaughtExceptionHandler(this);
        mContext = cxt.getApplicationContext();
    }

    /**
     * Synchronized lazy singleton: only the first call constructs and registers the handler. Later
     * calls ignore cxt and return the same instance.
     */
    public static synchronized MyExceptionHandler create(Context cxt) {
        if (null == instance) {
            instance = new MyExceptionHandler(cxt);
        }
        return instance;
    }

    /**
     * 重构错误信息
     */
    public static String FormatStackTrace(Throwable er) {

        String error = "";
        if (er == null) {
            return "";
        }
        // Starts as the array's default toString. The full printed trace replaces it unless
        // printing to the StringWriter throws.
        error = er.getStackTrace().toString();
        try {
            Writer writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            er.printStackTrace(printWriter);
            printWriter.flush();
            writer.flush();
            error = writer.toString();
            printWriter.close();
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception ne) {
        }

        return error;
    }

    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            savePhoneInfo();
            stackTrace = FormatStackTrace(ex);
            // Takes the text before the first colon of the trace, then the part after the last
            // dot. For example, java.lang.NullPointerException: msg gives
            // java.lang.NullPointerException, then .NullPointerException, then
            // NullPointerException. A trace with no colon makes substring throw, and the catch
            // then skips the remaining steps, writeLog included.
            String tempStr = stackTrace.substring(0, stackTrace.indexOf(":"));
            type = tempStr.substring(tempStr.lastIndexOf("."), tempStr.length());
            type = type.substring(1, type.length());
            message = ex.getMessage();
            Ip = DeviceUtil.getIMSI(mContext);
            network = NetUtil.GetNetworkType(mContext);
            writeLog(stackTrace);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The thread that failed may have no Looper, so the Toast is shown through handler (main
            // looper); making it here would throw and skip the default handler below.
            handler.post(new Runnable() {
                public void run() {
                    Toast.makeText(mContext, "很抱歉，程序出错，即将退出:\r\n" + ex.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                }
            });
            // Runs whether or not logging succeeded, so the previously installed handler still
            // sees every crash; if there is none, the trace is just printed.
            if (mDefaultCrashHandler != null) {
                mDefaultCrashHandler.uncaughtException(thread, ex);
            } else {
                ex.printStackTrace();
            }
        }
    }


    /**
     * 生成文件名
     */
    public static String getLogFileName() {
        String logBaseFold = ApplicationGlobal.logBaseFold;
        String LogFlag = ApplicationGlobal.LogFlag;
        String File_separator = File.separator;
        Date date = new Date();
        String sdate = sdf.format(date);
        // Yields logBaseFold + userLog/ + yyyy-MM-dd.txt. logPath is computed only once, at class
        // load, so every crash in that process writes to the file for the load date.
        return logBaseFold + LogFlag + File_separator + String.format("%1$s.txt", sdate);
    }

    /**
     * 获取文件输出流,true表示追加模式append
     */
    private static OutputStream getStream(String path) {
        OutputStream o = null;
        try {
            File fLog = new File(path);
            if (!fLog.exists()) {
                // Creates the log folders first, since createNewFile would fail if they were
                // missing.
                fLog.getParentFile().mkdirs();
                fLog.createNewFile();
            }
            // Opens the file in append mode, so each crash adds to the day's file. Any failure
            // returns null, which writeLog checks.
            o = new FileOutputStream(path, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return o;
    }

    /**
     * 写日志到硬盘-运行期
     *
     * @param log 需要写入的日志内容
     */
    private static void writeLog(String log) {
        OutputStream o = getStream(logPath);
        if (o == null) {
            Log.e(TAG, "write file log FAILED!(could not get stream)");
        } else {
            try {
                o.write(log.getBytes());
                o.flush();
            } catch (IOException e) {
                Log.e(TAG, "write file log FAILED!(write to stream exception)");
                e.printStackTrace();
            } finally {
                try {
                    // Closing in finally releases the stream even when write or flush fails.
                    o.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 保存设备信息
     */
    private void savePhoneInfo() throws PackageManager.NameNotFoundException {
        PackageManager mPackageManager = mContext.getPackageManager();
        // Throws NameNotFoundException, which uncaughtException catches, skipping the rest of its
        // logging steps.
        PackageInfo mPackageInfo = mPackageManager.getPackageInfo(mContext.getPackageName(),
                PackageManager.GET_ACTIVITIES);
        appVersion = mPackageInfo.versionName;
        systemVersion = Build.VERSION.RELEASE;
        moblie = Build.MANUFACTURER + " " + Build.MODEL;
    }

    private String getDataTime(String format) {
        SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat(format);
        return mSimpleDateFormat.format(new Date());
    }
}
