package com.selvora.game.sdk.net.model;

/**
 * A gift of the game. had is 1 when this user has claimed it, code then holds the claimed code.
 */
public class GiftInfo {
    private String hd;
    private String game_id;
    private String name;
    private String num;
    private String e_date;
    private String content;
    private String usage;
    private String img;
    private int had;
    private String code;

    public String getHd() {
        return hd;
    }

    public String getGame_id() {
        return game_id;
    }

    public String getName() {
        return name;
    }

    public String getNum() {
        return num;
    }

    public String getE_date() {
        return e_date;
    }

    public String getContent() {
        return content;
    }

    public String getUsage() {
        return usage;
    }

    public String getImg() {
        return img;
    }

    public int getHad() {
        return had;
    }

    public String getCode() {
        return code;
    }
}
