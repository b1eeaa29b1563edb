/*
 * Starts the update service as _91StartUpdate does and runs it first against the test server, then
 * against a hand-written HTTP socket. A full download must leave a 64 KiB file, start an install
 * activity, and leave a finished notification whose tap installs again. A body cut off midway must
 * delete the partial file and cancel the notification, with no install started.
 */
package com.selvora.mobile.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.selvora.SdkTestBase;
import com.selvora.mobile.YJVisionUpdate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class YJVersionUpdateServiceTest extends SdkTestBase {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Notifications are read from Robolectric's shadow of the application's NotificationManager,
     * which the service posts to.
     */
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

    /** Starts the update the way the "super" update button does and runs the service with the SDK's intent. */
    private Intent startUpdate(String url, String name) {
        // _91StartUpdate only queues a service intent on the game activity. The service is then
        // built from that intent, and startCommand with start id 1 runs its onStartCommand.
        YJVisionUpdate._91StartUpdate(url, name, "2.0.0", 0, game);
        Intent start = shadowOf(game).getNextStartedService();
        Robolectric.buildService(YJVersionUpdateService.class, start).create().startCommand(0, 1);
        return start;
    }

    private static Intent sent(Notification n) {
        // This returns the intent wrapped by the notification's PendingIntent, or null while no
        // notification has that id.
        return n == null ? null : shadowOf(n.contentIntent).getSavedIntent();
    }

    @Test
    public void superUpdateDownloadsNotifiesAndInstalls() throws Exception {
        Intent start = startUpdate(server.getDomain() + "/download/selvora_demo.apk", "selvora_demo");
        File apk = new File(start.getStringExtra("sdCardPath"));
        // The default of 0 is used only if the intent carries no notifyId.
        int id = start.getIntExtra("notifyId", 0);
        // The download runs in the background, so this polls until the notification's saved intent
        // carries the finished flag.
        waitFor(() -> sent(notifications.getNotification(id)) != null
                && sent(notifications.getNotification(id)).getBooleanExtra("nd2downfinishFlag", false));
        // 64 * 1024 is 65536 bytes, the full body the test server sends.
        assertEquals(64 * 1024, apk.length());
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());

        // tapping the finished notification broadcasts to YJVersionUpdateNotify, which installs the file
        PendingIntent tap = notifications.getNotification(id).contentIntent;
        assertEquals(apk.getPath(), sent(notifications.getNotification(id)).getStringExtra("nd2appFilePath"));
        // send() fires the notification's PendingIntent, and settle() delivers the broadcast
        // before the install is checked.
        tap.send();
        settle();
        assertEquals(Uri.fromFile(apk), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData());
    }

    @Test
    public void brokenDownloadDeletesThePartialFileAndCancelsTheNotification() throws Exception {
        // Port 0 picks a free port, the backlog is 1, and the socket listens only on localhost.
        try (ServerSocket http = new ServerSocket(0, 1, InetAddress.getByName("localhost"))) {
            // A 10000 ms accept timeout stops the test from hanging if the service never connects.
            http.setSoTimeout(10000);
            Intent start = startUpdate("http://localhost:" + http.getLocalPort() + "/download/broken.apk", "broken");
            File partial = new File(start.getStringExtra("sdCardPath"));
            int id = start.getIntExtra("notifyId", 0);
            // Leaving this block closes the connection while the announced chunk is still
            // unfinished, which breaks the download.
            try (Socket client = http.accept()) {
                OutputStream out = client.getOutputStream();
                // The chunk header 1000 is hex for 4096 bytes, but only 100 bytes follow, so the
                // body stays incomplete.
                out.write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n1000\r\n".getBytes(StandardCharsets.US_ASCII));
                out.write(new byte[100]);
                out.flush();
                // The wait ensures the service has written what it received before the connection
                // is cut.
                waitFor(() -> partial.length() == 100);
                assertNotNull(notifications.getNotification(id));
            }
            waitFor(() -> !partial.exists() && notifications.getNotification(id) == null);
            // No install activity is queued after the failure.
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        }
    }
}
