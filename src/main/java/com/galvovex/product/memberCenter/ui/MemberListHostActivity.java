package com.galvovex.product.memberCenter.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvovex.product.R;
import com.galvovex.product.bean.Column;

/**
 * Host of a member list page (favourites, reading history, activities): a title bar with back,
 * edit and cancel, the list, and a bottom bar with "clear all" and "delete". The extra "column"
 * (a Column, optional) names the page and is handed on to the list.
 */
public abstract class MemberListHostActivity extends AppCompatActivity {

    protected ImageView editButton;
    protected TextView cancelButton;
    protected View bottomDivider;
    protected LinearLayout bottomLayout;
    protected TextView clearAllButton;
    protected TextView deleteButton;

    /** The list page, its edit views bound (when it has some) before it is added. */
    protected abstract Fragment createListFragment();

    protected abstract String getDefaultTitle();

    /** Whether the page has an edit mode (the edit button is shown). */
    protected boolean isEditable() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_list);
        editButton = (ImageView) findViewById(R.id.member_list_edit);
        cancelButton = (TextView) findViewById(R.id.member_list_cancel);
        bottomDivider = findViewById(R.id.member_list_bottom_divider);
        bottomLayout = (LinearLayout) findViewById(R.id.member_list_bottom);
        clearAllButton = (TextView) findViewById(R.id.member_list_clear_all);
        deleteButton = (TextView) findViewById(R.id.member_list_delete);
        TextView title = (TextView) findViewById(R.id.member_list_title);
        findViewById(R.id.member_list_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        Column column = (Column) getIntent().getSerializableExtra("column");
        title.setText(column != null && !TextUtils.isEmpty(column.getColumnName())
                ? column.getColumnName() : getDefaultTitle());
        editButton.setVisibility(isEditable() ? View.VISIBLE : View.GONE);
        cancelButton.setVisibility(View.GONE);
        bottomDivider.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);

        Fragment fragment = createListFragment();
        Bundle args = new Bundle();
        if (column != null) {
            args.putSerializable("column", column);
        }
        fragment.setArguments(args);
        // Always a new page: its edit views are bound only here, before its views are built.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.member_list_container, fragment)
                .commit();
    }
}
