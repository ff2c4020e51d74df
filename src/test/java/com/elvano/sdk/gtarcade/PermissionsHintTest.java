/*
 * Drives SdkActivity's upload chooser and its permission hint screen under Robolectric and checks
 * the request and result codes that link them. A click in the chooser starts the hint for result.
 * The hint's OK button finishes it with a result code, and handing that code back to the chooser
 * decides whether the chooser asks Android for storage and camera. The second test feeds refused
 * permission results straight to the chooser. Depending on the rationale flags set on the package
 * manager shadow, the chooser then shows the hint again or shows a settings hint that opens the
 * app's details screen.
 */
package com.elvano.sdk.gtarcade;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.elvano.sdk.gtarcade.module.web.PermissionsHintModel;
import com.elvano.sdk.gtarcade.module.web.UploadModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Without the camera permission, a choice shows the hint screen, whose OK asks for the permissions. */
@RunWith(RobolectricTestRunner.class)
public class PermissionsHintTest {

    /**
     * Runs the activity through Robolectric's setup (create, start, resume, visible), so its views
     * exist before the test looks them up.
     */
    private static SdkActivity start(Intent intent) {
        return Robolectric.buildActivity(SdkActivity.class, intent).setup().get();
    }

    private static View content(SdkActivity activity, int index) {
        // Takes the index-th child of the first view under android.R.id.content, so the tests
        // depend on the screen's child order; if the layout is reordered, each index hits a
        // different view.
        return ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(index);
    }

    @Test
    public void hintShowsAndItsOkAsksForThePermissions() {
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(camera);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addIntentFilterForActivity(camera, new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SdkActivity.class);
        // The "model" extra names the class SdkActivity shows, here the upload chooser.
        SdkActivity chooser = start(intent.putExtra("model", UploadModel.class.getName()));
        // Close button, "Take a photo", then the camera app.
        content(chooser, 2).performClick();

        // Without the camera permission, the click starts the hint for result under 505 instead of
        // opening the camera.
        ShadowActivity.IntentForResult toHint = shadowOf(chooser).getNextStartedActivityForResult();
        assertEquals(505, toHint.requestCode);
        assertEquals(PermissionsHintModel.class.getName(), toHint.intent.getStringExtra("model"));
        // Starts the hint from the exact intent the chooser sent, as Android would.
        SdkActivity hint = start(toHint.intent);
        assertTrue(content(hint, 1) instanceof Button);
        content(hint, 1).performClick();
        assertTrue(hint.isFinishing());
        assertEquals(405, shadowOf(hint).getResultCode());

        // Handing 405 back makes the chooser ask for both permissions under 105, storage first and
        // then camera.
        shadowOf(chooser).receiveResult(toHint.intent, 405, null);
        ShadowActivity.PermissionsRequest request = shadowOf(chooser).getLastRequestedPermission();
        assertEquals(105, request.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                request.requestedPermissions);
        // The chooser stays open while the permission request is pending.
        assertTrue(!chooser.isFinishing());
    }

    /** Refused again: the hint once more while Android would still ask (its OK asks nothing), else the settings screen. */
    @Test
    public void refusedPermissionsShowTheHintAgainOrLeadToSettings() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SdkActivity.class);
        SdkActivity chooser = start(intent.putExtra("model", UploadModel.class.getName()));
        String[] asked = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        int[] refused = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // With a rationale on both permissions, Android would still show its dialog, so a refusal
        // leads back to the hint.
        shadowOf(pm).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        shadowOf(pm).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        chooser.onRequestPermissionsResult(105, asked, refused);
        Intent toHint = shadowOf(chooser).getNextStartedActivityForResult().intent;
        SdkActivity hint = start(toHint);
        content(hint, 1).performClick();
        // In this case OK returns 404, and the chooser that receives it asks for no permission.
        assertEquals(404, shadowOf(hint).getResultCode());
        shadowOf(chooser).receiveResult(toHint, 404, null);
        assertNull(shadowOf(chooser).getLastRequestedPermission());

        // Turning off only the camera's rationale sends the same refusal down the settings path: a
        // plain start, not one for result, marked "all".
        shadowOf(pm).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        chooser.onRequestPermissionsResult(105, asked, refused);
        Intent toSettingsHint = shadowOf(chooser).getNextStartedActivity();
        assertEquals("all", toSettingsHint.getStringExtra("gtarcade_permission"));
        SdkActivity settingsHint = start(toSettingsHint);
        content(settingsHint, 1).performClick();
        // OK on the settings hint opens this app's details page in system settings and finishes
        // the hint.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(settingsHint).getNextStartedActivity().getAction());
        assertTrue(settingsHint.isFinishing());
    }
}
