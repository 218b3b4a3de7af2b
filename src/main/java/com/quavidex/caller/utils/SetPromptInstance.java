/*
 * Turns the agreement prompt string into text with two colored, tappable ranges; tapping one opens
 * SkillsActivity with the user agreement or privacy address. getInstance keeps one shared object
 * but replaces the static context on every call. As a result, setPrompt and both click handlers
 * use the context from the most recent getInstance call.
 */
package com.quavidex.caller.utils;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quavidex.caller.R;
import com.quavidex.caller.activity.SkillsActivity;

public class SetPromptInstance {
    private volatile static SetPromptInstance mSetPromptInstance;
    /**
     * Overwritten by every getInstance call. Spans already placed will start activities from
     * whichever context was stored last.
     */
    private static Context mContext;


    public static SetPromptInstance getInstance(Context context) {
        mContext = context;
        if (mSetPromptInstance == null) {
            synchronized (SetPromptInstance.class) {
                if (mSetPromptInstance == null) {
                    mSetPromptInstance = new SetPromptInstance();
                }
            }
        }
        return mSetPromptInstance;
    }

    public void setPrompt(TextView textView) {
        SpannableStringBuilder style = new SpannableStringBuilder(mContext.getString(R.string.please_read_and_agree));
        // The ranges 18–25 and 26–32 are fixed character offsets into
        // R.string.please_read_and_agree. Each translation must place the two link words at
        // exactly these positions, and if the string is shorter than 32 characters, setSpan
        // throws.
        style.setSpan(new ClickableUser(clickListenerUser), 18, 25, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext,R.color.user_protocol_press)), 18, 25, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ClickablePrivacy(clickListenerPrivacy), 26, 32, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext,R.color.user_protocol_press)), 26, 32, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(style);
        // Without LinkMovementMethod, taps on the text never reach the ClickableSpan onClick
        // methods.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * The lambda reads mContext when the click happens, not when it is created. If that context is
     * not an Activity, startActivity needs FLAG_ACTIVITY_NEW_TASK, and no flag is set here.
     */
    private View.OnClickListener clickListenerUser = view -> {
        Intent intent = new Intent(mContext, SkillsActivity.class);
        intent.putExtra(Constants.SHARE_URL_TYPE, Constants.URL_USER);
        mContext.startActivity(intent);
    };

    private View.OnClickListener clickListenerPrivacy = view -> {
        Intent intent = new Intent(mContext, SkillsActivity.class);
        intent.putExtra(Constants.SHARE_URL_TYPE, Constants.URL_PRIVACY);
        mContext.startActivity(intent);
    };

    /**
     * Both span classes behave the same. Because updateDrawState only sets the color and does not
     * call super, the link is drawn without the default underline.
     */
    class ClickableUser extends ClickableSpan {
        private final View.OnClickListener mListener;

        public ClickableUser(View.OnClickListener listener) {
            mListener = listener;
        }

        @Override
        public void onClick(View widget) {
            if (mListener != null) {
                mListener.onClick(widget);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(mContext.getResources().getColor(R.color.user_protocol_press));
        }
    }

    class ClickablePrivacy extends ClickableSpan {
        private final View.OnClickListener mListener;

        public ClickablePrivacy(View.OnClickListener listener) {
            mListener = listener;
        }

        @Override
        public void onClick(View widget) {
            if (mListener != null) {
                mListener.onClick(widget);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(mContext.getResources().getColor(R.color.user_protocol_press));
        }
    }
}
