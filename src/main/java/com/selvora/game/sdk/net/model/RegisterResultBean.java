package com.selvora.game.sdk.net.model;

/**
 * Registration reply.
 */
public class RegisterResultBean extends LoginBaseResultBean {
}
