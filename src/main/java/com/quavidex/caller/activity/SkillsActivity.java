package com.quavidex.caller.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.quavidex.caller.R;
import com.quavidex.caller.utils.Constants;

/**
 * Shows the page whose URL comes under the ".url.type" extra: the agreement, the privacy page or
 * a help topic.
 */
public class SkillsActivity extends BaseActivity {
    @BindView(R.id.lay_root)
    LinearLayout layRoot;
    @BindView(R.id.web_view)
    WebView webView;

    @Override
    protected int getContentView() {
        return R.layout.activity_skills;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle(layRoot, false);
        // Links open inside this screen rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra(Constants.SHARE_URL_TYPE));
    }

    @OnClick(R.id.rl_left)
    public void onViewClicked(View view) {
        finish();
    }
}
