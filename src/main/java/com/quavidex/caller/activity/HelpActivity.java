/*
 * Shows help topics from the help_list array in a vertical list. A tap on a row opens
 * SkillsActivity, passing the help_list_urls entry at the same position under SHARE_URL_TYPE. The
 * rl_left button closes the screen.
 */
package com.quavidex.caller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.OnClick;

import com.quavidex.caller.R;
import com.quavidex.caller.adapter.HelpAdapter;
import com.quavidex.caller.utils.Constants;

public class HelpActivity extends BaseActivity implements HelpAdapter.OnItemClickListener {
    private static final String TAG = HelpActivity.class.getSimpleName();
    @BindView(R.id.lay_root)
    LinearLayout layRoot;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rv_help)
    RecyclerView rvHelp;
    @BindArray(R.array.help_list)
    String[] helpList;
    @BindArray(R.array.help_list_urls)
    String[] helpListUrls;

    @Override
    protected int getContentView() {
        return R.layout.activity_help;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUI();
    }

    private void initUI() {
        // Sets up the shared title bar from BaseActivity before this screen's own title text is
        // set.
        initTitle(layRoot, false);
        tvTitle.setText(R.string.help);
        HelpAdapter adapter = new HelpAdapter(this);
        // The activity itself receives row taps through onItemClick.
        adapter.setOnItemClickListener(this);
        rvHelp.setLayoutManager(new LinearLayoutManager(mContext));
        rvHelp.setHasFixedSize(true);
        rvHelp.setNestedScrollingEnabled(false);
        rvHelp.setAdapter(adapter);
        // helpList and helpListUrls must have the same length and order, because a row's position
        // indexes both.
        adapter.setData(helpList);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @OnClick({R.id.rl_left})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_left:
                finish();
                break;
        }
    }

    private void logShow(String message) {
        Log.e(TAG, message);
    }

    @Override
    public void onItemClick(int position, String topic) {
        Intent intent = new Intent(mContext, SkillsActivity.class);
        intent.putExtra(Constants.SHARE_URL_TYPE, helpListUrls[position]);
        mContext.startActivity(intent);
    }
}
