/*
 * Connects each @BindView field of LeaderboardActivity to the view with the matching id and type,
 * and can clear those fields again. The one-argument constructor searches the activity's window
 * decor view, and the two-argument one searches any root it is given. unbind can run only once,
 * because it drops the target before nulling the fields.
 */
package com.dranonix.lollipop.screens.leaderboard.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranonix.lollipop.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class LeaderboardActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled; set to null by unbind.
   */
  private LeaderboardActivity target;

  public LeaderboardActivity_ViewBinding(LeaderboardActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LeaderboardActivity_ViewBinding(LeaderboardActivity target, View source) {
    this.target = target;

    // Each lookup needs a view with that id and the stated class. Otherwise it fails with an
    // exception whose message uses the quoted field description, so a layout missing any of these
    // ids cannot be bound.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvDaily = Utils.findRequiredViewAsType(source, R.id.tv_daily, "field 'tvDaily'", TextView.class);
    target.tvWeekly = Utils.findRequiredViewAsType(source, R.id.tv_weekly, "field 'tvWeekly'", TextView.class);
    target.tvMonthly = Utils.findRequiredViewAsType(source, R.id.tv_monthly, "field 'tvMonthly'", TextView.class);
    target.civTop1Avatar = Utils.findRequiredViewAsType(source, R.id.civ_top1_avatar, "field 'civTop1Avatar'", CircleImageView.class);
    target.civTop2Avatar = Utils.findRequiredViewAsType(source, R.id.civ_top2_avatar, "field 'civTop2Avatar'", CircleImageView.class);
    target.civTop3Avatar = Utils.findRequiredViewAsType(source, R.id.civ_top3_avatar, "field 'civTop3Avatar'", CircleImageView.class);
    target.tvTop1Name = Utils.findRequiredViewAsType(source, R.id.tv_top1_name, "field 'tvTop1Name'", TextView.class);
    target.tvTop2Name = Utils.findRequiredViewAsType(source, R.id.tv_top2_name, "field 'tvTop2Name'", TextView.class);
    target.tvTop3Name = Utils.findRequiredViewAsType(source, R.id.tv_top3_name, "field 'tvTop3Name'", TextView.class);
    target.tvTop1Coin = Utils.findRequiredViewAsType(source, R.id.tv_top1_coin, "field 'tvTop1Coin'", TextView.class);
    target.tvTop2Coin = Utils.findRequiredViewAsType(source, R.id.tv_top2_coin, "field 'tvTop2Coin'", TextView.class);
    target.tvTop3Coin = Utils.findRequiredViewAsType(source, R.id.tv_top3_coin, "field 'tvTop3Coin'", TextView.class);
    target.rvListUserLeaderboard = Utils.findRequiredViewAsType(source, R.id.rv_list_user_leaderboard, "field 'rvListUserLeaderboard'", RecyclerView.class);
    target.tvEmptyView = Utils.findRequiredViewAsType(source, R.id.tv_empty_view, "field 'tvEmptyView'", TextView.class);
    target.leaderboardContainer = Utils.findRequiredViewAsType(source, R.id.leaderboard_container, "field 'leaderboardContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    LeaderboardActivity target = this.target;
    // A second unbind call ends here, because the first one already set the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting every field to null drops the activity's references to the views; any later use of
    // them in the activity finds null.
    target.ivBack = null;
    target.tvDaily = null;
    target.tvWeekly = null;
    target.tvMonthly = null;
    target.civTop1Avatar = null;
    target.civTop2Avatar = null;
    target.civTop3Avatar = null;
    target.tvTop1Name = null;
    target.tvTop2Name = null;
    target.tvTop3Name = null;
    target.tvTop1Coin = null;
    target.tvTop2Coin = null;
    target.tvTop3Coin = null;
    target.rvListUserLeaderboard = null;
    target.tvEmptyView = null;
    target.leaderboardContainer = null;
  }
}
