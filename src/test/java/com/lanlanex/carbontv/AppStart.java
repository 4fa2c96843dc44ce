package com.lanlanex.carbontv;

import android.graphics.Bitmap;
import android.view.View;

import com.lanlanex.carbontv.navigation.home.DashboardActivity;
import com.lanlanex.carbontv.navigation.signin.LaunchScreenActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the program: the back-end stand-in, then the app from its launcher activity. Prints the
 * text that the screen it reaches shows and saves a picture of it as target/dashboard.png.
 * Run with: mvn -q test -Dtest=AppStart
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends BackEndTestCase {

    @Test
    public void start() throws Exception {
        LaunchScreenActivity launch = Robolectric.buildActivity(LaunchScreenActivity.class).setup().get();
        waitUntil("the dashboard to start", () -> launch.isFinishing());
        DashboardActivity dashboard = startNext(launch, DashboardActivity.class);
        View screen = dashboard.getWindow().getDecorView();
        waitUntil("the showcase content", () -> visibleText(screen).split("\n").length > 10);

        System.out.println("Screen: " + dashboard.getClass().getSimpleName() + "\n" + visibleText(screen));
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new android.graphics.Canvas(picture));
        try (FileOutputStream out = new FileOutputStream(new File("target", "dashboard.png"))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
