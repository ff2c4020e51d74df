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
				JSONObject obj = new JSONObject();
				obj.put("userId", role.getUserId());
				obj.put("gameId", role.getGameId());
				obj.put("roleId", role.getRoleId());
				obj.put("serverId", role.getServerId());
				obj.put("opServerId", role.getOpServerId());
				obj.put("opId", role.getOpId());
				obj.put("serverName", role.getServerName());
				obj.put("roleName", role.getRoleName());
				obj.put("createTime", role.getCreateTime());
				obj.put("loginTime", role.getLoginTime());
				array.put(obj);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return array.toString();
	}
}
