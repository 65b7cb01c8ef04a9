/*
 * Checks the pay path against an installed WeChat package whose signature is not WeChat's. The
 * prepay id is logged under tag TEST, no request leaves the app, Unity is told that sendReq
 * failed, and the activity finishes. Unlike login, every later pay reply reaches Unity: a nonzero
 * code reports "error" followed by its errStr, and zero reports OK.
 */
package com.welridex.hp.wxapi;

import static com.welridex.hp.wxapi.WXEntryActivityTest.installWeChat;
import static com.welridex.hp.wxapi.WXEntryActivityTest.sentToWeChat;
import static com.welridex.hp.wxapi.WXEntryActivityTest.start;
import static com.welridex.hp.wxapi.WXEntryActivityTest.unity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    @Test
    public void payRefusedForUnsignedWeChatAndEachReplyTellUnity() {
        installWeChat();
        WXPayEntryActivity a = start(WXPayEntryActivity.class,
                "exec=pay&partnerId=P&prepayId=PP&nonceStr=N&timeStamp=1&sign=S");
        assertTrue(ShadowLog.getLogsForTag("TEST").stream().anyMatch(l -> l.msg.equals("prepayId = PP")));
        assertNull(sentToWeChat());
        assertTrue(a.isFinishing());

        PayResp resp = new PayResp();
        resp.errCode = -2;
        resp.errStr = "cancel";
        a.onResp(resp);
        resp.errCode = 0;
        a.onResp(resp);
        assertEquals(List.of("AndroidBridge.WechatPayCallback(error sendReq failed)",
                "AndroidBridge.WechatPayCallback(error cancel)", "AndroidBridge.WechatPayCallback(OK)"), unity());
    }
}
