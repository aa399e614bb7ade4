package com.galvovex.product.memberCenter.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.memberCenter.ui.fragments.MemberCenterFragment;

import java.io.Serializable;

/**
 * Shows the member centre on its own screen (with a back arrow). The extra "column" (a Column,
 * optional; else the top button's member-centre column) is handed on to the page. Back from
 * another screen (sign-in), the page fetches the member's profile and points again.
 */
public class MemberCenterFragmentActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_center);
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            Serializable column = getIntent().getSerializableExtra("column");
            ReaderApplication app = (ReaderApplication) getApplication();
            if (column == null) {
                column = app.leftTopColumn != null && app.leftTopColumn.getColumnStyleIndex() == 218 ? app.leftTopColumn : app.rightTopColumn;
            }
            if (column != null) {
                args.putSerializable("column", column);
            }
            Fragment fragment = new MemberCenterFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.member_center_container, fragment)
                    .commit();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        ((MemberCenterFragment) getSupportFragmentManager().findFragmentById(R.id.member_center_container))
                .loadAccountFromApp();
    }
}
