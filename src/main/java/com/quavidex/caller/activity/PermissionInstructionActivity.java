package com.quavidex.caller.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.quavidex.caller.R;
import com.quavidex.caller.utils.SetPromptInstance;
import com.quavidex.caller.utils.SharePreferecnceUtils;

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
        SplashActivity.checkPermission(this);
    }
}
