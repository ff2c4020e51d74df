/*
 * A plain mutable holder of one stored role, with no checks on what is set. GSTools.completeRoles
 * reads every getter and writes each value under a key spelled like the field, so the JSON keys
 * come from its string literals, not from these field names.
 */
package com.elvano.gserver.entity;

/**
 * A role as the game server stores it.
 */
public class GSDBRole {

    /**
     * Strings start as null, and JSONObject.put with a null value leaves the key out, so a role
     * whose roleName was never set is written without a roleName key.
     */
    private String userId;
    private String gameId;
    private String roleId;
    private String serverId;
    private String opServerId;
    private String opId;
    private String serverName;
    private String roleName;
    /**
     * Starts at 0 and is written as a JSON number; no unit is set or checked here.
     */
    private long createTime;
    private long loginTime;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getOpServerId() {
        return opServerId;
    }

    public void setOpServerId(String opServerId) {
        this.opServerId = opServerId;
    }

    public String getOpId() {
        return opId;
    }

    public void setOpId(String opId) {
        this.opId = opId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }
}
