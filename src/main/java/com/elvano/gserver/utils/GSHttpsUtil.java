/*
 * Sends asynchronous POST requests to game-server endpoints whose URLs come from Constant and
 * reports each outcome through a single-method callback. Each request method fills RequestParams
 * body fields, logs the URL with the params, and sends through HttpUtils or the ServerHttpUtils
 * subtype. The response handler reads the JSON "code" string, and a parsed 200 on an HTTP 200
 * response counts as success. On success the server-list queries hand back the raw body,
 * queryRolesForUid parses it into GSDBRole objects, and the role updates report only the boolean
 * and message. The single instance from getInstance holds no state between calls, so requests are
 * independent and results arrive later on the callback.
 */
package com.elvano.gserver.utils;

import android.text.TextUtils;

import com.elvano.android.framework.HttpUtils;
import com.elvano.android.framework.exception.HttpException;
import com.elvano.android.framework.http.RequestParams;
import com.elvano.android.framework.http.ResponseInfo;
import com.elvano.android.framework.http.callback.RequestCallBack;
import com.elvano.android.framework.http.client.HttpRequest.HttpMethod;
import com.elvano.android.framework.util.LogUtils;
import com.elvano.gserver.entity.GSDBRole;
import com.elvano.gserver.entity.GSGameRole;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class GSHttpsUtil {

	/**
	 * Package-private, so code outside this package reaches the shared instance only through
	 * getInstance.
	 */
	GSHttpsUtil() {
	}

	/**
	 * The three server callbacks share one shape: success passes "成功" and the raw response JSON,
	 * while failure passes a message and an empty string.
	 */
	public interface HServerRecoBack {
		public void onResult(boolean succ, String msg, String json);
	}

	public interface HServerBack {
		public void onResult(boolean succ, String msg, String json);
	}

	public interface HServerAppointBack {
		public void onResult(boolean succ, String msg, String json);
	}

	/**
	 * dbRoles carries parsed roles only from queryRolesForUid; every other role call passes null
	 * on both success and failure.
	 */
	public interface HRoleBack {
		public void onResult(boolean succ, String msg, List<GSDBRole> dbRoles);
	}

	public static GSHttpsUtil getInstance() {
		return InstanceImpl.mInstance;
	}

	/**
	 * Holder class: the instance is created the first time getInstance touches InstanceImpl, and
	 * JVM class initialization ensures that happens once even across threads.
	 */
	private static class InstanceImpl {
		private static GSHttpsUtil mInstance = new GSHttpsUtil();
	}

	/**
	 * The appId body field is gameId followed by Constant.getAppIdUrl(), and the appId argument is
	 * sent as opgameId only when it is non-empty; token travels as opId.
	 */
	public void queryRecoServers(String token, String gameId, String appId,
			final HServerRecoBack back) {
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("gameId", gameId);
		requestParams.addBodyParameter("appId", gameId
				+ Constant.getAppIdUrl());
		requestParams.addBodyParameter("opId", token);
		if (!TextUtils.isEmpty(appId)) {
			requestParams.addBodyParameter("opgameId", appId);
		}
		requestParams.addHeader("Accept-Encoding", "gzip");
		LogUtils.d(Constant.getUrlQueryRecoServers() + requestParams);
		// The client is configured with a retry count of 2 before sending; the request is
		// asynchronous and the method returns before any callback.
		HttpUtils httpUtils = new ServerHttpUtils().configRequestRetryCount(2);
		httpUtils.send(HttpMethod.POST, Constant.getUrlQueryRecoServers(),
				requestParams, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.d(responseInfo.result.toString());
						// A non-200 status or a transport failure gives "请求错误，请重试", an empty body
						// gives "获取失败", a malformed body or non-numeric code gives "请求错误", and a
						// JSON code other than 200 forwards the server's "message".
						if (responseInfo.statusCode == 200) {
							String result = responseInfo.result;
							if (TextUtils.isEmpty(result)) {
								back.onResult(false, "获取失败", "");
							} else {
								try {
									JSONObject resultJson = new JSONObject(result);
									// "code" is read as a string and then parsed, so both "200"
									// and a numeric 200 pass, since getString converts numbers; a
									// value like "abc" raises NumberFormatException and is
									// reported as a failure.
									int code = Integer.valueOf(resultJson
											.getString("code"));
									if (code == 200) {
										back.onResult(true, "成功", result);
									} else {
										back.onResult(false, resultJson
												.getString("message"), "");
									}
								} catch (NumberFormatException e) {
									back.onResult(false, "请求错误", "");
									e.printStackTrace();
								} catch (JSONException e) {
									back.onResult(false, "请求错误", "");
									e.printStackTrace();
								}
							}
						} else {
							back.onResult(false, "请求错误，请重试", "");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						back.onResult(false, "请求错误，请重试", "");
					}

				});
	}

	/**
	 * Like queryRecoServers, but opgameId is sent whenever appId is non-null, even when empty.
	 * Paging fields go out only when pageSize and pageNo are both positive, so pageSize 20 with
	 * pageNo 0 sends neither.
	 */
	public void queryServers(String gameId, String token, String appId,
			int pageSize, int pageNo, String columns, final HServerBack back) {
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("gameId", gameId);
		requestParams.addBodyParameter("appId", gameId + Constant.getAppIdUrl());
		requestParams.addBodyParameter("opId", token);
		if (appId != null) {
			requestParams.addBodyParameter("opgameId", appId);
		}
		if (pageSize > 0 && pageNo > 0) {
			requestParams.addBodyParameter("pageSize", pageSize + "");
			requestParams.addBodyParameter("pageNo", pageNo + "");
		}
		// columns is optional and is left out when null or empty.
		if (!TextUtils.isEmpty(columns)) {
			requestParams.addBodyParameter("columns", columns);
		}
		requestParams.addHeader("Accept-Encoding", "gzip");
		LogUtils.d(Constant.getUrlQueryServers() + requestParams);
		// Uses the same retry count of 2 as queryRecoServers, and the response handling that
		// follows matches it field for field.
		HttpUtils httpUtils = new ServerHttpUtils().configRequestRetryCount(2);
		httpUtils.send(HttpMethod.POST, Constant.getUrlQueryServers(),
				requestParams, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.d(responseInfo.result.toString());
						if (responseInfo.statusCode == 200) {
							String result = responseInfo.result;
							if (TextUtils.isEmpty(result)) {
								back.onResult(false, "获取失败", "");
							} else {
								try {
									JSONObject resultJson = new JSONObject(result);
									int code = Integer.valueOf(resultJson
											.getString("code"));
									if (code == 200) {
										back.onResult(true, "成功", result);
									} else {
										back.onResult(false, resultJson
												.getString("message"), "");
									}
								} catch (NumberFormatException e) {
									back.onResult(false, "请求错误", "");
									e.printStackTrace();
								} catch (JSONException e) {
									back.onResult(false, "请求错误", "");
									e.printStackTrace();
								}
							}
						} else {
							back.onResult(false, "请求错误，请重试", "");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						back.onResult(false, "请求错误，请重试", "");
					}

				});
	}

	/**
	 * Convenience overload that passes an empty opgameId, which the full method still sends
	 * because it is non-null, and null columns, which it leaves out.
	 */
	public void queryAppointServers(String gameId, String token,
			String serverIds, HServerAppointBack back) {
		queryAppointServers(gameId, token, serverIds, "", null, back);
	}

	/**
	 * serverIds is sent unchanged, and opgameId is included whenever it is non-null.
	 */
	public void queryAppointServers(String gameId, String token,
			String serverIds, String opgameId, String columns,
			final HServerAppointBack back) {
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("gameId", gameId);
		requestParams.addBodyParameter("appId", gameId + Constant.getAppIdUrl());
		requestParams.addBodyParameter("opId", token);
		requestParams.addBodyParameter("serverIds", serverIds);
		if (opgameId != null) {
			requestParams.addBodyParameter("opgameId", opgameId);
		}
		if (!TextUtils.isEmpty(columns)) {
			requestParams.addBodyParameter("columns", columns);
		}
		requestParams.addHeader("Accept-Encoding", "gzip");
		LogUtils.d(Constant.getUrlQueryPointServers() + requestParams);
		// No retry count is configured on this client, unlike the other two server queries.
		HttpUtils httpUtils = new ServerHttpUtils();
		httpUtils.send(HttpMethod.POST, Constant.getUrlQueryPointServers(),
				requestParams, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.d(responseInfo.result.toString());
						if (responseInfo.statusCode == 200) {
							String result = responseInfo.result;
							if (TextUtils.isEmpty(result)) {
								back.onResult(false, "获取失败", "");
							} else {
								try {
									JSONObject resultJson = new JSONObject(result);
									int code = Integer.valueOf(resultJson
											.getString("code"));
									if (code == 200) {
										back.onResult(true, "成功", result);
									} else {
										back.onResult(false, resultJson
												.getString("message"), "");
									}
								} catch (NumberFormatException e) {
									back.onResult(false, "请求错误", "");
									e.printStackTrace();
								} catch (JSONException e) {
									back.onResult(false, "请求错误", "");
									e.printStackTrace();
								}
							}
						} else {
							back.onResult(false, "请求错误，请重试", "");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						back.onResult(false, "请求错误，请重试", "");
					}

				});
	}

	/**
	 * isMix is sent as "1" or "0", and userId and opId are sent as separate fields.
	 */
	public void queryRolesForUid(String gameId, String userId, String opId,
			boolean isMix, final HRoleBack back) {
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("gameId", gameId);
		requestParams.addBodyParameter("userId", userId);
		requestParams.addBodyParameter("opId", opId);
		requestParams.addBodyParameter("isMix", (isMix ? 1 : 0) + "");
		// GSTools.completeRequest is applied after the caller's fields and before sending, and the
		// send goes through a plain HttpUtils rather than ServerHttpUtils.
		GSTools.completeRequest(requestParams);
		LogUtils.d(Constant.getUrlQueryRoles() + requestParams);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpMethod.POST, Constant.getUrlQueryRoles(),
				requestParams, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.d(responseInfo.result.toString());
						if (responseInfo.statusCode == 200) {
							String result = responseInfo.result;
							if (TextUtils.isEmpty(result)) {
								back.onResult(false, "获取失败", null);
							} else {
								try {
									JSONObject resultJson = new JSONObject(result);
									int code = Integer.valueOf(resultJson
											.getString("code"));
									if (code == 200) {
										// Each element of "data" is read as a string and parsed
										// again as its own JSON object, so elements may be objects
										// or strings holding JSON. Every listed field must be
										// present and both times must be numeric; otherwise a
										// JSONException discards the whole list and reports
										// "请求错误".
										JSONArray jsonArray = resultJson
												.getJSONArray("data");
										List<GSDBRole> roleList = new ArrayList<GSDBRole>();
										for (int i = 0; i < jsonArray.length(); i++) {
											String roleText = jsonArray
													.getString(i);
											JSONObject jsonObject = new JSONObject(
													roleText);
											GSDBRole dbRole = new GSDBRole();
											dbRole.setUserId(jsonObject
													.getString("userId"));
											dbRole.setGameId(jsonObject
													.getString("gameId"));
											dbRole.setRoleId(jsonObject
													.getString("roleId"));
											dbRole.setServerId(jsonObject
													.getString("serverId"));
											dbRole.setOpServerId(jsonObject
													.getString("opServerId"));
											dbRole.setOpId(jsonObject
													.getString("opId"));
											dbRole.setServerName(jsonObject
													.getString("serverName"));
											dbRole.setRoleName(jsonObject
													.getString("roleName"));
											dbRole.setCreateTime(jsonObject
													.getLong("createTime"));
											dbRole.setLoginTime(jsonObject
													.getLong("loginTime"));
											roleList.add(dbRole);
										}
										// An empty "data" array still counts as success and
										// delivers an empty list.
										back.onResult(true, "成功", roleList);
									} else {
										back.onResult(false, resultJson
												.getString("message"), null);
									}
								} catch (NumberFormatException e) {
									back.onResult(false, "请求错误", null);
									e.printStackTrace();
								} catch (JSONException e) {
									back.onResult(false, "请求错误", null);
									e.printStackTrace();
								}
							}
						} else {
							back.onResult(false, "请求错误，请重试", null);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						back.onResult(false, "请求错误，请重试", null);
					}

				});

	}

	/**
	 * The caller's userId is sent as opId, and no userId field is added. completeRequest runs
	 * before "data" is added, so the serialized list from GSTools.completeRoles is appended after
	 * it.
	 */
	public void updateRoles(String gameId, String userId, boolean isMix,
			List<GSDBRole> roleList, final HRoleBack back) {
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("gameId", gameId);
		requestParams.addBodyParameter("opId", userId);
		requestParams.addBodyParameter("isMix", (isMix ? 1 : 0) + "");
		GSTools.completeRequest(requestParams);
		requestParams.addBodyParameter("data",
				GSTools.completeRoles(roleList));
		LogUtils.d(Constant.getUrlUpdateRoles() + requestParams);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpMethod.POST, Constant.getUrlUpdateRoles(),
				requestParams, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.d(responseInfo.result.toString());
						if (responseInfo.statusCode == 200) {
							String result = responseInfo.result;
							if (TextUtils.isEmpty(result)) {
								back.onResult(false, "获取失败", null);
							} else {
								try {
									JSONObject resultJson = new JSONObject(result);
									int code = Integer.valueOf(resultJson
											.getString("code"));
									if (code == 200) {
										// Success carries no role list; the callback receives only
										// the boolean and message.
										back.onResult(true, "成功", null);
									} else {
										back.onResult(false, resultJson
												.getString("message"), null);
									}
								} catch (NumberFormatException e) {
									back.onResult(false, "请求错误", null);
									e.printStackTrace();
								} catch (JSONException e) {
									back.onResult(false, "请求错误", null);
									e.printStackTrace();
								}
							}
						} else {
							back.onResult(false, "请求错误，请重试", null);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						back.onResult(false, "请求错误，请重试", null);
					}

				});
	}

	/**
	 * 更新角色登录时间
	 * 
	 * @param role
	 * @param back
	 */
	public void updateLoginTime(GSGameRole role, boolean isMix, long loginTime,
			final HRoleBack back) {
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("gameId", role.getGameId());
		requestParams.addBodyParameter("userId", role.getUserId());
		requestParams.addBodyParameter("opId", role.getOpId());
		requestParams.addBodyParameter("serverId", role.getServerId());
		requestParams.addBodyParameter("roleId", role.getRoleId());
		requestParams.addBodyParameter("isMix", (isMix ? 1 : 0) + "");
		requestParams.addBodyParameter("loginTime", loginTime + "");
		GSTools.completeRequest(requestParams);
		LogUtils.d(Constant.getUrlUpdateTime() + requestParams);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpMethod.POST, Constant.getUrlUpdateTime(),
				requestParams, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.d(responseInfo.result.toString());
						if (responseInfo.statusCode == 200) {
							String result = responseInfo.result;
							if (TextUtils.isEmpty(result)) {
								back.onResult(false, "获取失败", null);
							} else {
								try {
									JSONObject resultJson = new JSONObject(result);
									int code = Integer.valueOf(resultJson
											.getString("code"));
									if (code == 200) {
										back.onResult(true, "成功", null);
									} else {
										back.onResult(false, resultJson
												.getString("message"), null);
									}
								} catch (NumberFormatException e) {
									back.onResult(false, "请求错误", null);
									e.printStackTrace();
								} catch (JSONException e) {
									back.onResult(false, "请求错误", null);
									e.printStackTrace();
								}
							}
						} else {
							back.onResult(false, "请求错误，请重试", null);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						back.onResult(false, "请求错误，请重试", null);
					}

				});
	}

	/**
	 * Same request fields as updateLoginTime except loginTime, posted to the delete endpoint with
	 * the same response rules.
	 */
	public void deleteRole(GSGameRole role, boolean isMix,
			final HRoleBack back) {
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("gameId", role.getGameId());
		requestParams.addBodyParameter("userId", role.getUserId());
		requestParams.addBodyParameter("opId", role.getOpId());
		requestParams.addBodyParameter("serverId", role.getServerId());
		requestParams.addBodyParameter("roleId", role.getRoleId());
		requestParams.addBodyParameter("isMix", (isMix ? 1 : 0) + "");
		GSTools.completeRequest(requestParams);
		LogUtils.d(Constant.getUrlDeleteRole() + requestParams);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpMethod.POST, Constant.getUrlDeleteRole(),
				requestParams, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.d(responseInfo.result.toString());
						if (responseInfo.statusCode == 200) {
							String result = responseInfo.result;
							if (TextUtils.isEmpty(result)) {
								back.onResult(false, "获取失败", null);
							} else {
								try {
									JSONObject resultJson = new JSONObject(result);
									int code = Integer.valueOf(resultJson
											.getString("code"));
									if (code == 200) {
										back.onResult(true, "成功", null);
									} else {
										back.onResult(false, resultJson
												.getString("message"), null);
									}
								} catch (NumberFormatException e) {
									back.onResult(false, "请求错误", null);
									e.printStackTrace();
								} catch (JSONException e) {
									back.onResult(false, "请求错误", null);
									e.printStackTrace();
								}
							}
						} else {
							back.onResult(false, "请求错误，请重试", null);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						back.onResult(false, "请求错误，请重试", null);
					}

				});
	}

	/**
	 * Differs from deleteRole in how responses are read: an empty body and a non-200 status both
	 * report success. Failure comes only from a transport error, a malformed body or a JSON code
	 * other than 200.
	 */
	public void deleteRoleNew(GSGameRole role, boolean isMix,
			final HRoleBack back) {
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("gameId", role.getGameId());
		requestParams.addBodyParameter("userId", role.getUserId());
		requestParams.addBodyParameter("opId", role.getOpId());
		requestParams.addBodyParameter("serverId", role.getServerId());
		requestParams.addBodyParameter("roleId", role.getRoleId());
		requestParams.addBodyParameter("isMix", (isMix ? 1 : 0) + "");
		GSTools.completeRequest(requestParams);
		LogUtils.d(Constant.getUrlDeleteRoleNew() + requestParams);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpMethod.POST, Constant.getUrlDeleteRoleNew(),
				requestParams, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.d(responseInfo.result.toString());
						if (responseInfo.statusCode == 200) {
							String result = responseInfo.result;
							if (TextUtils.isEmpty(result)) {
								// An empty body here gives "成功", not the "获取失败" used by
								// deleteRole.
								back.onResult(true, "成功", null);
							} else {
								try {
									JSONObject resultJson = new JSONObject(result);
									int code = Integer.valueOf(resultJson
											.getString("code"));
									if (code == 200) {
										back.onResult(true, "成功", null);
									} else {
										back.onResult(false, resultJson
												.getString("message"), null);
									}
								} catch (NumberFormatException e) {
									back.onResult(false, "请求错误", null);
									e.printStackTrace();
								} catch (JSONException e) {
									back.onResult(false, "请求错误", null);
									e.printStackTrace();
								}
							}
						} else {
							// A non-200 HTTP status is passed to the callback as success.
							back.onResult(true, "成功", null);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						back.onResult(false, "请求错误，请重试", null);
					}

				});

	}
}
