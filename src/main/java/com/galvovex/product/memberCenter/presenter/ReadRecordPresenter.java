package com.galvovex.product.memberCenter.presenter;

import android.content.Context;

import com.galvovex.product.ReaderApplication;
import com.galvovex.product.bean.sugar.ReadRecord;
import com.galvovex.product.memberCenter.ui.fragments.BaseListFragment;

import java.util.List;

/**
 * The reading history, newest first, from the local Sugar table (paged by offset: the rows shown).
 */
public class ReadRecordPresenter extends ListPresenter {

    public ReadRecordPresenter(Context context, BaseListFragment view, ReaderApplication app) {
        super(context, view, app);
    }

    @Override
    protected List fetchPage(List shown) {
        int offset = shown == null ? 0 : shown.size();
        return ReadRecord.find(ReadRecord.class, null, null, null, "id desc", offset + "," + PAGE_SIZE);
    }
}
