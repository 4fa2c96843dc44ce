package com.lanlanex.carbontv.navigation.signin;

import com.lanlanex.carbontv.BackEndTestCase;
import com.lanlanex.carbontv.CarbonApp;
import com.lanlanex.carbontv.navigation.home.DashboardActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static org.junit.Assert.assertTrue;

public class LaunchScreenActivityTest extends BackEndTestCase {

    @Test
    public void launcherGoesOnToDashboard() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof CarbonApp);
        LaunchScreenActivity launch = Robolectric.buildActivity(LaunchScreenActivity.class).setup().get();

        waitUntil("the dashboard to start", () -> launch.isFinishing());
        DashboardActivity dashboard = startNext(launch, DashboardActivity.class);
        waitUntil("the showcase to show", () -> visibleText(dashboard.getWindow().getDecorView()).contains("Showcase"));
    }
}
