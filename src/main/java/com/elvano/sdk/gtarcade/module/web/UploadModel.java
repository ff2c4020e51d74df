/*
 * Lets the user pick an app that can either take a photo or return an image, then passes that
 * app's result back to whoever started this screen. The constructor builds a camera intent, which
 * also fixes the file path the photo is written to, and a gallery intent. It then asks the
 * PackageManager which activities handle each intent and lists them in an UploadLayout. Tapping an
 * item first checks camera permission. If the permission is missing, the tap either opens
 * PermissionsHintModel with request 505 or requests permissions directly with code 105. Results
 * for the camera and gallery request codes close this screen with an imagePath extra attached,
 * while the permission result may open PermissionsHintModel or PerPictureModel.
 */
package com.elvano.sdk.gtarcade.module.web;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.elvano.android.framework.util.LogUtils;
import com.elvano.sdk.gtarcade.SdkActivity;
import com.elvano.sdk.gtarcade.SdkManager;
import com.elvano.sdk.gtarcade.common.util.PermissionUtils;
import com.elvano.sdk.gtarcade.module.BaseModel;
import com.elvano.sdk.gtarcade.module.base.GtaLog;
import com.elvano.sdk.gtarcade.module.web.view.UploadItem;
import com.elvano.sdk.gtarcade.module.web.view.UploadLayout;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class UploadModel extends BaseModel {

    /**
     * Appended to the external storage root to form the folder camera photos are written into.
     */
    private static final String CACHE_DIR = "/Picture";

    /**
     * Set only by getCameraIntent when external storage is mounted; otherwise it stays null and
     * the imagePath extra sent back is null.
     */
    private String mImagePath;

    /**
     * Built once and reused for every tap; setPackage is called before each launch to aim it at
     * the tapped app.
     */
    private Intent mCameraIntent, mImageIntent;

    /**
     * These request codes also serve as UploadItem types, so item.getType() tells which intent to
     * launch.
     */
    public static final int CAMERA_REQ = 3;
    public static final int IMAGE_REQ = 4;

    public UploadModel(SdkActivity activity, Intent intent) {
        mSdkActivity = activity;

        // mSdkActivity must be assigned first, because building the camera intent reads the
        // package name and application info from it.
        mCameraIntent = getCameraIntent();
        mImageIntent = getImageIntent();

        UploadLayout uploadLayout = new UploadLayout(mSdkActivity, getItems(mCameraIntent, CAMERA_REQ), getItems(
                mImageIntent, IMAGE_REQ));
        activity.setContentView(uploadLayout);

        uploadLayout.setItemsListener(mItemListener);
        uploadLayout.setUIListener(mCloseListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        GtaLog.d("onActivityResult|requestCode: " + requestCode + " ,resultCode: " + resultCode);
        // A result for 505 comes from the hint screen. A 405 there re-requests both permissions
        // under code 105, while any other code leaves this screen open.
        if (requestCode == 505) {
            if(resultCode == 405){
                ActivityCompat.requestPermissions(mSdkActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 105);
            }
        } else {
            // Any other request code, such as 3 or 4, ends this screen with the same result code.
            // A fresh Intent is made when none came back, so imagePath can still be attached. The
            // path is attached for gallery picks too.
            if (data == null) {
                data = new Intent();
            }
            data.putExtra("imagePath", mImagePath);
            mSdkActivity.setResult(resultCode, data);
            mSdkActivity.finish();
        }
    }

    private UploadLayout.OnClickItemListener mItemListener = new UploadLayout.OnClickItemListener() {

        @Override
        public void onClick(UploadItem item) {

            // The permission check runs before the type check, so gallery picks are also blocked
            // until it passes.
            if (!PermissionUtils.checkCamera(mSdkActivity)) {
                if (SdkManager.getInstance().getConfig().isApplyPermissionDialog()) {
                    Intent intent = new Intent(mSdkActivity, SdkActivity.class);
                    intent.putExtra("model", PermissionsHintModel.class.getName());
                    // "yes" makes the hint screen answer 405, which onActivityResult turns into a
                    // permission request.
                    intent.putExtra("repetition", "yes");
                    mSdkActivity.startActivityForResult(intent, 505);
                } else {
                    ActivityCompat.requestPermissions(mSdkActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 105);
                }

            } else if (item.getType() == CAMERA_REQ) {
                // Limiting the intent to the tapped item's package makes that app handle it
                // without a system chooser.
                mCameraIntent.setPackage(item.getPackageName());
                mSdkActivity.startActivityForResult(mCameraIntent, CAMERA_REQ);
            } else if (item.getType() == IMAGE_REQ) {
                mImageIntent.setPackage(item.getPackageName());
                mSdkActivity.startActivityForResult(mImageIntent, IMAGE_REQ);
            }
        }

    };

    private View.OnClickListener mCloseListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Finishes without setResult, so the caller sees the activity's default result.
            mSdkActivity.finish();
        }
    };

    /**
     * 获取打开照相机的intent
     */
    private Intent getCameraIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Without mounted external storage, no EXTRA_OUTPUT is added and no path is chosen.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            LogUtils.d("camera has externalStorage");

            File dir = new File(Environment.getExternalStorageDirectory() + CACHE_DIR);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // The path looks like <storage>/Picture/pic_<current millis>.jpg, giving each instance
            // of this screen its own file name.
            mImagePath = dir.getAbsolutePath() + "/pic_" + System.currentTimeMillis() + ".jpg";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && mSdkActivity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.N) {
                LogUtils.d("7.0+ & target>=24,mImagePath:" + mImagePath);
                File tempFile = new File(mImagePath);
                if (!tempFile.exists()) {
                    try {
                        // A creation failure is only printed; the intent still carries the URI.
                        boolean result = tempFile.createNewFile();
                        LogUtils.d("create result:" + result);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri imageUri = FileProvider.getUriForFile(mSdkActivity,
                        mSdkActivity.getPackageName() + ".fileprovider", new File(mImagePath));
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            } else {
                // Older devices or targets take a plain file URI.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mImagePath)));
            }
        }
        return intent;
    }

    /**
     * 获取打开图库的intent
     */
    private Intent getImageIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        return intent;
    }

    /**
     * 可处理的activity
     */
    private List<UploadItem> getItems(Intent intent, int requestCode) {
        // Returns an empty list when no activity resolves; each resolved activity becomes one item
        // tagged with requestCode.
        List<UploadItem> items = new ArrayList<UploadItem>();

        PackageManager manager = mSdkActivity.getPackageManager();
        List<ResolveInfo> list = manager.queryIntentActivities(intent, 0);
        if (list == null || list.isEmpty()) {
            return items;
        }

        for (ResolveInfo resolveInfo : list) {
            UploadItem item = new UploadItem();
            item.setAppIcon(resolveInfo.loadIcon(manager));
            item.setAppName(resolveInfo.loadLabel(manager).toString());
            item.setPackageName(resolveInfo.activityInfo.packageName);
            item.setType(requestCode);
            items.add(item);
        }
        return items;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request 105 is handled, and an empty grantResults array is ignored.
        if (105 == requestCode && grantResults != null && grantResults.length > 0) {

            GtaLog.d("存储是否不在提示或已同意 = " + !PermissionUtils.checkShow(mSdkActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE));
            GtaLog.d("相机是否不在提示或已同意 = " + !PermissionUtils.checkShow(mSdkActivity, Manifest.permission.CAMERA));
            GtaLog.d("存储没有授权 = " + (ContextCompat.checkSelfPermission(mSdkActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED));
            GtaLog.d("相机没有授权 = " + (ContextCompat.checkSelfPermission(mSdkActivity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED));

            // Index 0 is storage and index 1 is camera, following the order of the requested
            // array. When both are granted nothing happens here, and the user taps an item again.
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED || grantResults[1] != PackageManager.PERMISSION_GRANTED) {

                // This holds when, for each permission, PermissionUtils.checkShow is true or the
                // permission is already granted. In that case the hint screen opens with "no", so
                // it answers 404 and no new request follows. It opens only while something is
                // still denied and the config allows the dialog.
                if ((PermissionUtils.checkShow(mSdkActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) || ContextCompat.checkSelfPermission(mSdkActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) && (PermissionUtils.checkShow(mSdkActivity, Manifest.permission.CAMERA) || ContextCompat.checkSelfPermission(mSdkActivity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)) {

                    if ((ContextCompat.checkSelfPermission(mSdkActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(mSdkActivity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) && SdkManager.getInstance().getConfig().isApplyPermissionDialog()) {
                        Intent intent = new Intent(mSdkActivity, SdkActivity.class);
                        intent.putExtra("model", PermissionsHintModel.class.getName());
                        intent.putExtra("repetition", "no");
                        mSdkActivity.startActivityForResult(intent, 505);
                    }

                } else {
                    // Reached when some permission is denied and checkShow is false for it.
                    // PerPictureModel is told which permission is missing.
                    Intent intent = new Intent(mSdkActivity, SdkActivity.class);
                    intent.putExtra("model", PerPictureModel.class.getName());
                    // Storage denied and camera granted gives "sdcard_permission". Storage granted
                    // and camera denied gives "camera_permission". Both denied gives "all".
                    if (ContextCompat.checkSelfPermission(mSdkActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(mSdkActivity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        intent.putExtra("gtarcade_permission", "sdcard_permission");
                    } else if (ContextCompat.checkSelfPermission(mSdkActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(mSdkActivity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        intent.putExtra("gtarcade_permission", "camera_permission");
                    } else {
                        intent.putExtra("gtarcade_permission", "all");
                    }

                    // Started without a request code, so no result returns to onActivityResult.
                    mSdkActivity.startActivity(intent);
                }
            }
        }

    }
}
