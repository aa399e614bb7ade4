/*
 * Takes the reader's text and phone number and sends them, with the site id, to the news server's
 * submitInteraction call. submit first checks the text, then disables the button for the round
 * trip. When the reply comes back, it closes the screen on success, or shows the server's message
 * and leaves the form filled for another try.
 */
package com.galvovex.product.home.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.base.BaseActivity;
import com.galvovex.product.home.presenter.NewsServerClient;
import com.google.gson.JsonElement;

import butterknife.Bind;

/**
 * The reader's interaction (a question or a lead for the editors): a text and a phone number,
 * sent to the news server.
 */
public class InteractionSubmitActivity extends BaseActivity {

    @Bind(R.id.interaction_content)
    EditText contentView;
    @Bind(R.id.interaction_phone)
    EditText phoneView;
    @Bind(R.id.interaction_submit)
    Button submitButton;

    @Override
    protected void initData(Bundle extras) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_interaction_submit;
    }

    @Override
    protected String getToolbarTitle() {
        return "互动";
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initListener() {
        findViewById(R.id.interaction_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        // Trimmed, so text made only of spaces counts as empty and no request is made.
        String content = contentView.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();
            return;
        }
        // Disabled so a second tap cannot send the same text again while the request is out; the
        // callback enables it again on both outcomes.
        submitButton.setEnabled(false);
        // The phone number is trimmed but not checked, so an empty one is sent as it is.
        new NewsServerClient(readApp.apiUrl).get("submitInteraction", new NewsServerClient.Callback() {
            @Override
            public void onResult(JsonElement data, String msg) {
                submitButton.setEnabled(true);
                // Null data means the request failed, and msg then carries the reason that is
                // shown.
                if (data != null) {
                    Toast.makeText(InteractionSubmitActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(InteractionSubmitActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            }
        }, "siteId", ReaderApplication.siteId, "content", content, "phone", phoneView.getText().toString().trim());
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return true;
    }
}
