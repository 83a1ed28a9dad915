/*
 * Feeds room search results to an autocomplete view from the adapter's own list rather than the
 * superclass storage. setData and clearData replace that list and notify observers, and getView
 * builds each row from it. Rows whose id is 0 show a no-room-found message; other rows show the
 * room title and its owner's avatar, and a click reports the room to the listener given through
 * setListener. getFilter passes the current list through unchanged, so what appears is whatever
 * setData last supplied.
 */
package com.dranonix.lollipop.screens.list_room.view;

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
import com.dranonix.lollipop.api.response_model.room.RoomModel;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class SearchRoomAdapter extends ArrayAdapter<RoomModel> {
    private static final String TAG = SearchRoomAdapter.class.getSimpleName();
    private Context mContext;
    /**
     * The single source for getCount, getItem, getObject, getView and the filter; because getCount
     * reads only this list, items given to the superclass would not be counted.
     */
    private List<RoomModel> mItemList = new ArrayList<>();

    /**
     * May be null, in which case row clicks do nothing.
     */
    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        public void onClick(RoomModel item);
    }

    /**
     * The resource id goes only to the superclass; getView inflates its own row layout instead.
     */
    public SearchRoomAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
        mContext = context;
    }

    @Override
    public int getCount() {
        return mItemList.size();
    }

    @Override
    public RoomModel getItem(int index) {
        // Like getObject, expects 0 <= index < getCount(), otherwise List.get throws
        // IndexOutOfBoundsException.
        return mItemList.get(index);
    }

    public RoomModel getObject(int position) {
        return mItemList.get(position);
    }

    public void setListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Entries are copied into the existing list, so later changes to the caller's list do not
     * reach the adapter; a null list leaves it empty.
     */
    public void setData(List<RoomModel> list) {
        mItemList.clear();
        if (list != null) {
            mItemList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void clearData() {
        mItemList.clear();
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is ignored, so no old row state
        // carries over.
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_list_user_search, parent, false);

        TextView tvUserName = view.findViewById(R.id.tv_user_name);
        CircleImageView civAvatar = view.findViewById(R.id.iv_user_avatar);
        LinearLayout userInfoContainer = view.findViewById(R.id.user_info_container);
        TextView tvNoSearchResult = view.findViewById(R.id.tv_no_search_result);

        RoomModel roomModel = mItemList.get(position);

        // An id of 0 marks the "no result" placeholder entry
        if (roomModel.getId() == 0) {
            // INVISIBLE rather than GONE keeps the container's space in the layout while the
            // message is shown.
            userInfoContainer.setVisibility(View.INVISIBLE);
            tvNoSearchResult.setVisibility(View.VISIBLE);
            tvNoSearchResult.setText(mContext.getString(R.string.label_no_room_was_found));
        } else {
            userInfoContainer.setVisibility(View.VISIBLE);
            tvNoSearchResult.setVisibility(View.GONE);
            tvUserName.setText(roomModel.getTitle());
            // For a real room, getUser, getAvatar and the URL chain must all be present; the
            // placeholder shows until the image loads.
            Glide.with(mContext)
                    .load(roomModel.getUser().getAvatar().getUrl())
                    .placeholder(R.drawable.logo_default_avatar)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .into(civAvatar);

            // The listener is read at click time, so calling setListener after the rows are built
            // still takes effect; placeholder rows get no click handler.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onClick(roomModel);
                    }
                }
            });
        }

        return view;
    }

    @Override
    public Filter getFilter() {
        // The constraint text is never matched. Any non-null constraint returns the whole list and
        // its size, and a null one returns a count of 0. For example, with three items and "ab"
        // typed, the count is 3 and observers are told the data changed; a null constraint makes
        // the count 0 and invalidates the data.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                if (constraint != null) {
                    filterResults.values = mItemList;
                    filterResults.count = mItemList.size();

                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                if (results != null && results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
    }
}
