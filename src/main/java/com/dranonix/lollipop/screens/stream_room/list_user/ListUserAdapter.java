/*
 * Shows users as avatar rows and reports taps, over a list the caller owns and the adapter shares
 * by reference. Besides binding rows, it finds a user's index by id and removes a user by id from
 * that shared list. Neither helper notifies the adapter, so the caller must refresh after a
 * removal.
 */
package com.dranonix.lollipop.screens.stream_room.list_user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dranonix.lollipop.R;
import com.dranonix.lollipop.model.socket.stream_room.UserModelSocket;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class ListUserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<UserModelSocket> mItemList;
    private ListUserAdapter.OnItemClickListener mItemClickListener;

    private static final String TAG = "ListUserAdapter";


    public ListUserAdapter(Context context, List<UserModelSocket> items, ListUserAdapter.OnItemClickListener listener) {
        mContext = context;
        mItemList = items;
        mItemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_in_room, parent, false);
        return new ListUserAdapter.UserViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ListUserAdapter.UserViewHolder) holder).bind(position);
    }

    @Override
    public int getItemCount() {
        return (mItemList == null) ? 0 : mItemList.size();
    }

    public class UserViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.civ_avatar)
        CircleImageView avatar;

        public UserViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        private void bind(int position) {
            final UserModelSocket item = mItemList.get(position);

            // Shows the default-avatar placeholder until the image loads; only the downloaded
            // source data is cached on disk.
            Glide.with(mContext).load(item.getAvatar())
                    .placeholder(R.drawable.logo_default_avatar)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .into(avatar);

            // Set again on each bind, so a recycled row reports its current user and its position
            // at click time.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mItemClickListener.onClick(item, getAdapterPosition());
                }
            });

        }
    }

    public interface OnItemClickListener {
        void onClick(UserModelSocket userModel, int position);
    }

    /**
     * Scans the list comparing ids and returns the first matching index, or -1 when the list is
     * null, empty or has no match. For ids [4, 9, 2] and an item with id 9, it returns 1.
     */
    public int getUserPosition(UserModelSocket item){
        int position = -1;
        if(getItemCount()<=0){
            return position;
        }
        for (int i = 0; i<mItemList.size();i++){
            if(mItemList.get(i).getId() == item.getId()){
                return i;
            }
        }
        return position;
    }

    /**
     * Removes only the first item with the given id and then stops; breaking out right after
     * remove keeps the for-each loop from throwing ConcurrentModificationException.
     */
    public void removeCurrentUser(int id){
        for (UserModelSocket item: mItemList ) {
            if(item.getId()== id){
                mItemList.remove(item);
                break;
            }
        }
    }

}
