/*
 * Compresses images chosen by name from a web page, uploads them in one POST that carries an
 * encrypted token, and reports progress, results or errors back to the page. It does this by
 * running JavaScript functions whose names the page supplied. upLoad drives the flow: for each
 * name it looks up a source path in JSCache.imagePathMap, writes a JPEG copy via creatImageDir and
 * compressImage, and records the generated name in imagePathMapNew. A volatile flag in the request
 * callback is shared between the HTTP callbacks and a progress thread, so ticking stops once a
 * response or failure arrives.
 */
package com.elvano.h5sdklib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import com.elvano.android.framework.HttpUtils;
import com.elvano.android.framework.exception.HttpException;
import com.elvano.android.framework.http.RequestParams;
import com.elvano.android.framework.http.ResponseInfo;
import com.elvano.android.framework.http.callback.RequestCallBack;
import com.elvano.android.framework.http.client.HttpRequest.HttpMethod;
import com.elvano.h5sdklib.view.H5SDKWebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.PublicKey;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 压缩并上传图片
 */
public class BitmapUpload {
    private static final String IMAGE_UPLOAD_URL = "https://sdkcgi.example/Api/upload/h5sdk";
    /**
     * Appended to getExternalFilesDir(null) in upLoad, whose path has no trailing slash, so the
     * leading and trailing slashes are what make plain string joining give a valid folder path for
     * the cached JPEGs.
     */
    public static final String ZIP_DIR = "/H5SDK/resource/";
    /**
     * Maps each page-side image name to its generated upload file name; it lives on the instance
     * and is never cleared here, so repeated upLoad calls on one object keep adding entries, a
     * later call overwriting a name already present.
     */
    public Map<String, String> imagePathMapNew = new LinkedHashMap<String, String>();

    /**
     * 递归删除文件夹中的缓存文件
     * 
     * @param file
     */
    private static void RecursionDeleteFile(File file) {
        // Removes a file, or a directory after its contents depth-first, since File.delete fails
        // on a non-empty directory; a path that does not exist is neither file nor directory and
        // is left alone.
        if (file.isFile()) {
            file.delete();
            return;
        }
        if (file.isDirectory()) {
            File[] childFile = file.listFiles();
            // listFiles returns null when the directory cannot be read, which is treated the same
            // as an empty directory.
            if (childFile == null || childFile.length == 0) {
                file.delete();
                return;
            }
            for (File f : childFile) {
                RecursionDeleteFile(f);
            }
            file.delete();
        }
    }

    /**
     * 压缩图片
     * 
     * @param imagePath
     * @param targetPath
     */
    public static void compressImage(String imagePath, String targetPath) throws IOException {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        // Asks BitmapUtils for a bitmap sampled against a 1920 by 1920 request, then encodes it at
        // JPEG quality 100 entirely in memory before any file is touched.
        Bitmap bitmap = BitmapUtils.decodeSampledBitmapFromFd(imagePath, 1920, 1920);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bout);
        File compressedFile = new File(targetPath);
        // An existing file at targetPath is kept as is and nothing is written, so callers must
        // pass a fresh name; upLoad does this by building names from time, cookie and index.
        if (!compressedFile.exists()) {
            try {
                compressedFile.createNewFile();
                try (FileOutputStream fout = new FileOutputStream(targetPath)) {
                    fout.write(bout.toByteArray());
                    fout.flush();
                }
            } catch (IOException e) {
                e.printStackTrace();
                // Rethrown after logging so that upLoad's catch reports the failure to the page
                // and no request is sent.
                throw e;
            }
        }
    }

    /**
     * 创建文件夹
     * 
     * @param dir_Path
     * @return void
     */
    public static void creatImageDir(String dir_Path) {
        File file = new File(dir_Path);
        // mkdirs also creates missing parent folders; its boolean result is ignored, so a failure
        // only shows later when compressImage cannot create the file.
        if (!file.exists()) {
            H5SDKLog.d("BitmapUpload:creatImageDir|" + "创建文件夹：" + file.getAbsolutePath());
            file.mkdirs(); // 能创建多级目录
        }
    }

    /**
     * 删除文件夹下缓存在sd卡根目录有缓存文件
     * 
     * @return void
     */
    public static void deleteCacheFile() {
        // Clears the named folder at the root of external storage, which is not the ZIP_DIR folder
        // that upLoad writes under the app's own external files dir.
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/examplevendor/");
        RecursionDeleteFile(file);
    }

    /**
     * 生成随机字符串
     * 
     * @param context
     * @return
     */
    public static String getDeviceCookie(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("H5SDK_JSDISK_CACHE", Context.MODE_PRIVATE);
        String deviceCookie = sharedPreferences.getString("device_cookie", "");
        // An empty or missing stored value triggers generation, so the same 8-letter value comes
        // back on every later call until the preferences are cleared.
        if (TextUtils.isEmpty(deviceCookie)) {
            Random rand = new Random();
            char[] strings = new char[8];
            for (int i = 0; i < strings.length; i++) {
                // Each character picks the base 'A' (65) or 'a' (97) with equal chance, then adds
                // 0 to 25, so only ASCII letters result; for example picks 1 and 3 give 97+3,
                // which is 'd'.
                strings[i] = (char) ((rand.nextInt(2) % 2 == 0 ? 65 : 97) + rand.nextInt(26));
            }
            deviceCookie = String.valueOf(strings);
            // commit writes synchronously, so the value is stored before file names built from it
            // are used.
            sharedPreferences.edit().putString("device_cookie", deviceCookie).commit();
        }
        return deviceCookie;
    }

    public BitmapUpload() {
    }

    private static String toJsString(String value) {
        return JSONObject.quote(value).replace("%", "\\u0025");
    }

    /**
     * 压缩并上传图片
     */
    public void upLoad(final Activity activity, Map<String, String> paramsMap,
            final H5SDKWebView webView) {
        try {
            String keys = paramsMap.get("keys");
            final String resultCallBack = paramsMap.get("resultCallBack");
            final String progressCallBack = paramsMap.get("progressCallBack");
            final String failCallback = paramsMap.get("failCallback");

            // keys must be JSON array text of image names; a parse failure lands in the
            // JSONException catch below and goes to failCallback.
            final JSONArray existNames = new JSONArray(keys);
            // 待上传图片的缓存文件夹的路径
            String save_path = activity.getExternalFilesDir(null) + ZIP_DIR;
            // 新建文件夹
            creatImageDir(save_path);

            JSONObject jsonObject = new JSONObject();

            JSONArray data = new JSONArray();

            RequestParams params = new RequestParams();

            for (int i = 0; i < existNames.length(); i++) {
                // The time is taken per image in whole seconds, so names made in the same second
                // differ only by the trailing index; with time 100, cookie AbCdEfGh and i 2 the
                // name is 100AbCdEfGh2.jpg.
                int time = (int) (System.currentTimeMillis() / 1000);
                String name = existNames.getString(i);
                String oldImgPath = JSCache.imagePathMap.get(name);
                H5SDKLog.d("BitmapUpload:upLoad|" + "图片路径为：" + oldImgPath);
                String fileName = time + getDeviceCookie(activity) + i + ".jpg";
                String imgPath = save_path + fileName;
                H5SDKLog.d("BitmapUpload:upLoad|" + "目标图片路径：" + imgPath);
                compressImage(oldImgPath, imgPath);

                // data, the body part name fileN and imagePathMapNew all use the same index i,
                // which is how the server reply is later paired with the original names.
                data.put(i, fileName);

                params.addBodyParameter("file" + i, new File(imgPath), "image/jpg");

                imagePathMapNew.put(name, fileName);
            }

            // count和data
            int count = existNames.length();
            // ts, count and the list of names form the token payload, which is RSA-encrypted with
            // the public key read from assets and then Base64-encoded, so the file names travel
            // both as parts and inside the token.
            int ts = (int) (System.currentTimeMillis() / 1000);

            jsonObject.put("count", count);
            jsonObject.put("data", data);
            jsonObject.put("ts", ts);

            // 加密
            PublicKey publicKey = RSAUtils.loadPublicKey(activity.getResources().getAssets().open("rsa_public_key.pem"));

            // 上传图片
            params.addBodyParameter("token", Base64Utils.encode(RSAUtils.encryptData(jsonObject.toString().getBytes(),
                    publicKey)));

            HttpUtils httpUtils = new HttpUtils();
            httpUtils.send(HttpMethod.POST, IMAGE_UPLOAD_URL, params, new RequestCallBack<String>() {
                // Written by onSuccess and onFailure and read by the progress thread; volatile
                // makes the write visible to that thread without locking.
                private volatile boolean done;

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    done = true;
                    try {
                        JSONObject json = new JSONObject(responseInfo.result);
                        // Only ret equal to the string 1 counts as success; the data field is
                        // itself JSON text and is parsed a second time to get the img array.
                        if ("1".equals(json.optString("ret"))) {
                            String jsonData = json.optString("data");
                            JSONObject object = new JSONObject(jsonData);
                            JSONArray images = object.getJSONArray("img");

                            JSONObject resultObject = new JSONObject();
                            JSONArray keyArray = new JSONArray();
                            JSONArray resultArray = new JSONArray();

                            // The i-th returned name is paired with the i-th requested key, so
                            // order must match; if img has more entries than keys, getString
                            // throws and the page gets failCallback instead.
                            for (int i = 0; i < images.length(); i++) {
                                String newName = images.getString(i);
                                String oldName = existNames.getString(i);
                                H5SDKLog.d("BitmapUpload:onSuccess|" + "新图片的名字为：" + newName + "老图片的名字为：" + oldName);
                                keyArray.put(i, oldName);
                                resultArray.put(i, newName);
                            }

                            resultObject.put("keys", keyArray);
                            resultObject.put("values", resultArray);
                            H5SDKLog.d("BitmapUpload:onSuccess|" + resultObject.toString());
                            // The page receives an object with parallel keys and values arrays,
                            // e.g. keys [a,b] with values [x,y] means a was stored as x and b as
                            // y.
                            webView.loadUrl("javascript:" + resultCallBack + "( " + resultObject.toString() + ");");
                        } else {
                            String message = json.optString("msg");
                            webView.loadUrl("javascript:" + failCallback + "(" + toJsString(message) + ");");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        webView.loadUrl("javascript:" + failCallback + "(" + toJsString(e.getMessage()) + ");");
                    } catch (Exception e) {
                        e.printStackTrace();
                        webView.loadUrl("javascript:" + failCallback + "(" + toJsString(e.getMessage()) + ");");
                    }

                }

                @Override
                public void onStart() {
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            // Progress is simulated, not measured: every second it adds 2 and
                            // reports, giving 2, 4 and so on up to 96 after about 48 seconds, and
                            // it stops early without reporting once done is set.
                            int count = 0;
                            while (true) {
                                try {
                                    Thread.sleep(1000);
                                    count += 2;
                                    if (done) {
                                        break;
                                    }
                                    webView.loadUrl("javascript:" + progressCallBack + "(" + count + ");");

                                    if (count >= 96) {
                                        break;
                                    }
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }).start();
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    // Set before notifying the page so the progress thread stops at its next
                    // check.
                    done = true;
                    webView.loadUrl("javascript:" + failCallback + "(" + toJsString(msg) + ");");

                    H5SDKLog.d("BitmapUpload:upLoad|" + "图片上传失败" + msg);
                }

            });
        } catch (JSONException e) {
            e.printStackTrace();
            // The callback names declared inside the try are out of scope here, so the name is
            // read again from paramsMap; failures in parsing, compression, asset loading or
            // encryption all end here before any request is sent.
            webView.loadUrl("javascript:" + paramsMap.get("failCallback") + "(" + toJsString(e.getMessage()) + ");");
        } catch (Exception e) {
            e.printStackTrace();
            webView.loadUrl("javascript:" + paramsMap.get("failCallback") + "(" + toJsString(e.getMessage()) + ");");
        }
    }
}
