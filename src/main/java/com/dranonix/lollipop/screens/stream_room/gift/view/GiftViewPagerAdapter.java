/*
 * Supplies a fixed number of gift pages to a ViewPager, each page a fresh GiftFragment with empty
 * arguments. It also records which positions are currently instantiated, so callers can reach a
 * live page through getRegisteredFragment.
 */
package com.dranonix.lollipop.screens.stream_room.gift.view;

import android.content.Context;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * Pages of the room's gift panel, one GiftFragment per tab. Instantiated pages are kept so the
 * room can hand them the gift list.
 */
public class GiftViewPagerAdapter extends FragmentPagerAdapter {

    private final int mNumOfTabs;
    private final SparseArray<Fragment> registeredFragments = new SparseArray<>();

    public GiftViewPagerAdapter(FragmentManager fm, int numOfTabs, Context context) {
        // With this behaviour only the visible page reaches RESUMED, and the others stop at
        // STARTED. The context argument is not kept.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mNumOfTabs = numOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
        // Every position gets the same kind of page. The FragmentManager calls getItem only when
        // it holds no fragment for that position.
        return GiftFragment.newInstance("", "");
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // super may hand back a fragment the FragmentManager already holds without calling
        // getItem. Recording it here, rather than in getItem, covers both new and reused pages.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        registeredFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // From now on getRegisteredFragment returns null for this position until the page is
        // instantiated again.
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    public Fragment getRegisteredFragment(int position) {
        return registeredFragments.get(position);
    }
}
