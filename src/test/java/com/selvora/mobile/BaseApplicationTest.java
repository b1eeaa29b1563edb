/*
 * Checks the application class: its uncaught-exception handler writes an HTML crash file under
 * external storage named with the phone id, and its start runs the hot-fix step that copies dex
 * files from assets into the files directory and sets yj_hotfix_open. The last test calls
 * YJInjectInit.downlaodFile directly, once against the local server and once against a socket that
 * cuts the response short.
 */
package com.selvora.mobile;

import android.content.Context;
import android.os.Environment;

import com.selvora.SdkTestBase;
import com.selvora.mobile.utils.PhoneBaseInfoHelper;
import com.selvora.mobile.utils.YJSharePreferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The application the manifest names: crash capture, and the hot-fix step it starts. */
public class BaseApplicationTest extends SdkTestBase {

    @Test
    public void uncaughtExceptionWritesACrashFileNamedWithThePhoneId() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof BaseApplication);
        // The handler is called directly instead of throwing, so the test thread keeps running; it
        // is the handler the application installed.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom42"));
        File root = new File(Environment.getExternalStorageDirectory(), "com.selvora.mobile");
        String prefix = "crash_" + PhoneBaseInfoHelper.getPhoneId(app) + "_";
        // Files are matched by prefix and suffix only, since the part between them differs from
        // one write to the next.
        File[] crashes = root.listFiles((dir, name) -> name.startsWith(prefix) && name.endsWith(".html"));
        assertTrue(crashes.length > 0); // one per application object created in this JVM, as each chains to the one before
        assertTrue(new String(Files.readAllBytes(crashes[0].toPath()), StandardCharsets.UTF_8).contains("boom42"));
    }

    @Test
    public void hotFixCopiesTheDexAssetsAndLoadsThem() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File apk = new File(app.getCacheDir(), "fix.zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/dex/fix.dex"));
            // The entry sits under assets/dex/, so once the zip is added it shows in the asset
            // manager as dex/fix.dex.
            zip.write("dex\n035\0".getBytes(StandardCharsets.UTF_8));
        }
        // The build ships no assets/dex: a package holding one is added to the app's assets.
        Method add = android.content.res.AssetManager.class.getMethod("addAssetPath", String.class);
        // addAssetPath is reached by reflection; adding the zip makes its assets folder visible
        // through app.getAssets().
        add.invoke(app.getAssets(), apk.getPath());
        ((BaseApplication) app).onCreate(); // the application start runs YJInjectInit.init
        // The copy runs off the main thread, so the test waits for the preference flag before
        // looking for the copied file.
        waitFor(() -> YJSharePreferences.getBoolean(app, "yj_hotfix_open"));
        assertTrue(new File(app.getFilesDir(), "assets_classes/fix.dex").isFile());
    }

    @Test
    public void hotFixDownloadReportsSuccessOnlyForACompleteFile() throws Exception {
        String dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "fix").getPath();
        // The local server serves a 64 KiB file; a true result together with the full length shows
        // a complete download.
        assertTrue(YJInjectInit.downlaodFile(server.getDomain() + "/download/fix.dex", dir, "fix.dex"));
        assertEquals(64 * 1024, new File(dir, "fix.dex").length());
        // a second download whose connection drops after part of the file
        try (ServerSocket http = new ServerSocket(0, 1, InetAddress.getByName("localhost"))) {
            new Thread(() -> {
                try (Socket client = http.accept()) {
                    // The chunk header announces more bytes than the 100 that follow, and closing
                    // the socket ends the stream early, so downlaodFile must return false.
                    client.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n1000\r\n".getBytes(StandardCharsets.US_ASCII));
                    client.getOutputStream().write(new byte[100]);
                } catch (IOException ignored) {
                }
            }).start();
            assertFalse(YJInjectInit.downlaodFile("http://localhost:" + http.getLocalPort() + "/fix.dex", dir, "fix.dex"));
        }
    }
}
