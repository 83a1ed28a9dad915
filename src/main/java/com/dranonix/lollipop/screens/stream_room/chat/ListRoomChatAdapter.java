/*
 * Shows room chat messages in a RecyclerView. Each row is one of three kinds: a loading
 * placeholder, the current user's message, or another user's message. getItemViewType picks the
 * kind: a null entry becomes the loading row, and otherwise the sender id is compared with the
 * user id given at construction. onCreateViewHolder inflates the matching layout and
 * onBindViewHolder dispatches on the holder's class. Both message holders share one bind, which
 * writes the sender name and content, sets a VIP background and prepends a level badge image.
 */
package com.dranonix.lollipop.screens.stream_room.chat;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.RequestManager;
import com.dranonix.lollipop.R;
import com.dranonix.lollipop.model.socket.stream_room.RoomMessageModel;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ListRoomChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final Logger log = LoggerFactory.getLogger(ListRoomChatAdapter.class);
    private Context mContext;
    /**
     * Held by reference, not copied. Null entries stand for loading rows, and a null list counts
     * as empty.
     */
    private List<RoomMessageModel> mItemList;
    private OnItemClickListener mItemClickListener;
    private RequestManager requestManager;

    private final int VIEW_TYPE_LOADING = 0;
    private final int VIEW_TYPE_MY_MESSAGE = 1;
    private final int VIEW_TYPE_THEIR_MESSAGE = 2;
    /**
     * Compared with each message's sender id to tell the user's own messages from everyone else's.
     */
    private int mCurrentUserId;

    public interface OnItemClickListener {
        void onClick(RoomMessageModel message, int position);
    }

    public ListRoomChatAdapter(int userId, Context context, List<RoomMessageModel> itemList, RequestManager requestManager, OnItemClickListener itemClickListener) {
        mContext = context;
        mItemList = itemList;
        mItemClickListener = itemClickListener;
        mCurrentUserId = userId;
        this.requestManager = requestManager;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any view type other than 2 or 1 falls through to the loading layout.
        if (viewType == VIEW_TYPE_THEIR_MESSAGE) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_their_message, parent, false);
            return new TheirMessageViewHolder(v);
        } else if (viewType == VIEW_TYPE_MY_MESSAGE) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_message, parent, false);
            return new MyMessageViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
            return new LoadingViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Read before the holder check. For a loading row the item is null and is never passed to
        // a bind.
        RoomMessageModel item = mItemList.get(position);
        if (holder instanceof TheirMessageViewHolder) {
            ((TheirMessageViewHolder) holder).bind(item, position, requestManager);
        } else if (holder instanceof MyMessageViewHolder) {
            ((MyMessageViewHolder) holder).bind(item, position, requestManager);
        } else if (holder instanceof LoadingViewHolder) {
            ((LoadingViewHolder) holder).showLoadingView();
        }
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so getItemViewType and onBindViewHolder are never called
        // on it.
        return (mItemList == null) ? 0 : mItemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        RoomMessageModel message = mItemList.get(position);
        // The null check must come before getSender, which would fail on a placeholder entry.
        if (message == null) {
            return VIEW_TYPE_LOADING;
        }

        // Example: with current user 42, a message whose sender id is 42 gives type 1, and sender
        // 7 gives type 2.
        if (message.getSender().getId() == (mCurrentUserId)) {
            return VIEW_TYPE_MY_MESSAGE;
        } else {
            return VIEW_TYPE_THEIR_MESSAGE;
        }
    }

    /**
     * An inner, non-static class, so bind can use the adapter's context to build badge images.
     */
    public class TheirMessageViewHolder extends RecyclerView.ViewHolder {
        protected View parent;
        @BindView(R.id.ll_message_content)
        LinearLayout llMessageContent;
        @BindView(R.id.tv_message_content)
        protected TextView tvMessageContent;
        public RequestManager itemRequestManager;

        public TheirMessageViewHolder(View itemView) {
            super(itemView);
            parent = itemView;
            ButterKnife.bind(this, itemView);
        }

        protected void bind(RoomMessageModel item, int position, RequestManager manager) {
            itemRequestManager = manager;
            // Stores the holder on its root view, so code holding only that view can get back to
            // the holder.
            parent.setTag(this);

            // Type 1 puts a colon after the name. For example, sender "Ann " with content "hi"
            // becomes " Ann: hi", and any other type gives " Ann hi".
            if (item.getType() != 1) {
                tvMessageContent.setText(" " + item.getSender().getName().trim() + " " + item.getContent());
            } else {
                tvMessageContent.setText(" " + item.getSender().getName().trim() + ": " + item.getContent());
            }

            // Every non-VIP path resets the background to 0 (none). Holders are recycled, so
            // without the reset a row would keep an earlier sender's background.
            if (item.getSender().getVip() != null && item.getSender().isVip()) {
                if (item.getSender().getVip().isGold()) {
                    llMessageContent.setBackgroundResource(R.drawable.bg_chat_vip_gold);
                } else if (item.getSender().getVip().isSilver()) {
                    llMessageContent.setBackgroundResource(R.drawable.bg_chat_vip_silver);
                } else if (item.getSender().getVip().isBronze()) {
                    llMessageContent.setBackgroundResource(R.drawable.bg_chat_vip_silver);
                } else {
                    llMessageContent.setBackgroundResource(0);
                }
            } else {
                llMessageContent.setBackgroundResource(0);
            }

            ImageSpan spannable = null;

            // A missing VIP object, a missing level, or any level other than "2", "3" or "4" falls
            // back to the level 1 badge. Level strings are compared case-insensitively.
            if (item.getSender().getVip() == null) {
                spannable = new ImageSpan(mContext, R.drawable.ic_views_level1, ImageSpan.ALIGN_BASELINE);
            } else if (item.getSender().getVip().getLevel() == null) {
                spannable = new ImageSpan(mContext, R.drawable.ic_views_level1, ImageSpan.ALIGN_BASELINE);
            } else if (item.getSender().getVip().getLevel().equalsIgnoreCase("1")) {
                spannable = new ImageSpan(mContext, R.drawable.ic_views_level1, ImageSpan.ALIGN_BASELINE);
            } else if (item.getSender().getVip().getLevel().equalsIgnoreCase("2")) {
                spannable = new ImageSpan(mContext, R.drawable.ic_views_level2, ImageSpan.ALIGN_BASELINE);
            } else if (item.getSender().getVip().getLevel().equalsIgnoreCase("3")) {
                spannable = new ImageSpan(mContext, R.drawable.ic_views_level3, ImageSpan.ALIGN_BASELINE);
            } else if (item.getSender().getVip().getLevel().equalsIgnoreCase("4")) {
                spannable = new ImageSpan(mContext, R.drawable.ic_views_level4, ImageSpan.ALIGN_BASELINE);
            } else {
                spannable = new ImageSpan(mContext, R.drawable.ic_views_level1, ImageSpan.ALIGN_BASELINE);
            }
            // the leading '*' is drawn as the sender's level badge
            SpannableString content = new SpannableString("*" + tvMessageContent.getText());
            // The span covers only index 0, the added '*'. The string is rebuilt from the plain
            // text set just above, so every bind starts without earlier spans.
            content.setSpan(spannable, 0, 1, 0);
            tvMessageContent.setText(content);

        }
    }

    /**
     * Adds nothing to the parent's fields or bind. Its only difference is the layout chosen in
     * onCreateViewHolder.
     */
    public class MyMessageViewHolder extends TheirMessageViewHolder {

        public MyMessageViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void bind(RoomMessageModel item, int position, RequestManager manager) {
            super.bind(item, position, manager);
        }
    }

    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.progressBar_item_loading)
        ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Left empty because the progress bar shows as the layout defines it, so a loading row
         * needs no data.
         */
        void showLoadingView() { }
    }
}
