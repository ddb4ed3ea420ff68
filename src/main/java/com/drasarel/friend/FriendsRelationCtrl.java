/*
 * Runs relationship actions against one target user held in UID: report, block, unblock, remark,
 * follow and unfollow, plus opening the grouping screen and showing confirmation dialogs for block
 * and unfollow. Each network action records a RelationType in type and sends its request through
 * the single shared mModel, with receive as the callback. receive reads type to choose the local
 * contact-state update, toast and broadcast, notifies the two optional listeners on success, and
 * resets type to NONE. Because one type field serves every request, a response is handled
 * according to whichever action set it last.
 */
package com.drasarel.friend;

import android.content.DialogInterface;
import android.content.Intent;

import com.drasarel.chat.manager.ChatContactManager;
import com.drasarel.chat.single.bean.StatusBean;
import com.drasarel.group.SetFriendGroupsActivity;
import com.evsarex.base.BaseApplication;
import com.evsarex.base.BaseDialog;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.config.URLConfig;
import com.evsarex.lib.volley.MXBaseBean;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.evsarex.server.DrasarelService;
import com.evsarex.utils.ShowUtil;
import com.vellarex.evsarex.R;

import java.util.HashMap;
import java.util.Map;

public class FriendsRelationCtrl implements MXRequestCallBack{

    private DrasarelBaseActivity context;
    private MXBaseModel<StatusBean> mModel;//请求网络的Model
    private String UID;//要操作的对象
    private BaseDialog mBlackDialog;//拉黑dialog
    private OnRelationChagedListener relationChangedListener;// 关系改变监听
    private onRelationChangeListener listener;// 关系改变监听
    private BaseDialog unFollowDialog;// 取消关注dialog
    /**
     * Action awaiting a response; NONE when idle and after every receive.
     */
    private RelationType type;
    /**
     * Remark text kept until receive writes it into the local contact store.
     */
    private String content;

    public void setOnRelationChangedListener(OnRelationChagedListener relationChangedListener) {
        this.relationChangedListener = relationChangedListener;
    }

    /**
     * Starts idle; the model is built once here and reused for every request this object sends.
     */
    public FriendsRelationCtrl(DrasarelBaseActivity context, String UID, onRelationChangeListener listener) {
        this.context = context;
        this.mModel = new MXBaseModel<StatusBean>(context, StatusBean.class);
        this.UID = UID;
        this.listener = listener;
        type = RelationType.NONE;
    }

    /**
     * 举报
     */
    public void onDenounce(String typeIds,String content){
        // Leaves type untouched, so a successful report, when idle, falls to the default branch in
        // receive and shows the result-code toast.
        Map<String,Object> map =new HashMap<String, Object>();
        map.put("typeIds",typeIds);
        map.put("user", UID);
        map.put("content", content);
        mModel.httpJsonRequest(1, URLConfig.REPORT, map, this);
        context.showLoading();
    }
    /**
     * 从黑名单剔除
     */
    public void outBlackList() {
        type = RelationType.OUTBLACK;
        // Same URL as onBlackList; only the first argument to httpJsonRequest differs, 3 here and
        // 1 there.
        mModel.httpJsonRequest(3, String.format(URLConfig.FANS_BLACK, UID), null, this);
        context.showLoading();
    }

    /**
     * 拉黑
     */
    public void onBlackList(){
        type = RelationType.BLACKLIST;
        mModel.httpJsonRequest(1, String.format(URLConfig.FANS_BLACK, UID), null, this);
        context.showLoading();
    }
    /**
     * 分组
     */
    public void onGrouped(String friendName,String fid){
        // Only opens the grouping screen; no request is sent and type is unchanged.
        Intent intent =new Intent(context, SetFriendGroupsActivity.class);
        intent.putExtra("data", friendName);
        intent.putExtra("SSO_userid", fid);
        context.startActivity(intent);
    }
    /**
     * 设置备注
     */
    public void onRemark(String content){
        // Unlike the other actions this shows no loading indicator, although receive still calls
        // dissmisLoading.
        this.content = content;
        type =RelationType.REMARK;
        Map<String,Object> map =new HashMap<String, Object>();
        map.put("content", content);
        map.put("userId", UID);
        mModel.httpJsonRequest(1, URLConfig.FANS_REMARK, map, this);
    }
    /**
     * 关注
     */
    
    public void onFollow(){
        type = RelationType.FOLLOWER;
        // Same URL as onUnFollow, differing only in the first argument to httpJsonRequest.
        mModel.httpJsonRequest(1, String.format(URLConfig.FANS_OPERATE, UID), null, this);
        context.showLoading();
    }
    /**
     * 取消关注
     */
    public void onUnFollow(){
        type = RelationType.FOLLOWING;
        mModel.httpJsonRequest(3, String.format(URLConfig.FANS_OPERATE, UID), null, this);
        context.showLoading();
    }
    @SuppressWarnings("incomplete-switch")
    @Override
    public void receive(int httpStatusCode, Object data) {
        context.dissmisLoading();
        // A status of -1 or a null body counts as a server error: toast, reset type, and neither
        // listener is notified.
        if(httpStatusCode == -1 || data == null){
            ShowUtil.showToast(context, R.string.mx_server_error);
            type =RelationType.NONE;
            return;
        }
        // Data of any other class is ignored apart from the final reset of type.
        if(data instanceof MXBaseBean){
            MXBaseBean bean = (MXBaseBean)data;
            if(bean.isResult()){
                if(listener != null){
                    // The constructor listener is called only when the body is a StatusBean, and
                    // before the type-based listener.
                    if(data instanceof StatusBean){
                        listener.onRelationChangeListener((StatusBean)data);
                    }
                }
                if(relationChangedListener!=null){
                    relationChangedListener.onRelationChanged(type);
                }
                // Static flag set after any successful action, report included.
                FanListFragment.reflush = true;
                // Only follow, unfollow and remark changes start DrasarelService with action 999.
                if(type == RelationType.FOLLOWING||type == RelationType.FOLLOWER||type == RelationType.REMARK){
                    Intent service = new Intent(context, DrasarelService.class);
                    service.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    service.putExtra("action", 999);
                    context.startService(service);
                }
                switch (type) {
                case BLACKLIST:
                    ShowUtil.showToast(context, R.string.friend_home_blacklist_sucess);
                    ChatContactManager.updateFanState(UID, 4);
                    break;
                case FOLLOWING:
                    ShowUtil.showToast(context, R.string.friend_home_unfollow_sucess);
                    // Unfollow mapping: a stored state of 3 becomes 2, and any other value becomes
                    // 0.
                    int unFollowFanstate = ChatContactManager.getFanstate(UID);
                    switch (unFollowFanstate) {
                    case 3:
                        unFollowFanstate = 2;
                        break;
                    default:
                        unFollowFanstate = 0;
                        break;
                    }
                    ChatContactManager.updateFanState(UID, unFollowFanstate);
                    sendBroadcast(unFollowFanstate);
                    break;
                case FOLLOWER:
                    // Follow mapping: 0 becomes 1 and 2 becomes 3, while 1 and 3 stay; a value
                    // outside 0 to 3 is written back unchanged.
                    int folowFanstate = ChatContactManager.getFanstate(UID);
                    switch (folowFanstate) {
                    case 1:
                        folowFanstate = 1;
                        break;
                    case 3:
                        folowFanstate = 3;
                        break;
                    case 0:
                        folowFanstate = 1;
                        break;
                    case 2:
                        folowFanstate = 3;
                        break;
                    }
                    ChatContactManager.updateFanState(UID, folowFanstate);
                    // Only the follow and unfollow branches broadcast the new state.
                    sendBroadcast(folowFanstate);
                    break;
                case REMARK:
                    // Uses the content saved by onRemark, so a later onRemark before this response
                    // arrives would store the newer text.
                    ChatContactManager.updateRemark(UID, content);
                    break;
                case OUTBLACK:
                    ShowUtil.showResutToast(context, bean.getCode());
                    ChatContactManager.updateFanState(UID, 0);
                    break;
                default:
                    ShowUtil.showResutToast(context, bean.getCode());
                    break;
                }

            } else {
                ShowUtil.showResutToast(context, bean.getCode());
            }
        }
        // Every path that gets past the early return resets type here, success or failure.
        type =RelationType.NONE;
    }

    /**
     * Sent through the application context under action "NEW_FRIEND", carrying the target UID and
     * the fan state just stored.
     */
    private void sendBroadcast(int fanstate){
        Intent intent =new Intent();
        intent.setAction("NEW_FRIEND");
        intent.putExtra("userId", UID);
        intent.putExtra("fanState", fanstate);
        BaseApplication.getInstance().sendBroadcast(intent);
    }
    /**
     * 释放网络请求资源
     */
    public void relaseHttpResource() {
        // Cancels whatever request mModel has outstanding; call it when the owning screen goes
        // away.
        if (mModel != null) {
            mModel.cancelRequest();
        }
    }

    /**
     * 拉黑
     */
    public void showBlackListDialog() {
        // Built once and reused on later calls; confirming sends the block request before
        // dismissing, and cancel only closes the dialog.
        if (mBlackDialog == null) {
            mBlackDialog = BaseDialog.getDialog(context, context.getString(R.string.friend_home_makeitblacklistsure),
                    context.getString(com.evsarex.lib.R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mBlackDialog.cancel();
                        }
                    }, context.getString(R.string.rig_sure), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onBlackList();
                            mBlackDialog.dismiss();
                        }
                    });
            mBlackDialog.setButton1Background(R.drawable.bg_button_dialog_1);
            mBlackDialog.setButton2Background(R.drawable.bg_button_dialog_2);
            mBlackDialog.show();
        } else {

            mBlackDialog.show();
        }
    }

    /**
     * Receives the RelationType of the action that just succeeded, before type is reset.
     */
    public interface OnRelationChagedListener {
        void onRelationChanged(RelationType type);
    }

    /**
     * Receives the successful StatusBean response.
     */
    public interface onRelationChangeListener {
        void onRelationChangeListener(StatusBean bean);
    }

    /**
     * 取消关注
     */
    public void showUnFollowDialog() {
        if (unFollowDialog == null) {
            // The confirm button dismisses the dialog first and then sends the unfollow request,
            // the reverse of the block dialog's order.
            unFollowDialog = BaseDialog.getDialog(context, context.getString(R.string.friend_home_unfollowsure),
                    context.getString(com.evsarex.lib.R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            unFollowDialog.cancel();
                        }
                    }, context.getString(R.string.rig_sure), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            unFollowDialog.dismiss();
                            onUnFollow();
                        }
                    });
            unFollowDialog.setButton1Background(R.drawable.bg_button_dialog_1);
            unFollowDialog.setButton2Background(R.drawable.bg_button_dialog_2);
            unFollowDialog.show();
        } else {

            unFollowDialog.show();
        }
    }

    /**
     * Later requests and local state updates use the new id, including receive for a request
     * already in flight.
     */
    public void setUID(String uID) {
        UID = uID;
    }

    public void setListener(onRelationChangeListener listener) {
        this.listener = listener;
    }

}
