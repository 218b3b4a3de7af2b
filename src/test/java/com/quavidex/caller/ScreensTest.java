/*
 * Drives the app's screens through Robolectric: the agreement prompt at first start, the main
 * screen's broadcast switch, volume bar and device rows, the voice and language lists, the About
 * and help pages, and the Wi-Fi warning dialog. Each test starts from launch or launchToMain,
 * follows the activities that clicks start with next(), and checks stored preferences, shown text
 * and started intents. The Wi-Fi tests replace RxJava's computation scheduler with a
 * TestScheduler, so the warning's delay only passes when the test advances it; the looper is idled
 * after each step so that posted UI work runs.
 */
package com.quavidex.caller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavidex.caller.activity.AboutActivity;
import com.quavidex.caller.activity.HelpActivity;
import com.quavidex.caller.activity.LanguageSelectActivity;
import com.quavidex.caller.activity.MainActivity;
import com.quavidex.caller.activity.SkillsActivity;
import com.quavidex.caller.activity.SoundsSettingActivity;
import com.quavidex.caller.dialog.OpenBluetoothDialogFragment;
import com.quavidex.caller.dialog.OpenWiFiDialogFragment;
import com.quavidex.caller.stub.SppDevice;
import com.quavidex.caller.utils.Constants;
import com.quavidex.caller.utils.SharePreferecnceUtils;
import com.quavidex.caller.weidge.SwitchView;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The screens and dialogs reached from the start and the main screen.
 */
public class ScreensTest extends AppTest {

    /**
     * Asserts that the activity is the web page screen and returns the URL its WebView holds, so
     * link tests compare URLs rather than page content.
     */
    private String pageOf(Activity activity) {
        assertTrue(activity instanceof SkillsActivity);
        return ((WebView) activity.findViewById(R.id.web_view)).getUrl();
    }

    /**
     * Clicks the row at this adapter position and returns next(). findViewHolderForAdapterPosition
     * returns null for rows the RecyclerView has not laid out, so this only works for bound rows.
     */
    private Activity row(RecyclerView list, int position) {
        click(list.findViewHolderForAdapterPosition(position).itemView);
        return next();
    }

    @Test
    public void agreementLinksOpenTheirPagesAndAgreeLeadsToTheMainScreen() {
        // Once PERMISSIONS are granted and 1500 ms of idling has passed, next() must be the screen
        // holding the agreement prompt.
        shadowOf(app()).grantPermissions(PERMISSIONS);
        launch();
        idle(1500);
        Activity instruction = next();
        TextView prompt = instruction.findViewById(R.id.tv_prompt);
        Spanned text = (Spanned) prompt.getText();
        // The prompt holds two clickable spans. The first covers «Terms» and opens URL_USER; the
        // second opens URL_PRIVACY. Calling onClick directly avoids finding a tap position inside
        // the span.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals("«Terms»", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        links[0].onClick(prompt);
        assertEquals(Constants.URL_USER, pageOf(next()));
        links[1].onClick(prompt);
        assertEquals(Constants.URL_PRIVACY, pageOf(next()));

        // Agreeing both stores the confirmation flag and starts MainActivity.
        click(instruction.findViewById(R.id.tv_agree));
        assertTrue(SharePreferecnceUtils.getPermissionConfirm());
        assertTrue(next() instanceof MainActivity);
    }

    @Test
    public void broadcastSwitchAndVolumeAreStoredAndShownAtTheNextStart() {
        Activity main = launchToMain();
        // The switch starts opened, so one click turns broadcast off. setProgress from code raises
        // no touch callbacks, so onStopTrackingTouch is called by hand, and the check below shows
        // that 80 is stored at that point.
        click(main.findViewById(R.id.sv_broadcast));
        SeekBar volume = main.findViewById(R.id.sb_volume);
        volume.setProgress(80);
        shadowOf(volume).getOnSeekBarChangeListener().onStopTrackingTouch(volume);

        // A MainActivity built afresh has only stored state to go on, so its switch and bar must
        // show what was saved.
        Activity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(((SwitchView) again.findViewById(R.id.sv_broadcast)).isOpened());
        assertEquals(80, ((SeekBar) again.findViewById(R.id.sb_volume)).getProgress());
    }

    @Test
    public void deviceRowsNeedACheckedDevice() {
        Activity main = launchToMain();
        // With no device checked, each of the three rows must show the Bluetooth dialog instead of
        // starting a screen. The dialog's confirm button then opens the system Bluetooth settings.
        for (int id : new int[]{R.id.tv_device_voice, R.id.tv_device_language, R.id.rl_eq}) {
            click(main.findViewById(id));
            OpenBluetoothDialogFragment dialog = dialog(main, OpenBluetoothDialogFragment.class);
            assertNotNull(dialog);
            assertNull(shadowOf(app()).peekNextStartedActivity());
            click(dialog.getView().findViewById(R.id.tv_confirm));
            // getNextStartedActivity also removes the intent, so on the next row
            // peekNextStartedActivity again sees null.
            assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(app()).getNextStartedActivity().getAction());
        }
    }

    @Test
    public void chosenVoiceIsStoredShownAndSentAgain() {
        Activity main = launchToMain();
        // The main screen's controller is held in a local so that it can be paused, stopped and
        // later restarted around the voice screen, as happens when one activity covers another.
        ActivityController<? extends Activity> mainController = controller;
        SppDevice device = checkedDevice(main, "1", 2);
        // until runs the main looper and serves the device's socket until the voice row shows the
        // voice the device reported.
        assertTrue(device.until(() -> "Female voice".equals(text(main, R.id.tv_device_voice)), 2000));
        click(main.findViewById(R.id.tv_device_voice));
        mainController.pause().stop();
        Activity voices = next();
        assertTrue(voices instanceof SoundsSettingActivity);
        RecyclerView list = voices.findViewById(R.id.rv_sound);
        assertEquals(2, list.getAdapter().getItemCount());
        // The list has two rows. Position 0 stores voice 1, which the main row later shows as
        // "Male voice".
        click(list.findViewHolderForAdapterPosition(0).itemView);
        assertEquals(1, SharePreferecnceUtils.getSelectVoice());

        // Log lines under the speech tag before going back. The return must add exactly one,
        // showing the new voice is used once.
        int spoken = ShadowLog.getLogsForTag("IFlyTTS").size();
        click(voices.findViewById(R.id.rl_left));
        assertTrue(voices.isFinishing());
        // Restarting and resuming the held controller makes the main screen read the stored voice
        // again, so the row changes from "Female voice" to "Male voice".
        mainController.restart().resume();
        assertEquals("Male voice", text(main, R.id.tv_device_voice));
        assertEquals(spoken + 1, ShadowLog.getLogsForTag("IFlyTTS").size());
    }

    @Test
    public void languageRowOpensTheLanguageListAndTheChoiceIsStored() {
        Activity main = launchToMain();
        checkedDevice(main, "1", 2);
        click(main.findViewById(R.id.tv_device_language));
        Activity languages = next();
        assertTrue(languages instanceof LanguageSelectActivity);
        RecyclerView list = languages.findViewById(R.id.rv_sound);
        // The first language row reads "Mandarin", but the stored value is the string resource id
        // R.string.putonghua, not the text.
        assertEquals("Mandarin", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_type)).getText());
        click(list.findViewHolderForAdapterPosition(0).itemView);
        assertEquals(R.string.putonghua, SharePreferecnceUtils.getSelectLanguage());
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheAgreementAndPrivacyPages() {
        Activity main = launchToMain();
        click(main.findViewById(R.id.tv_about));
        Activity about = next();
        assertTrue(about instanceof AboutActivity);
        // Here tv_new is hidden and tapping the version row starts no activity.
        assertEquals("V 1.2.0", text(about, R.id.tv_version));
        assertEquals(View.GONE, about.findViewById(R.id.tv_new).getVisibility());
        click(about.findViewById(R.id.lay_version));
        assertNull(shadowOf(app()).peekNextStartedActivity());
        click(about.findViewById(R.id.lay_user));
        // Both pages are compared with full literal URLs, so any change of host, port or path in
        // the app fails this test.
        assertEquals("http://static.vendor.example:8080/files/caller/agreement/index.html", pageOf(next()));
        click(about.findViewById(R.id.lay_privacy));
        assertEquals("http://static.vendor.example:8080/files/caller/privacy/index.html", pageOf(next()));
    }

    @Test
    public void eachHelpTopicOpensItsOwnPage() {
        Activity main = launchToMain();
        click(main.findViewById(R.id.tv_help));
        Activity help = next();
        assertTrue(help instanceof HelpActivity);
        RecyclerView list = help.findViewById(R.id.rv_help);
        // The adapter needs one row per help_list title, and row i must open help_list_urls[i].
        // The loop runs over the URL array, so the title count is checked only through
        // getItemCount.
        String[] urls = help.getResources().getStringArray(R.array.help_list_urls);
        assertEquals(help.getResources().getStringArray(R.array.help_list).length, list.getAdapter().getItemCount());
        for (int i = 0; i < urls.length; i++) {
            assertEquals(urls[i], pageOf(row(list, i)));
        }
    }

    /**
     * Switches Wi-Fi through the two-argument helper, then idles 10 ms so the change is handled
     * before the scheduler is advanced.
     */
    private void wifi(boolean on) {
        wifi(app(), on);
        idle(10);
    }

    @Test
    public void wifiWarningOpensTwoSecondsAfterWifiDropsAndClosesWhenItReturns() {
        TestScheduler time = new TestScheduler();
        // The handler is set before launchToMain so that the app's subscriptions are made on this
        // TestScheduler. Its delays then pass only through advanceTimeBy.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> time);
        Activity main = launchToMain();
        wifi(false);
        // At 1900 ms after the drop there is no dialog yet; 100 ms more reaches 2000 ms and shows
        // it, which pins the delay to two seconds within 100 ms.
        time.advanceTimeBy(1900, TimeUnit.MILLISECONDS);
        idle(10);
        assertNull(dialog(main, OpenWiFiDialogFragment.class));
        time.advanceTimeBy(100, TimeUnit.MILLISECONDS);
        idle(10);
        assertNotNull(dialog(main, OpenWiFiDialogFragment.class));
        // Two seconds after Wi-Fi returns, the dialog is gone.
        wifi(true);
        time.advanceTimeBy(2, TimeUnit.SECONDS);
        idle(10);
        assertNull(dialog(main, OpenWiFiDialogFragment.class));
    }

    @Test
    public void wifiWarningIsDebouncedSkippedWhilePausedAndNotRemindedOnceDeclined() {
        TestScheduler time = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> time);
        Activity main = launchToMain();
        wifi(false);
        // Wi-Fi returns after 1 s, before the two-second wait ends, so nothing shows even 3 s
        // later.
        time.advanceTimeBy(1, TimeUnit.SECONDS);
        wifi(true);
        time.advanceTimeBy(3, TimeUnit.SECONDS);
        idle(10);
        assertNull(dialog(main, OpenWiFiDialogFragment.class));

        // While the screen is paused, a drop followed by 3 s shows no dialog.
        controller.pause();
        wifi(false);
        time.advanceTimeBy(3, TimeUnit.SECONDS);
        idle(10);
        assertNull(dialog(main, OpenWiFiDialogFragment.class));
        controller.resume();

        // After resume, a fresh drop plus two seconds shows the dialog. Cancelling it stores the
        // Wi-Fi confirm flag, and later drops show nothing even after 3 s.
        wifi(false);
        time.advanceTimeBy(2, TimeUnit.SECONDS);
        idle(10);
        click(dialog(main, OpenWiFiDialogFragment.class).getView().findViewById(R.id.tv_cancel));
        assertTrue(SharePreferecnceUtils.getWifiConfirm());
        wifi(true);
        wifi(false);
        time.advanceTimeBy(3, TimeUnit.SECONDS);
        idle(10);
        assertNull(dialog(main, OpenWiFiDialogFragment.class));
    }

    @Test
    public void mainScreenWarnsAtStartWhenWifiIsOff() {
        ((WifiManager) app().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        // With Wi-Fi already off before start, the dialog appears at launch without any scheduler
        // step.
        Activity main = launchToMain();
        assertNotNull(dialog(main, OpenWiFiDialogFragment.class));
    }
}
