/*
 * Carries a single method string for a new order, set once at construction.
 */
package com.dranonix.lollipop.api.request;

public class CreateOrderRequest {

    private String method;

    public CreateOrderRequest(String method) {
        this.method = method;
    }
}
