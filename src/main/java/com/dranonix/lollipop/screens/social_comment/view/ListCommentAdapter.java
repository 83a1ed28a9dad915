/*
 * Shows a post's comments in a RecyclerView and draws a loading row wherever the list holds null.
 * The adapter keeps the caller's list rather than copying it, so the caller's changes to that
 * list, including adding or removing a null, appear once the adapter is notified. Each comment row
 * shows the content, a formatted time, the author's name and avatar, and reports taps on the whole
 * row to the listener.
 */
package com.dranonix.lollipop.screens.social_comment.view;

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
import com.dranonix.lollipop.api.response_model.post_comment.PostComment;
import com.dranonix.lollipop.utils.DateUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.util.List;

/**
 * Comment list where a null entry stands for the loading row at the end of a page.
 */
public class ListCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<PostComment> mItemList;
    private OnItemClickListener mItemClickListener;

    private final int VIEW_TYPE_COMMENT = 1;
    private final int VIEW_TYPE_LOADING = 2;

    public ListCommentAdapter(Context context, List<PostComment> list, OnItemClickListener itemClickListener) {
        this.mContext = context;
        this.mItemList = list;
        this.mItemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Loading rows get a plain holder with no bindings, and onBindViewHolder skips them
        // because they are not CommentViewHolder instances.
        if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_social_comment, parent, false);
        return new CommentViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry selects the loading row, so a real comment must never be null in the list.
        return mItemList.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_COMMENT;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CommentViewHolder) {
            ((CommentViewHolder) holder).bind(mItemList.get(position));
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no position is ever requested from it.
        return mItemList == null ? 0 : mItemList.size();
    }

    public class CommentViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.civ_comment_author)
        CircleImageView civAuthor;
        @BindView(R.id.tv_author_name)
        TextView tvAuthorName;
        @BindView(R.id.tv_comment_content)
        TextView tvContent;
        @BindView(R.id.tv_comment_date)
        TextView tvDate;

        public CommentViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, itemView);
        }

        private void bind(final PostComment item) {
            tvContent.setText(item.getContent());
            try {
                // Converts the server's UTC timestamp with milliseconds into hour:minute
                // day-month-year. If parsing fails, the stack trace is printed and the date text
                // is not set for this row.
                tvDate.setText(DateUtils.formatDateFromDateString("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "HH:mm dd-MM-yyyy", item.getCreated_at()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Each comment must carry a user with an avatar, since both are read directly.
            tvAuthorName.setText(item.getUser().getName());
            // Glide keeps the downloaded original on disk and shows the default avatar until the
            // image arrives.
            Glide.with(mContext)
                    .load(item.getUser().getAvatar().getUrl())
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .placeholder(R.drawable.logo_default_avatar)
                    .into(civAuthor);
            // The listener is set on every bind, so a recycled row reports the comment it now
            // shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemClickListener != null) {
                        mItemClickListener.onClick(item);
                    }
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onClick(PostComment comment);
    }
}
