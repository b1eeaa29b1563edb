/*
 * A plain mutable bean with no validation. Every field starts at null or 0 except buyNum, which
 * starts at 1. Server name, role fields, extension, the upmp flag, discount, paid amount and
 * notify URL have setters but no getters here.
 */
package com.selvora.game.sdk;

/**
 * A payment: the product and role the game fills in, then the pay type, ratio, hidden pay ways
 * and order data the SDK adds.
 */
public class YJPayParams {
    /** 1 default pay, 0 the channel's pay. */
    public int type;

    /**
     * The game's product key, stored exactly as given.
     */
    private String productId;
    private String productName;
    private String productDesc;
    /**
     * An int, so fractional yuan cannot be expressed here.
     */
    private int price;
    /**
     * Defaults to 1, so a single item is bought unless the game sets another count.
     */
    private int buyNum = 1;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private int roleLevel;
    private String extension;

    /**
     * Stays 0 until something sets it.
     */
    private int ratio;
    /**
     * BaseSDK.pay passes 0 to the picker when this is 1; any other value, including the default 0,
     * shows Alipay.
     */
    private int hideAlipay;
    private int hideWx;
    /**
     * A flag like the two above, but it has no getter here.
     */
    private int hideUpmp;
    /**
     * Filled in by the SDK side, not by the game.
     */
    private String orderID;
    /**
     * Kept as a String and not parsed here, as is paidAmount.
     */
    private String discount;
    private String paidAmount;
    private String payNotifyUrl;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    /** In yuan. */
    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    /** Coins per yuan. */
    public int getRatio() {
        return ratio;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    /** 1 hides Alipay. */
    public int getHideAlipay() {
        return hideAlipay;
    }

    public void setHideAlipay(int hideAlipay) {
        this.hideAlipay = hideAlipay;
    }

    /** 1 hides WeChat pay. */
    public int getHideWx() {
        return hideWx;
    }

    public void setHideWx(int hideWx) {
        this.hideWx = hideWx;
    }

    public void setHideUpmp(int hideUpmp) {
        this.hideUpmp = hideUpmp;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public void setPaidAmount(String paidAmount) {
        this.paidAmount = paidAmount;
    }

    public void setPayNotifyUrl(String payNotifyUrl) {
        this.payNotifyUrl = payNotifyUrl;
    }
}
