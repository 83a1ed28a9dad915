/*
 * Screen that lists the VIP packages passed in the launching intent, shows the user's coin balance
 * and lets the user buy a package after a balance check and a confirmation dialog. onCreate reads
 * the list and checks that a stored user exists before initData and setEvents wire up the
 * presenter, the list and the back button. A purchase goes through the presenter. Its success
 * popup, once dismissed, asks for a fresh profile, and the returned user is saved and its balance
 * redrawn. Progress and error calls from the presenter land on BaseActivity helpers.
 */
package com.dranonix.lollipop.screens.purchase_vip.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dranonix.lollipop.R;
import com.dranonix.lollipop.api.response_model.purchase.VipModel;
import com.dranonix.lollipop.api.response_model.user.UserModel;
import com.dranonix.lollipop.base.BaseActivity;
import com.dranonix.lollipop.screens.purchase_vip.PurchaseVipContract;
import com.dranonix.lollipop.screens.purchase_vip.PurchaseVipPresenter;
import com.dranonix.lollipop.utils.UserUtils;

import java.util.ArrayList;

/**
 * Activity {@link PurchaseVipActivity} will implements {@link PurchaseVipContract.View}
 * It contains the logic itself of the application, which interacts with the server through
 * {@link PurchaseVipPresenter}
 */
public class PurchaseVipActivity extends BaseActivity implements PurchaseVipContract.View {
    /*
     * Bind for View
     * */
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_number_coin)
    TextView tvNumberCoin;
    @BindView(R.id.rv_vip)
    RecyclerView rvVip;

    /*
     * GridLayoutManager
     * */
    private GridLayoutManager mGridLayoutManager;

    private PurchaseVipPresenter mPresenter;
    /**
     * Starts empty: a failed read of the intent extra leaves it empty, while a null extra makes it
     * null, which the adapter counts as zero rows.
     */
    private ArrayList<VipModel> mVipList = new ArrayList<>();

    private ListVipAdapter mVipAdapter;

    /*
     * The system starts this method to create the activity
     * */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_vip);

        ButterKnife.bind(this); // Register

        /*
         * Get data from extra of intent
         * */
        if (getIntent() != null && getIntent().hasExtra("EXTRA_LIST_VIP")) {
            try {
                // The extra must be a serialized ArrayList of VipModel; an exception while reading
                // it shows an error and finishes the screen.
                mVipList = (ArrayList<VipModel>) getIntent().getSerializableExtra("EXTRA_LIST_VIP");
            } catch (Exception e) {
                showErrorMessage("List Vip cannot be empty, please try again.");
                finish();
                e.printStackTrace();
            }

        } else {
            showErrorMessage("List Vip cannot be empty, please try again.");
            finish();
        }

        /*
         * Check the stored user exists
         * */
        if (UserUtils.getUserObject() != null) {
            // The stored user is required here because initData reads its coin balance and the
            // click handler compares that balance with each price.
            initData();
            setEvents();

        } else {
            showErrorMessage("User data error. Please logout and login again.");
            finish();
        }
    }

    @Override
    public void showUserProfile(UserModel user) {
        if (user != null) {
            // Saving the refreshed user keeps the stored balance in step with the displayed one,
            // and the next affordability check reads that stored balance.
            UserUtils.saveUserObject(user);
            tvNumberCoin.setText(user.getDiamondString());
        }
    }

    @Override
    public void purchaseVipSuccess(VipModel vipModel) {
        showPopup(getString(R.string.label_congratulation),
                getString(R.string.label_you_have_purchased_success, vipModel.getTitle()),
                false, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.dismiss();
                        // Reloading the profile after a purchase fetches the new balance, which
                        // arrives through showUserProfile.
                        mPresenter.getProfile(UserUtils.getTokenForRequest());
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // The caller gets RESULT_OK on every back exit, whether or not anything was bought,
        // including exits through the back icon, which calls this method.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    /*
     * To set Initialization for data
     * */
    @Override
    public void initData() {
        // Initialization for Presenter
        mPresenter = new PurchaseVipPresenter();
        // Attached before the list is built, since a confirmed tap on a list row calls the
        // presenter.
        mPresenter.attachView(this);

        initRecyclerView();

        tvNumberCoin.setText(UserUtils.getUserObject().getDiamondString());
    }

    private void initRecyclerView() {

        mVipAdapter = new ListVipAdapter(this, mVipList, new ListVipAdapter.OnItemClickListener() {
            @Override
            public void onClick(VipModel vipModel) {
                // When doubleClick returns true the handler ends here, so that tap opens no
                // dialog.
                if (doubleClick()) return;

                // The check is a strict less-than against the stored balance: with 50 diamonds a
                // package priced 100 shows the error popup, while with exactly 100 it goes on to
                // the confirmation dialog.
                if (UserUtils.getUserObject().getDiamond() < vipModel.getPrice()) {
                    showPopup(getString(R.string.label_error),
                            getString(R.string.label_you_dont_have_enough_coin, vipModel.getTitle()),
                            false, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int i) {
                            dialog.dismiss();
                        }
                    });

                } else {
                    showAlert(getString(R.string.label_purchase, vipModel.getTitle()),
                            getString(R.string.label_please_confirm_that_you_want_to_purchase, vipModel.getTitle()),
                            false,
                            getString(R.string.button_cancel),
                            getString(R.string.button_purchase),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int i) {
                                    dialog.dismiss();
                                }
                            },
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int i) {
                                    // The purchase request is sent only from the confirm button;
                                    // the cancel button just dismisses the dialog.
                                    mPresenter.purchaseVip(UserUtils.getTokenForRequest(), vipModel);
                                    dialog.dismiss();
                                }
                            });
                }
            }
        });

        // A span count of one in vertical orientation lays the packages out as a single column.
        mGridLayoutManager = new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false);
        // Nested scrolling is turned off, and fixed size tells RecyclerView that changes to the
        // adapter's contents do not change the view's own size.
        rvVip.setNestedScrollingEnabled(false);
        rvVip.setHasFixedSize(true);
        rvVip.setLayoutManager(mGridLayoutManager);
        rvVip.setAdapter(mVipAdapter);
    }

    /*
     * To set Initialization for Event
     * */
    @Override
    public void setEvents() {
        // To handle the event when clicking the button back
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (doubleClick()) {
                    return;
                }

                onBackPressed();
            }
        });
    }

    /*
     * To display the progress bar or display an animation when the application is doing
     * something.
     * */
    @Override
    public void showProgress() {
        showLoadingProgress(this, "", true);
    }

    /*
     * To hide progress bar
     * */
    @Override
    public void hideProgress() {
        hideLoadingProgress();
    }

    /*
     * Method receives a string message describing the failure
     * */
    @Override
    public void showErrorMessage(String error) {
        showErrorMessageToast(this, error, false);
    }

    @Override
    public void showErrorMessageWithCode(String error, int errorCode) {
        // Calls the three-argument overload of the same name from BaseActivity with true as its
        // last argument; it is not a recursive call to this method.
        showErrorMessageWithCode(error, errorCode, true);
    }
}
