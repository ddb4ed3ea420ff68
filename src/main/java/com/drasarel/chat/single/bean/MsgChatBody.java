/*
 * Chat payload holding up to six typed bodies: file, image, location, text, video and voice. Each
 * setter stores its body and passes it, together with the current getFrom() value, to setUserInfo.
 * pareBody picks the body named by getMsgTy() and returns that body's getSaveBody() JSON. Several
 * bodies may be set at once, but only the one that matches getMsgTy() is serialized.
 */
package com.drasarel.chat.single.bean;

import java.io.Serializable;

public class MsgChatBody extends MsgBaseBody implements Serializable {
    private static final long serialVersionUID = 12637790L;

    private IMChatFileBody fileBody;
    private IMChatImageBody imageBody;
    private IMChatLocationBody locationBody;
    private IMChatTextBody textBody;
    private IMChatVideoBody videoBody;
    private IMChatVoiceBody voiceBody;

    public IMChatFileBody getFileBody() {
        return fileBody;
    }

    public void setFileBody(IMChatFileBody fileBody) {
        this.fileBody = fileBody;
        // getFrom() is read at call time, so from has to be set on this object before any body
        // setter for setUserInfo to receive it.
        setUserInfo(getFrom(), fileBody);

    }

    public IMChatImageBody getImageBody() {
        return imageBody;
    }

    public void setImageBody(IMChatImageBody imageBody) {
        this.imageBody = imageBody;
        setUserInfo(getFrom(), imageBody);
    }

    public IMChatLocationBody getLocationBody() {
        return locationBody;
    }

    public void setLocationBody(IMChatLocationBody locationBody) {
        this.locationBody = locationBody;
        setUserInfo(getFrom(), locationBody);
    }

    public IMChatTextBody getTextBody() {
        return textBody;
    }

    public void setTextBody(IMChatTextBody textBody) {
        this.textBody = textBody;
        setUserInfo(getFrom(), textBody);
    }

    public IMChatVideoBody getVideoBody() {
        return videoBody;
    }

    public void setVideoBody(IMChatVideoBody videoBody) {
        this.videoBody = videoBody;
        setUserInfo(getFrom(), videoBody);
    }

    public IMChatVoiceBody getVoiceBody() {
        return voiceBody;
    }

    public void setVoiceBody(IMChatVoiceBody voiceBody) {
        this.voiceBody = voiceBody;
        setUserInfo(getFrom(), voiceBody);
    }

    /**
     * Codes 1 and 5 both map to textBody. A code with no case, or a matching body left null,
     * yields "". For example, getMsgTy() 3 with voiceBody null returns "", and with voiceBody set
     * it returns that body's save JSON, including localUrl.
     */
    public String pareBody() {
        String json = "";
        switch (getMsgTy()) {
            case 1: //文字
                if (this.textBody == null) {
                    break;
                }
                // IMChatTextBody decides whether to add "msg" from its own getTy(), not from the
                // getMsgTy() value this switch uses.
                json = textBody.getSaveBody();
                break;
            case 5: //文字
                if (this.textBody == null) {
                    break;
                }
                json = textBody.getSaveBody();
                break;
            case 2: //图片
                if (this.imageBody == null) {
                    break;
                }
                json = imageBody.getSaveBody();
                break;
            case 3: //语音
                if (this.voiceBody == null) {
                    break;
                }
                json = voiceBody.getSaveBody();
                break;
            case 6: //文件
                if (this.fileBody == null) {
                    break;
                }
                json = fileBody.getSaveBody();
                break;
            case 7: //视频
                if (this.videoBody == null) {
                    break;
                }
                json = videoBody.getSaveBody();
                break;
            case 4: //位置
                if (this.locationBody == null) {
                    break;
                }
                json = locationBody.getSaveBody();
                break;
            default:
                break;
        }
        return json;
    }

}
