/*
 * Refreshes the settings of the shaking feature in the background, step by step.
 * GetShakingCityCodeTask first resolves a city code, and the service decides from it whether play
 * messages should be fetched again, then stores the code. It then requests a domain for that city
 * and, once a domain arrives, a token for that domain, saving each in preferences. The service
 * stops itself only after a token has been saved.
 */
package com.drasarel.shaking;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.drasarel.shaking.bean.ShakingDomainBean;
import com.drasarel.shaking.bean.ShakingTokenBean;
import com.evsarex.base.BaseApplication;
import com.evsarex.config.URLConfig;
import com.evsarex.lib.assist.PreferencesHelper;
import com.evsarex.lib.log.EvsaRexLog;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.evsarex.utils.ToolsUtils;

public class ShakingDomainService extends Service {

    private static final String TAG = "ShakingDomainService";

    /**
     * Created afresh on each onStart; every callback reads and writes the shaking_* and
     * if_get_shaking_play_message keys through it.
     */
    protected PreferencesHelper mHelper = null;

    /**
     * Built on first use and reused on later starts of the same service instance.
     */
    private MXBaseModel<ShakingDomainBean> domainModel;

    private MXBaseModel<ShakingTokenBean> tokenModel;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);

        EvsaRexLog.i(TAG, "ShakingDomainService onStar------->");

        // Must exist before getShakingDomain runs, because its callbacks write through it.
        mHelper = new PreferencesHelper(getApplicationContext());
        getShakingDomain();
    }

    private void getShakingDomain() {
        new GetShakingCityCodeTask() {
            @Override
            protected void onPostExecute(String result) {
                String lastLoginCityCode = mHelper.getString("shaking_city_code");
                String userId = BaseApplication.getInstance().getmLoginBean().getData().getUserId();
                // The flag becomes true when the city changed or when ToolsUtils.isSameDay returns
                // false for this user. Only the same city together with a same-day result stores
                // false.
                if(lastLoginCityCode.equals(result)){
                    if(ToolsUtils.isSameDay(getApplicationContext(),userId)){
                        mHelper.put("if_get_shaking_play_message", false);
                        EvsaRexLog.i(TAG, "ShakingDomainService get play message from server:------->false");
                    }else{
                        mHelper.put("if_get_shaking_play_message", true);
                        EvsaRexLog.i(TAG, "ShakingDomainService get play message from server:------->true");
                    }
                }else{
                    mHelper.put("if_get_shaking_play_message", true);
                    EvsaRexLog.i(TAG, "ShakingDomainService get play message from server:------->true");
                }
                // Stored after the comparison, so the next run compares against this code.
                mHelper.put("shaking_city_code", result);
                EvsaRexLog.i(TAG, "ShakingDomainService save cityCode success:------->" + result);
                if (domainModel == null) {
                    domainModel = new MXBaseModel<>(getApplicationContext(), ShakingDomainBean.class);
                }
                // The city code is formatted into URLConfig.GET_SHAKING_DOMAIN.
                String getDomainUrl = String.format(URLConfig.GET_SHAKING_DOMAIN, result);
                domainModel.httpJsonRequest(0, getDomainUrl, null, new MXRequestCallBack() {
                    @Override
                    public void receive(int httpCode, Object object) {
                        // An httpCode of -1, a missing or wrongly typed object, a false result or
                        // absent data all end the chain here, with nothing saved.
                        if(httpCode != -1 && object != null && object instanceof ShakingDomainBean){
                            ShakingDomainBean bean = (ShakingDomainBean) object;
                            if(bean.isResult() && bean.getData() != null){
                                String domain = bean.getData().getDomain();
                                mHelper.put("shaking_domain", domain);
                                EvsaRexLog.i(TAG, "ShakingDomainService save domain success:------->" + domain);
                                // The token request is chained on the domain that was just saved.
                                getShakingToken(domain);
                            }
                        }
                    }
                });

            }
        }.execute();
    }

    private void getShakingToken(String domain) {
        if (tokenModel == null) {
            tokenModel = new MXBaseModel<>(this, ShakingTokenBean.class);
        }
        String getTokenUrl = String.format(URLConfig.GET_SHAKING_TOKEN, domain);
        tokenModel.httpJsonRequest(0, getTokenUrl, null, new MXRequestCallBack() {
            @Override
            public void receive(int i, Object object) {
                // Only a non-failed response with a true result saves the token and stops the
                // service.
                if(i != -1 && object != null && object instanceof ShakingTokenBean) {
                    ShakingTokenBean bean = (ShakingTokenBean) object;
                    if(bean.isResult()) {
                        String token = bean.getData().getShakeToken();
                        mHelper.put("shaking_token", token);
                        EvsaRexLog.i(TAG, "ShakingDomainService save token success");
                        stopSelf();
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        EvsaRexLog.i(TAG, "ShakingDomainService onDestory------->");
        super.onDestroy();
    }
}
