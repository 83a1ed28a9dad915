/*
 * Shows gifts in a three-column grid and forwards a tapped gift to the hosting activity.
 * onCreateView binds rvGift. onViewCreated then builds the adapter over mGiftList, and
 * showListGift later swaps that list's contents and refreshes the adapter, so the list and adapter
 * must exist before results are delivered. Progress and error calls delegate to BaseFragment
 * helpers.
 */
package com.dranonix.lollipop.screens.stream_room.gift.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dranonix.lollipop.R;
import com.dranonix.lollipop.api.response_model.gift.GiftModel;
import com.dranonix.lollipop.base.BaseFragment;
import com.dranonix.lollipop.screens.stream_room.gift.GiftContract;

import java.util.ArrayList;
import java.util.List;

public class GiftFragment extends BaseFragment implements GiftContract.View {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * Set in onAttach from the host context and cleared in onDetach; it receives gift taps.
     */
    private OnFragmentGiftInteractionListener mListener;

    /**
     * The same list instance the adapter holds, so showListGift changes it in place instead of
     * replacing it.
     */
    private List<GiftModel> mGiftList;
    private ListGiftAdapter mAdapter;
    private GridLayoutManager mGridLayoutManager;

    @BindView(R.id.rv_gift)
    RecyclerView rvGift;

    private Unbinder mUnbinder;

    public GiftFragment() {
    }

    public static GiftFragment newInstance(String param1, String param2) {
        GiftFragment fragment = new GiftFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gift, container, false);
        // Binds rvGift to the inflated layout; the returned Unbinder is released in onDestroyView.
        mUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Clears the bound view references before the view is torn down; a second unbind of the
        // same binding throws IllegalStateException.
        mUnbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after binding, so rvGift is already set when initRecyclerView configures it.
        initData();

    }

    @Override
    public void setEvents() {

    }

    private void initRecyclerView(){
        mGiftList = new ArrayList<>();
        mAdapter = new ListGiftAdapter(getContext(), mGiftList, new ListGiftAdapter.OnItemClickListener() {
            @Override
            public void onClick(GiftModel model, int position) {
                // Passes the tapped gift and its adapter position straight to the host activity.
                mListener.sendGift(model,position);
            }
        });
        // Three columns, vertical scrolling, not reversed.
        mGridLayoutManager = new GridLayoutManager(getContext(),3, RecyclerView.VERTICAL,false);

        rvGift.setNestedScrollingEnabled(false);
        // Tells the RecyclerView that its own size does not depend on the adapter's contents.
        rvGift.setHasFixedSize(true);
        rvGift.setLayoutManager(mGridLayoutManager);
        rvGift.setAdapter(mAdapter);
    }

    @Override
    public void showListGift(List<GiftModel> listGift) {
        // Replaces the contents instead of appending: a call with 5 gifts after one with 8 leaves
        // 5.
        mGiftList.clear();
        mGiftList.addAll(listGift);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void initData() {
        initRecyclerView();
    }

    @Override
    public void showProgress() {
        showLoadingProgress(getActivity(), "", false);
    }

    @Override
    public void hideProgress() {
        hideLoadingProgress();
    }

    @Override
    public void showErrorMessage(String error) {
        showErrorMessageToast(getContext(), error, true);
    }

    @Override
    public void showErrorMessageWithCode(String error, int code) {
        showErrorMessageWithCode(getContext(), error, code, true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener, or attaching fails at once with a RuntimeException
        // that names the context.
        if (context instanceof OnFragmentGiftInteractionListener) {
            mListener = (OnFragmentGiftInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentGiftInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Implemented by the host activity to receive the chosen gift and its position in the grid.
     */
    public interface OnFragmentGiftInteractionListener {
        void sendGift(GiftModel giftModel, int position);
    }
}
