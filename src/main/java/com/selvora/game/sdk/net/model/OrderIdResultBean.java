/*
 * The fields of a created order, which arrives as the data of the createOrder reply.
 */
package com.selvora.game.sdk.net.model;

/**
 * A created order.
 */
public class OrderIdResultBean {
    public String orderID;
    public String ext;
    public String discount;
    public String paidAmount;
    public String productid;
    public String notifyUrl;
}
