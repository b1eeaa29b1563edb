package com.selvora.mobile.alipay;

/**
 * Pay ways of the inner recharge pages; maxError means none chosen.
 */
public enum YJPayType {
    zhifubao,
    upmp,
    maxError
}
