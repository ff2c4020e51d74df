/*
 * Asks for one runtime permission set, chosen by the integer "REQUEST" extra, then returns the
 * answer and closes itself. The request code is also used as the result code. The "RESULT" extra
 * is 11 when every requested permission was granted and 10 otherwise, including when the system
 * returns an empty result. The screen finishes only in onRequestPermissionsResult, after the
 * system has reported the user's choice, and only for the codes handled in dealPermission.
 */
package com.elvano.bcore.module.mobshare;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import com.elvano.bcore.base.BCoreLog;

public class PermissionActivity extends Activity  {

    private String tag = PermissionActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default 5986 matches no case in dealPermission, so a launch without "REQUEST" asks
        // for nothing and the screen does not close on its own.
        int requestType = getIntent().getIntExtra("REQUEST", 5986);
        // A screen recreated while its request is showing gets that request's answer; it does not
        // ask again.
        if (savedInstanceState == null) {
            dealPermission(requestType);
        }
    }

    private void dealPermission(int requestType) {
        // Codes 5916 and 5917 ask for storage, 5196 and 5918 for storage and camera, and 5198 for
        // audio recording. Each code is also passed as the request code, so the result handler can
        // tell them apart.
        switch (requestType) {
            case 5196:
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                        5196);
                break;
            case 5198:
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.RECORD_AUDIO},
                        5198);
                break;
            case 5916:
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        5916);
                break;
            case 5917:
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        5917);
                break;
            case 5918:
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                        5918);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        BCoreLog.d(tag + ":onRequestPermissionsResult|requestCode:" + requestCode + ",grantResults:" + grantResults.length);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Intent data = new Intent();
        switch (requestCode) {
            case 5196:
            case 5918:
                //存储与相机权限
                if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    data.putExtra("RESULT", 11);
                } else {
                    data.putExtra("RESULT", 10);
                }

                // The request code doubles as the result code, which is what the caller compares
                // against to recognise this reply.
                setResult(requestCode,data);
                finish();
                break;
            case 5198:
                //录音权限
                if (grantResults.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    data.putExtra("RESULT", 11);
                } else {
                    data.putExtra("RESULT", 10);
                }

                setResult(5198,data);
                finish();
                break;
            case 5916:
                //存储权限
                if (grantResults.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    data.putExtra("RESULT", 11);
                } else {
                    data.putExtra("RESULT", 10);
                }

                setResult(5916,data);
                finish();
                break;
            case 5917:
                //存储权限
                if (grantResults.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    data.putExtra("RESULT", 11);
                    //有权限
                } else {
                    //无权限
                    data.putExtra("RESULT", 10);
                }

                // MobShareHandler.onActivityResult handles this code: it shares whether the result
                // is 11 or 10.
                setResult(5917,data);
                finish();
                break;
        }
    }
}
