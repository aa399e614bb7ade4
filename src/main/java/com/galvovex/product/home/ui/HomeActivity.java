package com.galvovex.product.home.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.bean.Column;
import com.galvovex.product.home.ui.newsFragments.NewsViewPagerFragment;
import com.galvovex.product.memberCenter.ui.fragments.MemberCenterFragment;
import com.galvovex.product.memberCenter.ui.fragments.MemberCenterNavigationDrawerFragment;

/**
 * The start screen: a toolbar over the home tab's column pager (NewsViewPagerFragment), with the
 * member centre as a drawer on the left. The tab shown is the top column at currentTabIndex (the
 * site's root when there are no top columns), or the column named by the "thisAttID" extra.
 */
public class HomeActivity extends AppCompatActivity implements MemberCenterNavigationDrawerFragment.NavigationDrawerCallbacks {

    /** Index, in readerApp.topColumns, of the tab shown. */
    public int currentTabIndex = 0;

    private DrawerLayout drawerLayout;
    private MemberCenterNavigationDrawerFragment drawerFragment;
    private NewsViewPagerFragment newsViewPagerFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        ReaderApplication readerApp = (ReaderApplication) getApplication();

        Toolbar toolbar = (Toolbar) findViewById(R.id.home_toolbar);
        drawerLayout = (DrawerLayout) findViewById(R.id.home_drawer_layout);

        int attId = 0;
        String tabName = "";
        if (readerApp.topColumns != null && currentTabIndex < readerApp.topColumns.size()) {
            Column tab = readerApp.topColumns.get(currentTabIndex);
            attId = tab.getColumnId();
            tabName = tab.getColumnName();
        }
        if (getIntent().hasExtra("thisAttID")) {
            attId = getIntent().getIntExtra("thisAttID", attId);
            tabName = getIntent().getStringExtra("columnName");
        }
        // a column opened as a home screen of its own is titled with its name
        toolbar.setTitle(getIntent().hasExtra("columnName") ? tabName : getString(R.string.app_name));

        if (savedInstanceState == null) {
            newsViewPagerFragment = new NewsViewPagerFragment();
            Bundle args = new Bundle();
            args.putInt("thisAttID", attId);
            args.putString("theParentColumnName", tabName);
            newsViewPagerFragment.setArguments(args);
            drawerFragment = new MemberCenterNavigationDrawerFragment();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.home_content, newsViewPagerFragment)
                    .replace(R.id.home_navigation_drawer, drawerFragment)
                    .commitNow();
        } else {
            newsViewPagerFragment = (NewsViewPagerFragment) getSupportFragmentManager().findFragmentById(R.id.home_content);
            drawerFragment = (MemberCenterNavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.home_navigation_drawer);
        }
        drawerFragment.setUp(this, toolbar, R.id.home_navigation_drawer, drawerLayout);
    }

    /** Back from another screen (sign-in), a member-centre page fetches the member's profile and points again. */
    @Override
    protected void onRestart() {
        super.onRestart();
        for (Fragment page : getSupportFragmentManager().getFragments()) {
            if (page instanceof MemberCenterFragment) {
                ((MemberCenterFragment) page).loadAccountFromApp();
            }
        }
    }

    public NewsViewPagerFragment getNewsViewPagerFragment() {
        return newsViewPagerFragment;
    }
}
