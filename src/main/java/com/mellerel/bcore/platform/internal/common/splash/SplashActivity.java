/*
 * A full-screen activity that shows splash images from assets one after another, each for 2000 ms,
 * then finishes. The first onResume starts a runnable on a main-thread Handler that loads
 * sdk_logo.png, then sdk_logo1.png, sdk_logo2.png and so on, and finishes at the first one that
 * cannot be opened. A missing sdk_logo.png is the exception: it moves straight on to
 * sdk_logo1.png. finish removes all pending posts, so the chain stops once the activity closes.
 */
package com.mellerel.bcore.platform.internal.common.splash;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.mellerel.bcore.platform.internal.common.screenutil.NotchScreenManager;
import com.elvano.bcore.base.BCoreLog;

import java.io.IOException;
import java.io.InputStream;

public class SplashActivity extends Activity {
    ImageView contentView;
    Handler mHandler;
    private NotchScreenManager notchScreenManager = NotchScreenManager
            .getInstance();
    String fileName = "";

    public static void showClass(Activity activity) {
        activity.startActivity(new Intent(activity, SplashActivity.class));
    }

    public static void showClass(Activity activity, String logoUrl) {
        Intent intent = new Intent(activity, SplashActivity.class);
        intent.putExtra("logoUrl", logoUrl);
        activity.startActivity(intent);
    }

    public void finish() {
        super.finish();
        // Called after super.finish, this suppresses the exit animation.
        overridePendingTransition(0, 0);
        if (mHandler != null) {
            // Drops the runnable's pending repost so no image loads after finishing.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //全屏显示
        contentView = new ImageView(this);
        // Both dimensions fill the parent.
        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        contentView.setBackgroundColor(0xff0000);

        setContentView(contentView);
        // Suppresses the enter animation.
        overridePendingTransition(0, 0);

        // 让activity显示到刘海屏，全面屏上
        notchScreenManager.setDisplayInNotch(this);
    }

    /**
     * Keeps the image chain from restarting when the activity resumes again after a pause.
     */
    private boolean isfirst = true;

    protected void onResume() {
        super.onResume();
        if (isfirst) {
            isfirst = false;
            mHandler = new Handler();
            Log.d("SplashActivity", "onResume: splash_onResume");
            // A delay of 0 still runs after onResume returns, on a later turn of the main looper.
            mHandler.postDelayed(runnable, 0);
        }
    }

    //依次显示asset中的splash图片：首张为 fileName = "sdk_logo.png";
    //之后为 fileName = "sdk_logo"+count+".png" count++;图片不存在时结束
    int count = 0;
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                fileName = "";
                // count 0 maps to sdk_logo.png and count n to sdk_logo{n}.png, for example count 2
                // gives sdk_logo2.png.
                if (count != 0) {
                    fileName = "sdk_logo"+ count + ".png";
                } else {
                    fileName = "sdk_logo.png";
                }
                // 读取asset的图片
                InputStream in = getAssets().open(fileName);
                Drawable drawable = Drawable.createFromResourceStream(getResources(), null, in, fileName);
                in.close();
                contentView.setBackgroundDrawable(drawable);
                // The next image is only tried after this one has been set and count advanced.
                count++;
                // 2000后再去检测
                mHandler.postDelayed(this, 2000);
            } catch (IOException e) {
                BCoreLog.d("FileNotFoundException: sdk_logo.png");
                e.printStackTrace();
                // With count 1 and no sdk_logo1.png, fileName is "sdk_logo1.png", so the activity
                // finishes. With no sdk_logo.png, count goes 0 to 1 and sdk_logo1.png is tried at
                // once.
                if(!"sdk_logo.png".equals(fileName)){
                    finish();
                }else{
                    // 检测到文件不存在，则先去检测下一张，0后再进行检测
                    count ++;
                    mHandler.postDelayed(this, 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
        }
    };
}
