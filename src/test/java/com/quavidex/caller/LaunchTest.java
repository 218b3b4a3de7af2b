/*
 * Checks three ways the app can start: the first run without the agreement, the agreement with
 * permissions granted, and the agreement with permissions refused. Each check follows the
 * activities the splash starts and then the contacts the app has loaded.
 */
package com.quavidex.caller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.provider.ContactsContract;

import com.quavidex.caller.activity.MainActivity;
import com.quavidex.caller.activity.PermissionInstructionActivity;
import com.quavidex.caller.activity.SplashActivity;
import com.quavidex.caller.stub.ContactsProvider;
import com.quavidex.caller.stub.SppDevice;
import com.quavidex.caller.utils.ContactUtils;
import com.quavidex.caller.utils.SharePreferecnceUtils;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/**
 * The app starts, the splash shows its version, and the first run goes through the
 * permission instruction to the main screen.
 */
public class LaunchTest extends AppTest {

    @Test
    public void firstRunGoesFromSplashThroughAgreementToMainScreen() {
        // Permissions are granted but the agreement is not set, so the splash leads to the
        // permission instruction.
        shadowOf(app()).grantPermissions(PERMISSIONS);
        Activity splash = launch();
        assertTrue(splash instanceof SplashActivity);
        assertEquals("V 1.2.0", text(splash, R.id.tv_version));
        idle(1500);
        Activity instruction = next();
        assertTrue(instruction instanceof PermissionInstructionActivity);
        // Agreeing starts the main screen, which shows no device connected.
        click(instruction.findViewById(R.id.tv_agree));
        Activity main = next();
        assertTrue(main instanceof MainActivity);
        assertEquals("Not connected", text(main, R.id.tv_disconnect));
    }

    @Test
    public void afterAgreementTheSplashScansContactsOnlyWhenPermissionsAreGranted() {
        launchToMain(new String[]{"Bob", "10086"});
        // Polls with no action until one contact has loaded, for up to 2000 ms, since contacts
        // load asynchronously.
        assertTrue(SppDevice.loop(() -> { }, () -> ContactUtils.getInstance().getContactInfos().size() == 1, 2000));
        assertEquals("10086", ContactUtils.getInstance().getContactInfos().get(0).getPhone());
    }

    @Test
    public void refusedPermissionsStillOpenTheMainScreenWithoutContacts() {
        ContactsProvider.ROWS.add(new String[]{"Bob", "10086"});
        // The provider is registered but no permissions are granted, so the splash asks for them.
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        SharePreferecnceUtils.setPermissionConfirm();
        Activity splash = launch();
        idle(1500);
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        int[] refused = new int[request.requestedPermissions.length];
        Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        // The result is delivered directly with every entry denied, as a refusal of all the
        // permissions.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, refused);
        assertTrue(next() instanceof MainActivity);
        // The condition is never true, so this waits the full 300 ms, giving any load time to
        // finish before the list is checked.
        SppDevice.loop(() -> { }, () -> false, 300);
        assertTrue(ContactUtils.getInstance().getContactInfos().isEmpty());
    }
}
