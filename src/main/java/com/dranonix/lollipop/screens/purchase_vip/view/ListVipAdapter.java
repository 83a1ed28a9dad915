/*
 * RecyclerView adapter that shows each VIP package from the given list as one row with its price,
 * title and a crown icon picked by tier, and forwards a tap on a row to the listener supplied by
 * the screen. Packages marked not visible keep their position, but their row is collapsed. The
 * list is held by reference, not copied.
 */
package com.dranonix.lollipop.screens.purchase_vip.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dranonix.lollipop.R;
import com.dranonix.lollipop.api.response_model.purchase.VipModel;

import java.util.List;

public class ListVipAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "ListVipAdapter";
    private final int VIEW_TYPE_USER = 1;
    private List<VipModel> mItemList;
    private Context mContext;
    private OnItemClickListener mItemClickListener;

    public interface OnItemClickListener {
        void onClick(VipModel vipModel);
    }

    public ListVipAdapter(Context context,
                          List<VipModel> itemList,
                          OnItemClickListener onItemClickListener) {
        mContext = context;
        mItemList = itemList;
        mItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView adds the row to the parent itself;
        // every row uses the same layout whatever the viewType.
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_vip_list, parent, false);
        return new VipViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VipViewHolder) {
            ((VipViewHolder) holder).bind(position);
        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so no rows are created or bound.
        return mItemList == null ? 0 : mItemList.size();
    }

    public class VipViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_vip_coin_value)
        TextView tvCoinValue;
        @BindView(R.id.tv_vip_name)
        TextView tvVipName;
        @BindView(R.id.iv_vip_crown)
        ImageView ivVipCrown;

        public VipViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        private void bind(int position) {
            final int adapterPosition = getAdapterPosition();
            VipModel vipModel = mItemList.get(adapterPosition);

            // A hidden package still takes an adapter position, so its row is set to GONE rather
            // than the item being removed from the list.
            if (!vipModel.isVisible()) {
                itemView.setVisibility(View.GONE);
                return;
            }

            // Holders are recycled, so a row that was hidden for an earlier item must be made
            // visible again here.
            itemView.setVisibility(View.VISIBLE);

            tvCoinValue.setText(vipModel.getPriceString());
            tvVipName.setText(vipModel.getTitle());

            // Bronze gets the level 1 crown and silver gets level 2, while any other package,
            // including one that is neither, falls through to level 3.
            if (vipModel.isBronze()) {
                ivVipCrown.setImageResource(R.drawable.ic_vip_level_1);
            } else if (vipModel.isSilver()) {
                ivVipCrown.setImageResource(R.drawable.ic_vip_level_2);
            } else {
                ivVipCrown.setImageResource(R.drawable.ic_vip_level_3);
            }

            // Set on every bind so a recycled row reports the package it currently shows, not the
            // one it showed before.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mItemClickListener.onClick(vipModel);
                }
            });
        }
    }
}
