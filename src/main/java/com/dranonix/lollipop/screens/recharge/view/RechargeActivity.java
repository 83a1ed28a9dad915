/*
 * Runs the diamond purchase screen. It reads packages from the launch intent, sorts them by
 * amount, pairs each with a product id from resources and shows them in a three-column grid. A tap
 * asks the server to create an order, and on success the package's stored product details start
 * the billing flow. Each purchase the billing client reports is consumed. A successful consume
 * sends the server order id and the store order id for verification, and a 'done' status reloads
 * the profile to update the shown diamond count.
 */
package com.dranonix.lollipop.screens.recharge.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.dranonix.lollipop.R;
import com.dranonix.lollipop.api.response_model.purchase.DiamondModel;
import com.dranonix.lollipop.api.response_model.purchase.OrderModel;
import com.dranonix.lollipop.api.response_model.user.UserModel;
import com.dranonix.lollipop.base.BaseActivity;
import com.dranonix.lollipop.common.MyApp;
import com.dranonix.lollipop.screens.recharge.RechargeContract;
import com.dranonix.lollipop.screens.recharge.RechargePresenter;
import com.dranonix.lollipop.utils.UserUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RechargeActivity extends BaseActivity implements RechargeContract.View {
    @BindView(R.id.tv_number_coin)
    TextView tvNumberCoin;
    @BindView(R.id.rv_coin)
    RecyclerView rvCoin;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_contract_id)
    TextView tvContractId;

    /**
     * Replaced by the intent's list before the adapter is built, so the adapter, initRecyclerView
     * and queryProducts all work on the same package objects.
     */
    private ArrayList<DiamondModel> mCoinList = new ArrayList<>();
    private ListCoinAdapter mCoinAdapter;
    private GridLayoutManager mGridLayoutManager;
    private RechargePresenter mPresenter;
    private BillingClient mBillingClient;

    /**
     * Product ids from resources, assigned by index to the packages after sorting.
     */
    private List<String> mListProductId;
    /**
     * Server order from the latest createOrder success, read when a consumed purchase is verified.
     */
    private OrderModel mOrderModel;
    /**
     * Package from the latest tap, kept so createOrderSuccess knows whose product details to buy.
     */
    private DiamondModel mSelectedDiamondPackage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        ButterKnife.bind(this);

        // The extra must hold an ArrayList of DiamondModel; a missing extra or an exception during
        // cast or sort shows a toast and finishes the activity.
        if (getIntent() != null && getIntent().hasExtra("EXTRA_LIST_DIAMOND")) {
            try {
                mCoinList = (ArrayList<DiamondModel>) getIntent().getSerializableExtra("EXTRA_LIST_DIAMOND");
                // Ascending by amount: amounts 500, 100 and 1000 become 100, 500 and 1000. Product
                // ids are assigned in this sorted order.
                Collections.sort(mCoinList, new Comparator<DiamondModel>() {
                    @Override
                    public int compare(DiamondModel s1, DiamondModel s2) {
                        return s1.getAmount() - s2.getAmount();
                    }
                });
            } catch (Exception e) {
                showErrorMessage("List coin cannot be empty, please try again.");
                finish();
                e.printStackTrace();
            }
        } else {
            showErrorMessage("List coin cannot be empty, please try again.");
            finish();
        }

        initData();
        setEvents();
    }

    @Override
    public void initData() {
        mPresenter = new RechargePresenter();
        // Attached before any request is made so that responses reach this view.
        mPresenter.attachView(this);

        // Resource order matters: the i-th id goes to the i-th package after sorting.
        String[] listProductId = getResources().getStringArray(R.array.product_id);
        mListProductId = Arrays.asList(listProductId);

        initRecyclerView();

        // With no saved user there is no balance to show, so a popup whose button closes the
        // screen appears and billing is never set up.
        if (UserUtils.getUserObject() == null) {
            showPopup("Data error, please logout and login again.", false, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });
            return;
        }
        tvNumberCoin.setText(UserUtils.getUserObject().getDiamondString());

        // Billing is set up last, after the package list and balance are in place.
        initBillingClient();
    }

    private void initBillingClient() {
        //Initialise a Biling Client Object
        PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> list) {
                // Only OK updates that carry a purchase list are handled, and each listed purchase
                // is consumed; other result codes reported here get no response.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                    for (Purchase purchase : list) {
                        handleConsumedPurchases(purchase);
                    }
                }
            }
        };

        // The billing library requires enablePendingPurchases before build; the listener built
        // above receives every purchase update.
        mBillingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(purchasesUpdatedListener).build();

        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Product details are queried only after a successful setup. On any other result
                // no package gets SkuDetails, so a later tap ends with the "Cannot get product
                // detail" toast.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.v("TAG_INAPP", "Setup Billing Done");
                    // The BillingClient is ready, load the product details.
                    queryProducts();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    private void queryProducts() {
        // Asks for in-app product details for every id read from resources.
        SkuDetailsParams params = SkuDetailsParams
                .newBuilder()
                .setSkusList(mListProductId)
                .setType(BillingClient.SkuType.INAPP)
                .build();

        // Runs asynchronously; a package receives SkuDetails only if the store returned its
        // product id.
        mBillingClient.querySkuDetailsAsync(params, (result, list) -> {
            if (list != null) {
                for (SkuDetails details : list) {
                    Log.d("product detail: ", MyApp.getGSon().toJson(details));
                    // match product detail to local product list
                    if (list.size() <= mCoinList.size()) {
                        for (int i = 0; i < list.size(); i++) {
                            for (DiamondModel model : mCoinList) {
                                // has map
                                if (model.getProductId().equalsIgnoreCase(list.get(i).getSku())) {
                                    model.setSkuDetails(list.get(i));
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Consuming the purchase lets the same in-app product be bought again. The consume result code
     * then decides between an error alert and server verification.
     */
    private void handleConsumedPurchases(Purchase purchase) {
        Log.d("TAG_INAPP", "handleConsumablePurchasesAsync foreach it is: ");
        ConsumeParams params = ConsumeParams
                .newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken()).build();

        mBillingClient.consumeAsync(params, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String s) {
                // Each listed failure code shows its own string resource in an alert that can only
                // be dismissed; codes not listed here produce no feedback.
                switch (billingResult.getResponseCode()) {
                    case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                        showErrorAlert(getString(R.string.label_error_billing_unavailable), false, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        break;
                    case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                        showErrorAlert(getString(R.string.label_error_billing_developer_error), false, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        break;
                    case BillingClient.BillingResponseCode.ERROR:
                        showErrorAlert(getString(R.string.label_error_billing_error), false, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        break;
                    case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                        showErrorAlert(getString(R.string.label_error_feature_not_support), false, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        break;
                    case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                        showErrorAlert(getString(R.string.label_error_item_already_owned), false, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        break;
                    case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                        showErrorAlert(getString(R.string.label_error_item_not_owned), false, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        break;
                    case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                        showErrorAlert(getString(R.string.label_error_item_unavailable), false, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        break;
                    case BillingClient.BillingResponseCode.OK:
                        // success purchase
                        if (mOrderModel != null) {
                            // The server order id is sent as text, and the store's order id fills
                            // the receipt argument.
                            mPresenter.verifyOrder(UserUtils.getTokenForRequest(), "" + mOrderModel.getId(), purchase.getOrderId());
                        }
                        break;
                    case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                        showErrorAlert(getString(R.string.label_error_service_disconnected), false, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        break;
                    case BillingClient.BillingResponseCode.SERVICE_TIMEOUT:
                        showErrorAlert(getString(R.string.label_error_service_timeout), false, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        break;
                    case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                        showErrorAlert(getString(R.string.label_error_service_unavailable), false, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        break;
                    case BillingClient.BillingResponseCode.USER_CANCELED:
                        showErrorAlert(getString(R.string.label_error_user_canceled), false, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        break;
                }
            }
        });
    }

    @Override
    public void setEvents() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (doubleClick())
                    return;
                onBackPressed();
            }
        });
        tvContractId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Puts the shown contract id text on the system clipboard as plain text, then
                // confirms with a toast.
                ClipboardManager clipboard = (ClipboardManager) RechargeActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Contract ID", tvContractId.getText());
                clipboard.setPrimaryClip(clip);

                showErrorMessageToast(RechargeActivity.this, getString(R.string.label_copied_contract_id), false);
            }
        });
    }

    private void initRecyclerView() {
        // assign the product ids from resources to the packages by position
        if (mCoinList != null && mListProductId != null && mCoinList.size() == mListProductId.size()) {
            for (int i = 0; i < mCoinList.size(); i++) {
                mCoinList.get(i).setProductId(mListProductId.get(i));
            }
        }
        mCoinAdapter = new ListCoinAdapter(RechargeActivity.this, mCoinList, new ListCoinAdapter.OnItemClickListener() {
            @Override
            public void onClick(int pos, DiamondModel diamondPackage) {
                if (doubleClick())
                    return;
                mSelectedDiamondPackage = diamondPackage;
                // The tapped package is stored first because createOrderSuccess reads it to start
                // billing; "iap" is sent as the order's payment method.
                mPresenter.createOrder(UserUtils.getTokenForRequest(), mSelectedDiamondPackage.getId(), "iap");
            }
        });
        // Three columns, scrolling vertically.
        mGridLayoutManager = new GridLayoutManager(RechargeActivity.this, 3, RecyclerView.VERTICAL, false);
        rvCoin.setNestedScrollingEnabled(false);
        rvCoin.setHasFixedSize(true);
        rvCoin.setLayoutManager(mGridLayoutManager);
        rvCoin.setAdapter(mCoinAdapter);
    }

    private void purchase(SkuDetails skuDetails) {
        // Null when product details never arrived for this package, for example after a failed
        // billing setup or when the store did not return its id.
        if (skuDetails == null) {
            showErrorMessage("Cannot get product detail. Please try again.");
            return;
        }
        BillingFlowParams billingFlowParamsParam = BillingFlowParams
                .newBuilder()
                .setSkuDetails(skuDetails)
                .build();
        // The outcome does not come back from this call; it arrives through the purchases listener
        // set up in initBillingClient.
        mBillingClient.launchBillingFlow(this, billingFlowParamsParam);
    }

    @Override
    public void showProgress() {
        showLoadingProgress(RechargeActivity.this, "", true);
    }

    @Override
    public void hideProgress() {
        hideLoadingProgress();
    }

    @Override
    public void showUserProfile(UserModel user) {
        // The refreshed user is saved through UserUtils as well as shown, so the stored copy
        // matches the displayed balance.
        UserUtils.saveUserObject(user);
        tvNumberCoin.setText(user.getDiamondString());
    }

    @Override
    public void createOrderSuccess(OrderModel orderModel) {
        mOrderModel = orderModel;
        // The order is stored before billing starts so the consume step can verify it; with no
        // tapped package, nothing is launched.
        if (mSelectedDiamondPackage != null) {
            purchase(mSelectedDiamondPackage.getSkuDetails());
        }
    }

    @Override
    public void verifyOrderSuccess(OrderModel orderModel) {
        // Only the status "done", in any letter case, counts as success, and the profile reload
        // then updates the balance; a null order or any other status shows the verify-error alert.
        if (orderModel != null && orderModel.getStatus().equalsIgnoreCase("done")) {
            // update diamond
            mPresenter.getProfile(UserUtils.getTokenForRequest());
        } else {
            showErrorAlert(getString(R.string.label_error_verify_order), false, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
    }

    @Override
    public void showErrorMessage(String error) {
        showErrorMessageToast(this, error, false);
    }

    @Override
    public void showErrorMessageWithCode(String message, int code) {
        // Delegates to the base activity's three-argument overload, passing true.
        showErrorMessageWithCode(message, code, true);
    }
}
