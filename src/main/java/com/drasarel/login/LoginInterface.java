/*
 * Callbacks that ThreeLoginTools invokes when binding or third-party login succeeds.
 */
package com.drasarel.login;

import com.evsarex.lib.volley.MXBaseBean;

import org.json.JSONObject;

/*
 * 登入接口
 */
public interface LoginInterface {
	void AuthorizationData(MXBaseBean err,LoginEntity info);
	void LoginThree(LoginEntity entity,JSONObject jsonObject);
	
}
