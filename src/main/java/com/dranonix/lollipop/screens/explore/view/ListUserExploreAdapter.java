/*
 * The adapter keeps the caller's list by reference, so edits made through removeCurrentUser or by
 * the caller show only after the caller notifies the adapter. getItemViewType chooses between two
 * view types, and onCreateViewHolder builds either a bare ProgressBar holder or an inflated user
 * cell. onBindViewHolder binds only user holders. Each user cell shows the name and avatar and
 * sends taps to the listener given at construction.
 */
package com.dranonix.lollipop.screens.explore.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dranonix.lollipop.R;
import com.dranonix.lollipop.api.response_model.user.UserModel;
import com.dranonix.lollipop.utils.UserUtils;

import java.util.Iterator;
import java.util.List;

/**
 * Grid of users for the explore and following tabs; a null entry is the loading footer.
 */
public class ListUserExploreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "ListUserExploreAdapter";

    public interface OnItemClickListener {
        void onClick(UserModel userModel);
    }

    private Context mContext;
    private List<UserModel> mItemList;
    private OnItemClickListener mItemClickListener;

    private final int VIEW_TYPE_USER = 1, VIEW_TYPE_LOADING = 2;

    public ListUserExploreAdapter(Context context, List<UserModel> itemList, OnItemClickListener itemClickListener) {
        this.mContext = context;
        this.mItemList = itemList;
        this.mItemClickListener = itemClickListener;
    }

    /**
     * Drops the signed-in user from the list without notifying; the caller announces the change.
     */
    public void removeCurrentUser() {
        UserModel me = UserUtils.getUserObject();
        if (mItemList == null || me == null) {
            return;
        }
        // The iterator's own remove lets the list shrink while it is being walked, without a
        // ConcurrentModificationException.
        for (Iterator<UserModel> iterator = mItemList.iterator(); iterator.hasNext(); ) {
            UserModel element = iterator.next();
            // Matching is by id and skips null loading entries; only the first match is removed.
            if (element != null && element.getId() == me.getId()) {
                iterator.remove();
                break;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_LOADING) {
            // ViewHolder is abstract, so an empty anonymous subclass wraps the ProgressBar.
            return new RecyclerView.ViewHolder(new ProgressBar(parent.getContext())) {
            };
        }
        return new UserViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_user_explore, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof UserViewHolder) {
            ((UserViewHolder) holder).bind(mItemList.get(position));
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so getItemViewType and onBindViewHolder are never called to
        // read from it.
        return mItemList == null ? 0 : mItemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mItemList.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_USER;
    }

    public class UserViewHolder extends RecyclerView.ViewHolder {
        ImageView ivThumbnail;
        TextView tvUserName;

        public UserViewHolder(View itemView) {
            super(itemView);
            ivThumbnail = itemView.findViewById(R.id.iv_thumbnail);
            tvUserName = itemView.findViewById(R.id.tv_user_name);
        }

        private void bind(final UserModel item) {
            tvUserName.setText(item.getName());
            // A missing avatar loads null, which leaves the placeholder in place; DATA caches the
            // original downloaded bytes on disk.
            Glide.with(mContext).load(item.getAvatar() == null ? null : item.getAvatar().getUrl())
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .placeholder(R.drawable.logo_default_avatar).into(ivThumbnail);
            // The listener is set again on every bind, so a recycled cell reports the user it now
            // shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mItemClickListener.onClick(item);
                }
            });
        }
    }
}
