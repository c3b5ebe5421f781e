/*
 * Picker screen that returns a cargo type and a cargo name to the activity that started it for a
 * result. Types and preset names come from DirectoryInfo and are shown in two grids; a third grid
 * holds custom names, and an edit box allows free text. The selection lives in three indices,
 * where -1 means nothing is chosen. The preset and custom name grids clear each other, so at most
 * one of them is selected. On confirm, typed text wins over any grid pick and a type is required.
 * The result carries the type text, the name and a numeric type code.
 */
package com.obnelor.consignor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.xiwei.logistics.common.uis.widgets.MainTabTitleBar;
import com.ymm.lib.commonbusiness.ymmbase.ui.widget.TitleBar;
import com.ymm.lib.commonbusiness.ymmbase.util.ToastUtil;
import com.obnelor.consignor.R;
import com.obnelor.lib_common.base.BaseActivity;
import com.obnelor.lib_common.init.DirectoryInfo;
import com.obnelor.lib_common.ui.view.NonScrollGridView;

import adapter.CityGridAdapter;

import java.util.ArrayList;
import java.util.List;

public class CargoNameChooseActivity extends BaseActivity implements View.OnClickListener {

    private MainTabTitleBar titleBar;

    private NonScrollGridView typeGrid;
    private NonScrollGridView nameGrid;
    private NonScrollGridView customNameGrid;
    private List<String> cargoTypes;
    private List<String> cargoNames;
    private CityGridAdapter typeAdapter;
    private CityGridAdapter nameAdapter;
    private CityGridAdapter customNameAdapter;
    private TextView confirmView;
    private EditText inputEdit;
    private String selectedType;
    private String selectedName;
    /**
     * This list holds at most the passed-in name that is not among the presets; 8 is only an
     * initial capacity.
     */
    private List<String> customNames = new ArrayList<>(8);

    /**
     * -1 means there is no selection in that grid, and the confirm check relies on this value.
     */
    private int typeIndex = -1;
    private int nameIndex = -1;
    private int customNameIndex = -1;

    public static Intent buildIntent(Context context, String cargoType, String cargoName) {

        Intent intent = new Intent(context, CargoNameChooseActivity.class);
        intent.putExtra("cargoType", cargoType);
        intent.putExtra("cargoName", cargoName);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_cargo_name);

        if (getIntent() != null) {
            selectedType = getIntent().getStringExtra("cargoType");
            selectedName = getIntent().getStringExtra("cargoName");
        }
        // initViews must run before the index lookups, because it loads cargoTypes and cargoNames
        // and creates the adapters.
        initViews();

        typeIndex = findIndex(cargoTypes, selectedType);
        typeAdapter.setSelectedPosition(typeIndex);
        nameIndex = findIndex(cargoNames, selectedName);
        nameAdapter.setSelectedPosition(nameIndex);

        // A preselected name that is missing from the presets becomes the first custom entry, so
        // customNameIndex ends up as 0 and that grid shows it selected.
        if (nameIndex == -1 && !TextUtils.isEmpty(selectedName)) {
            customNames.add(selectedName);
            customNameIndex = findIndex(customNames, selectedName);
            customNameAdapter.setSelectedPosition(customNameIndex);
        }
    }

    /**
     * A linear scan that returns the first exact match; an empty or null target, or no match,
     * gives -1. data must not be null.
     */
    private int findIndex(List<String> data, String target) {
        if (!TextUtils.isEmpty(target)) {
            for (int index = 0; index < data.size(); index++) {
                if (target.equals(data.get(index))) {
                    return index;
                }
            }
            return -1;
        }
        return -1;
    }

    private void initViews() {
        titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle("选择货物名称");
        titleBar.setBtn(TitleBar.Position.LEFT, R.mipmap.common_back_white, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        typeGrid = findViewById(R.id.gridView);
        nameGrid = findViewById(R.id.gridView2);
        customNameGrid = findViewById(R.id.gridView4);

        cargoTypes = DirectoryInfo.getCargoType();
        cargoNames = DirectoryInfo.getCargoName();

        typeAdapter = new CityGridAdapter(this, cargoTypes);
        nameAdapter = new CityGridAdapter(this, cargoNames);
        customNameAdapter = new CityGridAdapter(this, customNames);

        typeGrid.setAdapter(typeAdapter);
        typeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                typeAdapter.setSelectedPosition(position);
                // Only the index is tracked here; the type text is read back from the adapter at
                // confirm time.
                typeIndex = position;
            }
        });

        nameGrid.setAdapter(nameAdapter);
        nameGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                nameAdapter.setSelectedPosition(position);
                nameIndex = position;
                customNameIndex = -1;
                customNameAdapter.setSelectedPosition(-1);
                // Adding an empty string turns whatever getItem returns into a String for
                // selectedName.
                selectedName = nameAdapter.getItem(position) + "";
            }
        });

        confirmView = findViewById(R.id.tv_comfirm);
        confirmView.setOnClickListener(this);

        inputEdit = findViewById(R.id.et_input);

        customNameGrid.setAdapter(customNameAdapter);
        customNameGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                customNameAdapter.setSelectedPosition(position);
                customNameIndex = position;
                nameIndex = -1;
                nameAdapter.setSelectedPosition(-1);
                selectedName = customNameAdapter.getItem(position) + "";
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_comfirm:
                Intent intent = new Intent();
                // This is computed before validation. With typeIndex 2, for example, the type is
                // the third adapter item.
                String type = typeIndex == -1 ? "" : typeAdapter.getItem(typeIndex) + "";

                // This assignment happens before the checks below, so it sticks even when a toast
                // is shown and the screen stays open.
                if (!TextUtils.isEmpty(inputEdit.getEditableText())) {
                    selectedName = inputEdit.getEditableText().toString();
                }

                if (typeIndex == -1) {
                    ToastUtil.showToast(this, "请选择货物类型");
                } else if (nameIndex == -1 && customNameIndex == -1 && TextUtils.isEmpty(inputEdit.getEditableText())) {
                    ToastUtil.showToast(this, "请选择货物名称");
                } else {
                    intent.putExtra("cargoType", type);
                    intent.putExtra("cargoName", selectedName);
                    // The code is one-based, so the first type in the grid (index 0) is sent as 1.
                    intent.putExtra("cargoTypeCode", typeIndex + 1);
                    setResult(RESULT_OK, intent);
                    finish();
                }

                break;
        }
    }
}
