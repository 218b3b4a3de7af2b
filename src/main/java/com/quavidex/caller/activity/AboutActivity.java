/*
 * Shows the app version and, when CallerApplication holds a download address for a newer build, a
 * new-version marker and an update dialog. Two other rows open SkillsActivity with a fixed page
 * address for the user agreement and the privacy policy. BaseActivity inflates the layout and
 * binds the view fields before initUI runs.
 */
package com.quavidex.caller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.quavidex.caller.CallerApplication;
import com.quavidex.caller.R;
import com.quavidex.caller.dialog.NewVersionFragment;
import com.quavidex.caller.utils.AppUtils;
import com.quavidex.caller.utils.Constants;

/**
 * Desc：关于我们
 */
public class AboutActivity extends BaseActivity {
    @BindView(R.id.lay_root)
    LinearLayout layRoot;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_version)
    TextView tvVersion;
    @BindView(R.id.tv_new)
    TextView tvNew;
    private static final String TAG = AboutActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, which inflates the content layout and binds the fields used
        // here.
        initUI();
    }

    private void initUI() {
        initTitle(layRoot, false);
        tvTitle.setText(R.string.about);
        tvVersion.setText("V "+AppUtils.getVerName(this));
        // Checked once at creation, so a later setApkUrl only affects the marker when the screen
        // is created again.
        if (TextUtils.isEmpty(CallerApplication.getInstance().getApkUrl())){
            tvNew.setVisibility(View.GONE);
        }else{
            tvNew.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_about;
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void logShow(String msg) {
        Log.e(TAG, msg);
    }

    @OnClick({R.id.rl_left, R.id.lay_version, R.id.lay_user, R.id.lay_privacy})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_left:
                finish();
                break;
            case R.id.lay_version:
                // Read again at click time; with no address the click does nothing.
                String apkUrl=CallerApplication.getInstance().getApkUrl();
                if (!TextUtils.isEmpty(apkUrl)){
                    NewVersionFragment fragment=new NewVersionFragment();
                    fragment.show(mContext.getSupportFragmentManager(), "");
                    // Confirming the dialog opens the download address in an external browser.
                    fragment.setListener(()->{
                        AppUtils.openUrlWithBrowser(mContext, apkUrl);
                    });
                }
                break;
            case R.id.lay_user:
                Intent userintent = new Intent(mContext, SkillsActivity.class);
                // SkillsActivity reads the page to load from the SHARE_URL_TYPE extra.
                userintent.putExtra(Constants.SHARE_URL_TYPE, "http://static.vendor.example:8080/files/caller/agreement/index.html");
                mContext.startActivity(userintent);
                break;
            case R.id.lay_privacy:
                Intent privacyintent = new Intent(mContext, SkillsActivity.class);
                privacyintent.putExtra(Constants.SHARE_URL_TYPE, "http://static.vendor.example:8080/files/caller/privacy/index.html");
                mContext.startActivity(privacyintent);
                break;
        }
    }
}
