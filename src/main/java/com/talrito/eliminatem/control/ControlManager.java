/*
 * Bridges calls from the Unity game to Android-side ads, WeChat login and sharing, a web view and
 * device checks. Most public static entry points only pack their arguments into a Message with a
 * numeric code and post it to one main-looper Handler. That handler's switch does the actual UI or
 * SDK work, so the codes in the senders and in the cases must stay in step. Results and notices go
 * back to Unity through sendMessage, and login and both share cases use one lazily created WeChat
 * API object. The remaining helpers compress bitmaps for share thumbnails and probe the navigation
 * bar.
 */
package com.talrito.eliminatem.control;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.talrito.eliminatem.LogUtils;
import com.talrito.eliminatem.SPUtil;
import com.talrito.eliminatem.UnityPlayerActivity;
import com.talrito.eliminatem.base.AppConfig;
import com.talrito.eliminatem.ui.dialog.DownAdDialog;
import com.talrito.eliminatem.ui.dialog.InsertDialog;
import com.talrito.eliminatem.ui.dialog.TenSecondDialog;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Holds only static members: the shared handler, the WeChat API object and the bottom-banner
 * first-call flag.
 */
public class ControlManager {


    /**
     * Runs on the main looper, so ad, dialog and activity work happens on the UI thread whichever
     * thread posted it. msg.what selects the action and msg.obj carries the arguments in the shape
     * the matching public method builds.
     */
    public static Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {

switch (msg.what){
    case 1://广告

                // obj is always "1" or "2" as set by showBanner. "2" sizes the fifth argument from
                // the screen width, e.g. width 1080 gives 20 + 1080*0.91*0.2 = 216.56, cast to
                // 216, while "1" uses a fixed 30.
                if(msg.obj.toString().equals("2")){
                        BannerManager.getInstance().show(UnityPlayerActivity.ad_layout, 0, 0, 0, (int) (20+Super.getWidth()*0.91*0.2), "tag");
                }else {
                    BannerManager.getInstance().show(UnityPlayerActivity.ad_layout, 0, 0, 0, 30, "tag");
                }
                break;
    case 2:
         BannerManager.getInstance().close(UnityPlayerActivity.ad_layout);
        break;

    case 3://激励视频
        VideoManager.getInstance().show();
        break;
    case 4: //全屏视频
        FullScreenAdManager.getInstance().show();
        break;
    case 5: //插屏广告
        //直接通过show（）显示广告
        new InsertDialog(UnityPlayer.currentActivity).show();
        break;
    case 6:
        // The order is set by shareToChat: page URL, title, description, thumbnail URL.
        final String[] contents= (String[]) msg.obj;
        // The thumbnail is fetched first and the share request is built only in onResourceReady,
        // so a failed download sends nothing to WeChat. Both callbacks return false, so Glide
        // carries on with its default handling.
        Glide.with(Super.getContext()).asBitmap().addListener(new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {

                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                if (!getWxApi().isWXAppInstalled()) {
                    ControlManager.sendMessage("onNotWeChat","未安装微信");

                }

                // The loaded bitmap becomes the card's thumbnail, the scene sends the card to a
                // single chat, and the current time in milliseconds gives each request its own
                // transaction id.
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = contents[0];
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title =contents[1];
                msg.description =contents[2];
                msg.setThumbImage(resource);              //设置分享图片
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.scene = SendMessageToWX.Req.WXSceneSession;  //表示分享到微信聊天。SendMessageToWX.Req.WXSceneTimeline表示分享到朋友圈
                req.message = msg;
                req.transaction = String.valueOf(System.currentTimeMillis());
                getWxApi().sendReq(req);
                return false;
            }
        }).load(contents[3]).submit();



        break;
    case 7:
        // Loads the image at the URL passed to shareToChatAtImg; as in case 6, nothing is shared
        // when the load fails.
        Glide.with(Super.getContext()).asBitmap().addListener(new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {

                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                if (!getWxApi().isWXAppInstalled()){
                    ControlManager.sendMessage("onNotWeChat","未安装微信");
                }

                // The full bitmap is the shared image, while a 100x100 scaled copy, JPEG-encoded
                // at quality 32 by bmpToByteArray, becomes the thumbnail data posted to the
                // timeline.
                WXImageObject imgObj  = new WXImageObject(resource);
                WXMediaMessage msg   = new WXMediaMessage();

                msg.mediaObject = imgObj;

                //设置缩略图
                // The source stays unrecycled: Glide keeps it in its memory cache for the next share.
                Bitmap thumb = Bitmap.createScaledBitmap(resource, 100,100, true);
                msg.thumbData = bmpToByteArray(thumb, 32);

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message  = msg;
                req.scene    = SendMessageToWX.Req.WXSceneTimeline;
                getWxApi().sendReq(req);


                return false;
            }
        }).load((String) msg.obj).submit();

        break;
    case 8://底部广告
        BannerBottomManager.getInstance().show(UnityPlayerActivity.bottom_ad_layout, 0, 0, 0, -1,"");
        break;
    case 9:
        BannerBottomManager.getInstance().close(UnityPlayerActivity.bottom_ad_layout);
        break;
    case 10:

        // This pair comes from showInteractiveAD, which already rejected a null or empty URL and
        // title; the values reach MyWebView as the url and title extras.
        String[] strings= (String[]) msg.obj;
        UnityPlayer.currentActivity.startActivity(new Intent(UnityPlayer.currentActivity,MyWebView.class).putExtra("url",strings[0]).putExtra("title",strings[1]));
        break;
    case 11:
        // Reads the four identifiers from SPUtil with empty defaults. The report is skipped only
        // when all four are empty, so one known identifier is enough to send it.
        final String mac=SPUtil.getString("mac","");
        final String oaid=SPUtil.getString("oaid","");
        final String imei=SPUtil.getString("imei","");
        final String androidid=SPUtil.getString("androidid","");
        final String uid= (String) msg.obj;
        if(imei.equals("")&&oaid.equals("")&&mac.equals("")&&androidid.equals("")){
            return;
        }
        // Android forbids network access on the main thread, so the GET runs on a new thread. Its
        // outcome is only logged and nothing is reported back to Unity.
        new Thread(){
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    String url=AppConfig.MonitorActivateUrl+"?mac="+mac
                            +"&oaid="+oaid
                            +"&imei="+imei
                            +"&androidid="+androidid+"&uid="+uid;
                    URL url1=new URL(url);
                    LogUtils.e(url);
                    connection = (HttpURLConnection) url1.openConnection();
                    // Only the connect step is bounded, at 5000 ms.
                    connection.setConnectTimeout(5000);
                    connection.connect();

                    //返回值判断，如果请求成功
                    if(connection.getResponseCode()==HttpURLConnection.HTTP_OK){
                        LogUtils.e("Get方式请求成功");

                    }else{

                        LogUtils.e("Get方式请求失败");
                    }

                } catch (IOException e) {

                    e.printStackTrace();
                } finally {
                    //断开连接
                    if (connection != null) {
                        // Disconnecting in finally releases the connection after a 200 response,
                        // any other response code, or an IOException alike.
                        connection.disconnect();
                    }
                }
            }
        }.start();


        break;
    case 12:
        int[] tens= (int[]) msg.obj;
        // Needs exactly {timeNumber, swTime, style} from showTenSecondsDialog; any other length is
        // dropped.
        if(tens==null||tens.length!=3){
            return;
        }
        // Style 1 shows the countdown dialog with all three values. Style 2 shows the download
        // dialog, which takes none of them. Any other style shows nothing.
        if(tens[2]==1){
            new TenSecondDialog(UnityPlayer.currentActivity,tens[0],tens[1],tens[2]).show();
        }else if(tens[2]==2){
            new DownAdDialog(UnityPlayer.currentActivity).show();
        }

        break;
    case 99:
        // Tells Unity the ten-second dialog is over by calling overTenSecondsDialog with
        // "success".
        ControlManager.sendMessage("overTenSecondsDialog","success");
        break;

}


        }
    };

    /**
     * Returns true as soon as code 3 is queued; the video itself is shown later on the main
     * thread.
     */
    public static boolean showRewardVideo() {
        handler.sendEmptyMessageDelayed(3,0);
        return true;
    }

    /**
     * isClose true posts code 1, which shows the banner, and false posts code 2, which closes it.
     * Size "2" is kept only when the screen height is at least 1360; otherwise "1" is sent.
     */
    public static boolean showBanner(String size,int showPosition,boolean isClose) {
        LogUtils.ee("showBanner");
        Message message=new Message();
        if(isClose){
            message.what=1;
        }else {
            message.what=2;
        }
        if(size.equals("2")){
            if(Super.getHeight()>=1360){
                message.obj="2";
            }else {
                message.obj="1";
            }

        }else {
            message.obj="1";
        }

        handler.sendMessage(message);
        return true;


    }
    /**
     * Shared by all callers of showBottomBanner. It turns false only after a first show request is
     * actually posted, so a request rejected by the ratio check leaves the next show on the 500 ms
     * path.
     */
    private static  boolean isFirst=true;
    /**
     * 显示或关闭底部广告
     */
    public static boolean showBottomBanner(boolean show, int showPosition,int style,boolean algorithm) {
        float height=Super.getHeight();
        float width=Super.getWidth();

        // Screen aspect ratio, height over width. For example, 2340/1080 ≈ 2.17 passes the 1.9
        // threshold below, while 1920/1080 ≈ 1.78 does not.
        float ratio=height/width;

        LogUtils.ee("是否显示底部广告："+algorithm+"  "+ratio+"  "+"手机高度："+Super.getHeight()+"--"+Super.getWidth());

        Message message=new Message();
        message.obj=new int[]{showPosition,style};

        // When algorithm is false, screens with a ratio below 1.9 get no bottom banner and false
        // is returned. The first posted show waits 500 ms, later ones wait 100 ms, and a hide
        // posts code 9 at once.
        if(show){

             message.what=8;
            if(isFirst){
                if(!algorithm){
                    if(ratio<1.9f){
                        return false;
                    }
                    handler.sendMessageDelayed(message,500);
                }else {
                    handler.sendMessageDelayed(message,500);
                }
                isFirst=false;
            }else {
                if(!algorithm){
                    if(ratio<1.9f){
                        return false;
                    }
                }
                message.what=8;
                handler.sendMessageDelayed(message,100);
            }
        }else {
            message.what=9;
            handler.sendMessageDelayed(message,0);
        }
        return true;
    }

    /**
     * 全屏视频
     */
    public static boolean showFullScreenVideo() {
        // Code 4 runs FullScreenAdManager.show on the main thread; true only means the request was
        // queued.
        handler.sendEmptyMessageDelayed(4,0);

        return true;
    }
    /**
     * 十秒钟弹出框
     */
    public static boolean showTenSecondsDialog(int timeNumber,int swTime, int style) {
        LogUtils.ee("showTenSecondsDialog("+timeNumber+", "+swTime+", "+style+")");
       Message message=new Message();
        message.what=12;
        // Packs the three ints in the order case 12 reads them: timeNumber, swTime, style.
        message.obj=new int[]{timeNumber,swTime,style};
        handler.sendMessage(message);
        return true;
    }
    /**
     * 插屏广告
     */
    public static boolean showInsertVideo() {
        // Code 5 creates a new InsertDialog on the current Unity activity each time.
        handler.sendEmptyMessageDelayed(5,0);

        return true;
    }

    /**
     * 在网页中打开指定链接和标题
     */
    public static boolean showInteractiveAD(String url,String title){
        Log.e("showInteractiveAD",url+"====="+title);
        // Both strings must be non-null and non-empty; otherwise nothing is posted and false is
        // returned.
        if(url!=null&&!url.equals("")&&title!=null&&!title.equals("")){
            Message message=new Message();
            message.what=10;
            message.obj=new String[]{url,title};
            handler.sendMessage(message);
            return true;
        }
        return false;
    }


    /**
     * Without WeChat installed, it tells Unity through onNotWeChat and stops. Otherwise it sends
     * an authorization request with the snsapi_userinfo scope and the configured state value. Both
     * paths return false.
     */
    public static boolean getWeChatCode(String packageName) {
        if (!getWxApi().isWXAppInstalled()) {
            sendMessage("onNotWeChat","未安装微信");
            return false;
        }
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = AppConfig.WxAuthState;
        getWxApi().sendReq(req);
        return false;
    }

    public static boolean getDeviceInfo() {
        ClipboardManager cm = (ClipboardManager) UnityPlayer.currentActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copies imei, oaid and mac from SPUtil as one pipe-separated line; androidid is not
        // included.
        ClipData myClip = ClipData.newPlainText("Label", "imei=" + SPUtil.getString("imei", "") + "|oaid=" + SPUtil.getString("oaid", "") + "|mac=" + SPUtil.getString("mac", ""));
        if (cm != null) {
            cm.setPrimaryClip(myClip);
        }
        Toast.makeText(UnityPlayer.currentActivity, "复制成功", Toast.LENGTH_SHORT).show();
        return true;
    }

    /**
     * Hands off to case 11 on the main thread, which in turn starts a background thread for the
     * request; true only means the message was queued.
     */
    public static boolean reportDeviceInfo(String uid) {



        Message message=new Message();
        message.what=11;
        message.obj=uid;
        handler.sendMessage(message);

        return true;
    }

    //参数依次是：网页链接，标题，描述，缩略图链接
    public static boolean shareToChat(String webpageUrl,String title, String description, String thumbUrl) {
        Message message=new Message();
        message.what=6;

        // The array order must match the indices case 6 reads.
        message.obj=new String[]{webpageUrl,title, description, thumbUrl};
        handler.sendMessage(message);


        return true;
    }

    /***
     *  分享图片到朋友圈
     */
    public static boolean shareToChatAtImg(String url) {

        Message message=new Message();
        message.what=7;
        message.obj=url;
        handler.sendMessage(message);
        return true;
    }


    /**
     * Calls the method named functionName on the Unity GameObject named Singleton, with msg as its
     * one string argument, then logs the call.
     */
    public static void sendMessage(String functionName, String msg) {
        UnityPlayer.UnitySendMessage("Singleton", functionName, msg);
        LogUtils.e(functionName+"("+msg+")");
    }


    /**
     * Shared by login and both share paths; getWxApi creates it on first use.
     */
    private static IWXAPI wxapi;



    /**
     * Creates the API once, with the current Unity activity and the configured app id, and
     * registers that id. Later calls reuse the same object, so it keeps the activity that was
     * current at first use.
     */
    public static IWXAPI getWxApi() {
        if (wxapi == null) {
            wxapi = WXAPIFactory.createWXAPI(UnityPlayer.currentActivity, AppConfig.WxAppId, true);
            wxapi.registerApp(AppConfig.WxAppId);
        }
        return wxapi;
    }




    /**
     * 判断设备是否有导航栏
     *
     * @param context
     */
    public static boolean checkDeviceHasNavigationBar(Context context) {
        //通过判断设备是否有返回键、菜单键(不是虚拟键,是手机屏幕外的按键)来确定是否有navigation bar
        boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
        // Returns true only when the device has neither a permanent menu key nor a hardware back
        // key.
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);

        if (hasMenuKey || hasBackKey) {


            return false;
        } else {
            return true;
        }


    }



    /**
     * Re-encodes at falling JPEG quality until the bytes fit in 32 * 1024 = 32768. Quality drops
     * in steps of 10 from 100 to 10, then in steps of 1 down to 1. That is at most 19 encodes
     * before quality would reach 0, when the loop gives up and keeps the last oversized array.
     */
    private static byte[] bmpToByteArray(Bitmap bitmap, boolean needRecycle) {
        int i = 100;
        byte[] byteArray = bmpToByteArray(bitmap, i);
        Log.d(">>>", "zipBitmap: quality=" + i + "   size=" + byteArray.length);
        while (byteArray.length > 32 * 1024) {
            if (i > 10) {
                i -= 10;
            } else {
                i--;
            }
            if (i <= 0) {
                Log.e(">>>", "zipBitmap: 失败，很无奈清晰度已经降为0，但压缩的图像依然不符合微信的要求，最后size=" + byteArray.length);
                break;
            }
            byteArray = bmpToByteArray(bitmap, i);
            Log.d(">>>", "zipBitmap: quality=" + i + "   size=" + byteArray.length);
        }
        // The source is recycled only on request, after the last encode.
        if (needRecycle) {
            bitmap.recycle();
        }
        return byteArray;
    }

    /**
     * Draws the top-left square whose side is the shorter edge (e.g. a 200x100 bitmap gives a
     * 100x100 square) onto an RGB_565 copy, which has no alpha. It then JPEG-encodes that copy at
     * the given quality, 0 to 100.
     */
    public static byte[] bmpToByteArray(Bitmap bitmap, int quality) {
        int length;
        int width;
        if(bitmap.getHeight()>bitmap.getWidth()){
             length = bitmap.getWidth();
             width = bitmap.getWidth();
        }else {
            length = bitmap.getHeight();
            width = bitmap.getHeight();
        }
        Bitmap createBitmap = Bitmap.createBitmap(length, width, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(createBitmap);
        while (true) {
        canvas.drawBitmap(bitmap, new Rect(0, 0, length, width), new Rect(0, 0, length, width), null);

        ByteArrayOutputStream output = new ByteArrayOutputStream();
        createBitmap.compress(Bitmap.CompressFormat.JPEG, quality, output);

        // The intermediate bitmap is freed right after encoding; only the byte array is kept.
        createBitmap.recycle();

        byte[] result = output.toByteArray();

        try {
            output.close();
            return result;
        } catch (Exception e) {
            length = bitmap.getHeight();
            width = bitmap.getHeight();
        }
        }

    }

    /**
     * Returns the system navigation_bar_height dimension in pixels. It returns 0 when hasNavBar
     * reports no bar or the resource id is not found.
     */
    public static int getNavigationBarHeight(Context context) {
        boolean hasNav = hasNavBar(context);
        if (hasNav) {
            Resources res = context.getResources();
            int resourceId = res.getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0) {
                //获取NavigationBar的高度
                return res.getDimensionPixelSize(resourceId);
            }
        }
        return 0;
    }

    /**
     * Starts from the framework config_showNavigationBar flag, which the qemu.hw.mainkeys property
     * then overrides. "1" means hardware keys and so no bar, while "0" forces a bar. Without the
     * flag, a bar is assumed only when there is no permanent menu key.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static boolean hasNavBar(Context context) {
        Resources res = context.getResources();
        int resourceId = res.getIdentifier("config_showNavigationBar", "bool", "android");
        if (resourceId != 0) {
            boolean hasNav = res.getBoolean(resourceId);
            // check override flag
            String sNavBarOverride = getNavBarOverride();
            if ("1".equals(sNavBarOverride)) {
                hasNav = false;
            } else if ("0".equals(sNavBarOverride)) {
                hasNav = true;
            }
            return hasNav;
        } else { // fallback
            return !ViewConfiguration.get(context).hasPermanentMenuKey();
        }
    }

    /**
     * Maps the device brand, compared case-insensitively, to a settings key name. An empty or
     * unlisted brand gets navigationbar_is_min, and two of the listed brands share
     * navigation_gesture_on.
     */
    public static String getDeviceInfos() {
        String brand = Build.BRAND;
        if (TextUtils.isEmpty(brand))
            return "navigationbar_is_min";
        if (brand.equalsIgnoreCase("HUAWEI")) {
            return "navigationbar_is_min";
        } else if (brand.equalsIgnoreCase("XIAOMI")) {
            return "force_fsg_nav_bar";
        } else if (brand.equalsIgnoreCase("VIVO")) {
            return "navigation_gesture_on";
        } else if (brand.equalsIgnoreCase("OPPO")) {
            return "navigation_gesture_on";
        } else {
            return "navigationbar_is_min";
        }
    }

    /**
     * 读取系统属性 qemu.hw.mainkeys，用于覆盖是否显示NavigationBar
     */
    private static String getNavBarOverride() {
        // Reads the hidden android.os.SystemProperties.get by reflection on API 19 and up. Any
        // failure is swallowed and leaves null, in which case hasNavBar keeps the framework flag.
        String sNavBarOverride = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                Class c = Class.forName("android.os.SystemProperties");
                Method m = c.getDeclaredMethod("get", String.class);
                m.setAccessible(true);
                sNavBarOverride = (String) m.invoke(null, "qemu.hw.mainkeys");
            } catch (Throwable e) {
            }
        }
        return sNavBarOverride;
    }





    /**
     * Always returns false.
     */
    public static boolean test() {
        return false;
    }
}
