/*
 * Lists language choices as string resource IDs and saves the tapped one's ID as the selected
 * language. onCreate sets up the title bar, then initUI fills the RecyclerView through
 * LaugageAdapter. The adapter's click callback writes the choice to SharePreferecnceUtils. Leaving
 * by the title bar's left button or by Back both set RESULT_OK before finishing.
 */
package com.quavidex.caller.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.quavidex.caller.R;
import com.quavidex.caller.adapter.LaugageAdapter;
import com.quavidex.caller.utils.SharePreferecnceUtils;

/**
 * 语言设置
 */

public class LanguageSelectActivity extends BaseActivity implements LaugageAdapter.OnItemClickListener {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.layout_title)
    LinearLayout layoutTitle;
    @BindView(R.id.rv_sound)
    RecyclerView rvSound;

    private LaugageAdapter languageAdapter;

    /**
     * Starts the screen with a plain Intent and no result request, so the RESULT_OK set on exit
     * reaches no caller when it is opened this way.
     */
    public static void startActivity(Activity ac) {
        ac.startActivity(new Intent(ac, LanguageSelectActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle(layoutTitle, false);
        initUI();
    }

    /**
     * 初始化UI
     */
    private void initUI() {
        tvTitle.setText(R.string.language_setting);
        // The list holds resource IDs, not text, so the ID passed back on a tap is itself what
        // gets stored and later handed to setText.
        int[] language = {R.string.putonghua};
        languageAdapter = new LaugageAdapter(this);
        languageAdapter.setOnItemClickListener(this);
        rvSound.setLayoutManager(new LinearLayoutManager(mContext));
        rvSound.setHasFixedSize(true);
        rvSound.setNestedScrollingEnabled(false);
        rvSound.setAdapter(languageAdapter);
        languageAdapter.setData(language);
    }


    @OnClick(R.id.rl_left)
    public void onViewClicked(View view) {
        if (view.getId() == R.id.rl_left) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_sounds_setting;
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onItemClick(int position, int text) {
        // Stores the resource ID; MainActivity shows a stored 0 as R.string.putonghua and any
        // other value as that resource.
        SharePreferecnceUtils.setSelectLanguage(text);
    }
}
