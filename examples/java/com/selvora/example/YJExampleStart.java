/*
 * Runs the example activity under Robolectric with native graphics against a local server from
 * YJStubServer, giving the SDK time to answer its requests before the screen is captured. The
 * activity is built through setup(), which drives its lifecycle into the resumed state. runFor
 * pumps the main looper so that callbacks posted there actually run.
 */
package com.selvora.example;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.selvora.game.sdk.YJAPI;
import com.selvora.stubs.YJStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the example game under Robolectric against the server stand-in, as a game's first start
 * does: init, then login. Prints the SDK's callbacks and writes target/example-screen.png.
 * Not a test: it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class YJExampleStart {

    @Test
    public void start() throws Exception {
        YJStubServer server = YJStubServer.start();
        // Set before the activity is built, so the server's domain is already in the yj.domain
        // property when onCreate runs.
        System.setProperty("yj.domain", server.getDomain());
        YJExampleGameActivity game = Robolectric.buildActivity(YJExampleGameActivity.class).setup().get();
        runFor(2000);
        YJAPI.getInstance().login(game);
        runFor(2000);
        View screen = game.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View top = dialog.getWindow().getDecorView();
            // Centers the dialog over the screen: for a 480x800 screen and a 400x300 dialog, the
            // canvas shifts by 40 and 250 before drawing it.
            canvas.translate((screen.getWidth() - top.getWidth()) / 2f, (screen.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
        }
        File png = new File("target/example-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
        server.stop();
    }

    /** Lets the main looper run while the requests answer from their threads. */
    private static void runFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // Each pass runs everything queued on the main looper, then sleeps 10 ms so worker
            // threads can post more; 2000 ms gives about 200 passes.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
