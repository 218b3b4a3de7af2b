/*
 * Shows the app version on a splash screen and, after a 1500 ms delay, moves on. If the stored
 * permission confirmation is set, it asks for runtime permissions and opens MainActivity;
 * otherwise it opens PermissionInstructionActivity. The delay is a Handler message that onStart
 * re-arms and onStop cancels. As a result, leaving the splash before the delay ends stops the next
 * screen from opening, and returning restarts the full 1500 ms.
 */
package com.quavidex.caller.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.quavidex.caller.R;
import com.quavidex.caller.utils.AppUtils;
import com.quavidex.caller.utils.ContactUtils;
import com.quavidex.caller.utils.SharePreferecnceUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;

public class SplashActivity extends BaseActivity {

    @BindView(R.id.lay_root)
    RelativeLayout layRoot;
    @BindView(R.id.tv_version)
    TextView tvVersion;

    private final int MSG_START_MAIN = 101;
    /**
     * Reacts only to MSG_START_MAIN and ignores every other message code.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_START_MAIN) {
                // The flag decides which screen comes next, and in both cases the splash screen
                // finishes.
                if (SharePreferecnceUtils.getPermissionConfirm()) {
                    checkPermission(SplashActivity.this);
                } else {
                    Intent mIntent = new Intent(mContext, PermissionInstructionActivity.class);
                    startActivity(mIntent);
                    finish();
                }

            }
        }
    };

    @Override
    protected int getContentView() {
        return R.layout.activity_splash;
    }

    /**
     * 权限检查: then the main screen opens in place of the given screen (also once the
     * permission instruction is agreed).
     */
    static void checkPermission(BaseActivity activity) {
        // Several permissions are asked for in one request, so the callback runs once, with true
        // only when all of them were granted. MainActivity opens either way; only the contact scan
        // depends on the result.
        RxPermissions rxPermission = new RxPermissions(activity);
        //动态权限申请
        rxPermission.request(
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CONTACTS,
                Manifest.permission.MODIFY_AUDIO_SETTINGS,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        ).subscribe(granted -> {
            if (granted) {
                //开始扫描联系人
                ContactUtils.getInstance().SearchAllContact();
            }
            activity.startActivity(new Intent(activity, MainActivity.class));
            activity.finish();
        });


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returns before the views are touched, so a relaunch that merely brings an existing task
        // forward just closes this extra copy.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            //解决重复开启Activity
            finish();
            return;
        }

        initTitle(layRoot, true);
        tvVersion.setText("V " + AppUtils.getVerName(this));
        showWifiDialog = false;
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Clears any pending message before posting, so repeated onStart calls never queue two
        // launches.
        mHandler.removeMessages(MSG_START_MAIN);
        mHandler.sendEmptyMessageDelayed(MSG_START_MAIN, 1500);

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopped means the screen is no longer visible, so the pending launch is dropped rather
        // than opening a screen in the background.
        mHandler.removeMessages(MSG_START_MAIN);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending message and callback of this handler.
        mHandler.removeCallbacksAndMessages(null);
    }

}
