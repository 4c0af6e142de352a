/*
 * Lets the user pick a school area from a two-level province/city picker and saves the chosen area
 * id to the user's profile. `initViews` copies `app.schoolList` into `data` and calls
 * `initAreaInfo`, which finds the incoming `areaid` and sets the indices the picker opens on.
 * Picker callbacks then overwrite `areaid` and the label. The confirm click posts `areaid` under
 * the field name from the `field` extra.
 */
package com.obtelor.android.project.czjy.activity;

import android.os.Bundle;
import android.widget.TextView;

import cn.qqtheme.framework.picker.AddressPicker;
import cn.qqtheme.framework.picker.Area;

import com.obtelor.android.project.czjy.R;
import com.obtelor.android.project.czjy.entity.ObjectInfo;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.springframework.util.LinkedMultiValueMap;

@EActivity(R.layout.activity_school_editor)
public class SchoolEditorActivity extends BaseActivity implements AddressPicker.OnAddressPickListener {
    @ViewById
    protected TextView tvArea;
    /**
     * `areaid` starts as the currently saved area and is replaced by each pick; `field` is the
     * form key it is saved under.
     */
    @Extra
    String areaid, field;
    private AddressPicker picker;
    private ArrayList<Area> data;
    /**
     * The two indices stay 0 when nothing matches, so the picker then opens on the first province
     * and its first city.
     */
    private int selectedProvinceIndex;
    private int selectedCityIndex;
    private String provinceStr;
    private String cityStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    void initViews(){
        data = new ArrayList<>();
        initAreaInfo();
        // `cityStr` is set only on a city-level match, so a province-level match or no match shows
        // the placeholder text.
        if(cityStr == null) tvArea.setText("设置学校");
        else tvArea.setText(cityStr);
        picker = new AddressPicker(this, data);
        // Only province and city are shown, so `county` in the callbacks is not used.
        picker.setHideCounty(true);
        picker.setSelectedIndex(selectedProvinceIndex, selectedCityIndex);
        picker.setOnAddressPickListener(this);
        picker.show();
    }

    @Click(R.id.layout_area)
    void showAreaPicker() {
        picker.show();
    }

    @Override
    public void onAddressPicked(String province, String city, String county) {
        tvArea.setText(province + " " + city);
    }

    @Override
    public void onAddressPickedIndex(int provinceIdx, int cityIdx, int countyIdx) {
        // The id comes from the city, never the province. For example, indices (2, 3) take the
        // fourth child of the third province in `data`.
        Area area = data.get(provinceIdx);
        areaid = area.children.get(cityIdx).areaid;
    }

    // Finds the province/city matching the current areaid to preselect it in the picker
    void initAreaInfo() {
        data.addAll(app.schoolList);
        // The search checks each province before its cities. If `areaid` matches province 2
        // directly, the result is (2, 0) with no city name. If it matches that province's city 3,
        // the result is (2, 3).
        for(int i = 0; i < data.size(); i++) {
            Area province = data.get(i);
            if(province.areaid.equals(areaid)) {
                selectedProvinceIndex = i;
                provinceStr = province.areaname;
                return;
            }
            ArrayList<Area> cities = province.children;
            if(cities != null) {
                for (int j = 0; j < cities.size(); j++) {
                    Area city = cities.get(j);
                    if (city.areaid.equals(areaid)) {
                        selectedProvinceIndex = i;
                        selectedCityIndex = j;
                        provinceStr = province.areaname;
                        cityStr = city.areaname;
                        return;
                    }
                }
            }
        }
    }

    @Background
    @Click(R.id.tv_ok)
    void clickFinish() {
        // The map is built on the background thread. It holds one entry: `field` mapped to the
        // current `areaid`.
        LinkedMultiValueMap<String, Object> data = new LinkedMultiValueMap<>();
        data.set(field, areaid);
        ObjectInfo value = app.toolNet.setMyInfo(data);
        // A null result ends the method silently. A `code` of 0 means the server refused the
        // change, so its message is shown and the screen stays open.
        if(value == null) return;
        if(value.code == 0) showAlert(value.msg);
        else {
            setResult(RESULT_OK);
            finish();
        }
    }
}
