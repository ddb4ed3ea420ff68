package com.drasarel.shaking.bean;

import com.evsarex.lib.volley.MXBaseBean;

import java.io.Serializable;

/**
 * Reply naming the shake server for a city: its host, where the shake token is then fetched.
 */
public class ShakingDomainBean extends MXBaseBean {

    private static final long serialVersionUID = -6313975526082911048L;

    private ShakingDomainData data;

    public ShakingDomainData getData() {
        return data;
    }

    public void setData(ShakingDomainData data) {
        this.data = data;
    }

    public static class ShakingDomainData implements Serializable {

        private static final long serialVersionUID = 2042618547105927323L;

        /** Host (without scheme) of the shake server. */
        private String domain;

        public String getDomain() {
            return domain;
        }

        public void setDomain(String domain) {
            this.domain = domain;
        }
    }
}
