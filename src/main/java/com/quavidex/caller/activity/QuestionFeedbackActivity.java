/*
 * Feedback form. On submit the three fields are read as they stand and posted through the Retrofit
 * service, with Constants.INTENT_UPDATE_NAME as the second argument. Success shows a toast and
 * closes the screen. Failure shows the server's message, or a stock text when it has none, and
 * leaves the form open for another try. Back and submit share one click handler that tells them
 * apart by view id.
 */
package com.quavidex.caller.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.quavidex.caller.R;
import com.quavidex.caller.http.callback.StringCallback;
import com.quavidex.caller.http.manager.HttpReqManager;
import com.quavidex.caller.http.manager.RequestServices;
import com.quavidex.caller.utils.Constants;
import com.quavidex.caller.utils.ToastUI;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * 问题反馈: user name, title and description go to the vendor's server; its answer or the
 * network error is shown.
 */
public class QuestionFeedbackActivity extends BaseActivity {
    @BindView(R.id.lay_root)
    LinearLayout layRoot;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_title)
    EditText etTitle;
    @BindView(R.id.et_desc)
    EditText etDesc;

    @Override
    protected int getContentView() {
        return R.layout.activity_question_feedback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle(layRoot, false);
    }

    @OnClick({R.id.rl_left, R.id.tv_submit})
    public void onViewClicked(View view) {
        // The back row closes the screen at once; any view other than the back row takes the
        // submit path.
        if (view.getId() == R.id.rl_left) {
            finish();
            return;
        }
        // Empty fields go as empty strings, since nothing is checked here. Each handled tap queues
        // a new request.
        HttpReqManager.createService(RequestServices.class).postFeedback(etName.getText().toString(),
                Constants.INTENT_UPDATE_NAME, etTitle.getText().toString(), etDesc.getText().toString())
                .enqueue(new StringCallback() {
                    @Override
                    public void onSuccess(int code, Response<ResponseBody> response, String result) {
                        ToastUI.showShort(R.string.feedback_success);
                        // The screen closes only after the server has answered with success.
                        finish();
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        // A null or empty message falls back to the stock failure text.
                        ToastUI.showShort(TextUtils.isEmpty(msg) ? getString(R.string.feedback_fail) : msg);
                    }
                });
    }
}
