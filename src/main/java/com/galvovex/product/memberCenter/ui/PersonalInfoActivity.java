/*
 * Fills the profile once from the account the application holds; without an account or member it
 * shows the signed-out text and leaves the head image as laid out.
 */
package com.galvovex.product.memberCenter.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.util.DateFormatter;
import com.galvovex.product.util.HeadImageTransform;

/**
 * The signed-in member's profile: head image, nickname and phone.
 */
public class PersonalInfoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info);
        findViewById(R.id.personal_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ImageView head = (ImageView) findViewById(R.id.personal_head);
        TextView nickname = (TextView) findViewById(R.id.personal_nickname);
        TextView phone = (TextView) findViewById(R.id.personal_phone);
        // Read only at creation, so a change of account while this screen is open shows only when
        // the screen is created again.
        Account account = ReaderApplication.getInstance().getAccountInfo();
        if (account == null || account.getMember() == null) {
            nickname.setText("未登录");
            phone.setText("");
            return;
        }
        Account.MemberEntity member = account.getMember();
        // as the member centre shows it: the server's escapes read, a blank name gives the phone
        String name = DateFormatter.unescape(member.getNickname()).trim();
        // e.g. a nickname made only of spaces trims to empty, so the phone number is shown in its
        // place.
        nickname.setText(name.isEmpty() ? member.getPhone() : name);
        phone.setText(member.getPhone());
        // With no head address nothing is loaded and the image view keeps its layout image;
        // otherwise Glide shows the placeholder until the bitmap arrives, passed through
        // HeadImageTransform.
        if (!TextUtils.isEmpty(member.getHead())) {
            Glide.with(this).load(member.getHead()).asBitmap()
                    .transform(new HeadImageTransform(this))
                    .placeholder(R.drawable.membercenter_head)
                    .into(head);
        }
    }
}
