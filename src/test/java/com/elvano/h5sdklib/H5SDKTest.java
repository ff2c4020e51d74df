/*
 * Opens the H5 page through SDKUtils.openH5View and tests it from the page's side: its close call,
 * image and record uploads to StubServer, and picture choice through SdkActivity by camera or
 * gallery. setUp takes the H5SDKWebView as the first child of the shown dialog's content view, and
 * js calls methods on the object registered as the H5SDK JavaScript interface by reflection, as
 * page script would. The SDK answers the page by loading javascript:function(...) URLs, which
 * awaitJs watches while running main looper tasks one at a time. Files to upload are written to
 * the application cache directory and listed in JSCache.imagePathMap under the keys the page uses.
 */
package com.elvano.h5sdklib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvano.h5sdklib.utils.BitmapUpload;
import com.elvano.h5sdklib.utils.JSCache;
import com.elvano.h5sdklib.view.H5SDKWebView;
import com.elvano.sdk.gtarcade.SdkActivity;
import com.example.game.ExampleGameActivity;
import com.example.game.TestGame;
import com.utils.core.SDKUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;

import server.StubServer;

/** The H5 page as the game opens it, its uploads and its picture choice. */
@RunWith(RobolectricTestRunner.class)
public class H5SDKTest {
    /**
     * The game activity from TestGame.start; it receives results of activities the page starts.
     */
    private ExampleGameActivity game;
    /**
     * The web view found in setUp; each test starts with a page opened afresh.
     */
    private H5SDKWebView page;

    @Before
    public void setUp() {
        game = TestGame.start();
        HashMap<String, String> map = new HashMap<>();
        // The host is h5.example, yet the test expects the page loaded from the TestGame server's
        // url with the same path and query.
        map.put("url", "http://h5.example/page?id=7");
        SDKUtils.openH5View(map);
        TestGame.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The page is the first child of the dialog's android.R.id.content view; the cast fails if
        // another view sits there.
        page = (H5SDKWebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Calls the page's JavaScript interface as the page's script does. */
    private void js(String method, String json) throws Exception {
        Object bridge = shadowOf(page).getJavascriptInterface("H5SDK");
        // A null json selects the method with no parameters, otherwise the one taking a single
        // String.
        Method m = json == null ? bridge.getClass().getMethod(method) : bridge.getClass().getMethod(method, String.class);
        // Lets the call go through when the bridge class or method is not accessible from this
        // package.
        m.setAccessible(true);
        if (json == null) {
            m.invoke(bridge);
        } else {
            m.invoke(bridge, json);
        }
    }

    /** Runs the main looper task by task until the page is told the named JavaScript call; returns its argument. */
    private String awaitJs(String function) throws Exception {
        String prefix = "javascript:" + function + "(";
        long end = System.currentTimeMillis() + 5000;
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        while (System.currentTimeMillis() < end) {
            String url = shadowOf(page).getLastLoadedUrl();
            if (url != null && url.startsWith(prefix)) {
                // Drops the prefix and the last two characters, e.g. javascript:onUp({"a":1});
                // yields {"a":1}.
                return url.substring(prefix.length(), url.length() - 2).trim();
            }
            // When the looper is idle it sleeps 10 ms so work on other threads, such as uploads,
            // can post to it; otherwise one task runs and the URL is checked again, so a matching
            // call is seen soon after it is loaded.
            if (looper.isIdle()) {
                Thread.sleep(10);
            } else {
                looper.runOneTask();
            }
        }
        // After 5000 ms it fails naming the function and the last URL loaded.
        throw new AssertionError("no " + function + " call; last " + shadowOf(page).getLastLoadedUrl());
    }

    private static File file(String name, byte[] content) throws Exception {
        // Written to the app's cache directory; an existing file of that name is overwritten.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
        return file;
    }

    private static String picture(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // An 8 by 8 bitmap compressed to JPEG gives a decodable image file, whose absolute
            // path goes into JSCache.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }

    @Test
    public void openH5ViewShowsThePageAndItsCloseReachesTheGame() throws Exception {
        assertEquals(TestGame.server().url() + "/page?id=7", shadowOf(page).getLastLoadedUrl());
        js("close", null);
        // Closing answers the game {} under code 14 and destroys the web view.
        assertEquals("{}", TestGame.answer(14));
        assertTrue(shadowOf(page).wasDestroyCalled());
    }

    /** Each key gets the name the server gave the file sent for it, whatever order a HashMap would keep. */
    @Test
    public void imageUploadAnswersThePageWithTheStoredNames() throws Exception {
        // Keys out of sorted order, so the answer's order can be compared with the order asked.
        String[] keys = {"pic_b", "pic_a", "pic_c"};
        for (String key : keys) {
            JSCache.imagePathMap.put(key, picture(key + ".jpg"));
        }
        // Count before the upload, so sent.get(before) is the request this test caused.
        int before = TestGame.server().receivedOn("/Api/upload/h5sdk").size();
        js("uploadImages", "{\"keys\":[\"pic_b\",\"pic_a\",\"pic_c\"],\"resultCallBack\":\"onUp\","
                + "\"progressCallBack\":\"onProgress\",\"failCallback\":\"onFail\"}");
        JSONObject answer = new JSONObject(awaitJs("onUp"));

        List<StubServer.Req> sent = TestGame.server().receivedOn("/Api/upload/h5sdk");
        // All three images go in one request, whose multipart body carries a token field.
        assertEquals(before + 1, sent.size());
        assertTrue(sent.get(before).body.contains("name=\"token\""));
        JSONArray answeredKeys = answer.getJSONArray("keys");
        JSONArray values = answer.getJSONArray("values");
        assertEquals(3, values.length());
        for (int i = 0; i < keys.length; i++) {
            // Keys come back in the asked order and value i belongs to key i, e.g. pic_a at index
            // 1 gets a name ending 1.jpg.
            assertEquals(keys[i], answeredKeys.getString(i));
            // The file sent for the i-th key is named <time><cookie><i>.jpg.
            assertTrue(values.getString(i), values.getString(i).endsWith(i + ".jpg"));
        }
    }

    /** A second upload on the same helper answers its own key, not the first upload's. */
    @Test
    public void secondImageUploadOnOneHelperAnswersItsOwnKey() throws Exception {
        // One BitmapUpload serves two uploads in turn; each round registers its picture, names its
        // own callback on_pic_x or on_pic_y and waits for it before the next begins.
        BitmapUpload upload = new BitmapUpload();
        for (String key : new String[] {"pic_x", "pic_y"}) {
            JSCache.imagePathMap.put(key, picture(key + ".jpg"));
            HashMap<String, String> map = new HashMap<>();
            map.put("keys", "[\"" + key + "\"]");
            map.put("resultCallBack", "on_" + key);
            // Here keys is passed as a JSON array string inside the map, while the page's call
            // sends a real array.
            upload.upLoad(game, map, page);
            assertEquals(key, new JSONObject(awaitJs("on_" + key)).getJSONArray("keys").getString(0));
        }
    }

    @Test
    public void recordUploadAnswersThePageWithFileAndStoredName() throws Exception {
        // Content written as text so the same bytes can be found in the upload body below.
        File record = file("voice_1.amr", "#!AMR voice".getBytes("UTF-8"));
        js("uploadRecord", new JSONObject().put("resId", record.getAbsolutePath()).put("resultCallBack", "onRecord")
                .put("progressCallBack", "onProgress").put("failCallback", "onFail").toString());
        JSONObject answer = new JSONObject(awaitJs("onRecord"));
        // result holds the local file name and the stored name joined by a bar; the stored name
        // ends with an underscore and the original name.
        String[] result = answer.getString("result").split("\\|");
        assertEquals("voice_1.amr", result[0]);
        assertTrue(result[1].endsWith("_voice_1.amr"));
        List<StubServer.Req> sent = TestGame.server().receivedOn("/Api/upload/h5sdk");
        assertTrue(sent.get(sent.size() - 1).body.contains("#!AMR voice"));
    }

    /** The page's chooser lists the camera and gallery apps; the photo taken comes back to the page by key. */
    @Test
    public void chosenPictureComesBackToThePage() throws Exception {
        // Two activities registered in the shadow package manager, one handling image capture and
        // one opening images by GET_CONTENT, with labels the chooser is expected to list.
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        ComponentName gallery = new ComponentName("com.example.gallery", "com.example.gallery.Pick");
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        IntentFilter pick = new IntentFilter(Intent.ACTION_GET_CONTENT);
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        pick.addDataType("image/*");
        shadowOf(game.getPackageManager()).addActivityIfNotPresent(camera).nonLocalizedLabel = "Camera";
        shadowOf(game.getPackageManager()).addIntentFilterForActivity(camera, capture);
        shadowOf(game.getPackageManager()).addActivityIfNotPresent(gallery).nonLocalizedLabel = "Gallery";
        shadowOf(game.getPackageManager()).addIntentFilterForActivity(gallery, pick);
        // Before the choice the test marks external storage as mounted and grants the CAMERA
        // permission.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        js("chooseImage", "{\"resultCallBack\":\"onPick\"}");
        // chooseImage starts SdkActivity for a result; the test builds that activity from the
        // captured intent, as Robolectric does not launch it.
        ShadowActivity.IntentForResult toChooser = shadowOf(game).getNextStartedActivityForResult();
        SdkActivity chooser = Robolectric.buildActivity(SdkActivity.class, toChooser.intent).setup().get();
        ViewGroup layout = (ViewGroup) ((ViewGroup) chooser.findViewById(android.R.id.content)).getChildAt(0);
        TextView cameraRow = null;
        boolean galleryListed = false;
        // Scans the chooser's top layout for text rows by label; cameraRow stays null if no row
        // reads Camera, and performClick below would then throw.
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof TextView) {
                CharSequence text = ((TextView) layout.getChildAt(i)).getText();
                cameraRow = "Camera".contentEquals(text) ? (TextView) layout.getChildAt(i) : cameraRow;
                galleryListed |= "Gallery".contentEquals(text);
            }
        }
        assertTrue(galleryListed);
        cameraRow.performClick();

        // The camera row starts a capture intent addressed to the camera package with an
        // EXTRA_OUTPUT target.
        ShadowActivity.IntentForResult toCamera = shadowOf(chooser).getNextStartedActivityForResult();
        assertEquals("com.example.camera", toCamera.intent.getPackage());
        assertNotNull(toCamera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // RESULT_OK with no data must finish the chooser with an imagePath extra naming a file
        // that exists.
        shadowOf(chooser).receiveResult(toCamera.intent, Activity.RESULT_OK, null);
        assertTrue(chooser.isFinishing());
        Intent result = shadowOf(chooser).getResultIntent();
        String imagePath = result.getStringExtra("imagePath");
        assertTrue(imagePath, new File(imagePath).exists());

        // Hands the chooser's result to the game as the answer to its original request; the page
        // is then called back with a key that maps to the same path in JSCache.
        shadowOf(game).receiveResult(toChooser.intent, shadowOf(chooser).getResultCode(), result);
        // Wrapped in brackets so the callback argument parses as a one-element JSON array, which
        // reads a quoted key as a string.
        String key = new JSONArray("[" + awaitJs("onPick") + "]").getString(0);
        assertEquals(imagePath, JSCache.imagePathMap.get(key));
    }

    /** A gallery pick comes back as a data URI beside the camera's unused imagePath: the page gets the picked picture. */
    @Test
    public void pickedPictureIsCopiedForThePage() throws Exception {
        Uri picked = Uri.parse("content://com.example.gallery/images/5");
        // The content resolver serves the text picked for that URI.
        shadowOf(game.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream("picked".getBytes("UTF-8")));
        js("chooseImage", "{\"resultCallBack\":\"onPick\"}");
        ShadowActivity.IntentForResult toChooser = shadowOf(game).getNextStartedActivityForResult();
        // The result carries the data URI and an imagePath to a file the test never creates; the
        // assertions expect the page's file to hold the picked bytes.
        shadowOf(game).receiveResult(toChooser.intent, Activity.RESULT_OK,
                new Intent().setData(picked).putExtra("imagePath", "/sdcard/Picture/pic_1.jpg"));
        String path = JSCache.imagePathMap.get(new JSONArray("[" + awaitJs("onPick") + "]").getString(0));
        assertEquals("picked", new String(Files.readAllBytes(new File(path).toPath()), "UTF-8"));
    }
}
