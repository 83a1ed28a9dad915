/*
 * Adapts a list of GiftModel into grid cells that show each gift's image and price, and reports
 * taps through OnItemClickListener. The adapter keeps the caller's list reference, so the owner
 * changes the contents and then notifies the adapter.
 */
package com.dranonix.lollipop.screens.stream_room.gift.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dranonix.lollipop.R;
import com.dranonix.lollipop.api.response_model.gift.GiftModel;

import java.util.List;

public class ListGiftAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<GiftModel> mItemList;
    private ListGiftAdapter.OnItemClickListener mItemClickListener;

    private static final String TAG = "ListGiftAdapter";


    public ListGiftAdapter(Context context, List<GiftModel> items, ListGiftAdapter.OnItemClickListener listener) {
        mContext = context;
        // Kept by reference; a null list gives zero items in getItemCount.
        mItemList = items;
        mItemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gift, parent, false);
        return new ListGiftAdapter.GiftViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ListGiftAdapter.GiftViewHolder) holder).bind(position);
    }

    @Override
    public int getItemCount() {
        return (mItemList == null) ? 0 : mItemList.size();
    }

    public class GiftViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_gift_image)
        ImageView image;

        @BindView(R.id.tv_gift_price)
        TextView tvGiftDiamond;

        public GiftViewHolder(View itemView) {
            super(itemView);
            // Looks up image and tvGiftDiamond inside this row's view.
            ButterKnife.bind(this, itemView);
        }

        private void bind(int position) {
            final GiftModel item = mItemList.get(position);

            // Loads the gift image from its URL and caches both the source data and the
            // transformed result on disk.
            Glide.with(mContext)
                    .load(item.getImage().getUrl())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(image);

            // Calls toString on the price object, so each gift needs a non-null price.
            tvGiftDiamond.setText(item.getPrice().toString());

            // The listener is replaced on each bind, so a recycled row reports the item it
            // currently shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so it reflects moves made since binding;
                    // it can be RecyclerView.NO_POSITION (-1) while the row is being removed.
                    mItemClickListener.onClick(item, getAdapterPosition());
                }
            });

        }
    }

    public interface OnItemClickListener {
        void onClick(GiftModel giftModel, int position);
    }
}
