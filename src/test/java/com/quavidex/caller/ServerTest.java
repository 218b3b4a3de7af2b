/*
 * Checks the app's HTTP exchanges: engine choice and licence serial for a checked device, the
 * update check and its offer, and the feedback form. Most tests start a VendorServer on
 * VendorServer.PORT, fed with update JSON written to a temp file. Where a reply that server does
 * not give is needed, answering() binds its own HttpServer to the same port with fixed replies.
 * Only one can hold the port at a time, so stopServers closes whichever is set after each test,
 * and the feedback test stops one before starting the next. Background replies are awaited with
 * SppDevice.until or loop, which step the main looper in step with real time.
 */
package com.quavidex.caller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.quavidex.caller.activity.AboutActivity;
import com.quavidex.caller.activity.MainActivity;
import com.quavidex.caller.activity.QuestionFeedbackActivity;
import com.quavidex.caller.dialog.NewVersionFragment;
import com.quavidex.caller.dialog.SNToastFragment;
import com.quavidex.caller.stub.SppDevice;
import com.quavidex.caller.stub.VendorServer;
import com.quavidex.caller.utils.SharePreferecnceUtils;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * The voice engine and licence serial, feedback and the update check, against the vendor's server
 * stand-in (or a server of the test's own for the answers it never gives).
 */
public class ServerTest extends AppTest {
    /**
     * Each stays null unless started, and stopServers checks both before stopping them.
     */
    private VendorServer vendor;
    private HttpServer own;

    private void vendor(String updateJson) throws IOException {
        // The update list is written to a temp file, which VendorServer serves on its fixed port.
        Path file = Files.createTempFile("update", ".json");
        Files.write(file, updateJson.getBytes(StandardCharsets.UTF_8));
        vendor = new VendorServer(VendorServer.PORT, file);
    }

    /**
     * A server that answers each path with the status and its body: path, body, path, body...
     */
    private void answering(int status, String... pathsAndBodies) throws IOException {
        own = HttpServer.create(new InetSocketAddress("127.0.0.1", VendorServer.PORT), 0);
        for (int i = 0; i < pathsAndBodies.length; i += 2) {
            byte[] bytes = pathsAndBodies[i + 1].getBytes(StandardCharsets.UTF_8);
            own.createContext(pathsAndBodies[i], exchange -> {
                // A length of -1 tells HttpServer that no body follows, whereas 0 would mean a
                // chunked body. An empty string is therefore sent as a bare status.
                exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
                exchange.getResponseBody().write(bytes);
                exchange.close();
            });
        }
        own.start();
    }

    @After
    public void stopServers() {
        if (vendor != null) {
            vendor.stop();
        }
        if (own != null) {
            own.stop(0);
        }
    }

    /**
     * The reply has two entries. The app must take the one whose project is "CallBroadcast" and
     * ignore the other's versionCode 99: code 4 is offered, 1 and 2 are not.
     */
    private static String update(int versionCode) {
        return "{\"updates\":[{\"project\":\"Other\",\"versionCode\":\"99\",\"file\":\"http://x/other.apk\"},"
                + "{\"project\":\"CallBroadcast\",\"versionCode\":\"" + versionCode + "\",\"file\":\"http://127.0.0.1/new.apk\"}]}";
    }

    /**
     * The dialog must already exist with its view created, which each caller waits for first.
     */
    private static String message(Activity activity, Class<? extends androidx.fragment.app.DialogFragment> type) {
        return ((android.widget.TextView) dialog(activity, type).getView().findViewById(R.id.tv_message)).getText().toString();
    }

    @Test
    public void engineTwoSelectsBaiduAsksForTheSerialAndShowsTheRefusal() throws IOException {
        vendor(update(1));
        Activity main = launchToMain();
        SppDevice device = checkedDevice(main, "2", 0);
        // The wait needs the view as well as the fragment, because the view exists only once the
        // added fragment has been laid out.
        assertTrue(device.until(() -> dialog(main, SNToastFragment.class) != null
                && dialog(main, SNToastFragment.class).getView() != null, 5000));
        assertEquals("No licence has been applied for this product.", message(main, SNToastFragment.class));
        assertEquals("baidu", SharePreferecnceUtils.getTtsEnigne());
        assertEquals(4, SharePreferecnceUtils.getSelectVoice());
        assertEquals("Female voice", text(main, R.id.tv_device_voice));
    }

    @Test
    public void otherEnginesSelectXunfeiWithTheDevicesVoice() throws IOException {
        vendor(update(1));
        Activity main = launchToMain();
        SppDevice device = checkedDevice(main, "1", 1);
        // Stored voice 1 is shown as "Male voice", the same pairing the voice list uses.
        assertTrue(device.until(() -> "Male voice".equals(text(main, R.id.tv_device_voice)), 5000));
        assertEquals("xunfei", SharePreferecnceUtils.getTtsEnigne());
        assertEquals(1, SharePreferecnceUtils.getSelectVoice());
        assertNull(dialog(main, SNToastFragment.class));
    }

    @Test
    public void serialsUsedUpAreShownAsSuch() throws IOException {
        // The engine path answers engine 2 and the serial path answers ret 1, so the serial is
        // refused with the used-up text instead of the not-applied one.
        answering(200, "/device/engine", "{\"ret\":0,\"content\":{\"engine\":2}}", "/device/sn", "{\"ret\":1,\"msg\":\"used up\"}");
        Activity main = launchToMain();
        SppDevice device = checkedDevice(main, "7", 0);
        assertTrue(device.until(() -> dialog(main, SNToastFragment.class) != null
                && dialog(main, SNToastFragment.class).getView() != null, 5000));
        assertEquals("All licences of this product are used up.", message(main, SNToastFragment.class));
    }

    @Test
    public void engineErrorStatusKeepsTheStoredEngineAndSetsTheVoice() throws IOException {
        // Status 500 with no body on the engine path leaves the engine the app already held, and
        // the voice row still fills in.
        answering(500, "/device/engine", "");
        Activity main = launchToMain();
        SppDevice device = checkedDevice(main, "1", 1);
        assertTrue(device.until(() -> "Male voice".equals(text(main, R.id.tv_device_voice)), 5000));
        assertEquals("xunfei", app().getTTSEngine());
    }

    @Test
    public void newerVersionIsOfferedOnceAndMarkedInAbout() throws IOException {
        vendor(update(4));
        Activity main = launchToMain();
        // The update check needs no device, so loop runs with an empty step until the offer dialog
        // and its view exist.
        assertTrue(SppDevice.loop(() -> { }, () -> dialog(main, NewVersionFragment.class) != null
                && dialog(main, NewVersionFragment.class).getView() != null, 5000));
        click(dialog(main, NewVersionFragment.class).getView().findViewById(R.id.tv_confirm));
        // Confirming opens the apk URL from the update entry as an ACTION_VIEW intent.
        Intent browser = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1/new.apk", browser.getDataString());

        click(main.findViewById(R.id.tv_about));
        Activity about = next();
        assertTrue(about instanceof AboutActivity);
        // About then marks the newer version, and its version row offers the same download.
        assertEquals(View.VISIBLE, about.findViewById(R.id.tv_new).getVisibility());
        click(about.findViewById(R.id.lay_version));
        click(dialog(about, NewVersionFragment.class).getView().findViewById(R.id.tv_confirm));
        assertEquals("http://127.0.0.1/new.apk", shadowOf(app()).getNextStartedActivity().getDataString());

        // A fresh main screen given a second of real time must not offer the update again.
        Activity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        SppDevice.loop(() -> { }, () -> false, 1000);
        assertNull(dialog(again, NewVersionFragment.class));
    }

    @Test
    public void olderVersionIsNotOffered() throws IOException {
        vendor(update(2));
        Activity main = launchToMain();
        // The condition is never true, so this waits the full 1.5 s to let the check finish. Code
        // 2 brings no offer and leaves getApkUrl null.
        SppDevice.loop(() -> { }, () -> false, 1500);
        assertNull(dialog(main, NewVersionFragment.class));
        assertNull(app().getApkUrl());
    }

    /**
     * Fills and submits the form, then waits up to 5 s for any toast. Callers reset ShadowToast
     * before reuse so that an earlier toast does not end the wait at once.
     */
    private Activity feedback(String name, String title, String description) {
        Activity main = launchToMain();
        click(main.findViewById(R.id.tv_feedback));
        Activity form = next();
        assertTrue(form instanceof QuestionFeedbackActivity);
        ((EditText) form.findViewById(R.id.et_name)).setText(name);
        ((EditText) form.findViewById(R.id.et_title)).setText(title);
        ((EditText) form.findViewById(R.id.et_desc)).setText(description);
        click(form.findViewById(R.id.tv_submit));
        SppDevice.loop(() -> { }, () -> ShadowToast.getLatestToast() != null, 5000);
        return form;
    }

    @Test
    public void feedbackIsSentAndTheAnswerShown() throws IOException {
        vendor(update(1));
        Activity form = feedback("Ann", "No sound", "The device says nothing");
        assertEquals("Thank you, your feedback was sent.", ShadowToast.getTextOfLatestToast());
        // A successful send also closes the form.
        assertTrue(form.isFinishing());
    }

    @Test
    public void feedbackRefusalEmptyAnswerAndNetworkErrorAreShown() throws IOException {
        vendor(update(1));
        Activity form = feedback("Ann", "", "The device says nothing");
        // An empty title gives this toast and leaves the form open.
        assertEquals("questionTitle is empty", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        // Stopping and clearing the vendor frees the port for answering and keeps stopServers from
        // stopping it twice.
        vendor.stop();
        vendor = null;

        // an empty answer, then one that is not JSON
        for (String body : new String[]{"", "Bad gateway"}) {
            ShadowToast.reset();
            // "/" catches every path, so the request gets status 200 with an empty or non-JSON
            // body. Both must give the same failure toast. Each server is stopped inside the loop
            // so the next can bind the port.
            answering(200, "/", body);
            feedback("Ann", "No sound", "Nothing");
            assertEquals("Feedback could not be sent.", ShadowToast.getTextOfLatestToast());
            own.stop(0);
        }
        own = null;

        ShadowToast.reset();
        // With nothing listening on the port the connection fails, which brings the network-error
        // toast instead.
        feedback("Ann", "No sound", "Nothing");
        assertEquals("Network error, please try again", ShadowToast.getTextOfLatestToast());
    }
}
