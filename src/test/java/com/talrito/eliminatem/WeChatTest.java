/*
 * Tests ControlManager's WeChat login and sharing by swapping its static wxapi field. Before each
 * test the field is set to null so the real SDK is used, which finds no WeChat. weChatInstalled
 * puts in a proxy that records each sendReq. Login answers go through the SDK's MMessageActV2 so
 * that WXEntryActivity receives them. Shares fetch their images from a loopback HTTP server, and
 * the tests wait on a latch for the request to reach the proxy.
 */
package com.talrito.eliminatem;

import android.content.Intent;
import android.os.Bundle;

import com.sun.net.httpserver.HttpServer;
import com.talrito.eliminatem.control.ControlManager;
import com.talrito.eliminatem.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WeChatTest extends AppTestBase {
    /**
     * A concurrent list, since sendReq may run on a thread other than the test's while the test
     * reads the list.
     */
    private final List<BaseReq> sentToWeChat = new CopyOnWriteArrayList<>();
    /**
     * Only the first sendReq releases it; later sends are checked through the list's size.
     */
    private final CountDownLatch sent = new CountDownLatch(1);
    /**
     * Stays null unless serveImage runs; stopImages then shuts it down.
     */
    private HttpServer images;

    /** The real WeChat SDK, which finds no WeChat here. */
    @Before
    public void realWeChatSdk() {
        ReflectionHelpers.setStaticField(ControlManager.class, "wxapi", null);
    }

    @After
    public void stopImages() {
        if (images != null) {
            images.stop(0);
        }
    }

    /** An installed WeChat that keeps what the app hands it. */
    private void weChatInstalled() {
        // Every method returning boolean answers true, so the app sees WeChat as installed and
        // each send as accepted; other methods get null. A method returning another primitive,
        // such as int, would fail when that null is unboxed.
        ReflectionHelpers.setStaticField(ControlManager.class, "wxapi", Proxy.newProxyInstance(
                IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class}, (proxy, method, args) -> {
                    if (method.getName().equals("sendReq")) {
                        sentToWeChat.add((BaseReq) args[0]);
                        sent.countDown();
                    }
                    return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
                }));
    }

    /** WeChat's answer to a login, sent to the app's WXEntryActivity as WeChat sends it. */
    private void answerLogin(String state, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.state = state;
        resp.code = code;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp";
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        // This token key goes into the bundle along with the response, as part of the answer
        // WeChat sends.
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.send(app, args);
        // Robolectric records the started activity instead of launching it; its component must be
        // WXEntryActivity.
        Intent answer = shadowOf(app).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        // Creating the activity with that intent lets WXEntryActivity handle the answer as it
        // would on a device.
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
    }

    @Test
    public void weChatLoginAsksForUserInfoAndHandsTheAnsweredCodeToTheGame() {
        startGame();
        weChatInstalled();
        ControlManager.getWeChatCode(app.getPackageName());
        SendAuth.Req req = (SendAuth.Req) sentToWeChat.get(0);
        assertEquals("snsapi_userinfo", req.scope);

        // Switches back to the real SDK before answering, because the proxy dispatches nothing; it
        // only returns true.
        realWeChatSdk();
        // The answer echoes the request's state. The second test shows that an answer carrying
        // another state yields no onWeChatCode.
        answerLogin(req.state, "code-1");
        assertEquals(List.of("onWeChatCode(code-1)"), gameMessages());
    }

    @Test
    public void weChatLoginWithoutWeChatTellsTheGameAndAnAnswerToAnotherRequestBringsNoCode() {
        startGame();
        // With no WeChat installed the real SDK reports failure, the game gets onNotWeChat, and
        // the unrelated answer below adds no message.
        assertFalse(ControlManager.getWeChatCode(app.getPackageName()));
        answerLogin("another", "code-2");
        assertEquals(List.of("onNotWeChat(未安装微信)"), gameMessages());
    }

    /**
     * Serves one all-black PNG of the given size for any path, on a free loopback port. For
     * example, 120x80 gives a 120-pixel-wide image.
     */
    private String serveImage(int width, int height) throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", png);
        images = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        images.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        images.start();
        return "http://127.0.0.1:" + images.getAddress().getPort() + "/image.png";
    }

    @Test
    public void shareToChatSendsAWebPageWithItsThumbnailToAChat() throws Exception {
        String thumb = serveImage(120, 80);
        startGame();
        weChatInstalled();
        ControlManager.shareToChat("https://example.com/page", "标题", "描述", thumb);
        // idle() runs the main-looper work that shareToChat queued. The send may finish later,
        // hence the await of up to 20 seconds.
        idle();
        assertTrue(sent.await(20, TimeUnit.SECONDS));
        SendMessageToWX.Req req = (SendMessageToWX.Req) sentToWeChat.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("https://example.com/page", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals("标题", req.message.title);
        assertEquals("描述", req.message.description);
        // A width of 120 shows the served thumbnail is passed on at its own size, still readable
        // as an image.
        assertEquals(120, ImageIO.read(new ByteArrayInputStream(req.message.thumbData)).getWidth());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shareToChatAtImgSendsTheImageToMomentsWithA100pxJpegThumbnail() throws Exception {
        String image = serveImage(300, 200);
        startGame();
        weChatInstalled();
        ControlManager.shareToChatAtImg(image);
        idle();
        assertTrue(sent.await(20, TimeUnit.SECONDS));
        SendMessageToWX.Req req = (SendMessageToWX.Req) sentToWeChat.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals(300, ImageIO.read(new ByteArrayInputStream(((WXImageObject) req.message.mediaObject).imageData)).getWidth());
        // The bytes 0xFF 0xD8 open every JPEG file, so the thumbnail was re-encoded as JPEG.
        assertEquals((byte) 0xFF, req.message.thumbData[0]);
        assertEquals((byte) 0xD8, req.message.thumbData[1]);
        BufferedImage thumbnail = ImageIO.read(new ByteArrayInputStream(req.message.thumbData));
        // The 300x200 source becomes 100x100, so the thumbnail does not keep the aspect ratio.
        assertEquals(100, thumbnail.getWidth());
        assertEquals(100, thumbnail.getHeight());

        // There is no await here because the latch is already released, so the second request must
        // have arrived by the end of idle().
        ControlManager.shareToChatAtImg(image);
        idle();
        assertEquals(2, sentToWeChat.size());
    }
}
