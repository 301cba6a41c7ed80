/*
 * Sets up process-wide state when the app starts: the shared preferences, a list of live
 * activities kept by lifecycle callbacks, the crash handler and the push service. Static accessors
 * then give any code the application context, the preferences, the version name and whether an
 * activity class is alive. The database helper is created on first request and reused after that.
 */
package telderia.com.infobidding.consts;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;
import telderia.com.infobidding.db.SQLHelper;
import telderia.com.infobidding.uitl.VersionUtil;

/**
 * 应用入口
 */
public class MyApplication extends Application {

    /**
     * Set in onCreate and null before then, so the static getters depend on the application having
     * started.
     */
    private static MyApplication instance;
    private static SharedPreferences sp;
    private SQLHelper sqlHelper;
    // class names of the activities created and not yet destroyed
    private static final List<String> runningActivities = new ArrayList<String>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The preferences come first: ApplicationGlobal reads them while it loads.
        sp = getSharedPreferences(ApplicationGlobal.SPDATANAME, Context.MODE_PRIVATE);
        // Cleared under the same lock that the callbacks and isActivityRunning use, since those
        // may run on any thread.
        synchronized (runningActivities) {
            runningActivities.clear();
        }
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                synchronized (runningActivities) {
                    // Adds the class name once per created instance, so two live instances of one
                    // class give two entries. Each destroy removes one, and the class still counts
                    // as running until both are gone.
                    runningActivities.add(activity.getClass().getName());
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                synchronized (runningActivities) {
                    runningActivities.remove(activity.getClass().getName());
                }
            }
        });
        MyExceptionHandler.create(this);
        JPushInterface.init(this);
    }

    public static Context getAppInstance() {
        return instance;
    }

    /**
     * The "userdata" preferences.
     */
    public static SharedPreferences getSharePre() {
        // Loads the preferences lazily if a caller comes before sp was set and the application
        // exists; with no instance it returns null.
        if (sp == null && instance != null) {
            sp = instance.getSharedPreferences(ApplicationGlobal.SPDATANAME, Context.MODE_PRIVATE);
        }
        return sp;
    }

    /**
     * Synchronized, so two threads asking at once get the same helper.
     */
    public synchronized SQLHelper getSQLHelper() {
        if (sqlHelper == null) {
            sqlHelper = new SQLHelper(this);
        }
        return sqlHelper;
    }

    /**
     * The app's versionName.
     */
    public static String getVerName() {
        return VersionUtil.getVerName(instance);
    }

    /**
     * Whether an activity of that class (its full name) is created and not yet destroyed.
     */
    public static boolean isActivityRunning(Context context, String activityClassName) {
        synchronized (runningActivities) {
            // contains compares names exactly, so the argument must be the full class name, as
            // getClass().getName() gives it.
            return runningActivities.contains(activityClassName);
        }
    }
}
