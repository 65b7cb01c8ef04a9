/*
 * Entry activity that the WeChat SDK delivers requests and responses to; it is also started with a
 * "params" extra of key=value pairs joined by '&'. onCreate registers the app with the SDK, passes
 * the intent to handleIntent and parses params with GetArgs. It then dispatches on the exec value
 * to an install check, a login, a text share, a webpage share or an invite share. Each of these
 * actions sends at most one request through the shared IWXAPI and finishes the activity. Results
 * come back through onResp, which forwards a successful login code to the Unity object
 * AndroidBridge via WechatCallback.
 */
package com.welridex.hp.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Created in onCreate and used by every later method, including onNewIntent, so none of them
     * may run before onCreate.
     */
    private IWXAPI api;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        boolean ret = api.registerApp("YOUR_WECHAT_APP_ID");
        Log.v(this.toString(), "reg app to wechat=" + ret);
        // This activity is the event handler, so a response carried by the launching intent
        // reaches onReq or onResp.
        ret = api.handleIntent(getIntent(), this);
        Log.v(this.toString(), "handleIntent=" + ret);
        
        HashMap<String,String> args = GetArgs(getIntent().getStringExtra("params"));
          // A missing params extra gives null, and the activity finishes at once.
          if (args != null) {
            String exec = args.get("exec");
            Log.v(this.toString(), "exec=" + exec);
            if (exec != null) {
            	// Each exec value is compared separately, and an unknown or absent exec triggers
            	// nothing here. Only the installed branch finishes in this method; the other
            	// branches finish inside their own methods.
            	if(exec.equals("installed")) {
	                Installed();
	                finish();
	            }
				if(exec.equals("login")) {
					Login();
				}
				if(exec.equals("ShareText")) {
					shareText(args);
				}
				if(exec.equals("share")) {
					Share(args);
				}
				if (exec.equals("shareInvite")) {
					Log.i("TEST", "args.get url= " + "shareInvite");
					shareInvite(args);
				}
            }
        } else {
            finish();
        }
    }
    
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Requests and responses that arrive while the activity is already running are routed to
        // onReq or onResp here.
        boolean ret = api.handleIntent(intent, this);
        Log.v(this.toString(), "onNewIntent handleIntent=" + ret);
    }
    
    private HashMap<String, String> GetArgs(String strData) {
        HashMap<String, String> args = null;
        if (strData != null) {
        	// Pairs are split on '&' and each pair on its first '=' only. So "a=b=c" maps a to
        	// "b=c", a bare "flag" maps to an empty string, and a repeated key keeps its last
        	// value. For example, "exec=share&roomid=7" gives exec→share and roomid→7.
        	String[] paramsAry = strData.split("&");
            Log.v(this.toString(), "paramsAry length = " + paramsAry.length);
            if (paramsAry.length > 0 && paramsAry != null) {
                args = new HashMap<String, String>();
                for(String params : paramsAry) {
                	String[] paramAry = params.split("=", 2);
                	if (paramAry.length > 0 && paramAry != null) {
                		args.put(paramAry[0], paramAry.length > 1 ? paramAry[1] : "");
                	}
                }
            }
        }
        return args;
    }
    
    /**
     * Unity3d 微信登录
     */
    public void Login() {
        Log.v(this.toString(), "unity wechat login");
        // When WeChat is missing, Installed has already reported it to Unity, and the activity
        // still finishes without sending a request.
        if (Installed()) {
            SendAuth.Req req = new SendAuth.Req();
            // The scope requests the user's profile information.
            req.scope = "snsapi_userinfo";
            req.state = "webchat_sdk_demo_test";
            api.sendReq(req);
        }
        WXEntryActivity.this.finish();
    }
    
    
    /**
     * Unity3d调用微信分享文本
     */
    private void shareText(HashMap<String,String> args) {
        Log.i("TEST", "shareText ");
        WXTextObject textObj = new WXTextObject();
        // A missing key leaves a null field in the message; the text body and the description both
        // come from desc.
        textObj.text = args.get("desc");
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.title = args.get("title");
        msg.description = args.get("desc");

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("text");
        req.message = msg;
        // WXSceneSession sends the message to a chat session.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
        WXEntryActivity.this.finish();
    }
    
    /**
     * Unity3d调用微信分享链接
     */ 
    public void Share(HashMap<String, String> args) {
    		Log.i("TEST", "args.get url= "+ args.get("url"));
    		Log.i("TEST", "args.get roomid= "+ args.get("roomid"));
            WXWebpageObject webpage = new WXWebpageObject();
            // The page URL is url with roomid appended as a query string, so url U and roomid 7
            // give U?roomid=7; an absent key appears as the text null.
            webpage.webpageUrl = args.get("url")+"?roomid="+args.get("roomid");
            Log.i("TEST", "webpage.webpageUrl = " + webpage.webpageUrl);
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = args.get("title");
            msg.description = args.get("desc");

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            api.sendReq(req);
           WXEntryActivity.this.finish();
    }
    
    /**
     * Unity3d调用微信分享链接 邀请码
     */ 
    void shareInvite(HashMap<String, String> args) {
    		Log.i("TEST", "args.get url= "+ args.get("url"));
    		Log.i("TEST", "args.get roomid= "+ args.get("roomid"));
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = args.get("url")+"?name="+args.get("name")+"&number="+args.get("invitema");
            Log.i("TEST", "webpage.webpageUrl = " + webpage.webpageUrl);
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = args.get("title");
            msg.description = args.get("desc");

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            api.sendReq(req);
           WXEntryActivity.this.finish();
    }
    
    
    
    /**
     * 微信是否已安装
     */
    public boolean Installed() {
        boolean installed = api.isWXAppInstalled();
        Log.v(this.toString(), "wechat installed " + installed);
        // Unity is told only when WeChat is absent; callers use the boolean return for the
        // installed case.
        String args = "exec=installed";

        if (!installed) {
            UnityPlayer.UnitySendMessage("AndroidBridge", "WechatCallback", args);
        }
        return installed;
    }
    
    private String buildTransaction(final String type) {
        // Appends the current time in milliseconds to the type, so each request gets its own
        // transaction, such as "text" followed by digits; a null type gives the bare number.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    
	public void onReq(BaseReq req) {
		 Log.i("TEST", "3333333333333333333333333333");
        Log.v(this.toString(), "req.getType()=" + req.getType());
		// Both message commands go to their handlers, and every request finishes the activity
		// afterwards.
		switch (req.getType()) {
		case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
			goToGetMsg();
			break;
		case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
			goToShowMsg((ShowMessageFromWX.Req) req);
			break;
		default:
			break;
		}
        WXEntryActivity.this.finish();
	}
	
	private void goToShowMsg(ShowMessageFromWX.Req showReq) {
	}
	
	private void goToGetMsg() {
	}


	public void onResp(BaseResp resp) {
		Log.i("TEST", "11111111111111111111111111111111");
        Log.v(this.toString(), "onResp1111111111=" + resp.errCode);
        // Only a successful SendAuth response is forwarded, as exec=login&code=<code>; failed and
        // cancelled responses, and every share response, just close the activity.
        switch (resp.errCode) {
        case BaseResp.ErrCode.ERR_OK:
            String args = null;
            Log.i("TEST", "22222222222222222222222222222222");
            if (resp instanceof SendAuth.Resp) {
                args = "exec=" + "login" + "&code=" + ((SendAuth.Resp) resp).code;
                Log.v(this.toString(), "wechat " + args);
                Log.i("TEST", "success");
                UnityPlayer.UnitySendMessage("AndroidBridge", "WechatCallback", args);
            }
            break;
        default:
            break;
			}
		WXEntryActivity.this.finish();
	}
}
