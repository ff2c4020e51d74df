package com.elvano.gserver.utils;

import com.elvano.android.framework.http.RequestParams;
import com.elvano.gserver.entity.GSDBRole;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Shared parts of the role requests.
 */
public class GSTools {

	/**
	 * Adds the app id made from the request's game id, as the server queries send it.
	 */
	public static void completeRequest(RequestParams requestParams) {
		String gameId = requestParams.getBodyParams().get("gameId");
		requestParams.addBodyParameter("appId", gameId + Constant.getAppIdUrl());
	}

	/**
	 * The roles as the JSON array text that the server stores and queryRolesForUid reads back.
	 */
	public static String completeRoles(List<GSDBRole> roleList) {
		JSONArray array = new JSONArray();
		try {
			for (GSDBRole role : roleList) {
				JSONObject roleJson = new JSONObject();
				roleJson.put("userId", role.getUserId());
				roleJson.put("gameId", role.getGameId());
				roleJson.put("roleId", role.getRoleId());
				roleJson.put("serverId", role.getServerId());
				roleJson.put("opServerId", role.getOpServerId());
				roleJson.put("opId", role.getOpId());
				roleJson.put("serverName", role.getServerName());
				roleJson.put("roleName", role.getRoleName());
				roleJson.put("createTime", role.getCreateTime());
				roleJson.put("loginTime", role.getLoginTime());
				array.put(roleJson);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return array.toString();
	}
}
