/*
 * Shows one activity from the bean passed under the extra "data": its title, status, formatted end
 * time and HTML text, with a back button that closes the screen.
 */
package com.galvovex.product.campaign.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galvovex.product.R;
import com.galvovex.product.campaign.bean.ActivityBean;
import com.galvovex.product.util.DateFormatter;

/**
 * An activity's (campaign's) page: the bean handed as extra "data" — title, status, end time and
 * text.
 */
public class NewsActivityDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_activity_detail);
        // Wired before the bean is read, so the back button works even when the early return below
        // leaves the page blank.
        findViewById(R.id.activity_detail_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title = (TextView) findViewById(R.id.activity_detail_title);
        TextView status = (TextView) findViewById(R.id.activity_detail_status);
        TextView time = (TextView) findViewById(R.id.activity_detail_time);
        TextView content = (TextView) findViewById(R.id.activity_detail_content);
        ActivityBean bean = (ActivityBean) getIntent().getSerializableExtra("data");
        // With no bean in the intent, the text views keep the layout's content.
        if (bean == null) {
            return;
        }
        title.setText(bean.getTitle());
        status.setText(bean.getActivityStatus());
        // An empty or null end time gives "" without calling the formatter.
        time.setText(TextUtils.isEmpty(bean.getEndTime()) ? "" : DateFormatter.formatDate(bean.getEndTime()));
        // The content is HTML, so its tags become styled text instead of showing literally.
        content.setText(TextUtils.isEmpty(bean.getContent()) ? "" : Html.fromHtml(bean.getContent()));
    }
}
