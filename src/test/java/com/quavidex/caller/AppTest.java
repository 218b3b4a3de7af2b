/*
 * Base for the app's Robolectric tests. Subclasses start the launcher activity with launch or
 * launchToMain, follow each activity the app asks for with next, press views with click and run
 * the main looper with idle. Both launch and next go through start, which replaces controller, so
 * controller follows the latest activity. launchToMain fills the contact rows and registers the
 * provider before the app starts, so the first contacts query sees them. After each test
 * clearSingletons nulls static instance fields by reflection, empties the contact rows and resets
 * RxJava's hooks, so state does not pass from one test to the next.
 */
package com.quavidex.caller;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.quavidex.caller.stub.ContactsProvider;
import com.quavidex.caller.stub.ShadowSppBluetoothDevice;
import com.quavidex.caller.stub.SppDevice;
import com.quavidex.caller.utils.SharePreferecnceUtils;

import io.reactivex.plugins.RxJavaPlugins;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Runs the app as Android does (the Application from the manifest, then the launcher activity),
 * with the device and contacts stand-ins, and clears the app's singletons after each test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSppBluetoothDevice.class)
public abstract class AppTest {
    /**
     * The controller of the activity last started by launch or next.
     */
    protected ActivityController<? extends Activity> controller;
    /**
     * Granted by launchToMain and by tests that grant permissions themselves; it lists the
     * Bluetooth connect and scan permissions with the phone, contacts, audio and storage ones.
     */
    protected static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CONTACTS, Manifest.permission.MODIFY_AUDIO_SETTINGS,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN};

    /**
     * The cast throws ClassCastException if the manifest's Application is not a CallerApplication.
     */
    protected CallerApplication app() {
        return (CallerApplication) RuntimeEnvironment.getApplication();
    }

    /**
     * The launcher activity, started as the launcher starts it.
     */
    protected Activity launch() {
        // Asking the package manager for the launch intent means the activity started is whichever
        // one the manifest marks as launcher; with no launcher the intent is null and start fails.
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return start(intent);
    }

    /**
     * The next activity the app asked to start, created and shown.
     */
    protected Activity next() {
        // getNextStartedActivity removes the intent it returns, so each call moves on to the next
        // request; with no request pending this returns null without starting anything.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        return intent == null ? null : start(intent);
    }

    @SuppressWarnings("unchecked")
    private Activity start(Intent intent) {
        try {
            // The activity class comes from the intent's explicit component; an intent without one
            // fails here.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup drives create, start, resume and visible, so the returned activity has
            // laid-out views that finders and clicks can use.
            controller = Robolectric.buildActivity(type, intent).setup();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Launches with the permissions granted and the agreement accepted: splash, then main screen.
     */
    protected Activity launchToMain(String[]... contacts) {
        // Rows go in before the provider is registered and before launch, so they are present when
        // the app first queries contacts.
        for (String[] contact : contacts) {
            ContactsProvider.ROWS.add(contact);
        }
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        shadowOf(app()).grantPermissions(PERMISSIONS);
        // Marks the agreement as accepted; LaunchTest's first run, which skips this, stops at the
        // permission instruction screen instead.
        SharePreferecnceUtils.setPermissionConfirm();
        launch();
        // 1500 ms of looper time lets the splash's delayed step run, and next then starts the
        // activity that step requested.
        idle(1500);
        return next();
    }

    /**
     * The device stand-in, connected over A2DP and checked: the main screen shows it connected.
     */
    protected SppDevice checkedDevice(Activity main, String productId, int voice) {
        // The name is what tests compare against tv_device_name; the last argument is the voice
        // value passed through unchanged.
        SppDevice device = new SppDevice("00:11:22:33:44:55", "QDX Speaker", productId, false, voice);
        device.a2dp(app(), true);
        // Waits up to 5000 ms for the status text, failing the test if it never reads Connected.
        assertTrue(device.until(() -> "Connected".equals(text(main, R.id.tv_disconnect)), 5000));
        return device;
    }

    /**
     * Wi-Fi turns on or off, and Android broadcasts the network state.
     */
    static void wifi(Context context, boolean on) {
        ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(on);
        // Type 1 is ConnectivityManager.TYPE_WIFI; the availability and connected flags both
        // follow on, so receivers read the state from the info.
        NetworkInfo info = ShadowNetworkInfo.newInstance(null, 1, 0, on, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        // Sending the broadcast is what lets the app's receivers notice the change, since
        // setWifiEnabled alone sends nothing here.
        context.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, info));
    }

    protected void idle(long millis) {
        // idleFor moves the main looper's clock forward and runs every task that falls due,
        // including delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static String text(Activity activity, int id) {
        // Throws ClassCastException if the view is not a TextView, and NullPointerException if the
        // id is not in the layout.
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }

    protected static <T extends DialogFragment> T dialog(Activity activity, Class<T> type) {
        // Returns the first fragment of the given type in the support manager, or null if there is
        // none; an activity that is not a FragmentActivity throws ClassCastException.
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    protected static void click(View view) {
        // Idling after the click runs what the handler posted, such as fragment transactions and
        // started activities, before the caller checks them.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void clearSingletons() throws Exception {
        // Each pair names a class and one of its static fields; Class.forName or getDeclaredField
        // throw if either is missing, which fails the teardown.
        for (String[] field : new String[][]{{"org.greenrobot.eventbus.EventBus", "defaultInstance"},
                {"com.quavidex.caller.spp.SPPManager", "mInstance"}, {"com.calterex.gaia.library.GaiaLink", "mInstance"},
                {"com.quavidex.caller.utils.ContactUtils", "mContactUtils"}, {"com.quavidex.caller.manager.TTSManager", "ttsManager"},
                {"com.quavidex.caller.xunfei.IFlyTTS", "iflyTTS"}, {"com.quavidex.caller.baidu.BaiduTTSManager", "mInstance"},
                {"com.quavidex.caller.utils.AlgorithmUtil", "mInstance"}, {"com.baidu.tts.client.SpeechSynthesizer", "instance"},
                {"com.quavidex.caller.stub.ShadowSppBluetoothDevice", "lastSocket"}}) {
            Field f = Class.forName(field[0]).getDeclaredField(field[1]);
            f.setAccessible(true);
            // Passing null as the target works only because each field is static.
            f.set(null, null);
        }
        ContactsProvider.ROWS.clear();
        // Drops scheduler handlers that tests install, such as DeviceLinkTest's TestScheduler, so
        // later tests use the real schedulers.
        RxJavaPlugins.reset();
    }
}
