/*
 * Collects a title, the question text and a target group, and sends them as query parameters of
 * the server's submitAskGov address. initData copies the config's groups into groups, and initView
 * fills the spinner with their names in the same order, so a spinner position indexes groups
 * directly in selectedGroupId. submit checks both fields and disables the button until the reply.
 * The reply then either closes the screen or enables the button again.
 */
package com.galvovex.product.askgov.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.base.BaseActivity;
import com.galvovex.product.bean.Column;
import com.galvovex.product.http.HttpUtil;
import com.galvovex.product.welcome.beans.QaConfBean;
import com.galvovex.product.welcome.beans.QaGroupsConfBean;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import butterknife.Bind;

/**
 * Asks a question: a title, the question and the group it goes to (the groups of the Q&A config
 * "configSerializable"; without them, the group is the "column" the list was opened for), sent to
 * the news server.
 */
public class AskGovSubmitActivity extends BaseActivity {

    @Bind(R.id.ask_submit_back)
    ImageView backView;
    @Bind(R.id.ask_submit_group)
    Spinner groupSpinner;
    @Bind(R.id.ask_submit_title)
    EditText titleEdit;
    @Bind(R.id.ask_submit_content)
    EditText contentEdit;
    @Bind(R.id.ask_submit_btn)
    Button submitBtn;

    private QaConfBean qaConfig;
    private Column column;
    /**
     * Kept in the same order as the spinner entries; when it is empty, the spinner is hidden and
     * the group falls back to the column's id.
     */
    private final List<QaGroupsConfBean> groups = new ArrayList<>();

    @Override
    protected void initData(Bundle extras) {
        // Either extra may be missing; a null config, or one without groups, leaves groups empty.
        qaConfig = (QaConfBean) extras.getSerializable("configSerializable");
        column = (Column) extras.getSerializable("column");
        if (qaConfig != null && qaConfig.getGroups() != null) {
            groups.addAll(qaConfig.getGroups());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ask_gov_submit_activity;
    }

    @Override
    protected void initView() {
        // With no groups the spinner is hidden and is never read, because selectedGroupId checks
        // groups first.
        if (groups.isEmpty()) {
            groupSpinner.setVisibility(View.GONE);
        } else {
            List<String> names = new ArrayList<>();
            for (QaGroupsConfBean group : groups) {
                names.add(group.getGroupName());
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, names);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            groupSpinner.setAdapter(adapter);
        }
    }

    @Override
    protected void initListener() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    /**
     * For example, with groups of ids 7 and 9 and the second entry selected, it returns 9; with no
     * groups and no column, it returns 0.
     */
    private int selectedGroupId() {
        if (!groups.isEmpty()) {
            return groups.get(groupSpinner.getSelectedItemPosition()).getGroupId();
        }
        return column != null ? column.getColumnId() : 0;
    }

    private void submit() {
        // Both fields are trimmed, so text made only of spaces counts as empty and is refused by
        // the check below.
        String title = titleEdit.getText().toString().trim();
        String content = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
            Toast.makeText(this, "请填写标题和内容", Toast.LENGTH_SHORT).show();
            return;
        }
        String url;
        try {
            // The title and content are URL-encoded so that spaces, "&" and Chinese characters do
            // not break the query string; the ids are ints and are appended as they are.
            url = ReaderApplication.getInstance().apiUrl + "submitAskGov?siteId=" + ReaderApplication.siteId
                    + "&groupId=" + selectedGroupId()
                    + "&title=" + URLEncoder.encode(title, "UTF-8")
                    + "&content=" + URLEncoder.encode(content, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch is not expected
            // to run.
            throw new IllegalStateException(e);
        }
        // The button stays disabled until the reply comes, so repeated taps cannot send the same
        // question twice.
        submitBtn.setEnabled(false);
        HttpUtil.getAsync(url, new HttpUtil.Reply<Boolean>() {
            @Override
            public Boolean parse(String body) {
                // A null body, unparsable JSON or a missing "success" key all count as failure,
                // because optBoolean returns false when the key is absent.
                if (body == null) {
                    return false;
                }
                try {
                    return new JSONObject(body).optBoolean("success");
                } catch (JSONException e) {
                    return false;
                }
            }

            @Override
            public void onReply(Boolean success) {
                // A reply that arrives after the screen has begun to finish is dropped, so no
                // toast is shown and finish is not called again.
                if (isFinishing()) {
                    return;
                }
                if (success) {
                    Toast.makeText(AskGovSubmitActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    // The button is re-enabled only on failure, so the user can try again; on
                    // success the screen closes instead.
                    submitBtn.setEnabled(true);
                    Toast.makeText(AskGovSubmitActivity.this, "提交失败，请稍后再试", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
