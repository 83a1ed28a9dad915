/*
 * Keeps an ordered list of uid and SurfaceView pairs and rebuilds the whole view tree from it on
 * every change. initViewContainer refills the list from a map, puts firstUid first and adds the
 * rest in the map's iteration order. notifyUiChanged only updates each entry's hidden flag before
 * rebuilding. layoutItems starts a new equal-weight row at every even index, so with three
 * surfaces the first row holds two half-width cells and the second row one full-width cell.
 * getItem reads the same list, so positions match the order on screen.
 */
package com.dranonix.lollipop.custom_view.agora;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lays the room's video surfaces out in rows of two (one surface alone fills the view), the
 * owner's first.
 */
public class GridVideoViewContainer extends LinearLayout {

    public static class UserStatusData {
        public final int mUid;
        public final SurfaceView mView;
        /**
         * When true the surface is set INVISIBLE, so its cell keeps its space.
         */
        public boolean mHidden;

        UserStatusData(int uid, SurfaceView view) {
            mUid = uid;
            mView = view;
        }
    }

    private final List<UserStatusData> mItems = new ArrayList<>();
    private RecyclerItemClickListener.OnItemClickListener mItemEventHandler;

    public GridVideoViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setItemEventHandler(RecyclerItemClickListener.OnItemClickListener listener) {
        mItemEventHandler = listener;
    }

    public void initViewContainer(Context context, int firstUid, HashMap<Integer, SurfaceView> uids, boolean isLandscape) {
        mItems.clear();
        // If firstUid is not in the map, every entry simply follows map order.
        if (uids.containsKey(firstUid)) {
            mItems.add(new UserStatusData(firstUid, uids.get(firstUid)));
        }
        for (Map.Entry<Integer, SurfaceView> entry : uids.entrySet()) {
            if (entry.getKey() != firstUid) {
                mItems.add(new UserStatusData(entry.getKey(), entry.getValue()));
            }
        }
        layoutItems();
    }

    public void notifyUiChanged(HashMap<Integer, SurfaceView> uids, int uidExtra, HashMap<Integer, Integer> status, HashMap<Integer, Integer> volume) {
        for (UserStatusData item : mItems) {
            if (status != null && status.containsKey(item.mUid)) {
                // A status of 1 hides the surface and any other value shows it; uids missing from
                // status keep their previous flag.
                item.mHidden = status.get(item.mUid) == 1;
            }
        }
        layoutItems();
    }

    public UserStatusData getItem(int position) {
        return mItems.get(position);
    }

    private void layoutItems() {
        removeAllViews();
        LinearLayout row = null;
        for (int i = 0; i < mItems.size(); i++) {
            if (i % 2 == 0) {
                row = new LinearLayout(getContext());
                // Height 0 with weight 1 splits the height evenly, so four surfaces give two rows
                // of half height each.
                addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
            }
            UserStatusData item = mItems.get(i);
            // A view can have only one parent, so the surface is detached from its old cell first;
            // addView would throw otherwise.
            if (item.mView.getParent() != null) {
                ((ViewGroup) item.mView.getParent()).removeView(item.mView);
            }
            item.mView.setVisibility(item.mHidden ? View.INVISIBLE : View.VISIBLE);
            FrameLayout cell = new FrameLayout(getContext());
            cell.addView(item.mView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            row.addView(cell, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
    }
}
