/*
 * Shows the privacy consent screen and records the user's choice. initViews wires both buttons to
 * the touch handler, and initHyperlink turns the privacy keyword inside the content text into a
 * coloured link that opens PrivatActivity. onClick stores the choice through SettingsStore and
 * then either continues to LQLoginActivity or hands a blank login result to the session's login
 * listener. The screen closes in both cases. The back key is consumed, so the screen can only be
 * left through a button.
 */
package com.eltero.lqsdk.acitivity.login;

import sdk.core.internal.base.BaseActivity;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.eltero.lqsdk.api.LoginResultInfo;
import com.eltero.lqsdk.api.SdkFacade;

import com.eltero.lqsdk.R;

import app.storage2.SettingsStore;
import session.state.SessionHolder;

public class PrivacyActivity extends BaseActivity implements View.OnTouchListener {

    public Button agreeButton;
    public Button declineButton;
    public TextView contentTextView;
    public CheckBox agreeCheckBox;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_private_new);
        initViews();
    }

    private void initViews() {
        agreeButton = findViewById(R.id.btn_private_agree);
        declineButton = findViewById(R.id.btn_private_cacel);
        agreeCheckBox = findViewById(R.id.cb_privacy);

        declineButton.setOnTouchListener(this);
        agreeButton.setOnTouchListener(this);

        initHyperlink();
    }

    private void initHyperlink() {
        contentTextView = findViewById(R.id.tv_content);
        String full = contentTextView.getText().toString();
        String keyword = getResources().getString(R.string.lq_privacy);
        // The content text must contain the keyword, because start goes straight into setSpan and
        // indexOf returns -1 when the keyword is absent. For a keyword of length 7 found at index
        // 20, both spans cover 20 to 27.
        int start = full.indexOf(keyword);
        int end = start + getResources().getString(R.string.lq_privacy).length();

        SpannableStringBuilder span = new SpannableStringBuilder(full);
        span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.btn_bg_def)),
                start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        ClickableSpan clickable = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Log.e("PrivacyActivity", "widget,click");
                Intent intent = new Intent(PrivacyActivity.this, PrivatActivity.class);
                startActivity(intent);
            }
        };
        // The colour span and the clickable span share one range, so the coloured words are
        // exactly the tappable ones.
        span.setSpan(clickable, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        contentTextView.setText(span);
        // LinkMovementMethod is what makes a ClickableSpan react to taps; without it the text
        // would be coloured but inert. The transparent highlight colour hides the default tap
        // flash.
        contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
        contentTextView.setHighlightColor(ContextCompat.getColor(this, R.color.transparent));
    }

    @Override
    public void onClick(View v) {
        SettingsStore settings = new SettingsStore(this);
        if (v == agreeButton) {
            boolean isChecked = agreeCheckBox.isChecked();
            // With the box unchecked, the method returns before finish, so the screen stays open
            // and nothing is saved.
            if (!isChecked) return;
            SdkFacade.getInstance().showSupport(this, "private_agree");
            settings.setPrivacyStatus(true);
            navigateTo(LQLoginActivity.class);
        } else if (v == declineButton) {
            SdkFacade.getInstance().showSupport(this, "private_cacel");
            settings.setPrivacyStatus(false);
            // Declining does not open login; it reports the blank result instead, and the shared
            // finish below closes the screen.
            reportPrivacyDecline();
        } else {
            // Any other view returns early, so finish runs only for the two buttons.
            return;
        }
        finish();
    }

    // Swallow the back key
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The check covers every action of the back key, down and up alike, so the key never
        // reaches the default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // While the decline button is held down, the agree button is shown as activated;
                // lifting the finger clears it.
                if (v == declineButton) {
                    Log.e("PrivacyActivity", "widget,ACTION_DOWN");
                    agreeButton.setActivated(true);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (v == declineButton) {
                    Log.e("PrivacyActivity", "widget,ACTION_DOWN");
                    agreeButton.setActivated(false);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
            default:
                break;
        }
        // Returning false leaves the event unconsumed, so the button's normal click handling still
        // reaches onClick.
        return false;
    }

    public void reportPrivacyDecline() {
        // The info is filled with empty strings and zero and passed to onLoginSuccess of the
        // session's login listener. When no listener is registered, nothing is reported.
        LoginResultInfo loginInfo = new LoginResultInfo();
        loginInfo.setLoginInfo("", "", "", "", 0);
        if (SessionHolder.getInstance().getLoginInfo() != null) {
            SessionHolder.getInstance().getLoginInfo().onLoginSuccess(loginInfo);
        }
    }
}
