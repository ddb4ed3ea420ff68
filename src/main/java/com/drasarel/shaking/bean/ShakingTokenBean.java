/*
 * Carries a response whose data part holds a single shake token string, on top of the fields
 * inherited from MXBaseBean.
 */
package com.drasarel.shaking.bean;

import com.evsarex.lib.volley.MXBaseBean;

import java.io.Serializable;

public class ShakingTokenBean extends MXBaseBean {
    private static final long serialVersionUID = -3450610728065918934L;

    private ShakingTokenData data;

    public ShakingTokenData getData() {
        return data;
    }

    public void setData(ShakingTokenData data) {
        this.data = data;
    }

    /**
     * As a non-static inner class, each ShakingTokenData instance is tied to an enclosing
     * ShakingTokenBean instance.
     */
    public class ShakingTokenData implements Serializable {

        private static final long serialVersionUID = 8821038258152257411L;

        private String shakeToken;

        public String getShakeToken() {
            return shakeToken;
        }

        public void setShakeToken(String shakeToken) {
            this.shakeToken = shakeToken;
        }

    }
}
