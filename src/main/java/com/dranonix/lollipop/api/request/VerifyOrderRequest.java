/*
 * Holds one receipt string, stored as iap_receipt, fixed at construction.
 */
package com.dranonix.lollipop.api.request;

public class VerifyOrderRequest {

    private String iap_receipt;

    public VerifyOrderRequest(String iap_receipt) {
        this.iap_receipt = iap_receipt;
    }
}
