/*
 * Shows a feed of posts in a RecyclerView, where a null entry in the list stands for a loading row
 * and every other entry is drawn as a post card. The adapter holds the caller's list object
 * without copying it, so changes the caller makes to that list are what the rows show.
 * PostViewHolder.bind fills a card from a PostModel and wires its buttons and menu to
 * OnItemClickListener. The user given to the constructor supplies the avatar and name shown on
 * every card, and decides whether the menu button is visible.
 */
package com.dranonix.lollipop.screens.social.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dranonix.lollipop.R;
import com.dranonix.lollipop.api.response_model.post.PostModel;
import com.dranonix.lollipop.api.response_model.user.UserModel;
import com.dranonix.lollipop.utils.DateUtils;
import com.dranonix.lollipop.utils.LogManager;
import com.dranonix.lollipop.utils.UserUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.util.List;

public class ListPostAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "ListPostAdapter";
    private Context mContext;
    private List<PostModel> mItemList;
    private OnItemClickListener mItemClickListener;
    /**
     * The single user whose name and avatar appear on every card; its id is also compared with the
     * signed-in user to decide whether the menu button shows.
     */
    private UserModel mUser;

    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private final int VIEW_TYPE_POST = 1;
    private final int VIEW_TYPE_LOADING = 2;

    public ListPostAdapter(Context context, UserModel user, List<PostModel> list, OnItemClickListener itemClickListener) {
        this.mContext = context;
        this.mItemList = list;
        this.mUser = user;
        this.mItemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_TYPE_LOADING:
                // attachToRoot is false because RecyclerView adds the row to the parent itself.
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading_list_room, parent, false);
                return new LoadingViewHolder(view);

            case VIEW_TYPE_POST:
            // Any unknown view type falls through to a post row.
            default:
                View viewUser = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_social_post, parent, false);
                return new PostViewHolder(viewUser);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null item is drawn as a loading row, and any non-null item as a post.
        if (mItemList.get(position) == null) {
            return VIEW_TYPE_LOADING;
        }
        return VIEW_TYPE_POST;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof PostViewHolder) {
            ((PostViewHolder) holder).bind(position);
        } else if (holder instanceof LoadingViewHolder) {
            showLoadingView((LoadingViewHolder) holder, position);
        }
    }

    @Override
    public int getItemCount() {
        return mItemList == null ? 0 : mItemList.size();
    }

    private void showLoadingView(LoadingViewHolder holder, int position) {
    }


    public class PostViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_post_photo)
        ImageView ivPostPhoto;

        @BindView(R.id.civ_post_author)
        CircleImageView civAuthor;

        @BindView(R.id.tv_post_caption)
        TextView tvCaption;

        @BindView(R.id.fl_media_container)
        public FrameLayout frameLayoutMediaContainer;

        @BindView(R.id.iv_thumbnail)
        public ImageView ivThumbnail;

        @BindView(R.id.play_button)
        public ImageButton exoPlayButton;

        @BindView(R.id.post_media)
        FrameLayout flPostMedia;

        @BindView(R.id.cl_media_container)
        CardView constraintLayoutVideo;

        @BindView(R.id.tv_author_name)
        TextView tvAuthorName;

        @BindView(R.id.tvPostDate)
        TextView tvPostDate;

        @BindView(R.id.iv_post_action)
        ImageButton ibPostAction;

        @BindView(R.id.commentsCounterContainer)
        LinearLayout commentSection;

        @BindView(R.id.tv_total_reactions)
        TextView tvTotalReactions;

        @BindView(R.id.tv_total_comments)
        TextView tvTotalComments;

        @BindView(R.id.iv_like)
        ImageView ivLike;


        /**
         * The row's root view, kept so bind can tag it with this holder.
         */
        protected View parent;

        /**
         * Rebuilt on every bind, so its click handler always refers to the post currently shown.
         */
        private PopupMenu popup;

        public PostViewHolder(View v) {
            super(v);
            parent = v;
            // Fills the @BindView fields from itemView, which must happen before bind touches any
            // of them.
            ButterKnife.bind(this, itemView);
        }

        /**
         * Reads the row at the index onBindViewHolder passes, which is valid even while a list
         * change is pending; the click handlers read getAdapterPosition when clicked.
         */
        private void bind(int position) {
            //pass view holder via tag
            parent.setTag(this);
            // The listeners below capture item, so a click reports the post that was bound to the
            // row.
            PostModel item = mItemList.get(position);

            tvCaption.setText(item.getCaption());

            try {
                // Server timestamps such as 2020-05-01T13:45:00.000Z show as 13:45 01-05-2020;
                // text that fails to parse clears the date the recycled row showed before.
                String dateFormat = DateUtils.formatDateFromDateString("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "HH:mm dd-MM-yyyy", item.getCreated_at());
                tvPostDate.setText(dateFormat);
            } catch (ParseException e) {
                e.printStackTrace();
                tvPostDate.setText("");
            }

            //Show post action
            if (mUser.getId() == UserUtils.getUserObject().getId()) {
                // Both branches set visibility because a recycled row keeps whatever the previous
                // post set.
                ibPostAction.setVisibility(View.VISIBLE);
            } else {
                ibPostAction.setVisibility(View.GONE);
            }

            //show the photo or the video container depending on the post type,
            //hide the media area when the post has neither
            if (item.isPhoto()) {
                // isPhoto is checked first, so a post that reports both photo and video is drawn
                // as a photo.
                flPostMedia.setVisibility(View.VISIBLE);
                ivPostPhoto.setVisibility(View.VISIBLE);
                constraintLayoutVideo.setVisibility(View.GONE);
                // DiskCacheStrategy.NONE keeps the image out of Glide's disk cache, so each load
                // fetches it again; the light gray color fills the view until the image arrives.
                Glide.with(mContext)
                        .load(item.getPhoto().getUrl())
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .placeholder(R.color.lightgray)
                        .into(ivPostPhoto);


            } else if (item.isVideo()) {
                flPostMedia.setVisibility(View.VISIBLE);
                // The tag holds the bind-time position, not the position at click time.
                exoPlayButton.setTag(position);
                ivPostPhoto.setVisibility(View.GONE);
                constraintLayoutVideo.setVisibility(View.VISIBLE);

                LogManager.e(TAG, "playButton show position = " + getAdapterPosition());
                exoPlayButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mItemClickListener != null) {
                            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) if the row
                            // is being removed or the data changed before the next layout.
                            mItemClickListener.onClickPlayVideo(item, getAdapterPosition());
                            LogManager.e(TAG, "playButton Click " + getAdapterPosition() + item.getPhoto().getUrl());
                        }
                    }
                });


            } else {
                // Only the outer media frame is hidden here; the photo and video views keep their
                // previous visibility until a media post is bound.
                flPostMedia.setVisibility(View.GONE);
            }


            // The avatar comes from mUser, not from the post, and the default avatar drawable
            // shows while it loads.
            Glide.with(mContext)
                    .load(mUser.getAvatar().getUrl())
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .placeholder(R.drawable.logo_default_avatar)
                    .into(civAuthor);

            tvAuthorName.setText(mUser.getName());

            // The menu is anchored to the action button and built from menu_popup_social_post on
            // every bind.
            popup = new PopupMenu(mContext, ibPostAction);
            popup.inflate(R.menu.menu_popup_social_post);

            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    return menuItemClicked(menuItem, item, getAdapterPosition());
                }
            });

            ibPostAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.show();
                }
            });

            // Appending "" turns each count into text before it is set.
            tvTotalReactions.setText(item.getTotal_reactions() + "");
            tvTotalComments.setText(item.getTotal_comments() + "");

            // A filled heart marks a post the user already likes, and an outline marks one they do
            // not.
            if (item.isLike()) {
                ivLike.setImageResource(R.drawable.ic_baseline_favorite_24);
            } else {
                ivLike.setImageResource(R.drawable.ic_baseline_favorite_border_24);
            }


            // ATTACH AN ONCLICK LISTENER
            commentSection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mItemClickListener != null) {
                        mItemClickListener.onClickComment(item, getAdapterPosition());
                    }
                }
            });

            ivLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps on a post that is already liked do nothing; only an unliked post
                    // reports onClickReaction.
                    if (!item.isLike()) {
                        if (mItemClickListener != null) {
                            mItemClickListener.onClickReaction(item, getAdapterPosition());
                        }
                    }

                }
            });

            // Tapping the reaction count reports onClickListReaction, separately from taps on the
            // like icon.
            tvTotalReactions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mItemClickListener != null) {
                        mItemClickListener.onClickListReaction(item, getAdapterPosition());
                    }
                }
            });
        }

    }

    /**
     * Delete is the only item handled here. The method returns true for every item, so the menu
     * treats each click as consumed.
     */
    private boolean menuItemClicked(MenuItem menuItem, PostModel item, int position) {
        switch (menuItem.getItemId()) {
            case R.id.menu_delete:
                if (mItemClickListener != null) {
                    mItemClickListener.onClickDelete(item, position);
                }
                break;

        }
        return true;
    }

    /**
     * Holder for the rows that getItemViewType marks as loading; it binds only the progress bar.
     */
    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.progressBar_item_loading)
        ProgressBar progressBar;

        public LoadingViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Receives each card action together with the tapped post and its adapter position.
     */
    public interface OnItemClickListener {
        void onClickReaction(PostModel item, int position);

        void onClickListReaction(PostModel item, int position);

        void onClickDelete(PostModel item, int position);

        void onClickComment(PostModel item, int position);

        void onClickPlayVideo(PostModel item, int position);

    }

}
