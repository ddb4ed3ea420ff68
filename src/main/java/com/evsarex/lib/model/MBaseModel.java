/*
 * Base for models that fill themselves from one HTTP request: a subclass supplies
 * createHttpConnect, which is expected to set connect, and createModel, which builds fields from
 * response text. startHttpRequest stores the callback, builds connect when needed and queues it on
 * the shared thread pool with this model attached. parserData trims raw text through MSafeData
 * before createModel, and notifyUI hands this model to the callback and drops connect so a later
 * start builds a new one.
 */
package com.evsarex.lib.model;

import com.evsarex.lib.httpEngine.BaseConnect;
import com.evsarex.lib.httpEngine.HttpThreadPool;

import java.io.Serializable;

/**
 * 所有Model的父类
 */
public abstract class MBaseModel implements Serializable {

    protected int result_code;
    protected String msg;
    protected String timestamp;

    protected BaseConnect connect = null;
    protected MCallBack mCallBack = null;

    protected DataFormat dataFormat = DataFormat.DATA_FORMAT_JSON;

    protected boolean result = false;

    protected MBaseModel() {
    }

    public boolean getResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    /**
     * 获取更新的回调通知
     *
     * @param changeType
     */
    public void notifyUI(int changeType) {
        if (mCallBack != null) {
            mCallBack.receive(changeType, this);
        }
        // Clearing connect makes the next startHttpRequest call createHttpConnect again instead of
        // reusing the finished connection.
        connect = null;
        System.gc();
    }

    /**
     * 对返回的数据做安全处理后生成Model
     */
    public void parserData(String str) {
        createModel(MSafeData.safeData(str, dataFormat));
    }

    protected abstract void createHttpConnect();

    protected abstract void createModel(String res);

    public int getResultCode() {
        return result_code;
    }

    public void cancelHttpRequest() {
        if (connect != null) {
            connect.cancel();
        }
    }

    /**
     * 开始发送请求
     */
    public void startHttpRequest(MCallBack callBack) {
        mCallBack = callBack;
        // While a request is running, nothing new is built or queued, but mCallBack has already
        // been replaced, so the running request reports to the new callback.
        if (connect == null || !connect.running) {
            createHttpConnect();
        }
        // 开始向服务器发送请求
        if (connect != null && !connect.running) {
            connect.setModel(this);
            HttpThreadPool.getInstance().addToThreadPool(connect);
        }
    }

    /*********************************
     * setter / getter
     **************************************/
    public void setResult_code(int result_code) {
        this.result_code = result_code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    protected void setDataFormat(DataFormat format) {
        this.dataFormat = format;
    }

    /**
     * 数据格式
     */
    public enum DataFormat {
        DATA_FORMAT_JSON, DATA_FORMAT_XML
    }

}
