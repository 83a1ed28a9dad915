/*
 * Contract for the purchase data layer. Each operation takes an auth token and reports back later
 * through its own nested callback, with success carrying a typed result (or nothing) and fail
 * carrying a message and a numeric error code.
 */
package com.dranonix.lollipop.model.purchase;

import com.dranonix.lollipop.api.response_model.purchase.DiamondModel;
import com.dranonix.lollipop.api.response_model.purchase.OrderModel;
import com.dranonix.lollipop.api.response_model.purchase.VipModel;
import com.dranonix.lollipop.base.BaseModelInterface;

import java.util.List;

public interface PurchaseInterface extends BaseModelInterface {
    interface ListDiamondCallback {
        void success(List<DiamondModel> diamonds);

        void fail(String err, int errCode);
    }

    interface ListVipCallback {
        void success(List<VipModel> diamonds);

        void fail(String err, int errCode);
    }

    interface PurchaseVipCallback {
        void success();

        void fail(String err, int errCode);
    }

    interface CreateOrderDiamondCallback {
        void success(OrderModel order);

        void fail(String err, int errCode);
    }

    interface VerifyOrderCallback {
        void success(OrderModel order);

        void fail(String err, int errCode);
    }

    void getListDiamond(String token, ListDiamondCallback callback);

    void getListVip(String token, ListVipCallback callback);

    void purchaseVip(String token, int vipId, PurchaseVipCallback callback);

    /**
     * id picks the diamond entry and method is sent in the request body; success yields the
     * OrderModel the server returns.
     */
    void createOrderDiamond(String token, int id, String method, CreateOrderDiamondCallback callback);

    /**
     * iapReceipt goes in the request body for the order named by the second argument.
     */
    void verifyOrder(String token, String purchase, String iapReceipt, VerifyOrderCallback callback);
}
