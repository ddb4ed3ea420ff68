/*
 * Lets the user pick or type a security question and its answer for the wallet, then saves them.
 * initData asks SetSecurityCtrl for the preset questions, with this activity as the callback.
 * receive fills mQuestionLists, appends a custom-question entry at the end, and binds the spinner.
 * Selecting that last entry clears mSelectQuestion and shows the custom-question field, so next
 * sends the typed question instead. Each edit in the custom or answer field re-runs the
 * controller's validate on the next button. A successful save either closes the screen or opens
 * WalletMainActivtiy, depending on isBuyInWall.
 */
package com.drasarel.wallet;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.drasarel.wallet.bean.SecurityQuestionBean;
import com.drasarel.wallet.ctrl.SetPswSecurityCtrl;
import com.drasarel.wallet.ctrl.SetSecurityCtrl;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.lib.log.EvsaRexLog;
import com.evsarex.lib.volley.MXBaseBean;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.evsarex.utils.ShowUtil;
import com.evsarex.utils.TextUtils;
import com.evsarex.view.EditTextWithDel;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置安全信息
 */
public class SetSecurityActivity extends DrasarelBaseActivity implements View.OnClickListener, MXRequestCallBack,
        AdapterView.OnItemSelectedListener, TextWatcher {

    public String TAG = SetSecurityActivity.class.getSimpleName();
    private ImageView mBackIv;
    public TextView mTitleTv;
    public TextView mNextTv;

    public Spinner mQuestionSpn;
    public EditTextWithDel mDiyQuestionEdtTxt;
    public EditTextWithDel mAnswerEdtTxt;

    private final int TIME_GET_CODE = 60;

    private SetSecurityCtrl mSetSecurityCtrl = null;
    private SetPswSecurityCtrl mSetPswSecurityCtrl = null;

    /**
     * Spinner entries: the server's questions in reply order, followed by the custom-question
     * label. The label must stay last because onItemSelected identifies it by position.
     */
    private List<String> mQuestionLists = null;
    private ArrayAdapter<String> mQuestionsAdapter = null;
    /**
     * Text of the chosen preset question, or empty while the custom entry is selected.
     */
    private String mSelectQuestion = "";

    private String walletId;
    /**
     * Passed on from SetPaymentPsdActivity. A value of 1 makes a successful save simply close this
     * screen.
     */
    private int isBuyInWall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntentParams();
        setContentView(R.layout.activity_setsecurity);
        // Created before initData, which uses it to request the question list.
        if (mSetSecurityCtrl == null)
            mSetSecurityCtrl = new SetSecurityCtrl(this);
        initEvents();
        initData();
    }

    private void getIntentParams() {
        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null) {
            walletId = mBundle.getString("walletId");
            isBuyInWall = mBundle.getInt("isBuyInWall");
        }
    }

    @Override
    protected void initView() {
        mBackIv = (ImageView) findViewById(R.id.back);
        mTitleTv = (TextView) findViewById(R.id.titleText);
        mNextTv = (TextView) findViewById(R.id.next);

        mQuestionSpn = (Spinner) findViewById(R.id.spn_setsecurity_questions);     //安全问题 spinner控件
        mDiyQuestionEdtTxt = (EditTextWithDel) findViewById(R.id.edttxt_setsecurity_diy_question);
        mAnswerEdtTxt = (EditTextWithDel) findViewById(R.id.edttxt_setsecurity_answer);

        mTitleTv.setText(getString(R.string.confirminfo_title_tips));
        mNextTv.setText(getString(R.string.next));
    }

    @Override
    protected void initEvents() {
        mBackIv.setOnClickListener(this);
        mNextTv.setOnClickListener(this);

        mDiyQuestionEdtTxt.addTextChangedListener(this);
        mAnswerEdtTxt.addTextChangedListener(this);
    }

    private void initData() {
        mQuestionLists = new ArrayList<String>();
        // The request is asynchronous and its reply arrives in receive. Until then the spinner has
        // no adapter, because setQuestionAdapter is only called from receive.
        mSetSecurityCtrl.requestSecutityQuestions(this);
    }

    @Override
    public void onClick(View view) {
        NBSEventTrace.onClickEvent(view);
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.next:
                if (mSetPswSecurityCtrl == null) {
                    mSetPswSecurityCtrl = new SetPswSecurityCtrl(this);
                }
                // 异步网络设置安全信息
                // 未选择预设问题时使用自定义问题
                String question = mSelectQuestion;
                // Falls back to the trimmed custom question when no preset is selected. The answer
                // is sent untrimmed.
                if (TextUtils.getString(question).length() == 0)
                    question = mDiyQuestionEdtTxt.getText().toString().trim();
                // The password argument is left empty here, mirroring the payment-password step,
                // which leaves the question and answer empty.
                mSetPswSecurityCtrl.requestSetSecurity(walletId, "", question, mAnswerEdtTxt.getText()
                        .toString(), new MXRequestCallBack() {
                    @Override
                    public void receive(int httpStatusCode, Object data) {
                        if ((data != null) && (data instanceof MXBaseBean)) {
                            MXBaseBean mBean = (MXBaseBean) data;
                            if (mBean.isResult()) {
                                Bundle mBundle = new Bundle();
                                mBundle.putString("walletId", walletId);
                                // A value of 1 only closes the screen. Otherwise the wallet main
                                // screen is opened with walletId, and then this screen closes.
                                if (isBuyInWall == 1) {
                                    finish();
                                } else {
                                    startActivity(WalletMainActivtiy.class, mBundle);
                                }
                                showResutToast(mBean.getCode());
                                finish();
                            } else {
                                showResutToast(mBean.getCode());
                            }
                        } else {
                            ShowUtil.showHttpRequestErrorResutToast(SetSecurityActivity.this, httpStatusCode, data);
                        }
                    }
                });

                break;

            default:
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        EvsaRexLog.d(TAG, "----------onTextChanged--------");
        // Runs for both the custom-question and answer fields, so the controller re-checks the
        // next button on every edit.
        mSetSecurityCtrl.validate(mNextTv);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void receive(int httpStatusCode, Object data) {
        // Replies with status code 0 are ignored, as is any reply that is not a successful
        // SecurityQuestionBean.
        if (httpStatusCode != 0) {
            if (data != null && data instanceof SecurityQuestionBean) {
                SecurityQuestionBean mBean = (SecurityQuestionBean) data;
                if (mBean.isResult()) {
                    List<SecurityQuestionBean.SecurityQuestionDatas.SecurityQuestionData> mtempList = mBean.getData()
                            .getList();
                    if ((mtempList != null) && (mtempList.size() > 0)) {
                        for (SecurityQuestionBean.SecurityQuestionDatas.SecurityQuestionData mData : mtempList) {
                            mQuestionLists.add(mData.getQuestionValue());
                        }
                        // The custom entry is appended only when the server returned at least one
                        // question. For example, three questions give four entries, with position
                        // 3 as the custom one.
                        mQuestionLists.add(getString(R.string.setsecurity_diy_question));
                    }
                    // Called even when the reply list is empty, so the spinner is bound after
                    // every successful response.
                    setQuestionAdapter(mQuestionLists);
                }
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Every position except the last is a preset question. The last one clears the selection
        // and reveals the custom field.
        if (position != mQuestionLists.size() - 1) {
            mSelectQuestion = mQuestionLists.get(position);
            mDiyQuestionEdtTxt.setVisibility(View.GONE);
        } else {
            mSelectQuestion = "";
            mDiyQuestionEdtTxt.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Defaults to the first entry when the spinner reports no selection.
        mSelectQuestion = mQuestionLists.get(0);
    }

    private void setQuestionAdapter(List<String> mQuestionLists) {
        // The adapter is built only once, over the list passed on the first call; later calls
        // rebind that same adapter.
        if (mQuestionsAdapter == null) {
            mQuestionsAdapter = new ArrayAdapter<String>(this, R.layout.item_spinner_text, mQuestionLists) {

                @Override
                public View getDropDownView(int position, View convertView, ViewGroup parent) {
                    View view = LayoutInflater.from(SetSecurityActivity.this)
                            .inflate(R.layout.spinner_item_layout, null);
                    TextView label = (TextView) view.findViewById(R.id.setsecurity_spinner_item_label);
                    label.setText(mQuestionLists.get(position));
                    if (mQuestionSpn.getSelectedItemPosition() == position) {
                        label.setTextColor(getResources().getColor(R.color.text_color_click));
                    } else {
                        label.setTextColor(getResources().getColor(R.color.text_color_title));
                    }
                    return view;
                }
            };
        }
        mQuestionSpn.setAdapter(mQuestionsAdapter);
        // The listener is attached after the list has been filled, so selection callbacks index
        // into a populated mQuestionLists.
        mQuestionSpn.setOnItemSelectedListener(this);
    }

}
