/*
 * Logs a user in. The button checks both fields and sends a LoginRequest with this screen as its
 * listener. On success the parsed user is stored and the screen closes with RESULT_OK; on failure
 * a toast is shown.
 */
package com.veldania.priritor.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.veldania.priritor.R;
import com.veldania.priritor.bases.BaseActivity;
import com.veldania.priritor.module.User;
import com.veldania.priritor.net.HttpResponse;
import com.veldania.priritor.ui.ToastUtil;
import com.veldania.priritor.utils.UserManager;

import config.AppConfig;
import http.HttpRequest;
import http.RequestManager;
import login.LoginRequest;

/**
 * The login screen: account and password through the login request; the user it answers is
 * stored with UserManager and the screen closes with RESULT_OK. Only_Login: no way to register.
 */
public class LoginActivity extends BaseActivity {

    public static final int LOGIN_ID = 50003;

    private EditText nameEdit;
    private EditText passwordEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        nameEdit = (EditText) findViewById(R.id.et_login_username);
        passwordEdit = (EditText) findViewById(R.id.et_login_pwd);
        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    private void login() {
        // The name is trimmed but the password is not, so spaces in a password are sent as typed.
        String name = nameEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString();
        // The name is checked before the password; the first empty field shows its toast and
        // nothing is sent.
        if (TextUtils.isEmpty(name)) {
            ToastUtil.show(this, getString(R.string.user_login_input_name));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtil.show(this, getString(R.string.loginActivity_input_pwd));
            return;
        }
        // LOGIN_ID identifies the request, and this screen receives its answer through
        // onHttpResponse or onHttpError.
        LoginRequest request = new LoginRequest(LOGIN_ID, this, AppConfig.getChannel());
        request.setParams(name, password, "");
        RequestManager.getInstance().addRequest(request);
    }

    @Override
    public void onHttpResponse(HttpRequest request) {
        // Gson parses the response body into a User, which replaces the current user in
        // UserManager before the result is set.
        User user = new Gson().fromJson(((HttpResponse) request.getResponse()).getBody(), User.class);
        UserManager.getInstance().setUser(user);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onHttpError(HttpRequest request) {
        HttpResponse response = request.getError().getResponse();
        // With no server response a network error text is shown; otherwise the server's own
        // message is shown.
        ToastUtil.show(this, response == null ? getString(R.string.user_login_networkerror) : response.getMessage());
    }
}
