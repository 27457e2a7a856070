package com.talrito.eliminatem.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.talrito.eliminatem.base.AppConfig;
import com.talrito.eliminatem.control.ControlManager;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * WeChat answers the app here; a login's code goes on to the game.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ControlManager.getWxApi().handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    /**
     * Only a successful auth answer to getWeChatCode's request, told by its state, sends the code.
     */
    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK
                && AppConfig.WxAuthState.equals(((SendAuth.Resp) resp).state)) {
            ControlManager.sendMessage("onWeChatCode", ((SendAuth.Resp) resp).code);
        }
    }
}
