/*
 * Shows a dialog-style screen for joining a Wi-Fi network. The ssid, signal level and security
 * text from the starting Intent are displayed, and the user types a password. The confirm button
 * stays disabled until the text has at least 8 characters. On confirm the password is put into
 * that same Intent as the "password" extra and returned as RESULT_OK through setDlgResult, while
 * cancel returns RESULT_CANCELED. onResume focuses the field and opens the keyboard, and analytics
 * page timing is paired between onResume and onPause.
 */
package com.braterix.www.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.braterix.www.utils.ToastUtil;

public class WifiLoginActivity extends ResultActivityBridge {

    private EditText edtPassword = null;
    private Button btnSure = null;
    private Button btnCancel = null;
    private CheckBox cbShowChars = null;
    private Intent m_Intent = null;
    private TextView tv_ssid;
    private TextView tv_signalLevel;
    private TextView tv_securtylevle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // m_Intent is reused as the result Intent, so the caller's extras go back along with the
        // password.
        m_Intent = getIntent();

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_wifi_login);

        btnSure = (Button) findViewById(R.id.btnSure);
        btnCancel = (Button) findViewById(R.id.btnCancel);
        cbShowChars = (CheckBox) findViewById(R.id.cbShowChars);
        edtPassword = (EditText) findViewById(R.id.edtPassword);

        tv_ssid = (TextView) findViewById(R.id.tv_ssid);
        tv_signalLevel = (TextView) findViewById(R.id.tv_signalLevel);
        tv_securtylevle = (TextView) findViewById(R.id.tv_securtylevle);

        if (m_Intent != null) {
            String ssid = m_Intent.getStringExtra("ssid");
            // A missing signalLevel extra is shown as "0".
            String signalLevel = String.format("%d", m_Intent.getIntExtra("signalLevel", 0));
            String securtylevle = m_Intent.getStringExtra("securtylevle");

            tv_ssid.setText(TextUtils.isEmpty(ssid) ? "" : ssid);
            tv_signalLevel.setText(TextUtils.isEmpty(signalLevel) ? "" : signalLevel);
            tv_securtylevle.setText(TextUtils.isEmpty(securtylevle) ? "" : securtylevle);
        }


        // The button starts disabled because the field starts empty, and the text watcher enables
        // it later.
        btnSure.setEnabled(false);
        // 取消链接
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setDlgResult(RESULT_CANCELED);
                finish();
            }
        });
        // 确定连接
        btnSure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 判空处理
                if (m_Intent == null) {
                    // With no starting Intent, a new one is made and set as this activity's Intent
                    // so the result has something to carry the password.
                    m_Intent = new Intent();
                    setIntent(m_Intent);
                }
                String password = edtPassword.getText().toString();
                // An empty password shows a toast and keeps the screen open instead of returning.
                if (TextUtils.isEmpty(password)) {
                    ToastUtil.makeText(
                            getBaseContext(),
                            getString(R.string.login_wifi_fail_notedit), Toast.LENGTH_SHORT)
                            .show();
                } else {
                    m_Intent.putExtra("password", password);
                    setDlgResult(RESULT_OK, m_Intent);
                    finish();
                }
            }
        });

        cbShowChars.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                edtPassword.getInputType();
                if (isChecked) {
                    // The visible-password variation shows the characters; the text class with
                    // the password variation below masks them.
                    edtPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    // Putting the text class back together with the password variation masks the
                    // typed characters again.
                    edtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });

        // From here on, each edit re-checks the 8-character rule on the confirm button.
        edtPassword.addTextChangedListener(textWatcher);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // 获取焦点
        edtPassword.setFocusable(true);
        edtPassword.setFocusableInTouchMode(true);
        // Focus is taken first because the keyboard is shown for the focused field.
        edtPassword.requestFocus();
        // 弹出输入法
        InputMethodManager inputManager = (InputMethodManager) edtPassword.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(edtPassword, 0);

        // Each onPageStart here is matched by onPageEnd in onPause under the same name.
        MobclickAgent.onPageStart(getLocalClassName());
        MobclickAgent.onResume(this);  // 统计时长


    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getLocalClassName());
        MobclickAgent.onPause(this);
    }


    /**
     * Both callbacks apply one rule. A length of 8 or more enables the button with its selector
     * background, and anything shorter disables it with the btn_unclick colour. For example,
     * typing "abcdefg" (7 characters) keeps it off, an 8th character turns it on, and deleting one
     * turns it off again.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() >= 8) {
                btnSure.setEnabled(true);
                btnSure.setBackgroundDrawable(getResources().getDrawable(R.drawable.dlg_button_right_selector));
            } else {
                btnSure.setEnabled(false);
                btnSure.setBackgroundColor(getResources().getColor(R.color.btn_unclick));
            }

        }

        // Left empty because enabling depends only on the length after the change.
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() >= 8) {
                btnSure.setEnabled(true);
                btnSure.setBackgroundDrawable(getResources().getDrawable(R.drawable.dlg_button_right_selector));
            } else {
                btnSure.setEnabled(false);
                btnSure.setBackgroundColor(getResources().getColor(R.color.btn_unclick));
            }
        }
    };

}
