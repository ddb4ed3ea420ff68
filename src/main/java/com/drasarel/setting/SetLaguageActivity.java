/*
 * Language picker with three rows, of which the English row is hidden. The stored choice is read
 * from mHelper under "mlanguage" and marked with a check icon. A click passes the row's number (1,
 * 2 or 3) to the application and moves the mark. After each mark change the screen sets RESULT_OK
 * and re-reads its labels from resources.
 */
package com.drasarel.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.view.SettingItemView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

public class SetLaguageActivity extends DrasarelBaseActivity implements View.OnClickListener{

    private ImageView mBack;
    private SettingItemView mZh,mZhHant,mEn;
    private TextView title;
    /**
     * Defaults to 1 when nothing is stored. Values 1, 2 and 3 map to the laguage_zh,
     * laguage_zh_hant and laguage_en rows.
     */
    private int languageType = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_setting);
    }

    @Override
    protected void initView() {
        mBack = (ImageView) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.titleText);

        mZh = (SettingItemView) findViewById(R.id.laguage_zh_siv);
        mZhHant = (SettingItemView) findViewById(R.id.laguage_zh_hant_siv);
        mEn = (SettingItemView) findViewById(R.id.laguage_en_siv);

        title.setText(R.string.setting_language);

        mBack.setOnClickListener(this);
        mZh.setOnClickListener(this);
        mZhHant.setOnClickListener(this);
        mEn.setOnClickListener(this);

        // Hidden, but the row keeps its listener and is still marked when the stored value is 3.
        mEn.setVisibility(View.GONE);

        initData();
    }

    @Override
    protected void initEvents() {

    }

    private void initData() {
        languageType = mHelper.getInt("mlanguage", 1);

        // Any stored value outside 1 to 3 leaves every row unmarked.
        switch (languageType) {
            case 1:
                updateView(mZh);
                break;
            case 2:
                updateView(mZhHant);
                break;
            case 3:
                updateView(mEn);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.laguage_zh_siv:
                // Stores the choice through the application before the mark and labels are
                // refreshed.
                mApplication.setmLanguage(1);
                updateView(v);
                break;
            case R.id.laguage_zh_hant_siv:
                mApplication.setmLanguage(2);
                updateView(v);
                break;
            case R.id.laguage_en_siv:
                mApplication.setmLanguage(3);
                updateView(v);
                break;
        }

    }

    private void updateView(View v) {
        // Compares by reference, so only the row passed in gets the selected icon and the others
        // get the unchecked one.
        mZh.setDrawableRight(v == mZh ? R.drawable.setting_language_select :
                R.drawable.setting_language_uncheck);

        mZhHant.setDrawableRight(v == mZhHant ? R.drawable.setting_language_select :
                R.drawable.setting_language_uncheck);

        mEn.setDrawableRight(v == mEn ? R.drawable.setting_language_select :
                R.drawable.setting_language_uncheck);

        // Also set when initData restores the saved mark, so the result is RESULT_OK even if the
        // user picks nothing.
        setResult(RESULT_OK);

        upDataTextView();
    }


    private void upDataTextView() {
        // Labels are looked up again instead of being kept, so they pick up whatever strings the
        // current resources hold.
        title.setText(R.string.setting_language);
        mZh.setTitle(getString(R.string.laguage_zh));
        mZhHant.setTitle(getString(R.string.laguage_zh_hant));
        mEn.setTitle(getString(R.string.laguage_en));
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }
}
