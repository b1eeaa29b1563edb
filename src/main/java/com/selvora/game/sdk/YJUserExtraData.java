/*
 * A plain bean with a getter and setter per field and no checks. Every field starts at null or 0,
 * so a submit that leaves fields unset carries those defaults.
 */
package com.selvora.game.sdk;

/**
 * Role data the game submits (dataType 4 = role created).
 */
public class YJUserExtraData {
    /**
     * 4 is the only value documented here; others are stored without checks.
     */
    private int dataType;
    private String serverID;
    private String serverName;
    private String roleID;
    private String roleName;
    private int roleLevel;
    /**
     * Holds the amount as a String, so any format the game uses is kept as is.
     */
    private String moneyNum;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getMoneyNum() {
        return moneyNum;
    }

    public void setMoneyNum(String moneyNum) {
        this.moneyNum = moneyNum;
    }

    @Override
    public String toString() {
        // Lists all seven fields in one line and prints unset strings as "null".
        return "YJUserExtraData{dataType=" + dataType + ", serverID=" + serverID + ", serverName=" + serverName
                + ", roleID=" + roleID + ", roleName=" + roleName + ", roleLevel=" + roleLevel
                + ", moneyNum=" + moneyNum + "}";
    }
}
