/*
 * Gathers static helpers that share one application context. init stores the Application, resolves
 * the language code and caches package name, version and meta-data, so helpers that read
 * appContext need init to have run first. Other helpers convert between dp and px by display
 * density, hex-encode MD5 digests, and query ActivityManager for the foreground task, running
 * processes or process names. The rest bring the app's task to front, read and cache the channel
 * from meta-data, walk class hierarchies, wrap one shared Gson instance and classify the active
 * network. Lookup failures are mostly swallowed, leaving null, default values or fallbacks.
 */
package com.dallalin.bookreader.app2;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.dallalin.bookreader.base.log.LogUtils;
import com.ebook.reader.novel.hongyan.R;

import java.lang.reflect.Type;
import java.security.MessageDigest;
import java.util.List;
import java.util.Locale;

public class AppUtils {

    private final static String unknownUserName = "UNKOWN_ANDROID_USER";

    /**
     * Assigned in init; helpers that use it without taking a Context parameter throw
     * NullPointerException if init has not run.
     */
    public static Context appContext;
    private static String language;
    private static final String secretKey = "YOUR_SECRET_KEY";
    private static final String secretKeySecond = "YOUR_SECOND_SECRET_KEY";

    /**
     * Filled by init from the package manager; they stay null or 0 when the package lookup fails.
     */
    private static String packageName;
    private static String versionName;
    private static int versionCode;
    private static Bundle metaData;

    /**
     * True until init has read the package info
     */
    private static boolean notInitialized = true;

    public static void init(Application application) {
        // Must be assigned before initLanguage, which reads resources through appContext.
        appContext = application;
        initLanguage();
        PackageManager pm = appContext.getPackageManager();
        PackageInfo info;
        try {
            // Flags 0 requests only basic package info, which is enough for the version name and
            // code.
            info = pm.getPackageInfo(appContext.getPackageName(), 0);
            versionName = info.versionName;
            versionCode = info.versionCode;
            packageName = appContext.getPackageName();
            // GET_META_DATA is required, otherwise ApplicationInfo.metaData is not populated.
            metaData = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData;

            PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            Signature signature = packageInfo.signatures[0];
            // Cleared only after every lookup above succeeds; a NameNotFoundException skips this
            // line and leaves the flag true, which getNotInitialized reports.
            notInitialized = false;
        } catch (PackageManager.NameNotFoundException e) {
        }
    }

    /**
     * Reads the language code of the current locale; "tw" or "hk" for those Chinese regions, "cn" on failure
     */
    private static void initLanguage() {
        String lang = "cn";
        try {
            Locale locale;
            // Android N and later keep a locale list whose first entry is the primary one; older
            // releases expose a single locale field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale = appContext.getResources().getConfiguration().getLocales().get(0);
            } else {
                locale = appContext.getResources().getConfiguration().locale;
            }
            lang = locale.getLanguage();

            // Country is lower-cased before comparing: zh with TW gives tw, zh with CN stays zh,
            // and en with US stays en.
            String country = locale.getCountry().toLowerCase();
            if ("zh".equals(lang)) {
                if ("tw".equals(country) || "hk".equals(country)) {
                    lang = country;
                }
            }
        } catch (Exception e) {
            LogUtils.error(e);
        }
        // Reached even after an exception, so language keeps whatever lang held then: cn if the
        // locale could not be read, the plain language code if only the country step failed.
        language = lang;
    }

    /**
     * @return language code, or tw / hk
     */
    public static String getLanguage() {
        // Null until init has run initLanguage.
        return language;
    }

    public static String getCurrentAppName() {
        return getAppName(appContext);
    }

    /**
     * 获取 APP 名称资源
     *
     * @param mContext
     */
    public static String getAppName(Context mContext) {
        return mContext.getString(R.string.app_name);
    }


    public static String getPackageName() {
        // Null until init gets past its first package lookup.
        return packageName;
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * 获取版本名
     *
     * @return 版本名
     */
    public static String getVersionName() {
        return versionName;
    }

    /**
     * 获取版本号
     *
     * @return 版本号
     */
    public static int getVersionCode() {
        return versionCode;
    }


    /**
     * True means init was never called or its package lookups threw.
     */
    public static boolean getNotInitialized() {
        return notInitialized;
    }

    /**
     * Encodes each of the 16 digest bytes as two lowercase hex digits, giving a 32-character
     * string; any exception yields null.
     */
    public static String md5Hex(byte[] source) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.reset();
            md.update(source);
            byte[] temp = md.digest();
            StringBuilder builder = new StringBuilder();
            for (byte i : temp) {
                // Masking turns a signed byte into 0..255, so -1 prints as ff rather than
                // ffffffff; values below 16, such as 10 giving a, get a leading zero to become 0a.
                int b = i & 0xFF;
                if (Integer.toHexString(b).length() == 1) {
                    builder.append("0").append(Integer.toHexString(b));
                } else {
                    builder.append(Integer.toHexString(b));
                }
            }
            return builder.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public static int dpToPx(float dp) {
        float density = appContext.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to nearest instead of truncating: 3 dp at density 1.5
        // is 4.5, plus 0.5 gives 5 px, where truncation would give 4.
        return (int) (dp * density + 0.5F);
    }

    public static int pxToDp(float px) {
        float scale = appContext.getResources().getDisplayMetrics().density;
        // Same rounding in the other direction: 5 px at density 2 is 2.5, plus 0.5 gives 3 dp.
        return (int) (px / scale + 0.5F);
    }


    /**
     * Check whether app is in foreground.
     */
    public static boolean isAppInForeground() {
        ActivityManager activityManager = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            // Only the most recent task is requested; the app counts as foreground when that
            // task's top activity belongs to this package.
            List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
            if (runningTaskInfos != null && !runningTaskInfos.isEmpty()) {
                String topActivityPackageName = runningTaskInfos.get(0).topActivity.getPackageName();
                if (!TextUtils.isEmpty(topActivityPackageName)
                        && topActivityPackageName.equals(appContext.getPackageName())) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * 判断进程是否在在运行
     *
     * @param context  Context
     * @param processName process name
     * @return true if running
     */
    public static boolean isProcessRunning(Context context, String processName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Requires an exact match on the full process name.
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = manager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo process : runningProcesses) {
            if (process.processName.equals(processName)) {
                return true;
            }
        }
        return false;
    }

    public static void bringAppToFront(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        // Checks up to 100 tasks and moves the first whose top activity is from this package to
        // the front; the launch intent below is used only when none matches.
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(100);
        for (ActivityManager.RunningTaskInfo info : list) {
            if (info.topActivity.getPackageName().equals(context.getPackageName())) {
                am.moveTaskToFront(info.id, 0);
                return;
            }
        }
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launchIntent != null) {
            // NEW_TASK is needed when starting an activity from a non-Activity context;
            // RESET_TASK_IF_NEEDED asks for the same task handling a launcher start gets.
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            context.startActivity(launchIntent);
        }
    }

    /**
     * Cache for getChannel; an empty value means it has not been resolved yet.
     */
    private static String channel = "";

    public static String getChannel() {
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }

        // Reads the channel string from application meta-data; any exception, for example when
        // there is no meta-data bundle, is printed and leaves channel unchanged.
        try {
            channel = appContext.getPackageManager()
                    .getApplicationInfo(AppUtils.getPackageName(), PackageManager.GET_META_DATA).metaData
                    .getString("UMENG_CHANNEL");
        } catch (Exception e1) {
          e1.printStackTrace();
        }

        // Covers both a missing key, which sets channel to null, and a failed lookup; the fallback
        // is cached too, so the lookup is not retried.
        if (TextUtils.isEmpty(channel)) {
            channel = "test";
        }

        return channel;
    }

    /**
     * 获得是否某个类的子类：
     *
     * @param clazz
     * @param superType
     */
    public static boolean isSubclassOf(Class clazz, Class superType) {
        Class cs = clazz;
        do {
            if (cs == superType) {
                return true;
            }
            Class[] interfaces = cs.getInterfaces();
            for (Class iface : interfaces) {
                if (iface == superType) {
                    return true;
                }
            }
            cs = cs.getSuperclass();
        } while (cs != null && cs != Object.class);
        return false;
    }



    /**
     * 通过进程ID 获取进程名
     *
     * @param context
     * @param pid
     */
    public static String getProcessNameByPid(Context context, int pid) {
        // Returns the name of the running process whose pid matches, or null when the process list
        // is unavailable or nothing matches.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();
        if (runningAppProcesses == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningAppProcesses) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }

    /**
     * One Gson instance is shared by the parse and serialize helpers below.
     */
    private static final Gson gson = new Gson();

    public static <T> T parseJson(String jsonString, Class<T> clazz) {
        return gson.fromJson(jsonString, clazz);
    }

    /**
     * Takes a Type so generic targets, such as a list of some element class, can be parsed, which
     * a Class object cannot express after erasure.
     */
    public static <T> T parseJsonWithType(String jsonString, Type type) {
        return gson.fromJson(jsonString, type);
    }

    public static String toJson(Object src) {
        return gson.toJson(src);
    }

    public static String getNetworkType() {

        ConnectivityManager connectivityManager = (ConnectivityManager) AppUtils.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network gives other; mobile networks report their subtype name, such as LTE,
        // and any type besides Wi-Fi, WiMAX and mobile also gives other.
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info == null) {
            return "other";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {                //wifi网络
            return "wifi";
        } else if (info.getType() == ConnectivityManager.TYPE_WIMAX) {        //wimax网络
            return "wimax";
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return info.getSubtypeName();
        } else {
            return "other";
        }
    }


}
