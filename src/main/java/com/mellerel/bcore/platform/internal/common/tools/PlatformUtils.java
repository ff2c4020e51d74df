/*
 * Shows a splash or logo for an activity when a flag allows it. The public entry point switches to
 * the UI thread, sets the activity to draw into the notch area, and then starts the splash
 * activity. One private helper instead posts to the window's decor view so SplashV23Manager shows
 * the named file. Another builds a screen-filling toast and uses the named asset image as its
 * background.
 */
package com.mellerel.bcore.platform.internal.common.tools;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.mellerel.bcore.platform.internal.common.screenutil.NotchScreenManager;
import com.mellerel.bcore.platform.internal.common.splash.SplashActivity;
import com.mellerel.bcore.platform.internal.common.splash.SplashV23Manager;
import com.mellerel.bcore.platform.internal.common.toast.ToastCompat;
import com.elvano.bcore.base.BCoreLog;

import java.io.IOException;
import java.lang.reflect.Field;

public class PlatformUtils {
    /**
     * When show is false this only logs and returns. Otherwise the work is queued with
     * runOnUiThread, which runs it at once if the caller is already on the UI thread.
     */
    public static void showLogo(final Activity activity, final String fileName, boolean show) {
        if (!show) {
            BCoreLog.d("do not display the splash screen");
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NotchScreenManager.getInstance().setDisplayInNotch(activity);
                SplashActivity.showClass(activity);
            }
        });
    }

    private static void showSplashV24(final Activity activity, final String fileName) {
        // Posting to the decor view delays the show until the view's message queue reaches it,
        // after the UI work already queued.
        activity.getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                SplashV23Manager.getInstance().show(activity, fileName);
            }
        });
    }

    private static void showToast(Activity activity, String fileName) {
        BCoreLog.d("showLogo: " + fileName);
        // ToastCompat wraps the system Toast. The content is a blank View sized MATCH_PARENT, and
        // later the image is set as its background.
        Toast systemToast = new Toast(activity.getApplicationContext());
        ToastCompat toast = new ToastCompat(activity.getApplicationContext(), systemToast);
        View view = new View(activity.getApplicationContext());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParams);
        toast.setView(view);
        toast.setGravity(Gravity.FILL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        Drawable drawable = null;
        // The image is opened by name from the app's assets. An IOException leaves drawable null,
        // so the null check below logs and returns without showing anything.
        try {
            drawable = Drawable.createFromResourceStream(
                    activity.getResources(), null, activity.getAssets().open(fileName),
                    fileName);
        } catch (IOException e) {
            BCoreLog.d("FileNotFoundException: sdk_logo.png");
        }
        if (drawable == null) {
            BCoreLog.d("showLogo: the splash screen image does not exist");
            return;
        }
        // Reach into the toast's internal window params to let it cover the whole screen
        try {
            // Any reflective step here can throw. Each caught exception is printed, and the toast
            // is still shown, only without the changed window flags.
            Field tnField = Toast.class.getDeclaredField("mTN");
            tnField.setAccessible(true);
            Object TN = tnField.get(toast);
            Field paramsField = Class.forName("android.widget.Toast$TN").getDeclaredField("mParams");
            paramsField.setAccessible(true);
            WindowManager.LayoutParams mParams = (WindowManager.LayoutParams) paramsField.get(TN);
            // Plain assignment replaces every existing flag with FLAG_LAYOUT_IN_SCREEN alone
            // rather than adding it.
            mParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        BCoreLog.d("showLogo: start show");
        // Using the image as the background stretches it across the whole area that Gravity.FILL
        // gives the toast.
        toast.getView().setBackgroundDrawable(drawable);
        toast.getView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        toast.show();
    }

}
