/*
 * Checks how ExitReasonHelper.getExitInfo turns process exits recorded in Robolectric's
 * ActivityManager into an ExitInfo. Each test records exits through record, calls getExitInfo with
 * the same application context, then asserts on the reason and importance labels and on the
 * numeric status, timestamp and rss. Records build up within a test, so the assertions expect the
 * newest one added. With none recorded, they expect the fallback values.
 */
package com.dalnovan.landsofadventure;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ApplicationExitInfo;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivityManager.ApplicationExitInfoBuilder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExitReasonHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Adds one exit to the shadow ActivityManager of the same context that getExitInfo reads.
     * Every argument is passed through unchanged, so the asserted numbers must equal these
     * arguments.
     */
    private void record(int reason, int status, int importance, long timestamp, long rss) {
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .addApplicationExitInfo(ApplicationExitInfoBuilder.newBuilder()
                        .setReason(reason)
                        .setStatus(status)
                        .setImportance(importance)
                        .setTimestamp(timestamp)
                        .setRss(rss)
                        .build());
    }

    @Test
    public void newestRecordedExitComesBackWithItsLabelsAndValues() {
        // The older exit, added first, differs from the newer one in every field, so a value taken
        // from it instead of the newest would fail an assertion.
        record(ApplicationExitInfo.REASON_LOW_MEMORY, 0, RunningAppProcessInfo.IMPORTANCE_BACKGROUND,
                1700000000000L, 2048L);
        record(ApplicationExitInfo.REASON_CRASH, 1, RunningAppProcessInfo.IMPORTANCE_FOREGROUND,
                1700000100000L, 52428800L);

        ExitReasonHelper.ExitInfo info = ExitReasonHelper.getExitInfo(context);

        assertEquals("Crash", info.reason);
        assertEquals(1, info.status);
        assertEquals(1700000100000L, info.timestamp);
        assertEquals(52428800L, info.rss);
        assertEquals("FOREGROUND", info.importance);
    }

    @Test
    public void codesMapToTheirLabelsAndUnlistedCodesKeepTheirNumber() {
        // Code 99 is not among the listed reasons, so it is expected back as a label that holds
        // its number.
        Object[][] reasons = {
                {ApplicationExitInfo.REASON_EXIT_SELF, "ExitSelf"},
                {ApplicationExitInfo.REASON_SIGNALED, "Signaled"},
                {ApplicationExitInfo.REASON_LOW_MEMORY, "LowMemory"},
                {ApplicationExitInfo.REASON_CRASH, "Crash"},
                {ApplicationExitInfo.REASON_CRASH_NATIVE, "NativeCrash"},
                {ApplicationExitInfo.REASON_ANR, "ANR"},
                {ApplicationExitInfo.REASON_INITIALIZATION_FAILURE, "InitializationFailure"},
                {ApplicationExitInfo.REASON_PERMISSION_CHANGE, "PermissionChange"},
                {ApplicationExitInfo.REASON_EXCESSIVE_RESOURCE_USAGE, "ExcessiveResourceUsage"},
                {ApplicationExitInfo.REASON_USER_REQUESTED, "UserRequested"},
                {ApplicationExitInfo.REASON_USER_STOPPED, "UserStopped"},
                {ApplicationExitInfo.REASON_DEPENDENCY_DIED, "DependencyDied"},
                {ApplicationExitInfo.REASON_OTHER, "Other"},
                {ApplicationExitInfo.REASON_UNKNOWN, "Unknown"},
                {99, "UnrecognizedReasonCode99"},
        };
        // Each pass adds one more exit to the same list. Since every timestamp is 1, the assertion
        // holds only if the record just added is the one getExitInfo picks.
        for (Object[] reason : reasons) {
            record((Integer) reason[0], 0, RunningAppProcessInfo.IMPORTANCE_FOREGROUND, 1L, 1L);
            assertEquals(reason[1], ExitReasonHelper.getExitInfo(context).reason);
        }

        // 500 has no label in this table and is expected back as UNKNOWN_ followed by the number.
        Object[][] importances = {
                {RunningAppProcessInfo.IMPORTANCE_FOREGROUND, "FOREGROUND"},
                {RunningAppProcessInfo.IMPORTANCE_VISIBLE, "VISIBLE"},
                {RunningAppProcessInfo.IMPORTANCE_PERCEPTIBLE, "PERCEPTIBLE"},
                {RunningAppProcessInfo.IMPORTANCE_SERVICE, "SERVICE"},
                {RunningAppProcessInfo.IMPORTANCE_TOP_SLEEPING, "TOP_SLEEPING"},
                {RunningAppProcessInfo.IMPORTANCE_BACKGROUND, "BACKGROUND"},
                {500, "UNKNOWN_500"},
        };
        for (Object[] importance : importances) {
            record(ApplicationExitInfo.REASON_EXIT_SELF, 0, (Integer) importance[0], 1L, 1L);
            assertEquals(importance[1], ExitReasonHelper.getExitInfo(context).importance);
        }
    }

    @Test
    public void withNothingRecordedTheFallbackComesBack() {
        // No exit is recorded in this test, so the result comes from the helper's fallback.
        ExitReasonHelper.ExitInfo info = ExitReasonHelper.getExitInfo(context);

        // The fallback uses the same label for reason and importance, 0 for status, and -1 for
        // timestamp and rss.
        assertEquals("UnsupportedVersion", info.reason);
        assertEquals(0, info.status);
        assertEquals(-1L, info.timestamp);
        assertEquals(-1L, info.rss);
        assertEquals("UnsupportedVersion", info.importance);
    }
}
