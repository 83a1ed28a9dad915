/*
 * Shows diamond packages as grid cells of amount and price and reports taps to a listener. The
 * adapter keeps the list reference it was given, not a copy, so the caller's later changes to that
 * list appear at the next bind. Every cell uses the same layout and holder. Each bind rewires the
 * cell's click handler to the package now at that position.
 */
package com.dranonix.lollipop.screens.recharge.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dranonix.lollipop.R;
import com.dranonix.lollipop.api.response_model.purchase.DiamondModel;

import java.util.List;

public class ListCoinAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "ListCoinAdapter";
    private final int VIEW_TYPE_USER = 1;

    private Context mContext;
    private List<DiamondModel> mItemList;
    private OnItemClickListener mItemClickListener;

    public ListCoinAdapter(Context context, List<DiamondModel> itemList, OnItemClickListener itemClickListener) {
        mContext = context;
        mItemList = itemList;
        mItemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_coin_list, parent, false);
        return new CoinViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only ever creates CoinViewHolder, so this check just guards the cast.
        if (holder instanceof CoinViewHolder) {
            ((CoinViewHolder) holder).bind(position);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the grid shows no cells instead of failing.
        return mItemList == null ? 0 : mItemList.size();
    }

    public class CoinViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_coin_value)
        TextView tvCoinValue;
        @BindView(R.id.tv_coin_price)
        TextView tvCoinPrice;

        public CoinViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        private void bind(int position) {
            final int pos = position;
            // The package is looked up at bind time, so a tap reports the package that was at this
            // position when the cell was last bound.
            final DiamondModel diamondModel = mItemList.get(pos);
            // Appending to an empty string turns the numeric amount into text; an int passed
            // straight to setText would be read as a resource id.
            tvCoinValue.setText(diamondModel.getAmount() + "");
            // The price text is inserted as the argument of the label_coin_price format string.
            tvCoinPrice.setText(mContext.getString(R.string.label_coin_price, diamondModel.getPrice() + ""));

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is called without a null check, so the constructor must be
                    // given one.
                    mItemClickListener.onClick(pos, diamondModel);
                }
            });
        }
    }

    /**
     * Interface to help Recycler View process click event
     */
    public interface OnItemClickListener {
        void onClick(int pos, DiamondModel diamondPackage);
    }
}
