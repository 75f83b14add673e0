/*
 * Shows a full-screen dialog that collects an account and password and hands them to a
 * LoginCallback. show() builds the dialog on the first call and reuses it afterwards, keeping the
 * typed text. onClick clears fields, submits or closes. One TextWatcher shared by both fields
 * shows the clear buttons and restyles the submit button as text changes. Submitting checks, in
 * order, that the trimmed username is not empty, that the untrimmed password is not empty and that
 * the network is available, and shows a toast for the first check that fails.
 */
package app.business.nav;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.gctv.R;
import com.veldania.priritor.ui.ToastUtil;

import http.RequestManager;

/**
 * 账号三方登陆弹框
 */
public final class ThirdLoginDialog implements View.OnClickListener {

    private Context context;
    private Dialog dialog;
    private ImageButton closeButton;
    private EditText usernameInput;
    private EditText passwordInput;
    private Button clearUsernameButton;
    private Button clearPasswordButton;
    private Button registerButton;
    /**
     * Holds the last submitted values: the username trimmed, the password as typed.
     */
    private String username;
    private String password;
    /**
     * May be null; a valid submit then does nothing further.
     */
    private LoginCallback callback;

    /**
     * Implemented by the caller to perform the login; the dialog does not dismiss itself after
     * calling it.
     */
    public interface LoginCallback {
        void doPriritorThirdLogin(String username, String password);
    }

    public ThirdLoginDialog(Context pContext, LoginCallback view) {
        context = pContext;
        callback = view;
    }

    public void show() {
        // The views are looked up and wired only while the dialog is being created.
        if (dialog == null) {
            dialog = new Dialog(context, R.style.Dialog_Fullscreen_Priritor_login);
            dialog.setContentView(R.layout.login_business_third_priritor);
            Dialog dialogView = dialog;
            closeButton = (ImageButton) dialogView.findViewById(R.id.dismiss);
            closeButton.setOnClickListener(this);
            usernameInput = (EditText) dialogView.findViewById(R.id.et_login_username);
            clearUsernameButton = (Button) dialogView.findViewById(R.id.btn_login_username_clear);
            clearUsernameButton.setOnClickListener(this);
            passwordInput = (EditText) dialogView.findViewById(R.id.et_login_pwd);
            clearPasswordButton = (Button) dialogView.findViewById(R.id.btn_login_password_clear);
            clearPasswordButton.setOnClickListener(this);
            registerButton = (Button) dialogView.findViewById(R.id.btn_login_register);
            registerButton.setOnClickListener(this);
            // The same watcher is on both fields, so an edit in either one re-evaluates both.
            usernameInput.addTextChangedListener(textWatcher);
            passwordInput.addTextChangedListener(textWatcher);
            Window window = dialog.getWindow();
            window.setWindowAnimations(R.style.guide_dialog_animstyle);
            WindowManager.LayoutParams params = window.getAttributes();
            params.x = -1;
            params.y = -1;
            // The modified attributes are written back before setLayout stretches the window to
            // full width and height.
            window.setAttributes(params);
            window.setGravity(Gravity.BOTTOM);
            dialog.onWindowAttributesChanged(params);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
        dialog.show();
    }

    /**
     * Any view attached to the window provides the token; both submit and close pass closeButton.
     */
    private static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login_username_clear:
                // Emptying the field fires the watcher, which then hides this clear button.
                usernameInput.setText("");
                break;
            case R.id.btn_login_password_clear:
                passwordInput.setText("");
                break;
            case R.id.btn_login_register:
                hideKeyboard(closeButton);
                username = usernameInput.getText().toString().trim();
                password = passwordInput.getText().toString();
                if (TextUtils.isEmpty(username))
                    showToast("请输入账号");
                else if (TextUtils.isEmpty(password)) {
                    showToast("请输入密码");
                } else {
                    // The network is checked only after both fields pass.
                    if (!RequestManager.getInstance().isNetworkAvailable(context)) {
                        showToast("当前网络不可用");
                    } else {
                        if (callback != null)
                            callback.doPriritorThirdLogin(username, password);
                    }
                }
                break;
            case R.id.dismiss:
                hideKeyboard(closeButton);
                // Dismissing keeps the dialog object, so the next show() reuses it with its text.
                dialog.dismiss();
                break;
        }
    }

    private void showToast(String str) {
        if (context != null) {
            ToastUtil.show(context, str, Toast.LENGTH_SHORT);
        }
    }

    /**
     * A field initializer, so it exists before show() registers it on the fields.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        private int usernameLength;
        private int passwordLength;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Reads both fields whatever changed, since one watcher serves both.
            usernameLength = usernameInput.getText().length();
            passwordLength = passwordInput.getText().length();
            // Detached while the buttons are updated and reattached at the end, so each field
            // keeps a single registration.
            usernameInput.removeTextChangedListener(textWatcher);
            passwordInput.removeTextChangedListener(textWatcher);
            if (usernameLength > 0) {
                clearUsernameButton.setVisibility(View.VISIBLE);
            } else {
                clearUsernameButton.setVisibility(View.GONE);
            }
            if (passwordLength > 0) {
                clearPasswordButton.setVisibility(View.VISIBLE);
            } else {
                clearPasswordButton.setVisibility(View.GONE);
            }
            // The submit button looks active only when both fields have text. For example,
            // username "a" with an empty password gives the grey #CCCCCC style, and onClick still
            // validates either way.
            if (usernameLength > 0 && passwordLength > 0) {
                registerButton.setBackgroundResource(R.drawable.shangmai_loginout_red_bg);
                registerButton.setTextColor(Color.WHITE);
            } else {
                registerButton.setBackgroundResource(R.drawable.login_shangmai_bg);
                registerButton.setTextColor(Color.parseColor("#CCCCCC"));
            }
            usernameInput.addTextChangedListener(textWatcher);
            passwordInput.addTextChangedListener(textWatcher);
        }
    };
}
