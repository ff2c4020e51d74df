/*
 * A mutable holder handed to GSRolesCallBack.onSuccess, one per role. Its shape differs from
 * GSDBRole: serverInfo stands where GSDBRole has serverName and opServerId, and roleCreateTime
 * stands for createTime, so copying between the two must map the fields one by one.
 */
package com.elvano.gserver.entity;

/**
 * A role as the game sees it. The game server keeps no level, VIP grade or extension, so those
 * stay null for the roles it answers.
 */
public class GSGameRole {

    private String gameId;
    private String userId;
    private String opId;
    private String serverId;
    private String roleId;
    private String roleName;
    /**
     * roleLevel, roleVip and extend have getters only, and no method of this class assigns them,
     * so on any instance built through the setters each of these getters returns null.
     */
    private String roleLevel;
    private String roleVip;
    private String extend;
    /**
     * Free text; nothing in this class parses it.
     */
    private String serverInfo;
    /**
     * A long that starts at 0, as loginTime does, when no setter is called.
     */
    private long roleCreateTime;
    private long loginTime;

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getOpId() {
        return opId;
    }

    public void setOpId(String opId) {
        this.opId = opId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getRoleVip() {
        return roleVip;
    }

    public String getExtend() {
        return extend;
    }

    public String getServerInfo() {
        return serverInfo;
    }

    public void setServerInfo(String serverInfo) {
        this.serverInfo = serverInfo;
    }

    public long getRoleCreateTime() {
        return roleCreateTime;
    }

    public void setRoleCreateTime(long roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }
}
