/*
 * Activity that starts a WeChat payment and receives its result for Unity. onCreate registers the
 * app, hands the launching intent to the SDK and parses a params extra of '&'-joined key=value
 * pairs. When exec is pay, Startpay builds a PayReq from partnerId, prepayId, nonceStr, timeStamp
 * and sign, plus the fixed package value "Sign=WXPay", and sends it. The payment outcome arrives
 * in onResp, which reports it to the Unity object AndroidBridge through WechatPayCallback and
 * finishes.
 */
package com.welridex.hp.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	
 	private static final String TAG = "TAG";
    private IWXAPI api;
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // The SDK is created with signature checking turned on, unlike the login entry activity.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
        
        boolean ret = api.registerApp("YOUR_WECHAT_APP_ID");
        Log.v(TAG, "reg app to wechat=" + ret);
        ret = api.handleIntent(getIntent(), this);
        Log.v(TAG, "handleIntent=" + ret);
        
        HashMap<String,String> args = GetArgs(this.getIntent().getStringExtra("params"));
        // A missing params extra closes the activity; a present one whose exec is not pay leaves
        // it open.
        if (args != null) {
        	String exec = args.get("exec");
        	String partnerId = args.get("partnerId");
        	String prepayId = args.get("prepayId");
        	// The package value is fixed rather than read from params.
        	String packageValue = "Sign=WXPay";
        	String nonceStr = args.get("nonceStr");
        	String timeStamp = args.get("timeStamp");
        	String sign = args.get("sign");
        	Log.v(this.toString(), "exec=" + exec);
        	Log.i("TEST", "exec:" + exec);
        	if (exec != null) {
        		if(exec.equals("pay")) {
        			Startpay(partnerId,prepayId,packageValue,nonceStr,timeStamp,sign);
        		}
        	}
         } else {
           finish();
         }
	}
	
    /**
     * Unity3d调用微信充值
     */
	void Startpay(String partnerId,String prepayId,String packageValue,String nonceStr,String timeStamp,String sign) {
		PayReq req = new PayReq();
		Log.i("TEST", "发送请求");
		Log.i("TEST", "Constants.SDR_APP_ID = YOUR_WECHAT_APP_ID");
		Log.i("TEST", "partnerId = " + partnerId);
		Log.i("TEST", "packageValue = " + packageValue);
		Log.i("TEST", "prepayId = " + prepayId);
		Log.i("TEST", "nonceStr = " + nonceStr);
		Log.i("TEST", "timeStamp = " + timeStamp);
		Log.i("TEST", "sign = " + sign);
		req.appId = "YOUR_WECHAT_APP_ID";
		req.partnerId = partnerId;
		req.prepayId = prepayId;
		req.packageValue = packageValue;
		req.nonceStr = nonceStr;
		req.timeStamp = timeStamp;

		req.sign = sign;
		// True only means the request was handed to WeChat; the payment result comes later through
		// onResp. On false, Unity gets "error sendReq failed". The activity finishes either way.
		boolean success = api.sendReq(req);
		if (success) {
			Log.i("TEST", "发送成功!");
		} else {
			UnityPlayer.UnitySendMessage("AndroidBridge", "WechatPayCallback", "error sendReq failed");
		}
		WXPayEntryActivity.this.finish();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// setIntent keeps getIntent in step with the newest intent, which is then passed to the
		// SDK so a payment result reaches onResp.
		setIntent(intent);
		api.handleIntent(intent, this);
	}
	
	public void onReq(BaseReq req) {
		 Log.i("TEST", "onReq()");
	}
	
	public void onResp(BaseResp resp) {
		Log.i("TEST", "onPayFinish, errCode = " + resp.errCode);

		// Only pay responses are reported: errCode 0 sends OK, and anything else sends "error "
		// followed by errStr, for example "error null" when no message is given. Other response
		// types are ignored and do not finish the activity.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) { // 微信支付回调结果
			String msg;
			if (resp.errCode == 0) {
				// right pay process
				Log.i("TEST", "支付成功 success");
                UnityPlayer.UnitySendMessage("AndroidBridge", "WechatPayCallback", "OK");
			} else {// 支付失败
				msg = "error " + resp.errStr;
				Log.i("TEST", "支付失败 " + msg);
				UnityPlayer.UnitySendMessage("AndroidBridge", "WechatPayCallback", msg);
			}
			WXPayEntryActivity.this.finish();
		}
	}
	
    private HashMap<String, String> GetArgs(String strData) {
        HashMap<String, String> args = null;
        if (strData != null) {
        	// Same parsing as the login activity: '&' separates pairs, only the first '=' splits
        	// key from value, a key without '=' maps to an empty string, and a later duplicate key
        	// wins.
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

}
