/*
 * Runs the launch as a host would, against a local dispatch server that serves files from
 * target/stubs, and records where the launch ended. The setting is written before the launch, so
 * the browser's requests go to that server. startFromLauncher follows the started activities for
 * up to 5000 ms and returns the one it reached. That activity's decor view is drawn into a bitmap
 * and saved as a PNG.
 */
package com.uc.browser;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import com.uc.core.AppSettings;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import stubs.DispatchServer;

/**
 * The program's start under Robolectric (run by name: mvn -B test -Dtest=Start). It does the host's part only:
 * launches the launcher intent, follows the activities it starts, saves a screenshot and says where it got to.
 * The browser's servers are the stand-in under stubs/, started on this machine; the setting "dispatch_address"
 * points the browser at it (its navigation data: target/stubs/navigation.txt, lines "title TAB url").
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        DispatchServer server = new DispatchServer(new File("target/stubs"));
        AppSettings.getInstance().setValue("dispatch_address", server.address());
        Activity activity = BrowserTestSupport.startFromLauncher(5000);
        View root = activity.getWindow().getDecorView();
        // The decor view must already be laid out, since createBitmap rejects a zero width or
        // height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Start: got to " + activity.getClass().getSimpleName() + "; screenshot " + file.getAbsolutePath());
        server.stop();
    }
}
