/*
 * Every tab change goes through selectTab, for the first tab from initData and for each click. It
 * hides the current fragment, adds the target on its first visit or shows it otherwise, commits,
 * and marks only the chosen tab view as selected. TAB_IDS and mFragments share indexes, so the tab
 * view at index i pairs with the fragment newTab(i) builds. A back press goes first to the current
 * fragment when it is a BaseFragment, and reaches the default handling only if that fragment
 * returns false.
 */
package com.dranonix.lollipop.screens.home.view;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dranonix.lollipop.R;
import com.dranonix.lollipop.base.BaseActivity;
import com.dranonix.lollipop.base.BaseFragment;
import com.dranonix.lollipop.screens.explore.view.ExploreFragment;
import com.dranonix.lollipop.screens.following.view.FollowingFragment;
import com.dranonix.lollipop.screens.list_room.view.ListRoomFragment;
import com.dranonix.lollipop.screens.profile.view.ProfileFragment;

/**
 * Home screen: four tabs (rooms, explore, following, profile) over one container. Each tab's
 * fragment is made on first use and then hidden or shown. The rooms tab opens first and reads the
 * kicked-from-room extras StreamRoomActivity puts on this activity's intent.
 */
public class MainActivity extends BaseActivity implements ListRoomFragment.OnListRoomFragmentInteractionListener {
    private static final String TAG = "MainActivity";
    private static final int[] TAB_IDS = {R.id.tab_live, R.id.tab_explore, R.id.tab_following, R.id.tab_profile};
    private final Fragment[] mFragments = new Fragment[TAB_IDS.length];
    /**
     * -1 means no tab is shown yet, so the first selectTab skips the hide step.
     */
    private int mCurrentTab = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initData();
        setEvents();
    }

    public void initData() {
        selectTab(0);
    }

    public void setEvents() {
        for (int i = 0; i < TAB_IDS.length; i++) {
            final int index = i;
            findViewById(TAB_IDS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(index);
                }
            });
        }
    }

    private Fragment newTab(int index) {
        switch (index) {
            case 0:
                return ListRoomFragment.newInstance();
            case 1:
                return ExploreFragment.newInstance();
            case 2:
                return FollowingFragment.newInstance();
            // Any index past 2 lands here, so index 3 gives the profile tab.
            default:
                return ProfileFragment.newInstance();
        }
    }

    private void selectTab(int index) {
        // Tapping the tab already open does nothing, so no empty transaction is committed.
        if (index == mCurrentTab) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (mCurrentTab >= 0) {
            transaction.hide(mFragments[mCurrentTab]);
        }
        if (mFragments[index] == null) {
            mFragments[index] = newTab(index);
            // Each fragment is added once and afterwards only hidden or shown, so it keeps its
            // views and state across tab switches.
            transaction.add(R.id.fl_container, mFragments[index]);
        } else {
            transaction.show(mFragments[index]);
        }
        transaction.commit();
        mCurrentTab = index;
        for (int i = 0; i < TAB_IDS.length; i++) {
            // Exactly one tab view, the one at index, ends up selected.
            findViewById(TAB_IDS[i]).setSelected(i == index);
        }
    }

    @Override
    public void onBackPressed() {
        if (mCurrentTab >= 0 && mFragments[mCurrentTab] instanceof BaseFragment
                && ((BaseFragment) mFragments[mCurrentTab]).onFragmentBackPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onListRoomFragmentInteraction(Uri uri) {
    }
}
