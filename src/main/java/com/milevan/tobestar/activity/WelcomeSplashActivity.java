/*
 * Shows a splash image, reads the stored first-run flag and user id, and after a fixed 2-second
 * delay opens either the guide screen or the home screen, then finishes itself. In parallel it
 * asks the AMap location proxy for a single fix and copies province, city, longitude and latitude
 * into static fields on Constant when the fix arrives. When a user id is stored (not -1), that id
 * is set as the push alias and signed into analytics. Push and analytics session tracking is
 * paused and resumed with the activity lifecycle.
 */
package com.milevan.tobestar.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Window;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.milevan.tobestar.R;
import com.milevan.tobestar.constant.Constant;
import com.milevan.tobestar.util.BitmapUtil;
import com.milevan.tobestar.util.Utils;
import com.tencent.rtmp.TXLiveBase;
import com.umeng.analytics.MobclickAgent;

import java.util.Set;

public class WelcomeSplashActivity extends Activity implements AMapLocationListener {

    /**
     * Read from Utils in init; true routes to the guide screen instead of home.
     */
    boolean isFirstIn = false;
    private ImageView splashiv;// 欢迎图片
    //定时器相关常量定义
    private static final int GO_HOME = 1000;
    /**
     * Message codes handled by mHandler; both are sent with the same delay below.
     */
    private static final int GO_GUIDE = 1001;
    // 延迟2秒
    private long SPLASH_DELAY_MILLIS = 2000;
    private Message msg;
    private LocationManagerProxy mLocationManagerProxy;
    /**
     * Stays -1 when no user is stored, which skips the push alias and analytics sign-in.
     */
    private int userId;
    private TelephonyManager telephonyManager;

    /**
     * Uses the "lbs" provider with this activity as listener, so the result arrives in the
     * AMapLocation overload of onLocationChanged; the -1 interval asks for one fix and 15 is
     * passed as the distance argument.
     */
    private void GetLocation() {
        mLocationManagerProxy = LocationManagerProxy.getInstance(this);
        // 间隔时间为-1，则只定位一次
        mLocationManagerProxy.requestLocationData("lbs", -1, 15, this);
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Results go into shared static fields on Constant, where other screens can read the last
        // known fix.
        Constant.userprovince = amapLocation.getProvince();
        Constant.usercity = amapLocation.getCity();
        Constant.userlongitude = amapLocation.getLongitude();
        Constant.userlatitude = amapLocation.getLatitude();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.welcome_splash);
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // init starts the navigation timer before the location request is made, so the two run
        // independently.
        init();
        GetLocation();
        Log.d("liteavsdk/////////", "liteav sdk version is ////////////: " + TXLiveBase.getSDKVersionStr());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each onResume call to the push and analytics libraries is matched by an onPause call
        // below.
        JPushInterface.onResume(WelcomeSplashActivity.this);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(WelcomeSplashActivity.this);
        MobclickAgent.onPause(this);
    }


    /**
     * 初始化
     */

    private void init() {
        splashiv = (ImageView) findViewById(R.id.splash_iv);
        splashiv.setImageBitmap(BitmapUtil.getBitmapByfile(this, R.drawable.welcome_loading));
        isFirstIn = Utils.getisFirstIn(this);
        userId = Utils.getUserId(this);
        System.out.println("++++++_________+++++++++++" + userId);
        // -1 is the "no user" value from Utils.getUserId.
        if (userId != -1) {
            //极光推送发送alias
            jpushsignin();
        }
        gotonext();
    }

    private void jpushsignin() {
        // The alias is the user id as a decimal string; the result callback takes no action.
        JPushInterface.setAlias(getApplicationContext(),""+userId, new TagAliasCallback() {
            @Override
            public void gotResult(int code, String alias, Set<String> tags) {

            }

            });
        MobclickAgent.onProfileSignIn(""+userId);
    }

    /**
     * Both branches wait SPLASH_DELAY_MILLIS; only the message code differs.
     */
    private void gotonext() {
        if (!isFirstIn) {
            // 2秒后跳转到主页
            mHandler.sendEmptyMessageDelayed(GO_HOME, SPLASH_DELAY_MILLIS);

        } else {
            mHandler.sendEmptyMessageDelayed(GO_GUIDE, SPLASH_DELAY_MILLIS);
        }
    }

    /**
     * Handler:跳转到不同界面
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Message codes other than the two constants are ignored.
            switch (msg.what) {
                case GO_HOME:
                    goHome();
                    break;

                case GO_GUIDE:
                    goGuide();
                    break;
            }
        }
    };

    /**
     * Passes isSplash=true to the guide screen; finish removes the splash from the back stack so
     * Back does not return here.
     */
    private void goGuide() {
        Intent intent = new Intent(WelcomeSplashActivity.this, WelcomeGuideActivity.class);
        intent.putExtra("isSplash", true);
        startActivity(intent);
        WelcomeSplashActivity.this.finish();
    }

    private void goHome() {
        startActivity(new Intent(WelcomeSplashActivity.this, HomeActivity.class));
        WelcomeSplashActivity.this.finish();
    }

    /**
     * These platform LocationListener callbacks only satisfy the interface; the fix is handled in
     * the AMapLocation overload.
     */
    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }

    @Override
    public void onLocationChanged(Location location) {

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending GO_HOME or GO_GUIDE message so a splash destroyed during the delay
        // does not open the next screen.
        mHandler.removeCallbacksAndMessages(null);
        // Clears the splash bitmap from the ImageView.
        splashiv.setImageResource(0);
        System.gc();
    }
}
