/*
 * Runs the app under Robolectric as a scripted session. It starts a VendorServer from an update
 * file, fills a contacts provider, grants the permissions, creates an SppDevice and launches the
 * launcher activity. Each comma-separated action from the actions property is carried out by act.
 * show then follows the activities that were started or finished, keeping its own stack of
 * controllers, and prints the visible texts, any dialog, the latest toast and the device commands
 * sent since the last print. device.run is given a duration after each step.
 */
package com.quavidex.caller;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.quavidex.caller.stub.ContactsProvider;
import com.quavidex.caller.stub.ShadowSppBluetoothDevice;
import com.quavidex.caller.stub.SppDevice;
import com.quavidex.caller.stub.VendorServer;
import com.quavidex.caller.weidge.SwitchView;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start: Robolectric hosts it as Android does (the Application from the manifest, then
 * the launcher activity), with the stand-ins for the vendor's server, the SPP device and the
 * contacts. It does what -Dactions says, as a user would, and prints each screen. Not part of the
 * test suite; see README.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSppBluetoothDevice.class)
public class AppStart {
    /**
     * Controllers in launch order. The last one is the screen in front, and top() fails if the
     * stack becomes empty.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private SppDevice device;
    /**
     * Index of the first device command not yet printed, so each show prints only the new ones.
     */
    private int shownCommands;

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The -Dupdate.json property replaces the default path, which is relative to the working
        // directory.
        VendorServer server = new VendorServer(VendorServer.PORT, Paths.get(System.getProperty("update.json", "stubs/server/update.json")));
        ContactsProvider.ROWS.add(new String[]{"Alice Wonderland-Smith", "+1 555-010-9999"});
        ContactsProvider.ROWS.add(new String[]{"Bob", "10086"});
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        // the user grants what the app asks for
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AppTest.PERMISSIONS);
        device = new SppDevice("00:11:22:33:44:55", "QDX Speaker", System.getProperty("product", "1"), false, 0);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        push(launch);
        show("start");
        // The default is a single wait of 2000. Empty entries from doubled commas are skipped, and
        // each action gets its own printout labelled with that action.
        for (String action : System.getProperty("actions", "wait:2000").split(",")) {
            if (!action.isEmpty()) {
                act(action.trim());
                show(action);
            }
        }
        server.stop();
    }

    private void act(String action) {
        // Splitting into at most three parts keeps any colons inside the last argument, so
        // "type:et_time:12:30" gives the id et_time and the text "12:30".
        String[] a = action.split(":", 3);
        Activity top = top();
        switch (a[0]) {
            case "wait":
                // A wait only runs the device for the given time and returns early, skipping the
                // shared step run at the end.
                device.run(Long.parseLong(a[1]));
                return;
            case "tap":
                view(a[1]).performClick();
                break;
            case "item":
                RecyclerView list = (RecyclerView) view(a[1]);
                // The row's root may have no listener, so its first descendant that has one is
                // clicked. The position must already be laid out, or the holder is null.
                clickable(list.findViewHolderForAdapterPosition(Integer.parseInt(a[2])).itemView).performClick();
                break;
            case "link":
                TextView prompt = (TextView) view(a[1]);
                ((Spanned) prompt.getText()).getSpans(0, prompt.length(), ClickableSpan.class)[Integer.parseInt(a[2])].onClick(prompt);
                break;
            case "type":
                ((EditText) view(a[1])).setText(a[2]);
                break;
            case "band":
                RecyclerView bars = (RecyclerView) view("recycler_view");
                ((SeekBar) bars.findViewHolderForAdapterPosition(Integer.parseInt(a[1])).itemView.findViewById(R.id.seekbar))
                        .setProgress(Integer.parseInt(a[2]) + 12);
                break;
            case "back":
                top.onBackPressed();
                break;
            case "device":
                if ("connect".equals(a[1]) || "disconnect".equals(a[1])) {
                    // connect and disconnect share one call, and the flag tells which. Any other
                    // word is read, ignoring case, as an Answer constant name, and an unknown name
                    // throws.
                    device.a2dp(top, "connect".equals(a[1]));
                } else if ("off".equals(a[1])) {
                    SppDevice.bluetoothOff(top);
                } else {
                    device.answer = SppDevice.Answer.valueOf(a[1].toUpperCase());
                }
                break;
            case "call":
                device.sendNumber(a[1]);
                break;
            case "eq":
                String[] gains = a[2].split("/");
                int[] g = new int[10];
                for (int i = 0; i < 10; i++) {
                    g[i] = Integer.parseInt(gains[i]);
                }
                String[] mode = a[1].split("/");
                // The first part of the mode is read as decimal, and the second goes through
                // Integer.decode, so "0x1f" gives 31. Exactly ten slash-separated gains are
                // required.
                device.sendEq(Integer.parseInt(mode[0]), Integer.decode(mode[1]), g);
                break;
            case "wifi":
                AppTest.wifi(top, "on".equals(a[1]));
                break;
            default:
                throw new IllegalArgumentException("unknown action " + action);
        }
        // Every action except wait then lets the device run for -Dstep, which defaults to 500,
        // before show prints.
        device.run(Long.parseLong(System.getProperty("step", "500")));
    }

    private View view(String idName) {
        // Ids are looked up by resource name in the app's package, and an unknown name gives 0.
        int id = top().getResources().getIdentifier(idName, "id", top().getPackageName());
        DialogFragment dialog = dialog();
        // A showing dialog is searched first, so an id that exists in both the dialog and the
        // screen resolves to the dialog's view.
        View found = dialog != null && dialog.getView() != null ? dialog.getView().findViewById(id) : null;
        return found != null ? found : top().findViewById(id);
    }

    private static View clickable(View view) {
        // Searches depth first: the view itself, then its children in order. Returns null when
        // nothing in the subtree has a click listener.
        if (view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = clickable(((ViewGroup) view).getChildAt(i));
                if (child != null) {
                    return child;
                }
            }
        }
        return null;
    }

    private Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /**
     * The dialog on top: the last one shown.
     */
    private DialogFragment dialog() {
        DialogFragment top = null;
        // Later matches replace earlier ones, so with several dialogs showing, the last one in the
        // manager's list is returned.
        for (Fragment fragment : ((FragmentActivity) top()).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null
                    && ((DialogFragment) fragment).getDialog().isShowing()) {
                top = (DialogFragment) fragment;
            }
        }
        return top;
    }

    @SuppressWarnings("unchecked")
    private void push(Intent intent) throws ClassNotFoundException {
        if (!stack.isEmpty()) {
            // The covered activity is paused and stopped, as Android does, but kept so it can be
            // restarted later.
            stack.get(stack.size() - 1).pause().stop();
        }
        // The intent must name an explicit component. The class is loaded by name, and setup takes
        // it through create, start and resume.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        stack.add(Robolectric.buildActivity(type, intent).setup());
    }

    /**
     * Follows the activities the app started and finished, then prints the top screen.
     */
    private void show(String after) throws ClassNotFoundException {
        Intent next;
        // Drains the started intents. Intents without a component, such as the ACTION_VIEW from
        // openUrlWithBrowser, are only printed. Each pushed activity gets a short device run so
        // its startup work can proceed.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() == null) {
                System.out.println("   opens outside the app: " + next.getAction() + " " + (next.getData() == null ? "" : next.getData()));
                continue;
            }
            push(next);
            device.run(300);
        }
        // Finishing activities below the top are destroyed without resuming anything. The loop
        // runs downward so removals do not shift indexes it has not yet visited.
        for (int i = stack.size() - 2; i >= 0; i--) {
            if (stack.get(i).get().isFinishing()) {
                stack.remove(i).destroy();
            }
        }
        // While the top activity is finishing, it is torn down and the one below is restarted and
        // resumed, as after a back press. This needs at least one unfinished activity to stay in
        // the stack.
        while (top().isFinishing()) {
            stack.remove(stack.size() - 1).pause().stop().destroy();
            stack.get(stack.size() - 1).restart().resume();
            device.run(300);
        }
        StringBuilder out = new StringBuilder();
        describe(top().getWindow().getDecorView(), out);
        DialogFragment dialog = dialog();
        if (dialog != null) {
            out.append("   [dialog ").append(dialog.getClass().getSimpleName()).append("]\n");
            describe(dialog.getDialog().getWindow().getDecorView(), out);
        }
        if (ShadowToast.getLatestToast() != null) {
            out.append("   [toast] ").append(ShadowToast.getTextOfLatestToast()).append('\n');
            // Resetting means the same toast is not printed again by the next show.
            ShadowToast.reset();
        }
        for (; shownCommands < device.commands.size(); shownCommands++) {
            byte[] command = device.commands.get(shownCommands);
            StringBuilder hex = new StringBuilder();
            // Only the first 12 bytes are shown, so a 20-byte command prints 12 hex pairs, then
            // "...", then "(20 bytes)".
            for (int i = 0; i < Math.min(command.length, 12); i++) {
                hex.append(String.format("%02x ", command[i] & 0xFF));
            }
            out.append("   [sent to device] ").append(hex).append(command.length > 12 ? "... " : "")
                    .append("(").append(command.length).append(" bytes)\n");
        }
        System.out.println("== after " + after + ": " + top().getClass().getSimpleName() + "\n" + out);
    }

    private static void describe(View view, StringBuilder out) {
        // A hidden view is skipped together with its whole subtree.
        if (!view.isShown()) {
            return;
        }
        String text = null;
        if (view instanceof EditText) {
            // EditText is tested before TextView because it is also a TextView. It prints its text
            // in brackets, or its hint when empty.
            text = "[" + (((EditText) view).length() > 0 ? ((EditText) view).getText() : ((EditText) view).getHint()) + "]";
        } else if (view instanceof TextView && ((TextView) view).length() > 0) {
            text = ((TextView) view).getText().toString();
        } else if (view instanceof SwitchView) {
            text = "(switch " + (((SwitchView) view).isOpened() ? "on" : "off") + ")";
        } else if (view instanceof SeekBar) {
            text = "(slider " + ((SeekBar) view).getProgress() + "/" + ((SeekBar) view).getMax() + ")";
        } else if (view instanceof WebView) {
            text = "(page " + ((WebView) view).getUrl() + ")";
        }
        if (text != null) {
            out.append("   ").append(text).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
