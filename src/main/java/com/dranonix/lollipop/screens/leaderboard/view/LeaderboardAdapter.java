/*
 * onBindViewHolder fills each row's rank, name, total and avatar from the LeaderboardUser at its
 * position, and hands taps to the listener given at construction. The list is held by reference,
 * so any change to it shows only after the adapter is notified.
 */
package com.dranonix.lollipop.screens.leaderboard.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dranonix.lollipop.R;
import com.dranonix.lollipop.api.response_model.leaderboard.LeaderboardUser;

import java.util.List;

/**
 * Leaderboard rows below the podium; the activity has taken the top three out, so row 0 is rank 4.
 */
public class LeaderboardAdapter extends RecyclerView.Adapter<LeaderboardAdapter.LeaderboardViewHolder> {
    private static final String TAG = "LeaderboardAdapter";

    public interface OnItemClickListener {
        void onClick(LeaderboardUser leaderboardUser);
    }

    private Context mContext;
    private List<LeaderboardUser> mItemList;
    private OnItemClickListener mItemClickListener;

    public LeaderboardAdapter(Context context, List<LeaderboardUser> itemList, OnItemClickListener itemClickListener) {
        this.mContext = context;
        this.mItemList = itemList;
        this.mItemClickListener = itemClickListener;
    }

    @Override
    public LeaderboardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LeaderboardViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_leaderboard, parent, false));
    }

    @Override
    public void onBindViewHolder(LeaderboardViewHolder holder, int position) {
        final LeaderboardUser item = mItemList.get(position);
        // Position 0 prints 4 and position 6 prints 10. The number is joined to a string because
        // setText with a bare int would be read as a string resource id.
        holder.tvRank.setText("" + (position + 4));
        holder.tvName.setText(item.getUser().getName());
        // Converted to text for the same reason as the rank.
        holder.tvTotal.setText("" + item.getTotal());
        // A user without an avatar loads null, so the placeholder stays; DATA caches the original
        // bytes on disk.
        Glide.with(mContext).load(item.getUser().getAvatar() == null ? null : item.getUser().getAvatar().getUrl())
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .placeholder(R.drawable.logo_default_avatar).into(holder.ivAvatar);
        // The listener is reset on each bind, so a recycled row reports the user it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mItemClickListener.onClick(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return mItemList == null ? 0 : mItemList.size();
    }

    public class LeaderboardViewHolder extends RecyclerView.ViewHolder {
        TextView tvRank;
        ImageView ivAvatar;
        TextView tvName;
        TextView tvTotal;

        public LeaderboardViewHolder(View itemView) {
            super(itemView);
            tvRank = itemView.findViewById(R.id.tv_rank);
            ivAvatar = itemView.findViewById(R.id.iv_avatar);
            tvName = itemView.findViewById(R.id.tv_name);
            tvTotal = itemView.findViewById(R.id.tv_total);
        }
    }
}
