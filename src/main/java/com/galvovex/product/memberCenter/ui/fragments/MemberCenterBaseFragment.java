/*
 * Base for member-center fragments. On first visibility it registers on the EventBus, then creates
 * and starts a MemberPresenter for the column read from the arguments. Subclasses call
 * fetchMemberInfo to request account details, reload to refresh and openColumn to open a column.
 * Every LoginInfoEvent, including one with a null account, is passed to the subclass's
 * updateAccountInfo.
 */
package com.galvovex.product.memberCenter.ui.fragments;

import android.os.Bundle;

import com.galvovex.product.base.BaseFragment;
import com.galvovex.product.bean.Column;
import com.galvovex.product.memberCenter.event.MemberEvents;
import com.galvovex.product.memberCenter.common.MemberManager;
import com.galvovex.product.memberCenter.presenter.MemberPresenter;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.memberCenter.view.MemberView;
import com.galvovex.product.util.ColumnFragmentFactory;
import com.galvovex.product.util.LogUtil;
import com.galvovex.product.util.multiplechoicealbun.RedDotChecker;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public abstract class MemberCenterBaseFragment extends BaseFragment implements MemberView {

    Column column;
    MemberPresenter presenter;

    /**
     * Stays null until the first setColumns call.
     */
    protected List<Column> columns;

    @Override
    protected void onFirstUserVisible()
    {
        LogUtil.log(TAG,TAG+"-onFirstUserVisible-");
        // Registration happens here rather than at creation, so only fragments that have been
        // shown receive events.
        EventBus.getDefault().register(this);
        presenter=new MemberPresenter(context,this,readerApp,column);
        presenter.start();
    }

    public void reload() {
        // Does nothing before the first visibility, while presenter is still null.
        if (presenter!=null)
            presenter.refresh();
    }
    @Override
    protected void readArguments(Bundle bundle) {
        // Read with bundle.get, so the stored value must already be a Column or the cast throws.
        column=(Column) bundle.get("column");
    }


    public void fetchMemberInfo(Account account) {
        if (presenter!=null){
            // The query string takes its uid from getData(), while the params take theirs from
            // getMember(); callers check that getData() is non-null first.
            String url= MemberManager.getInstance().getUserInfoUrl()+"?uid="+account.getData().getUid();
            LinkedHashMap<String, String> params=new LinkedHashMap<>();
            params.put("uid",account.getMember().getUid());
           presenter.requestAccountInfo(url,params);
        }
    }

    @Override
    public void setColumns(ArrayList<Column> newColumns) {
        if (columns==null){
            columns=new ArrayList<>();
        }
       // Clears and then copies, so columns is a separate list from newColumns; a null argument
       // throws at addAll.
       columns.clear();
        columns.addAll(newColumns);
    }

    @Override
    protected void onPageShown() {

    }

    @Override
    protected void onPageHidden() {
    }

    @Override
    public void onError(String msg) {

    }

    @Override
    public void onRetry() {

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Subscribe
    public void onColumnDownloadFinish(Column column) {
    }

    /**
     * 打开栏目
     * @param column
     */
    protected void openColumn(Column column) {
        // Style index 315 returns without opening anything.
        if (column.getColumnStyleIndex()==315)
            return;
        if (column.getColumnStyleIndex() == 301 ||
                column.getColumnStyleIndex() == 310 ||
                column.getColumnStyleIndex() == 311 ||
                column.getColumnStyleIndex() == 312 ||
                column.getColumnStyleIndex() == 303 ||
                column.getColumnStyleIndex() == 314) {
            // These style indexes run RedDotChecker before the column is opened; every other index
            // opens directly.
            RedDotChecker.check(readerApp, column);
        }
        ColumnFragmentFactory.openColumn(context,column);

    }
    @Subscribe
    public void onUserChange(MemberEvents.LoginInfoEvent event) {
        // Forwards every login change, including a null account, to the subclass's
        // updateAccountInfo.
        updateAccountInfo(event.account);
    }
}
