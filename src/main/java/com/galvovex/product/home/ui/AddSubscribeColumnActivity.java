/*
 * Shows the columns under the parent column passed in, each row labelled by whether its id is
 * among the subscribed ids, and lets the reader toggle one. The presenter, built in initView with
 * the device id and the member uid ("0" when logged out), fetches the lists. Its reply fills
 * columns and subscribedIds through the SubscribeView callbacks, and showInsertModules closes the
 * progress bar. A row tap either opens sign-in or asks the presenter to flip the subscription, and
 * the reply comes back to onSubscribeResult. onResume reloads the list when the account has
 * changed since the last request.
 */
package com.galvovex.product.home.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.base.BaseActivity;
import com.galvovex.product.bean.Column;
import com.galvovex.product.home.bean.InsertModuleBean;
import com.galvovex.product.home.presenter.SubscribeColumnPresenter;
import com.galvovex.product.home.view.SubscribeView;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.memberCenter.ui.NewLoginActivity;
import com.galvovex.product.util.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;

import butterknife.Bind;

/**
 * Lists the columns under the subscription column with their state; tapping a row's button
 * subscribes or unsubscribes it (the presenter sets config.subscribeChanged, so the subscription
 * page reloads when it shows again); logged out, the tap opens sign-in. Extra:
 * "theParentColumnId" int, the subscription column.
 */
public class AddSubscribeColumnActivity extends BaseActivity implements SubscribeView,
        SubscribeColumnPresenter.SubscribeListener {

    @Bind(R.id.add_subscribe_list)
    ListView listView;
    @Bind(R.id.add_subscribe_progress)
    ProgressBar progressBar;

    private int parentColumnId;
    private SubscribeColumnPresenter presenter;
    private final ArrayList<Column> columns = new ArrayList<>();
    /**
     * Ids rather than Column objects, so a row's state is found by id whatever Column instance the
     * list holds.
     */
    private final ArrayList<Integer> subscribedIds = new ArrayList<>();
    private final ColumnsAdapter adapter = new ColumnsAdapter();

    @Override
    protected void initData(Bundle extras) {
        parentColumnId = extras.getInt("theParentColumnId");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_subscribe_column;
    }

    @Override
    protected String getToolbarTitle() {
        return "添加订阅";
    }

    @Override
    protected void initView() {
        listView.setAdapter(adapter);
        presenter = new SubscribeColumnPresenter(this, this, parentColumnId,
                DensityUtil.getDeviceId(this), memberUid(), readApp);
        presenter.loadSubscribeColumns();
    }

    private String memberUid() {
        Account account = readApp.getAccountInfo();
        // Falls back to "0" when there is no account or no member, the uid the presenter treats as
        // no member.
        return account != null && account.getMember() != null ? account.getMember().getUid() : "0";
    }

    /** Back from sign-in: the list again with the member's subscriptions. */
    @Override
    protected void onResume() {
        super.onResume();
        // Compares with the uid the presenter last used, so coming back with the same account
        // sends no second request; after sign-in or sign-out the uid differs and the list reloads
        // with that reader's subscriptions.
        if (!memberUid().equals(presenter.memberUid)) {
            presenter.memberUid = memberUid();
            presenter.loadSubscribeColumns();
        }
    }

    @Override
    protected void initListener() {
        findViewById(R.id.add_subscribe_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return true;
    }

    @Override
    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void showError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void updateUserColumns(ArrayList<Column> userColumns) {
        // Replaces rather than appends, so a reload after an account change does not repeat rows.
        columns.clear();
        columns.addAll(userColumns);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setSubscribedColumns(ArrayList<Column> subColumns) {
        subscribedIds.clear();
        for (Column c : subColumns) {
            subscribedIds.add(c.getColumnId());
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showColumnArticles(HashMap<Integer, ArrayList<HashMap<String, String>>> columnArticles) {
    }

    @Override
    public void showInsertModules(ArrayList<InsertModuleBean> insertModules) {
        // On success the presenter calls this last, after the columns and subscribed ids are set,
        // so the progress bar stays up until the list is filled; on failure the presenter hides
        // the bar itself.
        hideProgress();
    }

    @Override
    public void onSubscribeResult(Column column, boolean subscribed, boolean success, String msg) {
        // On failure subscribedIds is left as it was, so the row keeps showing its old state.
        if (!success) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
            return;
        }
        if (subscribed) {
            // The check keeps one entry per id if the same subscribe reply arrives twice.
            if (!subscribedIds.contains(column.getColumnId())) {
                subscribedIds.add(column.getColumnId());
            }
        } else {
            // Boxed so that remove works by value: for column 5, remove(5) with an int would drop
            // the element at index 5 instead.
            subscribedIds.remove(Integer.valueOf(column.getColumnId()));
        }
        adapter.notifyDataSetChanged();
    }

    private class ColumnsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return columns.size();
        }

        @Override
        public Column getItem(int position) {
            return columns.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The column id serves as the row id.
            return columns.get(position).getColumnId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.add_subscribe_column_item, parent, false);
            }
            final Column column = columns.get(position);
            // Captured when the row is bound, and the tap asks for the opposite state; the label
            // changes only when the reply arrives and notifyDataSetChanged rebinds the row.
            final boolean subscribed = subscribedIds.contains(column.getColumnId());
            ((TextView) convertView.findViewById(R.id.add_subscribe_name)).setText(column.getColumnName());
            TextView button = (TextView) convertView.findViewById(R.id.add_subscribe_button);
            button.setText(subscribed ? "已订阅" : "订阅");
            button.setSelected(subscribed);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When logged out, nothing is sent to the server; if sign-in changes the uid,
                    // the resume check reloads the list.
                    if (!ReaderApplication.isLogin) {
                        startActivity(new Intent(AddSubscribeColumnActivity.this, NewLoginActivity.class));
                        return;
                    }
                    presenter.subscribe(column, !subscribed, AddSubscribeColumnActivity.this);
                }
            });
            return convertView;
        }
    }
}
