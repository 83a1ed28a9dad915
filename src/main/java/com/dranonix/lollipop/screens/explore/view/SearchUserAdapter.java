/*
 * Supplies rows for the user search suggestions from its own list, not from ArrayAdapter's
 * storage. setData fills that list and clearData empties it. setData copies the given users, drops
 * the user returned by UserUtils.getUserObject(), and notifies observers. getView draws either a
 * user row with name, avatar and a click that reports the UserModel to the listener, or a
 * not-found message for an entry with id 0. The filter does no matching: for any non-null text it
 * returns the whole current list, so the suggestions are whatever setData last supplied.
 */
package com.dranonix.lollipop.screens.explore.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dranonix.lollipop.R;
import com.dranonix.lollipop.api.response_model.user.UserModel;
import com.dranonix.lollipop.utils.UserUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class SearchUserAdapter extends ArrayAdapter<UserModel> {
    private static final String TAG = "SearchUserAdapter";

    private Context mContext;
    /**
     * Never null; getCount, getItem and getView all read this list rather than ArrayAdapter's own
     * item storage.
     */
    private List<UserModel> mItemList = new ArrayList<>();
    private OnItemClickListener mListener;

    public SearchUserAdapter(Context context, int resource) {
        super(context, resource);
        mContext = context;
    }

    @Override
    public int getCount() {
        return mItemList.size();
    }

    @Override
    public UserModel getItem(int position) {
        return mItemList.get(position);
    }

    public UserModel getObject(int position) {
        return mItemList.get(position);
    }

    public void removeCurrentUser() {
        if (mItemList != null && mItemList.size() > 0) {
            // Removes only the first entry whose id matches the current user's id, then stops; for
            // ids [5, 9, 5] with user 5 the result is [9, 5].
            for (ListIterator<UserModel> iterator = mItemList.listIterator(); iterator.hasNext();) {
                UserModel element = iterator.next();
                if (element.getId() == UserUtils.getUserObject().getId()) {
                    iterator.remove();
                    break;
                }
            }

        }
    }

    public void setListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public void setData(List<UserModel> list) {
        // The caller's list is copied in, so later changes to it don't reach the adapter; a null
        // list leaves the adapter empty.
        mItemList.clear();
        if (list != null)
            mItemList.addAll(list);

        removeCurrentUser();
        notifyDataSetChanged();
    }

    public void clearData() {
        mItemList.clear();
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.item_list_user_search, parent, false);
        TextView tvUserName = view.findViewById(R.id.tv_user_name);
        CircleImageView ivUserAvatar = view.findViewById(R.id.iv_user_avatar);
        LinearLayout userInfoContainer = view.findViewById(R.id.user_info_container);
        TextView tvNoSearchResult = view.findViewById(R.id.tv_no_search_result);

        UserModel userModel = mItemList.get(position);
        // An entry with id 0 stands for an empty search result
        if (userModel.getId() == 0) {
            userInfoContainer.setVisibility(View.INVISIBLE);
            tvNoSearchResult.setVisibility(View.VISIBLE);
            tvNoSearchResult.setText(mContext.getString(R.string.label_no_user_was_found));
        } else {
            userInfoContainer.setVisibility(View.VISIBLE);
            tvNoSearchResult.setVisibility(View.GONE);

            tvUserName.setText(userModel.getName());

            // getAvatar() must be non-null for real users; DATA caches the fetched image data on
            // disk.
            Glide.with(mContext)
                    .load(userModel.getAvatar().getUrl())
                    .placeholder(R.drawable.logo_default_avatar)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .into(ivUserAvatar);


            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onClick(userModel);
                    }
                }
            });
        }

        return view;
    }

    public interface OnItemClickListener {
        void onClick(UserModel userModel);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // When there are no items, or the constraint was null, the adapter reports its
                // data as invalidated instead of changed.
                if (results != null && results.count > 0) {
                    notifyDataSetChanged();
                }
                else {
                    notifyDataSetInvalidated();
                }
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // A null constraint yields count 0, which publishResults treats as empty.
                if (constraint != null) {
                    filterResults.values = mItemList;
                    filterResults.count = mItemList.size();
                }

                return filterResults;
            }
        };
    }
}
