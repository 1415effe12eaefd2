/*
 * Reads the app's most recent recorded process exit from ActivityManager on Android 11 and later
 * and flattens it into a plain ExitInfo holder. getExitInfo fetches one ApplicationExitInfo, turns
 * its reason and importance codes into readable labels through mapExitReason and mapImportance,
 * and copies status, timestamp and rss unchanged. Callers always get a non-null result; when no
 * record can be read, a fallback with marker values comes back instead.
 */
package com.dalnovan.landsofadventure;

import android.app.ActivityManager;
import android.app.ApplicationExitInfo;
import android.content.Context;
import android.os.Build;

import java.util.List;

public class ExitReasonHelper {

    // 自定义退出信息类，用于返回结果
    public static class ExitInfo {
        /**
         * Label from mapExitReason, or "UnsupportedVersion" in the fallback.
         */
        public String reason;
        public int status;
        /**
         * Copied from getTimestamp; -1 in the fallback.
         */
        public long timestamp;
        /**
         * Copied from getRss; -1 in the fallback.
         */
        public long rss;
        public String importance;

        public ExitInfo(String reason, int status, long timestamp, long rss, String importance) {
            this.reason = reason;
            this.status = status;
            this.timestamp = timestamp;
            this.rss = rss;
            this.importance = importance;
        }
    }

    // 获取上一次退出的详细信息（仅 Android 11+）
    public static ExitInfo getExitInfo(Context context) {
        // getHistoricalProcessExitReasons exists only from API 30, so older devices skip straight
        // to the fallback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (manager != null) {
                // A pid of 0 asks for records from any process of the package rather than one
                // specific process.
                int pid = 0;
                String packageName = context.getPackageName();
                // A maximum of 1 limits the result to the newest record, which is why only index 0
                // is read below.
                List<ApplicationExitInfo> exitReasons = manager.getHistoricalProcessExitReasons(packageName, pid, 1);

                if (exitReasons != null && !exitReasons.isEmpty()) {
                    ApplicationExitInfo exitInfo = exitReasons.get(0);

                    String reason = mapExitReason(exitInfo.getReason());
                    int status = exitInfo.getStatus();
                    long timestamp = exitInfo.getTimestamp();
                    long rss = exitInfo.getRss();
                    String importance = mapImportance(exitInfo.getImportance());

                    return new ExitInfo(reason, status, timestamp, rss, importance);
                }
            }
        }
        // Reached in three cases: API below 30, no ActivityManager, or an empty record list; the
        // labels are the same for all three.
        return new ExitInfo("UnsupportedVersion", 0, -1L, -1L, "UnsupportedVersion");
    }

    // 将退出原因整型映射为字符串
    private static String mapExitReason(int reason) {
        switch (reason) {
            case ApplicationExitInfo.REASON_EXIT_SELF: return "ExitSelf";
            case ApplicationExitInfo.REASON_SIGNALED: return "Signaled";
            case ApplicationExitInfo.REASON_LOW_MEMORY: return "LowMemory";
            case ApplicationExitInfo.REASON_CRASH: return "Crash";
            case ApplicationExitInfo.REASON_CRASH_NATIVE: return "NativeCrash";
            case ApplicationExitInfo.REASON_ANR: return "ANR";
            case ApplicationExitInfo.REASON_INITIALIZATION_FAILURE: return "InitializationFailure";
            case ApplicationExitInfo.REASON_PERMISSION_CHANGE: return "PermissionChange";
            case ApplicationExitInfo.REASON_EXCESSIVE_RESOURCE_USAGE: return "ExcessiveResourceUsage";
            case ApplicationExitInfo.REASON_USER_REQUESTED: return "UserRequested";
            case ApplicationExitInfo.REASON_USER_STOPPED: return "UserStopped";
            case ApplicationExitInfo.REASON_DEPENDENCY_DIED: return "DependencyDied";
            case ApplicationExitInfo.REASON_OTHER: return "Other";
            case ApplicationExitInfo.REASON_UNKNOWN: return "Unknown";
            // Unknown codes keep their number, e.g. 99 yields "UnrecognizedReasonCode99".
            default: return "UnrecognizedReasonCode" + reason;
        }
    }

    // 映射进程重要性等级
    private static String mapImportance(int importance) {
        switch (importance) {
            case ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND:
                return "FOREGROUND";
            case ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE:
                return "VISIBLE";
            case ActivityManager.RunningAppProcessInfo.IMPORTANCE_PERCEPTIBLE:
                return "PERCEPTIBLE";
            case ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE:
                return "SERVICE";
            case ActivityManager.RunningAppProcessInfo.IMPORTANCE_TOP_SLEEPING:
                return "TOP_SLEEPING";
            case ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND:
                return "BACKGROUND";
            default:
                // Levels not listed here keep their number, e.g. 500 yields "UNKNOWN_500".
                return "UNKNOWN_" + importance;
        }
    }
}
