/*
 * Uploads a snapshot of device attributes at most once per twelve hours, judged by a last-upload
 * time kept in shared preferences. start checks that time, waits two seconds through a Handler,
 * then gathers and sends the data on a new thread.
 */
package com.elvano.analysis.yzid;

import android.content.Context;
import android.os.Handler;

import com.elvano.analysis.AnalysisLog;
import com.elvano.analysis.AnalysisSDK;

/**
 * @description 每12小时 上传一次设备的所有属性信息
 */
public class YZIDDeviceInfoReportHelper {
    public static YZIDDeviceInfoReportHelper instance;

    public static YZIDDeviceInfoReportHelper getInstance() {
        if (instance == null) {
            instance = new YZIDDeviceInfoReportHelper();
        }
        return instance;
    }

    public void start(final Context context) {
        long reportTime = YZIDSharedPreferences.getLong(context, "report_time", 0);
        // Twelve hours is 43,200,000 ms, and a missing stamp defaults to 0, so the first run on a
        // device always passes this check.
        if (System.currentTimeMillis() - reportTime > 1000 * 60 * 60 * 12) {
          final YZIDSyncResource resource = new YZIDSyncResource();
          // new Handler() binds to the calling thread's Looper, so start must run on a thread that
          // has one, such as the main thread.
          new Handler().postDelayed(new Runnable() {
              @Override
              public void run() {
                  new Thread(new Runnable() {
                      @Override
                      public void run() {
                          resource.build(context);
                          AnalysisLog.e("Analysis","runnable elvano_id:"+resource.getElvano_id());
                          if (resource.getElvano_id() != null && !resource.getElvano_id().isEmpty()) {
                              String params = resource.toJsonString();
                              AnalysisSDK.getInstance().reportEvent("deviceClient","9527",params);
                              // The stamp is written only after a report with a non-empty id, so a
                              // skipped report is retried on the next start.
                              YZIDSharedPreferences.saveLong(context, "report_time", System.currentTimeMillis());
                          }
                      }
                  }).start();
              }
          }, 2 * 1000);
        }
    }
}
