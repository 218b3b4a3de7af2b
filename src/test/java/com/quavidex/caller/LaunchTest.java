package com.quavidex.caller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.quavidex.caller.activity.MainActivity;
import com.quavidex.caller.activity.PermissionInstructionActivity;
import com.quavidex.caller.activity.SplashActivity;

import org.junit.Test;

/**
 * Job 1: the app starts, the splash shows its version, and the first run goes through the
 * permission instruction to the main screen.
 */
public class LaunchTest extends AppTest {

    @Test
    public void firstRunGoesFromSplashThroughAgreementToMainScreen() {
        org.robolectric.Shadows.shadowOf(app()).grantPermissions(PERMISSIONS);
        Activity splash = launch();
        assertTrue(splash instanceof SplashActivity);
        assertEquals("V 1.2.0", text(splash, R.id.tv_version));
        idle(1500);
        Activity instruction = next();
        assertTrue(instruction instanceof PermissionInstructionActivity);
        click(instruction.findViewById(R.id.tv_agree));
        Activity main = next();
        assertTrue(main instanceof MainActivity);
        assertEquals("Not connected", text(main, R.id.tv_disconnect));
    }
}
