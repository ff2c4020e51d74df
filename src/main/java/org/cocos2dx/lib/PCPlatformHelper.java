/*
 * Static helpers that report storage paths, the package name and memory figures, all taken from
 * the Activity passed to init. init must run first: the path and package getters return "" without
 * it, and both memory methods use the Activity without checking for null.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.os.Environment;
import android.text.format.Formatter;

import java.io.File;
import java.util.List;

public class PCPlatformHelper {
    /**
     * Set only by init; used as the Context for system services, the OBB directory, the package
     * name and size formatting.
     */
    private static Activity sActivity = null;

    private static String formateFileSize(long size) {
        return Formatter.formatFileSize(sActivity, size);
    }

    public static String getExternalStoragePath() {
        File directory = Environment.getExternalStorageDirectory();
        // Returns "" when storage is absent or is not a directory.
        if(directory != null && directory.exists() && directory.isDirectory() && directory.exists()) {
            return directory.getAbsolutePath();
        }else{
            return "";
        }
    }

    public static String getObbPath() {
        if(sActivity != null) {
            return sActivity.getObbDir().getPath();
        }else{
            return "";
        }
    }

    public static String getPackageName() {
        if(sActivity != null) {
            return sActivity.getApplication().getPackageName();
        }else{
            return "";
        }
    }

    /**
     * Sums the Dalvik private dirty memory in KB of each listed process, then converts to MB, e.g.
     * 1500 + 800 KB = 2300 KB gives "2".
     */
    public static String getRunningAppProcessInfo() {

        int totalPrivateDirty = 0;

        ActivityManager activityManager = (ActivityManager) sActivity.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningAppProcessInfo> appProcessInfoList = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcessInfo : appProcessInfoList) {
            int pid = appProcessInfo.pid;

            /* 通过进程ID查询单个内存信息 */
            int[] pids = new int[] {pid};

            // Queries one pid per call, so memoryInfo[0] belongs to that process.
            Debug.MemoryInfo[] memoryInfo = activityManager.getProcessMemoryInfo(pids);

            totalPrivateDirty += memoryInfo[0].dalvikPrivateDirty;
        }

        // Integer division drops the remainder, so totals under 1024 KB report "0".
        totalPrivateDirty /= 1024;   /* KB -> MB */

        return String.valueOf(totalPrivateDirty);
    }

    //获取android当前可用内存大小
    public static String getSysAvailableMemory() {
        ActivityManager activityManager = (ActivityManager) sActivity.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(mi);

        // availMem is in bytes.
        return formateFileSize(mi.availMem);// 将获取的内存大小规格化
    }

    /**
     * Must be called before any other helper here.
     */
    public static void init(Activity activity)
    {
        sActivity = activity;
    }

}
