/*
 * Lets a user look up a channel by mobile number and nickname, then add it, using two requests
 * sent through the shared application request queue. Watchers on the two inputs enable the search
 * button once both are filled. A search with a valid number sets type to 1, and its reply fills
 * the channel name, contact person and subordinate user id and enables confirm. Confirm sets type
 * to 0 and posts the add request; success hands RESULT_OK back to the caller and closes the
 * screen. A nested listener keeps province, city and district number pickers in step through
 * AreaDB lookups.
 */
package com.lornetor.oto.tob.usercenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lornetor.oto.tob.BaseActivity;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.application.MyApplication;
import com.lornetor.oto.tob.control.TransformControl;
import com.lornetor.oto.tob.db.AreaDB;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.model.ConfirmModel;
import com.lornetor.oto.tob.model.DataSaveModel;
import com.lornetor.oto.tob.model.StringModel;
import com.lornetor.oto.tob.model.ToastModel;
import com.lornetor.oto.tob.request.JsonStrPostRequest;
import com.lornetor.oto.tob.utils.MyLog;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "InflateParams", "HandlerLeak" })
public class AddChannelActivity extends BaseActivity implements View.OnClickListener, TextWatcher
{
    // Passed to setRequestParams on every click; the base implementation must return true before
    // any request body is built.
    private final String className = "com.lornetor.oto.tob.usercenter.AddChannelActivity";
    // Tags every queued request so that onStop can cancel exactly this screen's requests.
    private final String TAG = AddChannelActivity.class.getSimpleName();

    private EditText et_channel_number_hint;
    private EditText et_channel_usernick_hint;
    private TextView tv_channel_name_hint;
    private TextView tv_channel_person_hint;
    private TextView tv_channel_search;

    private TextView confirmBtn;

    // Selects the request kind: 1 for the lookup, 0 for the add. onClick sets it just before
    // sending, and onResponse reads it again to decide how to read the reply.
    private int type = 0;
    // These picker kinds are given to MyOnValueChangeListener and are separate from the request
    // type above.
    private final int TYPE_PROVINCE = 0;// 省
    private final int TYPE_CITY = 1;// 市
    private final int TYPE_AREA = 2;// 区

    // Each array backs one picker's displayed values, so a picker value is an index into its
    // array.
    private String[] provinces;
    private String[] citys;
    private String[] areas;

    private String currentProvince;
    private String currentCity;
    private String currentArea;

    // The province and city shown under the pickers; district lookups need both of them.
    private String currentPickerProvince;
    private String currentPickerCity;

    private Dialog pickerDialog;
    private View dialogView;

    private TextView cancelTextView;
    private TextView confirmTextView;

    private NumberPicker provincePicker;
    private NumberPicker cityPicker;
    private NumberPicker areaPicker;

    // The picker listener uses this helper and open database to fetch the city and district names.
    private AreaDB areaDB;
    private SQLiteDatabase sqLiteDatabase;

    /** Starts this activity for a result. */
    public static void startAction(Activity context, int requestCode)
    {
        // The caller gets RESULT_OK with this requestCode only after a successful add; any other
        // exit leaves the default cancelled result.
        Intent intent = new Intent(context, AddChannelActivity.class);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_channel_layout);
        // Must run after setContentView, because every view is looked up by id from that layout.
        initContentView();
    }

    @Override
    protected void initView()
    {
        super.initView();
        titleText.setText("添加渠道");
        backIcon.setOnClickListener(this);
        iv_back.setBackgroundResource(R.drawable.btn_back_center);
    }

    public void initContentView()
    {
        et_channel_number_hint = (EditText) findViewById(R.id.et_channel_number_hint);
        et_channel_usernick_hint = (EditText) findViewById(R.id.et_channel_usernick_hint);
        tv_channel_name_hint = (TextView) findViewById(R.id.tv_channel_name_hint);
        tv_channel_person_hint = (TextView) findViewById(R.id.tv_channel_person_hint);
        tv_channel_search = (TextView) findViewById(R.id.tv_channel_search);
        tv_channel_search.setOnClickListener(this);

        // A change to either input re-checks whether the search button should be active.
        et_channel_number_hint.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                setSearchOnclick();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });
        et_channel_usernick_hint.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                setSearchOnclick();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });

        // The activity watches the two result fields, so filling them from a lookup reply drives
        // the confirm button through setOnclickCommit.
        tv_channel_name_hint.addTextChangedListener(this);
        tv_channel_person_hint.addTextChangedListener(this);

        confirmBtn = (TextView) findViewById(R.id.confirm_btn);
        // Confirm stays disabled until a lookup has filled both the name and person fields.
        controlSubmitButton(confirmBtn, false);
    }

    @Override
    public boolean setRequestParams(String className)
    {
        // When the base check fails, nothing is sent and false is returned. Once it passes, true
        // is returned even if building the JSON threw.
        if (super.setRequestParams(className))
        {
            try
            {
                JSONObject obj = new JSONObject();
                obj.put("appKey", "YOUR_APP_KEY");
                // versionCode, currentTime and signRequest are inherited rather than declared
                // here.
                obj.put("version", versionCode);
                obj.put("timeStamp", currentTime);
                obj.put("sign", signRequest(this));
                String url;
                if (type == 1)
                {
                    // The lookup body sends the trimmed mobile number and nickname.
                    obj.put("Mobile", et_channel_number_hint.getText().toString().trim());
                    obj.put("NickName", et_channel_usernick_hint.getText().toString().trim());
                    url = Urls.GETCHANNELINFO_BY_USERINFO;
                }
                else
                {
                    // The add body pairs the logged-in user's id with the SubordinateUserId from
                    // the last successful lookup, which is still 0 if no lookup has succeeded.
                    obj.put("CurrentUserId", Integer.parseInt(DataSaveModel.getUserId(this)));
                    obj.put("SubordinateUserId", SubordinateUserId);
                    url = Urls.Add_CHANNEL;
                }

                JsonStrPostRequest request = new JsonStrPostRequest(this, url, obj, this, this);
                // Tagging with TAG lets onStop cancel this request if the screen stops before the
                // reply arrives.
                MyApplication.mApp.addToRequestQueue(request, TAG);
                // 设置不可点击
                controlSubmitButton(confirmBtn, false);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }

    @Override
    protected void onStop()
    {
        // A cancelled request never reaches onResponse, so the confirm button, disabled on send,
        // would stay disabled.
        MyApplication.mApp.cancelPendingRequests(TAG);
        super.onStop();
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
        // Restores the confirm state lost when onStop cancelled a pending request: it is enabled
        // again if both result fields hold text.
        setOnclickCommit();
    }

    @Override
    public void onResponse(JSONObject response)
    {
        super.onResponse(response);
        MyLog.e(MyLog.TAG, "添加渠道返回数据--->" + response.toString());
        // 设置可点击
        setOnclickCommit();
        try
        {
            // On a business failure the server's message is shown and all fields keep their
            // values.
            if (!response.getBoolean("isBizSuccess"))
            {
                ToastModel.showToastInCenter(response.getString("bizErrorMsg"));
            }
            else
            {
                if (type == 1)
                {
                    // For example, a reply whose data object holds subordinateUserId 57 stores 57
                    // for the next add request. The two setText calls fire the watcher, and
                    // confirm is then enabled explicitly either way.
                    SubordinateUserId = TransformControl.getDataJsonObj(response).getInt("subordinateUserId");
                    tv_channel_name_hint.setText(TransformControl.getDataJsonObj(response).getString("channelName"));
                    tv_channel_person_hint.setText(TransformControl.getDataJsonObj(response).getString("linkman"));
                    controlSubmitButton(confirmBtn, true);
                }
                else
                {
                    // Only the add request reaches this branch, and it ends the screen.
                    setResult(RESULT_OK);
                    finish();
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.tv_channel_search:
            // The lookup is sent only when StringModel.isPhoneNum accepts the trimmed number;
            // otherwise a warning appears and type is left unchanged.
            if (StringModel.isPhoneNum(et_channel_number_hint.getText().toString().trim()))
            {
                type = 1;
                setRequestParams(className);
            }
            else
                ConfirmModel.showWarnAlert(this, "手机号码格式不正确", null);
            break;
        case R.id.confirm_btn:
            // The add uses whatever SubordinateUserId the last successful search stored.
            type = 0;
            setRequestParams(className);
            break;
        case R.id.top_ibtn:
            // Closes without setting a result, so the caller does not see an add.
            finish();
            break;
        default:
            break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        // Fires for edits to the channel name and contact person fields, which are the only views
        // registered with this watcher.
        setOnclickCommit();

    }

    @Override
    public void afterTextChanged(Editable s)
    {

    }

    // Confirm is enabled only when both the trimmed name and person are non-empty, so text made
    // only of spaces counts as empty.
    public void setOnclickCommit()
    {
        String name = tv_channel_name_hint.getText().toString().trim();
        String person = tv_channel_person_hint.getText().toString().trim();
        if (!name.isEmpty() && !person.isEmpty())
        {
            controlSubmitButton(confirmBtn, true);
        }
        else
        {
            controlSubmitButton(confirmBtn, false);
        }
    }

    // The search button turns red and clickable when both inputs have non-blank text, and grey and
    // unclickable otherwise.
    public void setSearchOnclick()
    {
        String number = et_channel_number_hint.getText().toString().trim();
        String name = et_channel_usernick_hint.getText().toString().trim();
        if (!number.isEmpty() && !name.isEmpty())
        {
            tv_channel_search.setBackgroundColor(Color.parseColor("#EE0000"));
            tv_channel_search.setClickable(true);
        }
        else
        {
            tv_channel_search.setBackgroundColor(Color.parseColor("#CCCCCC"));
            tv_channel_search.setClickable(false);
        }
    }

    // Filled from the lookup reply and sent with the add request.
    int SubordinateUserId = 0;

    // Each instance is bound to one picker by its type. A province change reloads both cities and
    // districts, a city change reloads districts, and a district change reloads nothing.
    class MyOnValueChangeListener implements NumberPicker.OnValueChangeListener
    {
        private int mType;

        public MyOnValueChangeListener(int type)
        {
            mType = type;
        }

        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal)
        {
            switch (mType)
            {
            case TYPE_PROVINCE:
                // 省
                currentPickerProvince = provinces[newVal];
                // The order of the calls keeps the displayed array covering the min to max range
                // at every step. When shrinking, the max is cut before the shorter names are
                // installed; when growing, the longer names go in first. For example, an old max
                // of 9 with 5 new cities gives 4 < 9, so the first branch runs; with 20 cities, 19
                // >= 9, so the second branch runs.
                citys = areaDB.getCityArray(sqLiteDatabase, currentPickerProvince);
                int preMaxCityValue = cityPicker.getMaxValue();
                int maxCityValue = citys.length;
                if (maxCityValue - 1 < preMaxCityValue)
                {
                    cityPicker.setMinValue(0);
                    cityPicker.setMaxValue(maxCityValue - 1);
                    cityPicker.setValue(0);
                    cityPicker.setDisplayedValues(citys);
                }
                else
                {
                    cityPicker.setMinValue(0);
                    cityPicker.setValue(0);
                    cityPicker.setDisplayedValues(citys);
                    cityPicker.setMaxValue(maxCityValue - 1);
                }

                // The city picker was reset to index 0, so districts are reloaded for that first
                // city.
                currentPickerCity = citys[0];
                areas = areaDB.getAreaArray(sqLiteDatabase, currentPickerProvince, currentPickerCity);
                // The district picker is resized in the same shrink or grow order used for the
                // cities.
                int preAreaMaxValue = areaPicker.getMaxValue();
                int areaMaxValue = areas.length;
                if (areaMaxValue - 1 < preAreaMaxValue)
                {
                    areaPicker.setMinValue(0);
                    areaPicker.setMaxValue(areaMaxValue - 1);
                    areaPicker.setDisplayedValues(areas);
                    areaPicker.setValue(0);
                }
                else
                {
                    areaPicker.setMinValue(0);
                    areaPicker.setValue(0);
                    areaPicker.setDisplayedValues(areas);
                    areaPicker.setMaxValue(areaMaxValue - 1);
                }
                break;
            case TYPE_CITY:
                // 市
                currentPickerCity = citys[newVal];
                // A city change keeps the current province and refreshes only the districts, using
                // the same ordering rule.
                areas = areaDB.getAreaArray(sqLiteDatabase, currentPickerProvince, currentPickerCity);
                int preAreaMaxValue_city = areaPicker.getMaxValue();
                int areaMaxValue_city = areas.length;
                if (areaMaxValue_city - 1 < preAreaMaxValue_city)
                {
                    areaPicker.setMinValue(0);
                    areaPicker.setMaxValue(areaMaxValue_city - 1);
                    areaPicker.setValue(0);
                    areaPicker.setDisplayedValues(areas);
                }
                else
                {
                    areaPicker.setMinValue(0);
                    areaPicker.setValue(0);
                    areaPicker.setDisplayedValues(areas);
                    areaPicker.setMaxValue(areaMaxValue_city - 1);
                }
                break;
            // Choosing a district changes nothing further down, so no reload is needed.
            case TYPE_AREA:
                // 区
                break;
            }
        }
    }

}
