/*
 * Converts a recommended-server query result into JSON for the listener under
 * xsdk/queryRecoServers. onSuccess parses each info string into an object and wraps the list
 * together with the count. onFailure sends the received code with a prefixed msg. A parse error in
 * onSuccess is redirected to onFailure, so a bad entry still produces a failure message instead of
 * silence.
 */
package com.elvano.bcore.module.xsdk;

import com.elvano.bcore.base.BCoreConst;
import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.base.OnModuleListener;
import com.elvano.gserver.GServerCallBack;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class QueryRecoServersCallback implements GServerCallBack {

    // 成员变量，XSDKHandler实例
    final XSDKHandler xsdkHandler;

    // 成员变量，OnModuleListener回调
    final OnModuleListener listener;

    QueryRecoServersCallback(XSDKHandler handler, OnModuleListener listener) {
        this.xsdkHandler = handler;
        this.listener = listener;
    }

    @Override
    public void onFailure(final int code, final String msg) {
        try {
            JSONObject resultValue = new JSONObject();
            resultValue.put("code", code);
            resultValue.put("msg", "查询区服失败：" + msg);
            BCoreLog.d("queryRecoServers|查询推荐服失败，msg为：" + msg);

            // 返回执行结果
            this.listener.onModule("xsdk", "queryRecoServers", resultValue.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(int count, List<String> infoList) {
        try {
            JSONObject resultValue = new JSONObject();
            resultValue.put("code", BCoreConst.CODE_SUCCESS);
            resultValue.put("msg", "查询推荐服成功");

            // 封装列表数据
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < infoList.size(); i++) {
                // A list entry that is not a JSON object string aborts the whole result, and the
                // catch below answers a failure.
                jsonArray.put(i, new JSONObject(infoList.get(i)));
            }

            // 返回总数和列表
            JSONObject jsonObject = new JSONObject();
            // totalCount is the count supplied by the caller, not infoList.size(), so the two
            // values can differ.
            jsonObject.put("totalCount", count);
            jsonObject.put("list", jsonArray);

            resultValue.put("data", jsonObject);
            BCoreLog.d("queryRecoServers|查询推荐服返回的结果为：" + resultValue.toString());

            // 返回执行结果
            this.listener.onModule("xsdk", "queryRecoServers",
                    resultValue.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            // The fallback reaches the listener as code CODE_FAILED with msg "查询区服失败：请求错误".
            onFailure(BCoreConst.CODE_FAILED, "请求错误");
        }
    }

}
