/*
 * Checks how WXEntryActivity turns its params extra into WeChat requests and Unity messages.
 * WeChat counts as absent unless installWeChat adds its package. What the app sends is read from
 * the next started activity's extras. Unity messages are the log lines tagged Unity that
 * UnityPlayer.UnitySendMessage writes as object.method(message). Each test starts the activity
 * with setup and expects it to finish at once. Some tests then feed it replies directly through
 * onResp, onReq or onNewIntent.
 */
package com.welridex.hp.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    // WeChat, played by the test: its package, signed with a key that is not WeChat's
    public static void installWeChat() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[] { new Signature("0123") };
        // installPackage lets package lookups for com.tencent.mm succeed, returning this one
        // signature.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
    }

    static <T extends android.app.Activity> T start(Class<T> type, String params) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        if (params != null) intent.putExtra("params", params);
        // setup runs the full create, start and resume path, so the activity has already acted on
        // params when it is returned.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    // what WeChat received: the next activity the app started
    static Bundle sentToWeChat() {
        // Each call consumes one started intent, so a later call sees the next one or null.
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return sent == null ? null : sent.getExtras();
    }

    static List<String> unity() {
        // Only the message text is kept, so assertions compare exact object.method(message)
        // strings in the order they were logged.
        return ShadowLog.getLogsForTag("Unity").stream().map(l -> l.msg).collect(Collectors.toList());
    }

    @Test
    public void loginWithoutWeChatTellsUnity() {
        WXEntryActivity a = start(WXEntryActivity.class, "exec=login");
        // Without the package, the activity reports exec=installed to Unity, sends nothing and
        // still finishes.
        assertEquals(List.of("AndroidBridge.WechatCallback(exec=installed)"), unity());
        assertNull(sentToWeChat());
        assertTrue(a.isFinishing());
    }

    @Test
    public void installedQueryWithWeChatCloses() {
        installWeChat();
        assertTrue(start(WXEntryActivity.class, "exec=installed").isFinishing());
        // With WeChat present, the installed query finishes silently, with no Unity message at
        // all.
        assertEquals(List.of(), unity());
    }

    @Test
    public void loginSendsAuthAndReplyGivesCode() {
        installWeChat();
        WXEntryActivity a = start(WXEntryActivity.class, "exec=login");
        Bundle sent = sentToWeChat();
        // The request bundle's scope key carries snsapi_userinfo, and the activity finishes right
        // after sending, before any reply arrives.
        assertEquals("snsapi_userinfo", sent.getString("_wxapi_sendauth_req_scope"));
        assertTrue(a.isFinishing());

        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = "C0DE";
        a.onResp(resp);
        // A second reply with errCode -2 must produce no message, so only the successful reply
        // with its code reaches Unity.
        resp.errCode = -2;
        a.onResp(resp);
        assertEquals(List.of("AndroidBridge.WechatCallback(exec=login&code=C0DE)"), unity());
    }

    // WeChat's reply, sent as WeChat sends it, to an activity that is still open
    @Test
    public void replyToRunningActivityGivesCode() {
        WXEntryActivity a = start(WXEntryActivity.class, "exec=none");
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "C0DE";
        // The reply is packed the way the SDK packs WeChat's: the response in the bundle plus the
        // token key, addressed to this activity's package and class. MMessageActV2.send then
        // starts it as an activity.
        MMessageActV2.Args reply = new MMessageActV2.Args();
        reply.targetPkgName = a.getPackageName();
        reply.targetClassName = WXEntryActivity.class.getName();
        reply.bundle = new Bundle();
        resp.toBundle(reply.bundle);
        reply.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.send(a, reply);
        // That started intent is handed to onNewIntent, as for an activity already open, and no
        // WeChat package is installed here.
        a.onNewIntent(shadowOf(a).getNextStartedActivity());
        assertEquals(List.of("AndroidBridge.WechatCallback(exec=login&code=C0DE)"), unity());
    }

    @Test
    public void shareTextSendsTextMessage() {
        installWeChat();
        start(WXEntryActivity.class, "exec=ShareText&title=T&desc=hello");
        Bundle sent = sentToWeChat();
        assertEquals("hello", sent.getString("_wxtextobject_text"));
        assertEquals("T", sent.getString("_wxobject_title"));
        // A text share is expected to carry the description as its text, the title, and scene
        // value 0.
        assertEquals(0, sent.getInt("_wxapi_sendmessagetowx_req_scene"));
    }

    @Test
    public void shareSendsRoomPage() {
        installWeChat();
        start(WXEntryActivity.class, "exec=share&url=http://h/p&roomid=42&title=T&desc=D");
        Bundle sent = sentToWeChat();
        assertEquals("http://h/p?roomid=42", sent.getString("_wxwebpageobject_webpageUrl"));
        assertEquals("T", sent.getString("_wxobject_title"));
        assertEquals("D", sent.getString("_wxobject_description"));
    }

    @Test
    public void shareInviteSendsInvitePage() {
        installWeChat();
        start(WXEntryActivity.class, "exec=shareInvite&url=http://h/p&name=N&invitema=7&title=T&desc=D");
        // name passes through as name, and invitema becomes number in the shared URL.
        assertEquals("http://h/p?name=N&number=7", sentToWeChat().getString("_wxwebpageobject_webpageUrl"));
    }

    @Test
    public void requestFromWeChatCloses() {
        WXEntryActivity a = start(WXEntryActivity.class, "exec=none");
        // Any request arriving from WeChat, here a show-message request, must simply close the
        // activity.
        a.onReq(new ShowMessageFromWX.Req());
        assertTrue(a.isFinishing());
    }

    @Test
    public void noParamsFinishes() {
        // A missing params extra leads straight to finishing.
        assertTrue(start(WXEntryActivity.class, null).isFinishing());
    }
}
