/*
 * A lazily created singleton that shows one asset image as a screen-sized overlay window through
 * an activity's WindowManager and removes it after 2000 ms. The window manager, overlay view,
 * screen size and Handler are fields shared across calls. Each show first removes a still-attached
 * overlay from an earlier call, along with its pending removal, before adding the new one.
 * setWindowLayoutBlockNotch is separate: it loads a class by name through reflection and calls its
 * clearHwFlags on a window's attributes, logging the exception where that class is absent.
 */
package com.mellerel.bcore.platform.internal.common.splash;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mellerel.bcore.platform.internal.common.tools.LayoutUtils;
import com.elvano.android.framework.util.LogUtils;
import com.elvano.bcore.base.BCoreLog;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * 加载闪屏
 */
public class SplashV23Manager {
    private static SplashV23Manager instance;
    /**
     * Created on the thread of the first show call with a non-null activity and reused afterwards,
     * so that thread needs a Looper, and all removals run on it.
     */
    private Handler mHandler;
    public static SplashV23Manager getInstance() {
        if (instance == null) {
            instance = new SplashV23Manager();
        }
        return instance;
    }

    private SplashV23Manager() {

    }

    /**
     * Set from the screen size on each show and read by getLayoutParams.
     */
    private int mLayoutWidth = 0;
    private int mLayoutHeight = 0;
    WindowManager mWm = null;
    RelativeLayout extView = null;

    /**
     * The overlay is not focusable, so key input stays with the activity. Not touch-modal means
     * touches outside its bounds go to windows behind it. The screen stays on while it is shown,
     * it may extend past screen decor, and it is anchored top-centre.
     */
    private WindowManager.LayoutParams getLayoutParams() {
        WindowManager.LayoutParams layoutparams = new WindowManager.LayoutParams();
        layoutparams.width = mLayoutWidth;
        layoutparams.height = mLayoutHeight;
        layoutparams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        layoutparams.format = PixelFormat.RGBA_8888;
        layoutparams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        layoutparams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;

        return layoutparams;
    }

    /**
     * 通过华为 LayoutParamsEx 类调用 clearHwFlags
     */
    public void setWindowLayoutBlockNotch(Window window) {
        if (null != window) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            try {
                Class clazz = Class.forName("com.huawei.android.view.LayoutParamsEx");
                Constructor con = clazz.getConstructor(new Class[] { WindowManager.LayoutParams.class});
                Object layoutParamsExObj = con.newInstance(layoutParams);
                Method method = clazz.getMethod("clearHwFlags"
                        , new Class[] { Integer.TYPE });
                method.invoke(layoutParamsExObj

                        , new Object[] { Integer.valueOf(65536)});
            } catch (Exception e) {
                Log.e("ContentValues", e.getMessage());
            }
        }
    }

    /**
     * Shows imagePath from assets as an overlay for 2000 ms. An attached overlay from an earlier
     * call is removed first, and its pending removal dropped. If the asset cannot be opened or
     * decoded, nothing is shown.
     */
    public void show(Activity activity, String imagePath) {
        if (activity == null) {
            return;
        }
        // A non-null parent means the overlay was added and not yet removed. Clearing the Handler
        // matters because the pending runnable reads the extView field when it runs, and would
        // otherwise remove the new overlay early.
        if (mWm != null && extView != null && extView.getParent() != null) {
            mWm.removeView(extView);
            mHandler.removeCallbacksAndMessages(null);
        }
        mLayoutWidth = LayoutUtils.getScreenWidth(activity);
        mLayoutHeight = LayoutUtils.getScreenHeight(activity);
        Log.e("======", "mLayoutWidth:" + mLayoutWidth + "mLayoutHeight:" + mLayoutHeight);
        mWm = (WindowManager) activity.getSystemService(activity.WINDOW_SERVICE);
        // Cleared here so that, when loading fails below, the field does not keep the removed
        // view.
        extView = null;
        if (mHandler == null) {
            mHandler = new Handler();
        }
        Drawable toastImg = null;
        try {
            // 读取asset的图片
            InputStream in = activity.getAssets().open(imagePath);
            toastImg = Drawable.createFromResourceStream(activity.getResources(), null, in, imagePath);
            in.close();
        } catch (IOException e) {
            BCoreLog.d("FileNotFoundException: sdk_logo.png");
        }

        // createFromResourceStream returns null when the stream cannot be decoded, so this covers
        // bad images as well as missing files.
        if (toastImg == null) {
            BCoreLog.d("showLogo: the splash screen image does not exist");
            return;
        }
        extView = new RelativeLayout(activity);

        ImageView imageView = new ImageView(activity);
        // The image is sized to the screen, and CENTER_CROP keeps its aspect ratio, cropping
        // whatever overflows.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mLayoutWidth, mLayoutHeight);
        imageView.setLayoutParams(lp);
        imageView.setImageDrawable(toastImg);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        extView.addView(imageView);
        extView.setMinimumWidth(mLayoutWidth);  //设置父容器的宽
        WindowManager.LayoutParams layoutparams = getLayoutParams();
        try {
            LogUtils.i("show tips");
            // If addView throws, the exception is printed and no removal is scheduled.
            mWm.addView(extView, layoutparams);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Removes whichever overlay the field holds when the runnable runs; a
                        // failure here is printed and leaves extView set.
                        mWm.removeView(extView);
                        extView = null;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }, 2000);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
