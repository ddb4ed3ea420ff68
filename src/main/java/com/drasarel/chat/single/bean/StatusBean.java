package com.drasarel.chat.single.bean;

import com.evsarex.lib.volley.MXBaseBean;

/**
 * Reply of the friend-relation operations (follow, unfollow, blacklist, remark: URLConfig.FANS_*).
 * Callers read only the envelope (isResult, getCode).
 */
public class StatusBean extends MXBaseBean {
    private static final long serialVersionUID = 10010110014L;
}
