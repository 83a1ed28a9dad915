/*
 * Shows a leaderboard for a day, week or month range. The first three entries fill a fixed podium
 * of avatar, name and total views, and the rest go into a vertical list. Startup binds the views,
 * creates and attaches the presenter, sets up the list and loads the "day" range. Tapping a range
 * label highlights it and requests that range. Results come back through the presenter into
 * showListUserLeaderboard, which redraws the podium and refills the list that the adapter shares
 * with this activity. onDestroy detaches the view so that late responses reach no views.
 */
package com.dranonix.lollipop.screens.leaderboard.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dranonix.lollipop.R;
import com.dranonix.lollipop.api.response_model.leaderboard.LeaderboardUser;
import com.dranonix.lollipop.base.BaseActivity;
import com.dranonix.lollipop.screens.leaderboard.LeaderboardContract;
import com.dranonix.lollipop.screens.leaderboard.LeaderboardPresenter;
import com.dranonix.lollipop.utils.DateUtils;
import com.dranonix.lollipop.utils.UserUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class LeaderboardActivity extends BaseActivity implements LeaderboardContract.View {

    @BindView(R.id.iv_back)
    ImageView ivBack;

    @BindView(R.id.tv_daily)
    TextView tvDaily;
    @BindView(R.id.tv_weekly)
    TextView tvWeekly;
    @BindView(R.id.tv_monthly)
    TextView tvMonthly;

    @BindView(R.id.civ_top1_avatar)
    CircleImageView civTop1Avatar;
    @BindView(R.id.civ_top2_avatar)
    CircleImageView civTop2Avatar;
    @BindView(R.id.civ_top3_avatar)
    CircleImageView civTop3Avatar;
    @BindView(R.id.tv_top1_name)
    TextView tvTop1Name;
    @BindView(R.id.tv_top2_name)
    TextView tvTop2Name;
    @BindView(R.id.tv_top3_name)
    TextView tvTop3Name;
    @BindView(R.id.tv_top1_coin)
    TextView tvTop1Coin;
    @BindView(R.id.tv_top2_coin)
    TextView tvTop2Coin;
    @BindView(R.id.tv_top3_coin)
    TextView tvTop3Coin;

    @BindView(R.id.rv_list_user_leaderboard)
    RecyclerView rvListUserLeaderboard;
    @BindView(R.id.tv_empty_view)
    TextView tvEmptyView;
    @BindView(R.id.leaderboard_container)
    LinearLayout leaderboardContainer;

    /**
     * Backing list that this activity and mLeaderboardAdapter share by reference. It is only
     * cleared and refilled in place, so after notifyDataSetChanged the adapter still sees the same
     * object.
     */
    private List<LeaderboardUser> mLeaderboardUserList;
    private LeaderboardAdapter mLeaderboardAdapter;
    private LinearLayoutManager mLinearLayoutManager;

    //Presenter
    private LeaderboardPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leaderboard);
        // Binding must come after setContentView, so the ids exist, and before initData, which
        // touches the bound views and starts the first load.
        ButterKnife.bind(this);
        initData();
        setEvents();
    }

    @Override
    public void showProgress() {
        showLoadingProgress(this, "", false);
    }

    @Override
    public void hideProgress() {
        hideLoadingProgress();
    }

    @Override
    public void showErrorMessage(String error) {
        showErrorMessageToast(this, error, false);
    }

    @Override
    public void showErrorMessageWithCode(String errorMessage, int errorCode) {
        // Delegates to the three-argument overload from the base class, adding true; the differing
        // argument count keeps this from calling itself.
        showErrorMessageWithCode(errorMessage, errorCode, true);
    }

    /**
     * For a list of 5 users, entries 0 to 2 fill the podium and entries 3 and 4 end up in the
     * list. For 2 users, slot 3 shows the no-data text and the list is empty, so the empty view
     * becomes visible. A null or empty list resets the podium and empties the list.
     */
    @Override
    public void showListUserLeaderboard(List<LeaderboardUser> list) {
        if (list != null && list.size() > 0) {
            tvEmptyView.setVisibility(View.GONE);
            showTop3User(list);
            // Copies into the shared backing list instead of replacing it, so the adapter's
            // reference stays valid.
            mLeaderboardUserList.clear();
            mLeaderboardUserList.addAll(list);
            //Remove top 3 user from leaderboard
            if (mLeaderboardUserList.size() >= 1) {
                mLeaderboardUserList.remove(0);
            }
            if (mLeaderboardUserList.size() >= 1) {
                mLeaderboardUserList.remove(0);
            }
            if (mLeaderboardUserList.size() >= 1) {
                mLeaderboardUserList.remove(0);
            }

            // Checked again because the GONE above only holds when more than three entries remain;
            // with one to three users only the podium has content.
            if (mLeaderboardUserList.size() == 0) {
                tvEmptyView.setVisibility(View.VISIBLE);
            } else {
                tvEmptyView.setVisibility(View.GONE);
            }
            mLeaderboardAdapter.notifyDataSetChanged();
        } else {
            // No data: the list is cleared and all three podium slots are reset to the no-data
            // text, dashes and the default avatar, so results from a previous range do not stay on
            // screen.
            tvEmptyView.setVisibility(View.VISIBLE);

            mLeaderboardUserList.clear();
            mLeaderboardAdapter.notifyDataSetChanged();

            tvTop1Name.setText(getString(R.string.label_no_data));
            tvTop2Name.setText(getString(R.string.label_no_data));
            tvTop3Name.setText(getString(R.string.label_no_data));

            tvTop1Coin.setText("---");
            tvTop2Coin.setText("---");
            tvTop3Coin.setText("---");

            Glide.with(this)
                    .load(getDrawable(R.drawable.logo_default_avatar_2))
                    .placeholder(R.drawable.logo_default_avatar_2)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .into(civTop1Avatar);

            Glide.with(this)
                    .load(getDrawable(R.drawable.logo_default_avatar_2))
                    .placeholder(R.drawable.logo_default_avatar_2)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .into(civTop2Avatar);

            Glide.with(this)
                    .load(getDrawable(R.drawable.logo_default_avatar_2))
                    .placeholder(R.drawable.logo_default_avatar_2)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .into(civTop3Avatar);
        }
    }

    @Override
    public void initData() {
        mPresenter = new LeaderboardPresenter();
        // Attached before the first load so that the presenter's progress and result calls reach
        // this activity.
        mPresenter.attachView(this);
        // Must run before loadData, because showListUserLeaderboard writes into the list and
        // adapter created there.
        initRecyclerView();

        // Highlights the day label to match the initial load directly; toggleRangeButtonBackground
        // would send its own request as well.
        tvDaily.setBackgroundResource(R.drawable.bg_light_grey_transparent_round);
        loadData("day");
    }

    private void loadData(String range) {
        // The range word ("day", "week" or "month") is sent unchanged, DateUtils derives the
        // matching range value from it, and the token is read from UserUtils on every call.
        mPresenter.getLeaderboard(UserUtils.getTokenForRequest(), range, DateUtils.getRangeValueFromRange(range));
    }

    /**
     * Fills podium slot n from list entry n-1 when the list has at least n entries; otherwise it
     * resets that slot to the no-data text, dashes and the default avatar. A null list leaves the
     * podium untouched. Each entry shown must carry a user with an avatar, since both are
     * dereferenced directly.
     */
    private void showTop3User(List<LeaderboardUser> list) {
        if (list != null) {
            if (list.size() >= 1) {
                LeaderboardUser leaderboardUser = list.get(0);
                tvTop1Name.setText(leaderboardUser.getUser().getName());
                // Prefixing "" turns the total into a String, so setText receives text and not a
                // number.
                tvTop1Coin.setText("" + leaderboardUser.getTotal());
                // DiskCacheStrategy.DATA makes Glide cache the fetched source image; the default
                // avatar is shown while the image loads.
                Glide.with(this)
                        .load(leaderboardUser.getUser().getAvatar().getUrl())
                        .placeholder(R.drawable.logo_default_avatar_2)
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .into(civTop1Avatar);
            } else {
                tvTop1Name.setText(getString(R.string.label_no_data));
                tvTop1Coin.setText("---");
                Glide.with(this)
                        .load(getDrawable(R.drawable.logo_default_avatar_2))
                        .placeholder(R.drawable.logo_default_avatar_2)
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .into(civTop1Avatar);
            }

            if (list.size() >= 2) {
                LeaderboardUser leaderboardUser = list.get(1);
                tvTop2Name.setText(leaderboardUser.getUser().getName());
                tvTop2Coin.setText("" + leaderboardUser.getTotal());
                Glide.with(this)
                        .load(leaderboardUser.getUser().getAvatar().getUrl())
                        .placeholder(R.drawable.logo_default_avatar_2)
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .into(civTop2Avatar);
            } else {
                tvTop2Name.setText(getString(R.string.label_no_data));
                tvTop2Coin.setText("---");
                Glide.with(this)
                        .load(getDrawable(R.drawable.logo_default_avatar_2))
                        .placeholder(R.drawable.logo_default_avatar_2)
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .into(civTop2Avatar);
            }

            if (list.size() >= 3) {
                LeaderboardUser leaderboardUser = list.get(2);
                tvTop3Name.setText(leaderboardUser.getUser().getName());
                tvTop3Coin.setText("" + leaderboardUser.getTotal());
                Glide.with(this)
                        .load(leaderboardUser.getUser().getAvatar().getUrl())
                        .placeholder(R.drawable.logo_default_avatar_2)
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .into(civTop3Avatar);
            } else {
                tvTop3Name.setText(getString(R.string.label_no_data));
                tvTop3Coin.setText("---");
                Glide.with(this)
                        .load(getDrawable(R.drawable.logo_default_avatar_2))
                        .placeholder(R.drawable.logo_default_avatar_2)
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .into(civTop3Avatar);
            }
        }
    }

    private void initRecyclerView() {
        // The only place the backing list is created; the same instance is passed to the adapter
        // below.
        mLeaderboardUserList = new ArrayList<>();

        mLeaderboardAdapter = new LeaderboardAdapter(this, mLeaderboardUserList, new LeaderboardAdapter.OnItemClickListener() {
            @Override
            public void onClick(LeaderboardUser leaderboardUser) {

            }
        });
        mLinearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        // Disabling nested scrolling stops the list from dispatching nested scroll events to a
        // parent; setHasFixedSize tells RecyclerView that content changes do not resize the view
        // itself.
        rvListUserLeaderboard.setNestedScrollingEnabled(false);
        rvListUserLeaderboard.setHasFixedSize(true);
        rvListUserLeaderboard.setLayoutManager(mLinearLayoutManager);
        rvListUserLeaderboard.setAdapter(mLeaderboardAdapter);
    }

    @Override
    public void onDestroy() {
        if (mPresenter != null) {
            // Clears the presenter's view reference, so a response that arrives after destruction
            // touches no views.
            mPresenter.detachView();
        }
        super.onDestroy();
    }

    @Override
    public void setEvents() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // doubleClick comes from the base class; when it returns true, this tap is
                // ignored.
                if (doubleClick())
                    return;
                onBackPressed();
            }
        });
        tvDaily.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (doubleClick())
                    return;
                toggleRangeButtonBackground("day");
            }
        });
        tvWeekly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (doubleClick())
                    return;
                toggleRangeButtonBackground("week");
            }
        });
        tvMonthly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (doubleClick())
                    return;
                toggleRangeButtonBackground("month");
            }
        });
    }

    /**
     * Highlights the chosen label, clears the other two, then loads that range. A string other
     * than the three cases changes no background but still reaches loadData.
     */
    private void toggleRangeButtonBackground(String range) {
        switch (range) {
            case "day":
                tvDaily.setBackgroundResource(R.drawable.bg_light_grey_transparent_round);
                tvWeekly.setBackground(null);
                tvMonthly.setBackground(null);
                break;
            case "week":
                tvWeekly.setBackgroundResource(R.drawable.bg_light_grey_transparent_round);
                tvDaily.setBackground(null);
                tvMonthly.setBackground(null);
                break;
            case "month":
                tvMonthly.setBackgroundResource(R.drawable.bg_light_grey_transparent_round);
                tvDaily.setBackground(null);
                tvWeekly.setBackground(null);
                break;
        }

        // The request is sent even when the tapped range is already selected, which reloads the
        // same range.
        loadData(range);
    }
}
