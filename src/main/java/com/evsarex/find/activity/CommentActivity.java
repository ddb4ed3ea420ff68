/*
 * Composes a comment on a find entry, with text counted against 200 characters and up to six local
 * images, and publishes it. The grid's list ends with an empty item acting as the add button while
 * fewer than six images are held, and pList keeps the local paths to upload. Picked images pass
 * through the selector (request 1001) and then the filter editor (1101) before they join both
 * lists, and the viewer (99) can replace them. Sending uploads pList first when it has paths and
 * joins the returned file paths into pictureUrls before posting the comment. receive then closes
 * the screen on success or re-enables send on failure.
 */
package com.evsarex.find.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.drasarel.community.ShowDynamicPhoto;
import com.drasarel.community.moxin.db.MoxinInfoItem;
import com.evsarex.base.BaseApplication;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.common.ui.imageProcess.MXImageFilterActivity;
import com.evsarex.common.ui.imageSelector.PhotoWallActivity;
import com.evsarex.config.URLConfig;
import com.evsarex.find.adapter.FindImageAdapter;
import com.evsarex.find.custom.ParamsUtils;
import com.evsarex.find.custom.RefreshEvent;
import com.evsarex.find.custom.Watcher;
import com.evsarex.find.uploadmultifiles.MxUploadMultiFilesTasks;
import com.evsarex.find.uploadmultifiles.UploadMultiFilesBean;
import com.evsarex.lib.volley.MXBaseBean;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.evsarex.lib.volley.UserInfo;
import com.evsarex.utils.ShowUtil;
import com.evsarex.view.draggrid.MXDragGridView;
import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;

/**
 * 发现评论
 */
public class CommentActivity extends DrasarelBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, MXRequestCallBack {
    private MXBaseModel<MXBaseBean> publishCommentModel;
    /**
     * Grid items in display order; an item whose locPath is null is the add button and is kept
     * last, so image items occupy indices 0 to getValidSize()-1.
     */
    private List<MoxinInfoItem.MXFileItem> list = new ArrayList<MoxinInfoItem.MXFileItem>();
    private FindImageAdapter adapter;
    /**
     * Caps both the grid and the number of picks the image selector is allowed.
     */
    private final int maxNumsImageLimit = 6;//图片最大选择数量
    private final int REQUEST_CODE_VIEW_PHOTO = 99;//查看大图

    private EditText etComment;
    private TextView tvCommentCurrentCount;//已输入字数
    private MXDragGridView mGridView;//图片   
    private TextView send;//发表按钮

    /**
     * Local paths uploaded on send; it grows from the filter editor's results and is replaced by
     * the viewer's returned list, so it is tracked apart from list.
     */
    private ArrayList<String> pList = null; //最新上传的评论图片
    private int activityId = 0;//发现详情的发现id
    private long userId = 0;//当前用户的id
    private String pictureUrls = null;//图片地址
    /**
     * Last value from the watcher's textExceed callback; send proceeds only while it is true, and
     * it starts true so an untouched field passes.
     */
    private boolean isExc = true;//字数限制校验结果
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.find_activity_details_commend);
        EventBus.getDefault().register(this);
        // initDatas reads tvCommentCurrentCount and mGridView, so those views must already be
        // found by initView at this point; initEvents then attaches listeners to them.
        initDatas();
        initEvents();
    }

    private void initDatas() {
        // Throws if the stored user id is not numeric, and the launching intent must carry extras,
        // where a missing activityId reads as 0.
        userId = Long.parseLong(UserInfo.getInstance(this).getUserId());
        activityId = getIntent().getExtras().getInt("activityId");
        tvCommentCurrentCount.setText("0/200");
        // Seeds the list with the add-button item so an empty grid still offers a way to pick
        // images.
        MoxinInfoItem.MXFileItem item = new MoxinInfoItem.MXFileItem();
        list.add(item);
        adapter = new FindImageAdapter(this, list);
        mGridView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void initView() {
        TextView tvTitle = (TextView) findViewById(R.id.titleText);
        tvTitle.setText(getResources().getString(R.string.comment));
        
        send = (TextView) findViewById(R.id.next);
        send.setTextColor(getResources().getColor(R.color.text_color_no_click));
        send.setText(getString(R.string.find_publish));
        // Send starts disabled until the watcher reports text or images come back from the editor.
        send.setEnabled(false);
        
        etComment = (EditText) findViewById(R.id.etComment);
        tvCommentCurrentCount = (TextView) findViewById(R.id.tvCommentCurrentCount);
        
        mGridView = (MXDragGridView) findViewById(R.id.mGV);
        pList = new ArrayList<String>();
    }


    @Override
    protected void initEvents() {
        findViewById(R.id.back).setOnClickListener(this);
        send.setOnClickListener(this);
        mGridView.setOnItemClickListener(this);
        // The watcher updates the counter against the 0 to 200 range; textIsNone(true) enables
        // send in black, false disables it in grey, and textExceed stores its flag in isExc.
        etComment.addTextChangedListener(
                new Watcher(CommentActivity.this, tvCommentCurrentCount, 0, 200, new Watcher.TextChandedCallBack() {
                    @Override
                    public void textIsNone(boolean isNone) {
                        if (isNone) {
                            send.setEnabled(true);
                            send.setTextColor(getResources().getColor(com.evsarex.lib.R.color.black));
                        } else {
                            send.setEnabled(false);
                            send.setTextColor(getResources().getColor(
                                    R.color.text_color_no_click));
                        }
                    }

                    @Override
                    public void textExceed(boolean isExceed) {
                        isExc = isExceed;
                    }
                }));
    }
    @Override
    public void onClick(View view) {
        NBSEventTrace.onClickEvent(view);
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.next:
                if (isExc) {
                    showLoading();
                    // Send is disabled before the request so repeated taps cannot post twice; each
                    // failure path in the upload callback and in receive turns it back on.
                    send.setEnabled(false);
                    send.setTextColor(getResources().getColor(R.color.text_color_no_click));
                    // With images, publishing continues from the upload callback; with none,
                    // pictureUrls is cleared so an earlier value is not sent.
                    if (pList != null && pList.size() > 0) {
                        upLoadFile();
                    } else {
                        pictureUrls = null;
                        requestPublishComment(null);
                    }
                } else {
                    ShowUtil.showToast(CommentActivity.this, getString(R.string.publish_toast_7));
                }
                break;
        }
    }

    /**
     * 上传图片
     */
    private void upLoadFile() {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", BaseApplication.getInstance().getSSOUserId());
        params.put("fileType", 0);
        params.put("fileClassfycation", 10);
        // The listener publishes only after a successful upload result; a null or failed result
        // ends the flow and restores send, so no comment is posted without its images.
        MxUploadMultiFilesTasks uploadFileTasks = new MxUploadMultiFilesTasks(null, params, "uploadFile", pList, URLConfig.UP_LOAD_MULTI_FILE,
                new MxUploadMultiFilesTasks.MxImageUploadMultiFilesListener() {
                    @Override
                    public void onResult(UploadMultiFilesBean list) {
                        if (null != list && list.isResult()) {
                            requestPublishComment(list);
                        } else {
                            dissmisLoading();
                            send.setEnabled(true);
                            send.setTextColor(getResources().getColor(com.evsarex.lib.R.color.black));
                        }
                    }
                });
        String[] taskArgs = new String[0];
        //通过性能监控代理执行异步任务
        if (!(uploadFileTasks instanceof AsyncTask)) {
            uploadFileTasks.execute(taskArgs);
        } else {
            NBSAsyncTaskInstrumentation.execute((AsyncTask) uploadFileTasks, taskArgs);
        }
    }
    /**
     * 发表评论
     */
    private void requestPublishComment(UploadMultiFilesBean list) {
        // Joins the uploaded file paths with "|" and drops the trailing separator, e.g. paths a
        // and b give "a|b|" and then "a|b". With no upload data, pictureUrls keeps its current
        // value.
        if (null != list && list.getData().size() > 0) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < list.getData().size(); i++) {
                sb.append(list.getData().get(i).getFilepath() + "|");
            }
            pictureUrls = sb.toString().substring(0, sb.toString().length() - 1);
        }
        
        publishCommentModel = new MXBaseModel<>(this, MXBaseBean.class);
        // The trimmed text, the joined image paths and the user id go into the request; the reply
        // arrives in receive.
        Map<String, Object> mParams = ParamsUtils.setCommentActivityParams(activityId, activityId,
                etComment.getText().toString().trim(), 1, pictureUrls, userId, 1);
        publishCommentModel.httpJsonRequest(1, URLConfig.COMMENT_ACTIVITY_URL,  mParams, this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position < list.size()) {
            MoxinInfoItem.MXFileItem item = list.get(position);
            // The null-path item is the add button; any other item opens the viewer at its
            // position.
            if (item.locPath == null) {//添加按钮
                startImageSelector();
            } else {//查看大图
                startPhotoView(position);
            }
        }
    }

    private void startPhotoView(int pos) {
        // Only real image paths are sent; because the add button is last, a grid position equals
        // that image's index in data, so pos opens the tapped image.
        ArrayList<String> data = new ArrayList<String>();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).locPath != null)
                data.add(list.get(i).locPath);
        }
        Intent intent = new Intent();
        intent.setClass(this, ShowDynamicPhoto.class);
        intent.putStringArrayListExtra("data", data);
        intent.putExtra("loc_photo", true);
        intent.putExtra("pos", pos);
        startActivityForResult(intent, REQUEST_CODE_VIEW_PHOTO);
    }

    /**
     * 跳转到图片选择器
     */
    private void startImageSelector() {
        Intent intent = new Intent(this, PhotoWallActivity.class);
        //是否显示最近的图片
        intent.putExtra("isShowRecently", true);
        //最近显示图片的张数
        intent.putExtra("maxRecentlyShowNum", 100);
        //最多选择图片的个数
        intent.putExtra("maxSelectedNum", maxNumsImageLimit - (list.size() - 1));
        startActivityForResult(intent, 1001);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_VIEW_PHOTO://查看大图
                    if (data != null) {
                        ArrayList<String> paths = data.getStringArrayListExtra("data");
                        // The viewer's returned paths replace the grid: it is rebuilt from the add
                        // button alone, then each path is inserted before that button until six
                        // images are held.
                        list.clear();
                        MoxinInfoItem.MXFileItem itemNull = new MoxinInfoItem.MXFileItem();
                        list.add(itemNull);
                        if (paths != null && paths.size() > 0) {
                            for (int i = 0; i < paths.size(); i++) {
                                // pList becomes the viewer's list itself, so later editor results
                                // append to it.
                                pList = paths;
                                if (getValidSize() >= maxNumsImageLimit) {
                                    break;
                                }
                                MoxinInfoItem.MXFileItem item = new MoxinInfoItem.MXFileItem();
                                item.locPath = paths.get(i);
                                list.add(list.size() - 1, item);
                            }
                            // With six images the list holds seven items, so the trailing add
                            // button is dropped and the grid offers no way to add more.
                            if (list.size() > maxNumsImageLimit) {
                                list.remove(list.size() - 1);
                            }
                        } else {
                            //图片已全部删除，不再上传
                            pList.clear();
                            if (etComment.getText().toString().trim().length() == 0) {
                                send.setEnabled(false);
                                send.setTextColor(getResources().getColor(R.color.text_color_no_click));
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case 1001://图片选择器
                    if (data != null) {
                        ArrayList<String> paths = data.getStringArrayListExtra("photoPaths");
                        //跳至图片编辑页面，对图片进行滤镜处理
                        Intent intent = new Intent(this, MXImageFilterActivity.class);
                        intent.putStringArrayListExtra("photoPaths", paths);
                        startActivityForResult(intent, 1101);
                    }
                    break;
                case 1101: //图片编辑返回
                    if (data != null) {
                        ArrayList<String> paths = data.getStringArrayListExtra("photoPaths");
                        if (paths != null) {
                            for (int i = 0; i < paths.size(); i++) {
                                // Each edited path is appended to pList before the limit check,
                                // and inserted into the grid before the add button while fewer
                                // than six images are held.
                                pList.add(paths.get(i));
                                if (getValidSize() >= maxNumsImageLimit) {
                                    break;
                                }
                                MoxinInfoItem.MXFileItem item = new MoxinInfoItem.MXFileItem();
                                item.locPath = paths.get(i);
                                list.add(list.size() - 1, item);
                            }
                            if (list.size() > maxNumsImageLimit) {
                                list.remove(list.size() - 1);
                            }
                            adapter.notifyDataSetChanged();
                            // Send is enabled here even when the text is empty, so a comment may
                            // consist of images only.
                            send.setEnabled(true);
                            send.setTextColor(getResources().getColor(com.evsarex.lib.R.color.black));
                        }
                    }
                    break;
            }
        }
    }

    private int getValidSize() {
        // Counts image items by excluding a trailing add button: [img, img, add] gives 2, six
        // images without the button give 6, an empty list gives 0.
        return list.size() > 0 ? (list.get(list.size() - 1).locPath == null ? list.size() - 1 : list.size()) : 0;
    }

    @Override
    public void receive(int httpStatusCode, Object data) {
        // Only MXBaseBean replies with a status other than -1 are handled; any other reply
        // dismisses loading and re-enables send.
        if (httpStatusCode != -1 && data != null && data instanceof MXBaseBean) {
            MXBaseBean mxBaseBean = (MXBaseBean) data;
            dissmisLoading();
            if (mxBaseBean.isResult()) {
                // On success a RefreshEvent is posted to EventBus subscribers before this screen
                // closes; on failure a toast shows and send is restored.
                EventBus.getDefault().post(new RefreshEvent(true, false, true));
                finish();
            } else {
                Toast.makeText(this, "发表失败,请重试", Toast.LENGTH_SHORT).show();
                send.setEnabled(true);
                send.setTextColor(getResources().getColor(com.evsarex.lib.R.color.black));
            }
        } else {
            dissmisLoading();
            send.setEnabled(true);
            send.setTextColor(getResources().getColor(com.evsarex.lib.R.color.black));
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            // Releases the adapter's held memory and cancels any pending publish request when the
            // screen goes away.
            adapter.clearMemory();
        }
        if (publishCommentModel != null) {
            publishCommentModel.cancelRequest();
        }
        System.gc();
    }
}
