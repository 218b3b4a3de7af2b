package com.quavidex.caller.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.quavidex.caller.R;
import com.quavidex.caller.utils.ContactUtils;
import com.quavidex.caller.utils.SetPromptInstance;
import com.quavidex.caller.utils.SharePreferecnceUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;

/**
 * Shown by the splash until the user has agreed once: explains the permissions and links the user
 * agreement and privacy page. Agree is stored, then the permissions are requested and the main
 * screen opens, as the splash does once agreed.
 */
public class PermissionInstructionActivity extends BaseActivity {
    @BindView(R.id.lay_root)
    LinearLayout layRoot;
    @BindView(R.id.tv_prompt)
    TextView tvPrompt;

    @Override
    protected int getContentView() {
        return R.layout.activity_permission_instruction;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle(layRoot, true);
        SetPromptInstance.getInstance(this).setPrompt(tvPrompt);
        showWifiDialog = false;
    }

    @OnClick(R.id.tv_agree)
    public void onViewClicked(View view) {
        SharePreferecnceUtils.setPermissionConfirm();
        new RxPermissions(this).request(
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CONTACTS,
                Manifest.permission.MODIFY_AUDIO_SETTINGS,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        ).subscribe(granted -> {
            // Contacts are scanned only when every permission was granted.
            if (granted) {
                ContactUtils.getInstance().SearchAllContact();
            }
            startActivity(new Intent(this, MainActivity.class));
            finish();
        });
    }
}
