/*
 * The start: does the game's part on its Android host, which Robolectric stands in for. Each record in
 * the system property "exits" (space-separated, oldest first, each reason,status,importance,timestamp,rss)
 * is recorded as Android would record a process exit; then getExitInfo is called with the application's
 * context, as the game calls it, and its result is printed on one line. With no "exits", nothing is
 * recorded and the fallback prints. Its name keeps it out of a plain `mvn test`; run it with -Dtest=ExitInfoExample.
 */
package com.dalnovan.landsofadventure;

import android.app.ActivityManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowActivityManager.ApplicationExitInfoBuilder;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExitInfoExample {

    @Test
    public void run() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowActivityManager activityManager =
                shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        String exits = System.getProperty("exits", "").trim();
        for (String record : exits.isEmpty() ? new String[0] : exits.split("\\s+")) {
            String[] field = record.split(",");
            activityManager.addApplicationExitInfo(ApplicationExitInfoBuilder.newBuilder()
                    .setReason(Integer.parseInt(field[0]))
                    .setStatus(Integer.parseInt(field[1]))
                    .setImportance(Integer.parseInt(field[2]))
                    .setTimestamp(Long.parseLong(field[3]))
                    .setRss(Long.parseLong(field[4]))
                    .build());
        }

        ExitReasonHelper.ExitInfo info = ExitReasonHelper.getExitInfo(context);
        System.out.println("reason=" + info.reason + " status=" + info.status + " timestamp=" + info.timestamp
                + " rss=" + info.rss + " importance=" + info.importance);
    }
}
