/*
 * Gathers app-wide constants: result codes, preference and bundle key names, server status codes,
 * download progress states and storage paths under the external storage root. The path fields are
 * computed once, in declaration order, when the class is first loaded, so each one builds on the
 * fields above it. Later changes to a base field do not flow into the paths derived from it.
 */
package telderia.com.infobidding.consts;

import android.os.Environment;

import java.io.File;

/**
 * 应用全局变量
 * Description: 配置参数
 */
public class ApplicationGlobal {

    /**
     * Result codes 1, 2 and 3 for success, failure and network error. MESSAGE and CODE are the key
     * names for an error message and an error code.
     */
    public static final int SUCCESS = 1;
    public static final int FAILED = 2;
    public static final int NETWORKERROR = 3;
    public static final String MESSAGE = "errorMsg";
    public static final String CODE = "errorCode";
    public static final String LIST_DATA_FLAG = "succ_data";
    public static final String LIST_DATA_FLAG1 = "succ_data1";
    public static final String LIST_ITEM_DATA_FLAG = "item_data";
    public static final String TOTALPAGE = "totalRows";
    public static final String DETAIL = "detail";
    public static final String DETAIL1 = "data";
    public static final String DETAIL2 = "data1";
    public static final String DETAILURL = "detailUrl";
    public static final String PROTOCOL_SUCCESS2 = "0006";//登录信息验证
    public static final String PROTOCOL_SUCCESS3 = "0005";//获取登录信息后信息验证
    public static final String PROTOCOL_SUCCESS4 = "0004";//获取应用更新信息
    public static final String PROTOCOL_SUCCESS5 = "0023";//发送验证码成功
    public static final String PROTOCOL_SUCCESS6 = "0008";//注册成功
    public static final String PROTOCOL_SUCCESS1 = "200";//成功
    public static final String SPDATANAME = "userdata";
    public static final String AES_ENCRYPTION_KEY = "aeskey";
    public static final String MD5_ENCRYPTION_KEY = "md5key";
    public static final String TOKEN_INVALID_KEY = "tokenInvalidkey";
    public static final String REQUESTTIME_KEY = "requesttimekey";
    public static final String SESSIONId_KEY = "sessionidkey";

    public static final String DYPWD = "dypassword";
    public static final String NICKNAME = "nikcname";
    public static final String LINKNAME = "linkname";
    public static final String APPUPDATE_URL_KEY = "appupdateurl";
    public static final String APPUPDATE_FLAG_KEY = "appupdateflag";
    public static final String SKIN_KEY = "skin";

    public static final String PUSHSWITCH = "push_switch";
    public static final String MYATTENTION = "my_attention";

    /**
     * Unlike the final constants around it, this is mutable, so code can change the page size at
     * run time.
     */
    public static int PAGE_SIZE = 10;

    public static final String PROTOCOL_SUCCESS = "0000";//请求信息验证
    public static final int loginfail = 201;
    public static final int loginsucc = 202;
    public static boolean WRITELOG = false; // 是否记录日志
    public static boolean DEBUG = false;
    public static String OPENFILE = "openfile";
    public static String NETWORKNOTICE = "CheckNetWork";
    public static String CACHETIME = "cachetime";
    public static String USERID = "userid";
    public static String LOGINACCOUNT = "loginaccount";

    public static String ADURL = "adurl";
    // 登陆成功后拼接URL
    public static final String apptypes = "&apptype=android";
    // 添加包名
    public static String APPPACKAGENAME = "telderia.com.infobidding";

    public static String applacation_name = "infobidding";


    /**
     * Download progress states 0 to 3. down_error has the value 2, the same as FAILED, so the two
     * cannot be told apart in a single switch.
     */
    public static final int down_start = 0;
    public static final int update_progress = 1;
    public static final int down_error = 2;
    public static final int down_reboot = 3;

    /**
     * Ends with a separator, so appending applacation_name directly gives a folder under the
     * external storage root.
     */
    public static String SdCardPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separatorChar;
    public static String basePathFolder = SdCardPath + applacation_name;
    public static String imageBaseFoldName = "imgs";
    public static String tempBaseFoldName = "temp";
    public static String downloadBaseFoldName = "download";
    public static String cacheBaseFoldName = "cache";
    public static String tempPath = basePathFolder + File.separatorChar + tempBaseFoldName + File.separatorChar;
    /**
     * Reads the stored USERID only once, at class load, so a user id saved later is not picked up.
     * For user id u1 the path is SdCardPath + infobidding/download/u1/ with a trailing separator.
     * MyApplication's preferences must also be ready before this class is first touched.
     */
    public static String downloadPath = basePathFolder + File.separatorChar + downloadBaseFoldName + File.separatorChar + MyApplication.getSharePre().getString(USERID, "") + File.separatorChar;
    public static String imageBaseFold = basePathFolder + File.separatorChar + imageBaseFoldName + File.separatorChar;
    public static String cachePath = basePathFolder + File.separatorChar + cacheBaseFoldName + File.separatorChar;

    public static String logBaseFoldName = "log";
    public static String LogFlag = "userLog";
    /**
     * MyExceptionHandler.getLogFileName adds LogFlag and a dated file name to this to form the
     * crash log path.
     */
    public static String logBaseFold = basePathFolder + File.separatorChar + logBaseFoldName + File.separatorChar;

    public static final int sub_success = 20;
    public static final int sub_failure = 21;

    public static String Apptype = "&apptype=android";


}
