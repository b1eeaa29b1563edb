package com.selvora.game.sdk.net.model;

/**
 * The game's virtual coin: its name, short name and exchange rate (coins per yuan).
 */
public class CoinInfoResultBean {
    private String name;
    private String bName;
    private String exchangeRate;

    public String getName() {
        return name;
    }

    public String getbName() {
        return bName;
    }

    public String getExchangeRate() {
        return exchangeRate;
    }
}
