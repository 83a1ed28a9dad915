/*
 * Shows rooms in a RecyclerView, where each null entry in the list becomes a loading row and each
 * other entry a room card. getItemViewType picks the row kind, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder lets the room holder fill itself from the list at that
 * position. The list is held by reference and the adapter only reads it; taps on a room card go to
 * the listener given at construction.
 */
package com.dranonix.lollipop.screens.list_room.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dranonix.lollipop.R;
import com.dranonix.lollipop.api.response_model.room.RoomModel;
import com.dranonix.lollipop.api.response_model.room.RoomTag;
import com.dranonix.lollipop.utils.AppCommonUtils;

import java.util.List;

import org.apmem.tools.layouts.FlowLayout;

public class ListRoomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "ListRoomAdapter";

    public interface OnItemClickListener {
        void onClick(RoomModel listModel);
    }

    //private variables
    private Context mContext;
    private List<RoomModel> mItemList;
    private OnItemClickListener mItemClickListener;

    /**
     * Row kinds returned by getItemViewType; any value other than VIEW_TYPE_LOADING is built as a
     * room row.
     */
    private final int VIEW_TYPE_ROOM = 1, VIEW_TYPE_LOADING = 2;

    // constructor
    public ListRoomAdapter(Context mContext, List<RoomModel> mItemList, OnItemClickListener itemClickListener) {
        this.mContext = mContext;
        this.mItemList = mItemList;
        this.mItemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_LOADING) {
            // Both layouts are inflated without attaching to the parent, because RecyclerView
            // attaches rows itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading_list_room, parent, false);
            return new LoadingViewHolder(view);
        } else { // VIEW_TYPE_ROOM
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_room_video, parent, false);
            return new VideoViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders are told apart by their class rather than by view type.
        if (holder instanceof VideoViewHolder) {
            ((VideoViewHolder) holder).bind(position);
        } else if (holder instanceof LoadingViewHolder) {
            showLoadingView((LoadingViewHolder) holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return mItemList == null ? 0 : mItemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry marks a loading row; for example, a list of room, room, null shows two
        // cards followed by a loading row.
        if (mItemList.get(position) == null)
            return VIEW_TYPE_LOADING;
        else
            return VIEW_TYPE_ROOM;
    }

    /**
     * Holds one room card's views, bound by ButterKnife in the constructor; bind refreshes every
     * part of the card, since the holder is reused for other positions.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {

        // view local
        @BindView(R.id.tv_author_name)
        TextView tvAuthorName;
        @BindView(R.id.tv_room_title)
        TextView tvRoomTitle;
        @BindView(R.id.iv_thumbnail)
        ImageView ivThumbnail;
        @BindView(R.id.iv_level)
        ImageView ivLevel;
        @BindView(R.id.view_padding_left)
        View viewPaddingLeft;
        @BindView(R.id.view_padding_right)
        View viewPaddingRight;
        @BindView(R.id.tagContainer)
        FlowLayout tagContainer;

        public VideoViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        // bind item in recycler view
        private void bind(int position) {

            // get item at specific position
            final RoomModel item = mItemList.get(position);

            // set min padding in recycler view
            if (position % 2 != 0) {
                // Odd positions show the right padding view and hide the left one, and even
                // positions do the opposite; position 3 gets right padding and position 4 gets
                // left padding.
                viewPaddingRight.setVisibility(View.VISIBLE);
                viewPaddingLeft.setVisibility(View.GONE);
            } else {
                viewPaddingRight.setVisibility(View.GONE);
                viewPaddingLeft.setVisibility(View.VISIBLE);
            }

            // Without tags the container is still cleared, so a recycled holder does not keep the
            // previous room's tags.
            if (item.getTags() != null && item.getTags().size() > 0) {
                initRoomTag(item.getTags());
            } else {
                tagContainer.removeAllViews();
            }

            // set author name
            tvAuthorName.setText(item.getUser().getName());

            // set room title (session name)
            tvRoomTitle.setText(item.getSessionName());

            // set v_level
            if (item.getUser().getVip() == null) {
                ivLevel.setImageResource(R.drawable.ic_views_level1);
            } else {
                // Levels "2", "3" and "4" get their own icons; a null level, "1" or any other
                // value falls back to the level 1 icon, so "5" shows level 1.
                if (item.getUser().getVip().getLevel() == null) {
                    ivLevel.setImageResource(R.drawable.ic_views_level1);
                } else if (item.getUser().getVip().getLevel().equalsIgnoreCase("1")) {
                    ivLevel.setImageResource(R.drawable.ic_views_level1);
                } else if (item.getUser().getVip().getLevel().equalsIgnoreCase("2")) {
                    ivLevel.setImageResource(R.drawable.ic_views_level2);
                } else if (item.getUser().getVip().getLevel().equalsIgnoreCase("3")) {
                    ivLevel.setImageResource(R.drawable.ic_views_level3);
                } else if (item.getUser().getVip().getLevel().equalsIgnoreCase("4")) {
                    ivLevel.setImageResource(R.drawable.ic_views_level4);
                } else {
                    ivLevel.setImageResource(R.drawable.ic_views_level1);
                }
            }

            // set thumbnail
            Glide.with(mContext).load(item.getUser().getAvatar().getUrl()).diskCacheStrategy(DiskCacheStrategy.DATA)
                    .placeholder(R.drawable.logo_default_avatar).into(ivThumbnail);


            // The listener is set on every bind so that it captures the room now at this position,
            // not one from an earlier use of the holder.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mItemClickListener.onClick(item);
                }
            });
        }

        /**
         * Rebuilds the tag row: the container is emptied first, then one white, centered 10sp
         * TextView is added per tag, each keeping its RoomTag as the view tag.
         */
        private void initRoomTag(List<RoomTag> mListValue) {
            tagContainer.removeAllViews();
            if (mListValue.size() > 0) {
                for (int i = 0; i < mListValue.size(); i++) {
                    RoomTag mTag = mListValue.get(i);
                    TextView textView = new TextView(mContext);
                    textView.setText(mTag.getTitle());
                    textView.setTag(mTag);
                    textView.setBackgroundResource(R.drawable.bg_tag);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                    textView.setTextColor(mContext.getResources().getColor(R.color.white));
                    FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT, FlowLayout.LayoutParams.WRAP_CONTENT);
                    // Margins are 4dp on the left, top and right with none below; padding is 8dp
                    // horizontally and 2dp vertically, all converted to pixels by dpToPx.
                    layoutParams.setMargins(AppCommonUtils.dpToPx(4), AppCommonUtils.dpToPx(4), AppCommonUtils.dpToPx(4), 0);
                    textView.setLayoutParams(layoutParams);
                    textView.setGravity(Gravity.CENTER);
                    textView.setPadding(AppCommonUtils.dpToPx(8), AppCommonUtils.dpToPx(2), AppCommonUtils.dpToPx(8), AppCommonUtils.dpToPx(2));
                    tagContainer.addView(textView);
                }
            }
        }
    }

    /**
     * Loading rows carry no data, so nothing is set here and the inflated loading layout is shown
     * as is.
     */
    private void showLoadingView(LoadingViewHolder viewHolder, int position) {
    }

    /**
     * Holds the progress bar of a loading row, bound by ButterKnife in the constructor.
     */
    public class LoadingViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.progressBar_item_loading)
        ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
