/*
 * Edits the user's gender, age, height, weight and target, and shows a BMI worked out from height
 * and weight. init first builds the picker option lists and binds the views, then requests the
 * stored values from /user/info and finally attaches the click listeners. When a row is tapped, a
 * wheel picker opens. A choice updates that row's text, posts only that field to /user/setInfo and
 * recomputes the BMI when height or weight changed. Both requests report to onResponse, which
 * fills the rows from a load result, or shows a toast and reloads after a failed save.
 */
package com.travel.mine.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.norvarel.framework.annotation.Route;
import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.qukan.ui.common.MsgUtils;
import com.qtravel.mine.R;
import com.travel.business.net.DataRequester;
import com.travel.business.net.RequestBuilder;
import com.travel.business.net.ResponseListener;
import com.travel.framework.activity.TravelBaseActivity;
import com.travel.mine.MineStringUtils;
import com.travel.mine.model.BodydataModel;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

@Route("qtravel://mine/activity/person_info_body_data")
public class BodyDataActivity extends TravelBaseActivity implements View.OnClickListener, ResponseListener {

    private TextView titleText;
    private TextView genderText;
    private LinearLayout genderLayout;
    private TextView ageText;
    private LinearLayout ageLayout;
    private TextView heightText;
    private LinearLayout heightLayout;
    private TextView weightText;
    private LinearLayout weightLayout;
    private TextView targetText;
    private LinearLayout targetLayout;
    private TextView bmiText;
    private LinearLayout bmiLayout;

    /**
     * These picker lists are filled once in doBeforeInit. The picker reports an index, so each
     * list's order decides which value a start position in onClick selects.
     */
    private ArrayList<String> genderOptions = new ArrayList<>();
    private ArrayList<String> ageOptions = new ArrayList<>();
    private ArrayList<String> heightOptions = new ArrayList<>();
    private ArrayList<String> weightOptions = new ArrayList<>();
    private ArrayList<String> targetOptions = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.personal_activity_body_data;
    }

    @Override
    protected void init() {
        doBeforeInit();
        initWidgets();
        doAfterInit();
        setListener();
    }

    public void doBeforeInit() {
        initGenderOptions();
        initAgeOptions();
        initHeightOptions();
        initWeightOptions();
        initTargetOptions();

    }

    public void initWidgets() {
        initView();
    }

    public void setListener() {
        genderLayout.setOnClickListener(this);
        ageLayout.setOnClickListener(this);
        heightLayout.setOnClickListener(this);
        weightLayout.setOnClickListener(this);
        targetLayout.setOnClickListener(this);
    }

    public void doAfterInit() {
        loadUserInfo();
        // The BMI row is display only: setListener gives it no click listener, and its compound
        // drawables are cleared here.
        bmiText.setCompoundDrawables(null, null, null, null);
    }

    private void loadUserInfo() {
        // The reply is parsed as BodydataModel. onResponse recognises it by comparing its tag with
        // this same path.
        DataRequester.request(this, RequestBuilder.Builder
                .get("/user/info")
                .setResponseType(BodydataModel.class)
                .setListener(this)
                .build());
    }

    private void saveUserInfo(NameValueUtils params) {
        // Each save posts only the one field the picker appended. The String reply is used only
        // for its success flag and code in onResponse.
        DataRequester.request(this, RequestBuilder.Builder
                .post("/user/setInfo")
                .setParams(params.build())
                .setResponseType(String.class)
                .setListener(this)
                .build());
    }

    public void initView() {
        titleText = findViewById(R.id.text_title);
        genderText = findViewById(R.id.tv_body_male);
        genderLayout = findViewById(R.id.ll_body_male);
        ageText = findViewById(R.id.tv_body_age);
        ageLayout = findViewById(R.id.ll_body_age);
        heightText = findViewById(R.id.tv_body_hight);
        heightLayout = findViewById(R.id.ll_body_hight);
        weightText = findViewById(R.id.tv_body_weight);
        weightLayout = findViewById(R.id.ll_body_weight);
        targetText = findViewById(R.id.tv_body_target);
        targetLayout = findViewById(R.id.ll_body_target);
        bmiText = findViewById(R.id.tv_body_bmi);
        bmiLayout = findViewById(R.id.ll_body_bmi);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_body_male) {
            // The last argument is a start index, not a value. For example, age 20 selects "25"
            // because that list starts at 5, and height 130 selects "160厘米" because it starts at
            // 30. Weight 40 selects "50公斤" (it starts at 10), and target 8 selects "10000" (2000 +
            // 8 × 1000).
            showPicker(genderOptions, genderText, 0);
        } else if (id == R.id.ll_body_age) {
            showPicker(ageOptions, ageText, 20);
        } else if (id == R.id.ll_body_hight) {
            showPicker(heightOptions, heightText, 130);
        } else if (id == R.id.ll_body_weight) {
            showPicker(weightOptions, weightText, 40);
        } else if (id == R.id.ll_body_target) {
            showPicker(targetOptions, targetText, 8);
        }
    }

    private void showPicker(List<String> data, TextView view, int pos) {
        OptionsPickerView pickerView = new OptionsPickerBuilder(BodyDataActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // The picked text is written first. The branches below read the field back, so the
                // value sent is the one just picked.
                view.setText(data.get(options1));
                NameValueUtils params = NameValueUtils.create();
                if (view.getId() == R.id.tv_body_male) {
                    String gender = "1";
                    // Any text other than "男" is sent as "2", so only the first gender option maps
                    // to "1".
                    if (!genderText.getText().toString().equals("男")) {
                        gender = "2";
                    }
                    params.append("sex", gender);
                } else if (view.getId() == R.id.tv_body_age) {
                    params.append("age", ageText.getText().toString());
                } else if (view.getId() == R.id.tv_body_hight) {
                    // Height and weight labels end in a unit suffix, so the value sent is what
                    // MineStringUtils.extractNumber returns for the label.
                    params.append("height", MineStringUtils.extractNumber(heightText.getText().toString()));
                } else if (view.getId() == R.id.tv_body_weight) {
                    params.append("weight", MineStringUtils.extractNumber(weightText.getText().toString()));
                } else if (view.getId() == R.id.tv_body_target) {
                    params.append("target", targetText.getText().toString());
                }
                // The reply goes to onResponse. A failed save shows a toast and reloads the saved
                // values; a successful one leaves the screen as it is.
                saveUserInfo(params);

                // The BMI is recomputed locally right after the save is sent and is not rolled
                // back here. If the save fails, the reload in onResponse recomputes it from the
                // stored values.
                if (view.getId() == R.id.tv_body_hight || view.getId() == R.id.tv_body_weight) {
                    if (!TextUtils.isEmpty(heightText.getText().toString()) &&
                            !TextUtils.isEmpty(weightText.getText().toString())) {
                        updateBmi(heightText.getText().toString(), weightText.getText().toString());
                    }
                }
            }
        }).setItemVisibleCount(5).setSelectOptions(pos, 0, 0).build();
        pickerView.setPicker(data, null, null);
        pickerView.show();
    }

    private void updateBmi(String height, String weight) {
        // If either value is missing, the method returns without touching bmiText, so the last BMI
        // shown stays on screen.
        if (TextUtils.isEmpty(height) || TextUtils.isEmpty(weight)) {
            return;
        }
        // 判断bmi
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        // Height is given in centimetres and divided by 100 to get metres. For example, "170厘米"
        // and "65公斤" give 65 / (1.70 × 1.70) = 22.49, which falls in the 18.5 to 25 band.
        double h = Double.parseDouble(MineStringUtils.extractNumber(height)) / 100;
        double w = Double.parseDouble(MineStringUtils.extractNumber(weight));
        double bmi = w / (h * h);
        // Each band includes its lower bound: 18.5 falls in the second band, 25.0 in the third and
        // 30.0 in the last. The value is shown with two decimals after the band label.
        if (bmi < 18.5) {
            //偏瘦
            bmiText.setText("偏瘦" + "    " + decimalFormat.format(bmi));
        } else if (bmi >= 18.5 && bmi < 25.0) {
            //理想
            bmiText.setText("理想" + "    " + decimalFormat.format(bmi));
        } else if (bmi >= 25.0 && bmi < 30.0) {
            //偏胖
            bmiText.setText("偏胖" + "    " + decimalFormat.format(bmi));
        } else if (bmi >= 30.0) {
            //肥胖
            bmiText.setText("肥胖" + "    " + decimalFormat.format(bmi));
        }
    }

    /**
     * 29 entries, from 2000 to 30000 in steps of 1000, stored without a unit.
     */
    private void initTargetOptions() {
        for (int pos = 2; pos <= 30; pos++) {
            targetOptions.add(pos * 1000 + "");
        }
    }

    /**
     * 191 entries from 10 to 200, each with a unit suffix.
     */
    private void initWeightOptions() {
        for (int pos = 10; pos <= 200; pos++) {
            weightOptions.add(pos + "公斤");
        }
    }

    /**
     * 221 entries from 30 to 250, each with a unit suffix.
     */
    private void initHeightOptions() {
        for (int pos = 30; pos <= 250; pos++) {
            heightOptions.add(pos + "厘米");
        }
    }

    /**
     * 116 entries from 5 to 120 with no suffix, so age is sent as the text itself.
     */
    private void initAgeOptions() {
        for (int pos = 5; pos <= 120; pos++) {
            ageOptions.add(pos + "");
        }
    }

    private void initGenderOptions() {
        genderOptions.add("男");
        genderOptions.add("女");
    }

    @Override
    public void onResponse(boolean isSuccess, int code, String tag, String reason, Object target) {
        // Only the load reply is matched by tag; any other tag is treated as a save reply.
        if (TextUtils.equals(tag, "/user/info")) {
            if (isSuccess && code == 0 && target != null) {
                BodydataModel model = (BodydataModel) target;
                if (!TextUtils.isEmpty(model.getSex())) {
                    // Sex "1" maps to the first gender option and any other non-empty value to the
                    // second. An empty sex leaves the row unchanged.
                    genderText.setText(model.getSex().equals("1") ? "男" : "女");
                }
                ageText.setText(model.getAge());
                heightText.setText(TextUtils.isEmpty(model.getHeight()) ? "" : model.getHeight() + "厘米");
                weightText.setText(TextUtils.isEmpty(model.getWeight()) ? "" : model.getWeight() + "公斤");
                targetText.setText(model.getTarget() + "");
                // The raw model strings are passed here; updateBmi returns early if either one is
                // empty.
                updateBmi(model.getHeight(), model.getWeight());
            }
        } else if (!isSuccess || code != 0) {
            MsgUtils.showToast(this, "保存失败，请稍后重试");
            loadUserInfo();
        }
    }
}
