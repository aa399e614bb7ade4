/*
 * Sends the phone and password as query parameters of a GET to the login address, then reads a
 * JSON reply made of success, msg and data. A successful reply that carries a member is stored in
 * the application and announced. Anything else leaves the screen open with a message. login starts
 * a request, and onLoginReply finishes it, but only while the screen is still open.
 */
package com.galvovex.product.memberCenter.ui;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.http.HttpUtil;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.memberCenter.common.MemberManager;
import com.galvovex.product.memberCenter.event.MemberEvents;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;

/**
 * Plain sign-in: phone and password are checked by the news server ("login"); on success the
 * account is cached, isLogin set, the sticky login event posted and the screen closes.
 */
public class NewLoginActivity extends AppCompatActivity {

    private EditText phoneView;
    private EditText passwordView;
    private Button loginButton;
    private TextView messageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_login);
        phoneView = (EditText) findViewById(R.id.login_phone);
        passwordView = (EditText) findViewById(R.id.login_password);
        loginButton = (Button) findViewById(R.id.login_button);
        messageView = (TextView) findViewById(R.id.login_message);
        findViewById(R.id.login_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    private void login() {
        // The phone is trimmed but the password is sent as typed, so spaces in a password count.
        String phone = phoneView.getText().toString().trim();
        String password = passwordView.getText().toString();
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(password)) {
            messageView.setText("请输入手机号和密码");
            return;
        }
        // Uri.encode keeps characters such as & or + in either field from splitting or changing
        // the query.
        String url = MemberManager.getInstance().getLoginUrl() + "?siteId=" + ReaderApplication.siteId
                + "&phone=" + Uri.encode(phone) + "&password=" + Uri.encode(password);
        // Stays disabled until onLoginReply runs, so repeated taps can't send more requests while
        // one is pending.
        loginButton.setEnabled(false);
        messageView.setText("正在登录…");
        HttpUtil.getAsync(url, new HttpUtil.TextReply() {
            @Override
            public void onReply(String reply) {
                // A reply that arrives after the screen was closed is dropped.
                if (!isFinishing()) {
                    onLoginReply(reply);
                }
            }
        });
    }

    private void onLoginReply(String reply) {
        loginButton.setEnabled(true);
        // A null reply is taken as a failed request, not as a refused login.
        if (reply == null) {
            messageView.setText("网络不给力，请稍后重试");
            return;
        }
        Account account = null;
        // Shown on any failure unless the reply carries a non-null msg; e.g. a reply whose success
        // is false and whose msg is set shows that msg.
        String msg = "登录失败";
        try {
            JsonObject root = JsonParser.parseString(reply).getAsJsonObject();
            JsonElement success = root.get("success");
            JsonElement data = root.get("data");
            if (root.has("msg") && !root.get("msg").isJsonNull()) {
                msg = root.get("msg").getAsString();
            }
            if (success != null && success.getAsBoolean() && data != null && data.isJsonObject()) {
                account = new Gson().fromJson(data, Account.class);
            }
        } catch (RuntimeException e) {
            // Malformed JSON, a root that isn't an object, or a success that isn't a boolean all
            // end here and count as failure, keeping any msg already read.
            account = null;
        }
        // An account without a member is treated as a failed login too.
        if (account == null || account.getMember() == null) {
            messageView.setText(msg);
            return;
        }
        // The account is saved and isLogin set before the event is posted, so subscribers that
        // read the application's state see the new account; because the event is sticky, it also
        // reaches pages that register later.
        ReaderApplication.getInstance().saveAccount(account);
        ReaderApplication.isLogin = true;
        EventBus.getDefault().postSticky(new MemberEvents.LoginInfoEvent(account));
        messageView.setText("登录成功");
        finish();
    }
}
