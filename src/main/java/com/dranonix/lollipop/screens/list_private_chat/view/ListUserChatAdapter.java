/*
 * Each row is a UserChatViewHolder whose fields ButterKnife fills when the holder is built. bind
 * then writes the partner's name, the last message and the avatar, and sets a click handler that
 * passes the UserChatModel to the constructor's listener when one was given. There is only one
 * view type, so onBindViewHolder casts every holder straight to UserChatViewHolder.
 */
package com.dranonix.lollipop.screens.list_private_chat.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dranonix.lollipop.R;
import com.dranonix.lollipop.api.response_model.chat.UserChatModel;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * Chat partners with the last message exchanged; the list is shared with the caller.
 */
public class ListUserChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<UserChatModel> mItemList;
    private OnItemClickListener mItemClickListener;

    public ListUserChatAdapter(Context context, List<UserChatModel> list, OnItemClickListener itemClickListener) {
        this.mContext = context;
        this.mItemList = list;
        this.mItemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_chat, parent, false);
        return new UserChatViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((UserChatViewHolder) holder).bind(mItemList.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return mItemList == null ? 0 : mItemList.size();
    }

    public class UserChatViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.civ_user_chat_avatar)
        CircleImageView civAvatar;
        @BindView(R.id.tv_user_name)
        TextView tvUserName;
        @BindView(R.id.tv_last_message)
        TextView tvLastMessage;

        public UserChatViewHolder(View v) {
            super(v);
            // Binding in the constructor means the @BindView fields are set before any
            // onBindViewHolder call reaches bind.
            ButterKnife.bind(this, itemView);
        }

        private void bind(final UserChatModel item) {
            // The user, its avatar and the last message are read without null checks, so each one
            // must be present.
            tvUserName.setText(item.getUser().getName());
            tvLastMessage.setText(item.getLastMessage().getContent());
            // DATA caches the original image bytes on disk, and the placeholder shows until the
            // avatar loads.
            Glide.with(mContext)
                    .load(item.getUser().getAvatar().getUrl())
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .placeholder(R.drawable.logo_default_avatar)
                    .into(civAvatar);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a listener, taps do nothing.
                    if (mItemClickListener != null) {
                        mItemClickListener.onClick(item);
                    }
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onClick(UserChatModel userModel);
    }
}
