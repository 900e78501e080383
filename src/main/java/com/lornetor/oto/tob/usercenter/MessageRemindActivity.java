/*
 * Settings screen with one toggle that turns push messages on or off and stores the choice as "1"
 * or "0". initView sets the toggle from the stored flag, and each change calls resumePush or
 * stopPush on the JPush client before saving the new flag, so the next visit shows the last
 * choice.
 */
package com.lornetor.oto.tob.usercenter;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.lornetor.oto.tob.BaseActivity;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.model.DataSaveModel;
import com.lornetor.oto.tob.utils.MyLog;
import com.lornetor.oto.tob.utils.jpush.JPushInit;

public class MessageRemindActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private ToggleButton tb_message_remind;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_remind_layout);
    }

    @Override
    protected void initView() {
        super.initView();
        titleText.setText("消息提醒设置");
        backIcon.setOnClickListener(this);
        iv_back.setBackgroundResource(R.drawable.btn_back_center);

        tb_message_remind = (ToggleButton) findViewById(R.id.tb_message_remind);
        // The listener is attached before setChecked below. If setChecked changes the toggle's
        // state, the callback runs and resumes or stops push and rewrites the flag.
        tb_message_remind.setOnCheckedChangeListener(this);

        // Only the exact string "0" counts as off; null, "1" or any other value checks the toggle.
        if("0".equals(DataSaveModel.getUserJpush(this))){
            tb_message_remind.setChecked(false);
        }else {
            tb_message_remind.setChecked(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_ibtn:
                finish();
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Push is switched before the flag is written, so the stored value follows the last call
        // made.
        if (isChecked == true) {
            MyLog.d(MyLog.TAG, "极光推送已开启");
            JPushInit.getJpush().resumePush(this);
            DataSaveModel.setUserJpush(this, "1");
        } else {
            MyLog.d(MyLog.TAG, "极光推送已关闭");
            JPushInit.getJpush().stopPush(this);
            DataSaveModel.setUserJpush(this,"0");
        }

    }
}
