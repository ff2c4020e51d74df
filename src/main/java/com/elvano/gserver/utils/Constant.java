/*
 * Builds each game-server endpoint by appending a fixed path to the one base address held in HOST.
 */
package com.elvano.gserver.utils;

/**
 * Addresses of the game server and the suffix that makes an app id from a game id.
 */
public class Constant {

	/**
	 * Every address getter below starts with this value, so changing it moves all eight endpoints
	 * at once.
	 */
	private static final String HOST = "https://gserver.example";

	private static final String APP_ID_SUFFIX = "_android";

	/**
	 * Returns the bare suffix, not an address: GSTools.completeRequest appends it to the gameId,
	 * so "1001" becomes "1001_android".
	 */
	public static String getAppIdUrl() {
		return APP_ID_SUFFIX;
	}

	public static String getUrlQueryRecoServers() {
		return HOST + "/server/queryRecoServers";
	}

	public static String getUrlQueryServers() {
		return HOST + "/server/queryServers";
	}

	public static String getUrlQueryPointServers() {
		return HOST + "/server/queryAppointServers";
	}

	public static String getUrlQueryRoles() {
		return HOST + "/role/queryRoles";
	}

	public static String getUrlUpdateRoles() {
		return HOST + "/role/updateRoles";
	}

	public static String getUrlUpdateTime() {
		return HOST + "/role/updateLoginTime";
	}

	public static String getUrlDeleteRole() {
		return HOST + "/role/deleteRole";
	}

	public static String getUrlDeleteRoleNew() {
		return HOST + "/role/deleteRoleNew";
	}
}
