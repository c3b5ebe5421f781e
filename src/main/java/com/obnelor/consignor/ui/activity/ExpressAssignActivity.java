/*
 * Shows an order form that assigns cargo to one freight line, either as new cargo or as an
 * existing cargo that is prefilled for editing. onCreate reads the line and cargo ids, binds the
 * views and calls loadInitData, which fills initModel and the line details from the server.
 * Dialogs and pickers fill the package method, remark, cargo name and pickup time, and the pickup
 * time picker also asks the server for an arrival estimate. A submit tap runs validateInput, then
 * checkPunctualityAndSubmit, then submitOrder, which builds and sends one of the two assign
 * requests. initModel must have loaded before any submit, because every step after validation
 * reads its lineInfo.
 */
package com.obnelor.consignor.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xiwei.logistics.common.uis.widgets.MainTabTitleBar;
import com.ymm.lib.commonbusiness.ymmbase.ui.widget.TitleBar;
import com.ymm.lib.commonbusiness.ymmbase.ui.widget.XWAlertDialog;
import com.ymm.lib.commonbusiness.ymmbase.util.ToastUtil;
import com.ymm.lib.loader.ImageLoader;
import com.obnelor.consignor.R;
import com.obnelor.consignor.network.api.ConsignorApi;
import com.obnelor.consignor.network.model.AssignModel;
import com.obnelor.consignor.network.model.CheckPunctualityModel;
import com.obnelor.consignor.network.model.ExistCargo;
import com.obnelor.consignor.network.model.InitAssignModel;
import com.obnelor.consignor.network.model.NewCargo;
import com.obnelor.consignor.network.request.AssignExistCargoRequest;
import com.obnelor.consignor.network.request.AssignNewCargoRequest;
import com.obnelor.consignor.network.request.CalArriveTimeModel;
import com.obnelor.lib_common.account.tools.LoginCookies;
import com.obnelor.lib_common.application.CommonApplication;
import com.obnelor.lib_common.base.BaseActivity;
import com.obnelor.lib_common.init.DirectoryInfo;
import com.obnelor.lib_common.network.callback.YddCallback;
import com.obnelor.lib_common.scheme.RouterManager;
import com.obnelor.lib_common.ui.view.DatePeriodPicker;
import com.obnelor.lib_common.ui.view.InputAction;
import com.obnelor.lib_common.ui.view.InputWithTagDialog;
import com.obnelor.lib_common.utils.NumberUtil;
import com.obnelor.lib_common.utils.TagUtil;
import com.obnelor.web.ui.WebviewActivity;

import constant.Constants;
import constant.TrackingEvents;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Views that need a tap handler register the activity itself, and onClick sends each tap on by
 * view id.
 */
public class ExpressAssignActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Pairs the cargo name picker launch in onClick with its result in onActivityResult.
     */
    private static final int REQUEST_CODE_CARGO_NAME = 106;
    private static final int DEFAULT_DAY_TIME_TYPE = 3;
    private static final int DEFAULT_PUNCTUALITY = 1;


	 /**
	  * Read from the launch intent, falling back to Constants.INVALID_VALUE when an extra is
	  * absent. A cargoId other than that value makes loadInitData prefill the form and submitOrder
	  * take the existing-cargo path.
	  */
	 private long lineId;
    private long cargoId;

    private MainTabTitleBar titleBar;
    private TextView departureCityText;
    private TextView departureDistrictText;
    private TextView destinationCityText;
    private TextView destinationDistrictText;
    private ImageView punctualityIcon;
    private TextView arriveTypeText;
    private TextView heavyPriceText;
    private TextView heavyPromotionPriceText;
    private TextView lightPriceText;
    private TextView lightPromotionPriceText;
    private TextView arrivalTimeText;
    private ImageView companyAvatarView;
    private TextView companyNameText;
    private LinearLayout tagListLayout;
    private TextView punctualityScriptText;
    private TextView timeIntervalText;
    private ImageView phoneIcon;
    private TextView cargoNameText;
    private EditText cargoNumberInput;
    private TextView packageMethodText;
    private EditText weightInput;
    private EditText volumeInput;
    private LinearLayout punctualityLayout;
    private CheckBox punctualProtocolCheck;
    private TextView punctualProtocolText;
    private RelativeLayout pickupTimeLayout;
    private TextView pickupTimeText;
    private View lineView;
    private RelativeLayout predictTimeLayout;
    private TextView predictTimeText;
    private EditText freightInput;
    private EditText remarkInput;
    private TextView remarkCountText;
    private CheckBox transportProtocolCheck;
    private TextView transportProtocolText;
    private TextView submitButton;

    /**
     * Set when the remark reaches 119 characters, so that a later step to 120 shows the limit
     * toast once and clears the flag again.
     */
    private boolean remarkLimitWarned;
    /**
     * Server data for the line and the optional cargo. It stays null until loadInitData gets a
     * result with a non-null lineInfo, so whenever it is set its lineInfo is set too.
     */
    private InitAssignModel initModel;
    /**
     * Request shells created once in onCreate. Each submit gives them a fresh cargo object and
     * sets their top-level fields again.
     */
    private AssignExistCargoRequest existCargoRequest;
    private AssignNewCargoRequest newCargoRequest;

    /**
     * The chosen cargo name and type code that go into the order. They are filled from cargoInfo
     * on load or from the picker result. cargoTypeName is set only by the picker result and is
     * handed back to the picker on its next launch.
     */
    private String cargoName;
    private String cargoTypeName;
    private String cargoType;

    /**
     * Pickup date as yyyy-MM-dd and its period number, set only by the pickup time picker. Until a
     * pick is made they keep the defaults null and 0, and are sent that way.
     */
    private String deliveryDay;
    private int dayTimeType;

    /**
     * Both are built with the activity as context when the object is constructed, so each reads
     * its tag list once for each screen instance.
     */
    final InputAction packageMethodInputAction = new PackageMethodInputAction(this);
    final InputAction remarkInputAction = new RemarkInputAction(this);

    /**
     * Opens the form for new cargo. With no cargoId extra, onCreate reads the invalid default and
     * submit creates a new cargo.
     */
    public static Intent buildIntent(Context context, long lineId) {
        Intent intent = new Intent(context, ExpressAssignActivity.class);
        intent.putExtra("lineId", lineId);
        return intent;
    }

    /**
     * Opens the form for an existing cargo, which loadInitData prefills from the cargoInfo it gets
     * back.
     */
    public static Intent buildIntent(Context context, long lineId, long cargoId) {
        Intent intent = new Intent(context, ExpressAssignActivity.class);
        intent.putExtra("lineId", lineId);
        intent.putExtra("cargoId", cargoId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assign_express);
        
        if (getIntent() != null) {
            lineId = getIntent().getLongExtra("lineId", Constants.INVALID_VALUE);
            cargoId = getIntent().getLongExtra("cargoId", Constants.INVALID_VALUE);
        }

        // The views must be bound before the load starts, since its callback writes into them.
        initViews();
        loadInitData();

        // The request objects are read only on submit, so creating them after the load has been
        // queued leaves them ready in time.
        existCargoRequest = new AssignExistCargoRequest();
        existCargoRequest.cargo = new ExistCargo();

        newCargoRequest = new AssignNewCargoRequest();
        newCargoRequest.cargo = new NewCargo();

    }

    private void initViews() {
        titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle("指定下单");
        // The back arrow follows the same rule as onBackPressed: a logged-in user confirms before
        // leaving, and anyone else leaves at once.
        titleBar.setBtn(TitleBar.Position.LEFT, R.mipmap.common_back_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LoginCookies.isLogin()) {
                    confirmExit();
                } else {
                    finish();
                }
            }
        });
        departureCityText = findViewById(R.id.tv_depature_city);
        departureDistrictText = findViewById(R.id.tv_depature_district);
        destinationCityText = findViewById(R.id.tv_destination_city);
        destinationDistrictText = findViewById(R.id.tv_destination_district);
        punctualityIcon = findViewById(R.id.iv_punctuality);
        arriveTypeText = findViewById(R.id.tv_arrive_type);
        heavyPriceText = findViewById(R.id.tv_heavy_price);
        heavyPromotionPriceText = findViewById(R.id.tv_heavy_promotion_price);
        lightPriceText = findViewById(R.id.tv_light_price);
        lightPromotionPriceText = findViewById(R.id.tv_light_promotion_price);
        arrivalTimeText = findViewById(R.id.tv_depature_arrival_time);
        companyAvatarView = findViewById(R.id.iv_company_avator);
        companyNameText = findViewById(R.id.tv_company_name);
        tagListLayout = findViewById(R.id.ll_tag_list);
        punctualityScriptText = findViewById(R.id.tv_punctuality_script);
        timeIntervalText = findViewById(R.id.tv_time_inteval);
        timeIntervalText.setVisibility(View.GONE);
        phoneIcon = findViewById(R.id.iv_phone);
        phoneIcon.setVisibility(View.GONE);
        cargoNameText = findViewById(R.id.tv_cargo_name2);
        cargoNameText.setOnClickListener(this);
        cargoNumberInput = findViewById(R.id.et_cargo_num);
        packageMethodText = findViewById(R.id.tv_package_method);
        packageMethodText.setOnClickListener(this);
        weightInput = findViewById(R.id.et_weight);
        // These watchers cap weight and volume at three integer digits and one decimal while the
        // user types.
        weightInput.addTextChangedListener(new WeightInputWatcher());
        volumeInput = findViewById(R.id.et_volume);
        volumeInput.addTextChangedListener(new VolumeInputWatcher());
        punctualityLayout = findViewById(R.id.layout_punctuality);
        punctualProtocolCheck = findViewById(R.id.cb_punctual_protocol);
        punctualProtocolCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Submit is enabled only while both protocols are accepted.
                submitButton.setEnabled(punctualProtocolCheck.isChecked() && transportProtocolCheck.isChecked());
            }
        });
        punctualProtocolText = findViewById(R.id.tv_punctual_protocol);
        punctualProtocolText.setOnClickListener(this);
        pickupTimeLayout = findViewById(R.id.layout_pickup_time);
        pickupTimeText = findViewById(R.id.tv_pickup_time);
        pickupTimeText.setOnClickListener(this);
        lineView = findViewById(R.id.view_line);
        predictTimeLayout = findViewById(R.id.layout_predict_time);
        predictTimeText = findViewById(R.id.tv_predict_time);
        freightInput = findViewById(R.id.et_freight_account);
        remarkInput = findViewById(R.id.et_remark);
        // The remark field takes no direct typing. A tap reaches onClick, which opens the remark
        // dialog, and the text the user confirms there is written into this field.
        remarkInput.setCursorVisible(false);
        remarkInput.setFocusable(false);
        remarkInput.setFocusableInTouchMode(false);
        remarkInput.setOnClickListener(this);
        // The counter view is bound after this watcher is attached. That works because the watcher
        // runs only on later text changes.
        remarkInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int len = s.length();
                remarkCountText.setText(len + "/" + 120);
                // The warning is armed at 119 characters and fires at 120. It therefore shows when
                // the text grows through 119 to 120. Text that jumps straight to 120, such as a
                // whole dialog value, shows no toast unless the flag was armed earlier.
                if (len == 119) {
                    remarkLimitWarned = true;
                }
                if (len == 120 && remarkLimitWarned) {
                    ToastUtil.showToast(ExpressAssignActivity.this, "最多输入" + 120 + "个字符");
                    remarkLimitWarned = false;
                }
            }
        });
        remarkCountText = findViewById(R.id.tv_remark_num);
        transportProtocolCheck = findViewById(R.id.cb_transport_protocol);
        transportProtocolCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Submit is enabled only while both protocols are accepted.
                submitButton.setEnabled(punctualProtocolCheck.isChecked() && transportProtocolCheck.isChecked());
            }
        });
        transportProtocolText = findViewById(R.id.tv_transport_protocol);
        transportProtocolText.setOnClickListener(this);
        submitButton = findViewById(R.id.tv_submit);
        submitButton.setOnClickListener(this);
    }

    /**
     * Fetches the line and the optional cargo for both ids, with a progress dialog that onComplete
     * closes. On failure only a toast appears and initModel stays null, so the protocol links do
     * nothing and validateInput refuses to submit.
     */
    private void loadInitData() {
        showProgress(R.string.common_loading);
        ConsignorApi.initAssign(lineId, cargoId).enqueue(new YddCallback<InitAssignModel>() {
            @Override
            public void onSuccess(InitAssignModel result) {
                bindInitModel(result);
            }

            public void bindInitModel(InitAssignModel result) {
                // Returning here leaves initModel unset. Later code depends on this, since a
                // non-null initModel always has lineInfo.
                if (result == null || result.lineInfo == null) return;

                initModel = result;

                departureCityText.setText(result.lineInfo.getDepartureCity());
                departureDistrictText.setText(result.lineInfo.getDepartureDistrict());
                destinationCityText.setText(result.lineInfo.getDestinationCity());
                destinationDistrictText.setText(result.lineInfo.getDestinationDistrict());

                // A punctual line shows the icon in place of the arrival type text, and any other
                // line shows the text.
                punctualityIcon.setVisibility(result.lineInfo.isPunctuality() ? View.VISIBLE : View.GONE);
                arriveTypeText.setVisibility(result.lineInfo.isPunctuality() ? View.GONE : View.VISIBLE);
                arriveTypeText.setText(result.lineInfo.getArrivalTypeStr());

                if (result.lineInfo.hasHeavyPromotion()) {
                    // With a promotion, the regular price is struck through and the promotion
                    // price appears next to it. setFlags replaces all of the paint's flags, so
                    // anti-aliasing is set again together with the strike-through.
                    heavyPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    heavyPriceText.setText(result.lineInfo.getHeavyPrice());
                    heavyPromotionPriceText.setVisibility(View.VISIBLE);
                    heavyPromotionPriceText.setText(result.lineInfo.getHeavyPromotionPrice());
                } else {
                    heavyPriceText.setText(result.lineInfo.getHeavyPrice());
                    heavyPromotionPriceText.setVisibility(View.GONE);
                }

                if (result.lineInfo.hasLightPromotion()) {
                    lightPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    lightPriceText.setText(result.lineInfo.getLightPrice());
                    lightPromotionPriceText.setVisibility(View.VISIBLE);
                    lightPromotionPriceText.setText(result.lineInfo.getLightPromotionPrice());
                } else {
                    lightPriceText.setText(result.lineInfo.getLightPrice());
                    lightPromotionPriceText.setVisibility(View.GONE);
                }

                // Optional text rows are hidden when the server sends no text for them.
                if (!TextUtils.isEmpty(result.lineInfo.showTransportTime)) {
                    arrivalTimeText.setVisibility(View.VISIBLE);
                    arrivalTimeText.setText(result.lineInfo.showTransportTime);
                } else {
                    arrivalTimeText.setVisibility(View.GONE);
                }

                ImageLoader.with(ExpressAssignActivity.this).load(result.lineInfo.avatarUrl).into(companyAvatarView);
                companyNameText.setText(result.lineInfo.companyName);
                TagUtil.buildLabelIcons(ExpressAssignActivity.this, tagListLayout, result.lineInfo.showTagList);
                if (!TextUtils.isEmpty(result.lineInfo.punctualityScript)) {
                    punctualityScriptText.setVisibility(View.VISIBLE);
                    punctualityScriptText.setText(result.lineInfo.punctualityScript);
                } else {
                    punctualityScriptText.setVisibility(View.GONE);
                }

                // Only lines with punctuality 1 show the punctuality agreement and the pickup time
                // rows. validateInput requires a pickup time for exactly these lines.
                if (result.lineInfo.punctuality == 1) {
                    punctualityLayout.setVisibility(View.VISIBLE);
                    pickupTimeLayout.setVisibility(View.VISIBLE);
                } else {
                    punctualityLayout.setVisibility(View.GONE);
                    pickupTimeLayout.setVisibility(View.GONE);
                }

                // For an existing cargo the form is prefilled from cargoInfo. A weight, volume or
                // freight of zero is left blank instead of showing 0. Freight is divided by 100
                // for display, and submit multiplies the entered amount by 100 again.
                if (cargoId != Constants.INVALID_VALUE) {
                    cargoName = result.cargoInfo.cargoName;
                    // The type code is kept as a string, the same form onActivityResult stores for
                    // the picker's code.
                    cargoType = result.cargoInfo.cargoType+"";
                    cargoNameText.setText(result.cargoInfo.cargoName + "-" + result.cargoInfo.cargoTypeDesc);
                    cargoNumberInput.setText(result.cargoInfo.cargoNumber);
                    packageMethodText.setText(result.cargoInfo.cargoPackageType);

                    if (!NumberUtil.isFloatPointEquals(result.cargoInfo.weight, 0)) {
                        weightInput.setText(result.cargoInfo.weight + "");
                    }
                    if (!NumberUtil.isFloatPointEquals(result.cargoInfo.volume, 0)) {
                        volumeInput.setText(result.cargoInfo.volume + "");
                    }
                    if (result.cargoInfo.freight != 0) {
                        freightInput.setText(result.cargoInfo.freight / 100 + "");
                    }
                    if (!TextUtils.isEmpty(result.cargoInfo.remark)) {
                        remarkInput.setText(result.cargoInfo.remark);
                    }
                }


            }

            @Override
            public void onFail(String msg, int code) {
                ToastUtil.showToast(ExpressAssignActivity.this, msg);
            }

            @Override
            public void onComplete() {
                dismissProgress();
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cargo_name2:
                // Opens the cargo name picker with the current choice. The answer comes back in
                // onActivityResult under REQUEST_CODE_CARGO_NAME.
                startActivityForResult(CargoNameChooseActivity.buildIntent(this, cargoTypeName, cargoName), REQUEST_CODE_CARGO_NAME);
                break;
            case R.id.tv_package_method:
                packageMethodInputAction.onInput();
                break;
            case R.id.tv_pickup_time:
                showPickupTimePicker();
                break;
             case R.id.tv_punctual_protocol:
                // The links come with the line data; before it has loaded there is nothing to open.
                if (initModel != null) {
                    startActivity(WebviewActivity.buildIntent(this, initModel.punctualityALink));
                }
                break;
            case R.id.tv_transport_protocol:
                if (initModel != null) {
                    startActivity(WebviewActivity.buildIntent(this, initModel.transportALink));
                }
                break;
            case R.id.tv_submit:
                // validateInput also makes sure initModel has loaded, and the whole submit chain
                // reads it.
                if (validateInput()) {
                    checkPunctualityAndSubmit();
                }
                break;
			// Taps on the non-focusable remark field open the remark dialog instead of the
			// keyboard.
			case R.id.et_remark:  
                remarkInputAction.onInput();
                break;
            default:

                break;

        }
    }

    /**
     * For a punctual line the server is asked again whether the line is still punctual before the
     * order is placed. Other lines submit with the line's own punctuality value. This check shows
     * no progress dialog.
     */
    private void checkPunctualityAndSubmit() {
        if (initModel.lineInfo.punctuality == 1) {
            ConsignorApi.checkPunctuality(lineId).enqueue(new YddCallback<CheckPunctualityModel>() {
                @Override
                public void onSuccess(CheckPunctualityModel result) {
                    handleCheckPunctuality(result);
                }

                public void handleCheckPunctuality(final CheckPunctualityModel result) {
                    // If the server answers 0, its hint is shown and the user must confirm to
                    // order as non-punctual; cancel leaves the form as it is. Any other answer
                    // submits at once with that value.
                    if (result.punctuality == 0) {
                        new XWAlertDialog.Builder(ExpressAssignActivity.this).setTitle(result.hint)
                                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        submitOrder(result.punctuality);
                                    }
                                })
                                .setNegativeButton(getString(R.string.cancel), null)
                                .show();
                    } else {
                        submitOrder(result.punctuality);
                    }
                }

                // A failed check shows the server's message and submits nothing; the user must
                // tap submit again.
                @Override
                public void onFail(String msg, int code) {
                    ToastUtil.showToast(ExpressAssignActivity.this, msg);
                }

                @Override
                public void onComplete() {

                }

            });
        } else {
            submitOrder(initModel.lineInfo.punctuality);
        }

    }

    /**
     * The launch mode picks the endpoint. A valid cargoId assigns that cargo, and otherwise a new
     * cargo is created from the line's departure and destination.
     */
    private void submitOrder(int punctuality) {
        if (cargoId != Constants.INVALID_VALUE) {
            assignExistCargo(punctuality);
        } else {
            assignNewCargo(punctuality);
        }
    }

    private void assignExistCargo(int punctuality) {
        existCargoRequest.cargo = new ExistCargo();
        existCargoRequest.cargo.cargoName = cargoName;
        // The count has already passed validateInput as non-empty text and is parsed here with
        // NumberUtil.getInteger.
        existCargoRequest.cargo.cargoNumber = NumberUtil.getInteger(cargoNumberInput.getEditableText().toString());
        existCargoRequest.cargo.cargoPackageType = packageMethodText.getText().toString();
        existCargoRequest.cargo.cargoType = cargoType;
        // Optional fields are written only when their input is non-empty. The cargo is new for
        // each submit, so a field emptied after a failed try is not sent again.
        if (!TextUtils.isEmpty(weightInput.getEditableText())) {
            existCargoRequest.cargo.weight = NumberUtil.getDouble(weightInput.getEditableText().toString());
        }
        if (!TextUtils.isEmpty(volumeInput.getEditableText())) {
            existCargoRequest.cargo.volume = NumberUtil.getDouble(volumeInput.getEditableText().toString());
        }
        if (!TextUtils.isEmpty(freightInput.getEditableText())) {
            // Freight is entered as a whole amount and sent as a string a hundred times larger, so
            // "35" goes out as "3500".
            existCargoRequest.cargo.freight = (NumberUtil.getInteger(freightInput.getEditableText().toString()) * 100) + "";
        }
        if (!TextUtils.isEmpty(remarkInput.getEditableText())) {
            existCargoRequest.cargo.remark = remarkInput.getEditableText().toString();
        }
        // The line id comes from the loaded line data, not from the launch extra.
        existCargoRequest.cargo.cargoId = cargoId + "";
        existCargoRequest.lineId = initModel.lineInfo.id;
        existCargoRequest.punctuality = punctuality;
        // When no pickup time was chosen these go out as null and 0. validateInput allows that
        // only for lines whose punctuality is not 1.
        existCargoRequest.deliveryDay = deliveryDay;
        existCargoRequest.dayTimeType = dayTimeType;

        showProgress("下单中");

        ConsignorApi.assignExistCargo(existCargoRequest).enqueue(new YddCallback<AssignModel>() {
            @Override
            public void onSuccess(AssignModel result) {
                handleAssignSuccess(result);
            }

            // Stores the order detail URL app-wide under ORDER_DETAIL_URL_PARAM, then goes to the
            // payment URL when one came back, or to the success screen if not. The form closes
            // either way. On failure the message is shown and the form stays open for another try.
            public void handleAssignSuccess(AssignModel result) {
                ToastUtil.showToast(ExpressAssignActivity.this, "下单成功");
                CommonApplication.getInstance().putParam(Constants.ORDER_DETAIL_URL_PARAM, result.orderDetailUrl);
                if (result.payUrl != null && !TextUtils.isEmpty(result.payUrl)) {
                    Intent intent = RouterManager.route(ExpressAssignActivity.this, Uri.parse(result.payUrl));
                    startActivity(intent);
                } else {
                    Intent intent = AssignSuccessActivity.buildIntent(ExpressAssignActivity.this, result.orderDetailUrl);
                    // FLAG_ACTIVITY_CLEAR_TOP closes any activities above a success screen already
                    // in the task instead of stacking a second one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                finish();
            }

            @Override
            public void onFail(String msg, int code) {
                ToastUtil.showToast(ExpressAssignActivity.this, msg);
            }

            @Override
            public void onComplete() {
                dismissProgress();
            }
        });
    }

    /**
     * Works like assignExistCargo, except that no cargo id is sent and the line's departure and
     * destination are copied into the new cargo.
     */
    private void assignNewCargo(int punctuality) {
        newCargoRequest.cargo = new NewCargo();
        newCargoRequest.cargo.cargoName = cargoName;
        newCargoRequest.cargo.cargoNumber = NumberUtil.getInteger(cargoNumberInput.getEditableText().toString());
        newCargoRequest.cargo.cargoPackageType = packageMethodText.getText().toString();
        newCargoRequest.cargo.cargoType = cargoType;
        // Optional fields are written only when their input is non-empty. The cargo is new for
        // each submit, so a field emptied after a failed try is not sent again.
        if (!TextUtils.isEmpty(weightInput.getEditableText())) {
            newCargoRequest.cargo.weight = NumberUtil.getDouble(weightInput.getEditableText().toString());
        }
        if (!TextUtils.isEmpty(volumeInput.getEditableText())) {
            newCargoRequest.cargo.volume = NumberUtil.getDouble(volumeInput.getEditableText().toString());
        }
        if (!TextUtils.isEmpty(freightInput.getEditableText())) {
            newCargoRequest.cargo.freight = (NumberUtil.getInteger(freightInput.getEditableText().toString()) * 100) + "";
        }
        if (!TextUtils.isEmpty(remarkInput.getEditableText())) {
            newCargoRequest.cargo.remark = remarkInput.getEditableText().toString();
        }
        newCargoRequest.cargo.departure = initModel.lineInfo.departure;
        newCargoRequest.cargo.destination = initModel.lineInfo.destination;
        newCargoRequest.lineId = initModel.lineInfo.id;
        newCargoRequest.punctuality = punctuality;
        newCargoRequest.deliveryDay = deliveryDay;
        newCargoRequest.dayTimeType = dayTimeType;

        showProgress("下单中");

        ConsignorApi.assignNewCargo(newCargoRequest).enqueue(new YddCallback<AssignModel>() {
            @Override
            public void onSuccess(AssignModel result) {
                handleAssignSuccess(result);
            }

            // Handles success the same way as the existing-cargo path, including the app-wide
            // detail URL and closing the form.
            public void handleAssignSuccess(AssignModel result) {
                ToastUtil.showToast(ExpressAssignActivity.this, "下单成功");
                CommonApplication.getInstance().putParam(Constants.ORDER_DETAIL_URL_PARAM, result.orderDetailUrl);
                if (result.payUrl != null && !TextUtils.isEmpty(result.payUrl)) {
                    Intent intent = RouterManager.route(ExpressAssignActivity.this, Uri.parse(result.payUrl));
                    startActivity(intent);
                } else {
                    Intent intent = AssignSuccessActivity.buildIntent(ExpressAssignActivity.this, result.orderDetailUrl);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                finish();
            }

            @Override
            public void onFail(String msg, int code) {
                ToastUtil.showToast(ExpressAssignActivity.this, msg);
            }

            @Override
            public void onComplete() {
                dismissProgress();
            }
        });
    }

    /**
     * Shows a date and period picker. A pick stores the period number and the delivery date,
     * labels the pickup field and asks the server for the predicted arrival time.
     */
    private void showPickupTimePicker() {
        DatePeriodPicker datePicker = new DatePeriodPicker(this);
        // The field label comes from this list, captured once, while the date sent to the server
        // comes from picker.getDates().
        final List<String> dates = datePicker.getStrDates();
        datePicker.setOnDatePickListener(new DatePeriodPicker.OnFirstSecondPickListener() {
            @Override
            public void onPicked(DatePeriodPicker picker, int first, int second) {
                String periods = picker.getCurrentPeriods().get(second);
                List<String> periodList = new ArrayList<>(Arrays.asList(DatePeriodPicker.TIME_STR));
                // The period number is its 1-based position in DatePeriodPicker.TIME_STR, so the
                // first entry gives 1 and the third gives 3. A period missing from TIME_STR gives
                // 0.
                dayTimeType = periodList.indexOf(periods) + 1;
                pickupTimeText.setText(dates.get(first) +" "+ periods);

                int index = first;
                Calendar calendar = Calendar.getInstance();
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                // From 19:00 onward (hour above 18), the date sent is the entry after the picked
                // one. Picking the first date at 20:00 sends getDates()[1], while the label still
                // shows the first date. Before 19:00 the picked entry is sent.
                if (hour > 18) {
                    index = first + 1;
                }
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                deliveryDay = sdf.format(picker.getDates()[index]);
                // The progress dialog stays up until the arrival estimate call completes. A
                // failure shows the server message and leaves the pickup choice in place.
                showProgress(R.string.common_loading);

                //计算到达时间
                ConsignorApi.calArriveTime(deliveryDay, dayTimeType, lineId).enqueue(new YddCallback<CalArriveTimeModel>() {
                    @Override
                    public void onSuccess(CalArriveTimeModel result) {
                        handleArriveTime(result);
                    }

                    // The predicted time row and its divider appear only after an answer arrives,
                    // and they stay visible for later picks. A null result changes nothing.
                    public void handleArriveTime(CalArriveTimeModel result) {
                        if (result != null) {
                            lineView.setVisibility(View.VISIBLE);
                            predictTimeLayout.setVisibility(View.VISIBLE);
                            predictTimeText.setText(result.arriveTime);
                        }
                    }

                    @Override
                    public void onFail(String msg, int code) {
                        ToastUtil.showToast(ExpressAssignActivity.this, msg);
                    }

                    @Override
                    public void onComplete() {
                        dismissProgress();
                    }
                });
            }
        });
        datePicker.show();
    }

    /**
     * Checks the fields in a fixed order and stops at the first problem with one toast, so each
     * tap shows a single message. Weight and volume are each optional, but at least one of them is
     * required.
     */
    private boolean validateInput() {
        boolean ret = false;
        if (TextUtils.isEmpty(cargoNameText.getText())) {
            ToastUtil.showToast(this, "请填写货物名称");
        } else if (TextUtils.isEmpty(cargoNumberInput.getText())) {
            ToastUtil.showToast(this, "请填写货物件数");
        } else if (TextUtils.isEmpty(packageMethodText.getText())) {
            ToastUtil.showToast(this, "请填写包装方式");
        } else if (TextUtils.isEmpty(weightInput.getText()) && TextUtils.isEmpty(volumeInput.getText())) {
            ToastUtil.showToast(this, "请至少填写总重量/总体积中的一项");
        } else if (initModel == null) {
            // The line data did not load, so no order can be built from it.
            ToastUtil.showToast(this, "专线信息加载失败");
        } else if (initModel.lineInfo.punctuality == 1 && TextUtils.isEmpty(pickupTimeText.getText())) {
            ToastUtil.showToast(this, "请选择发货时间");
        } else if (TextUtils.isEmpty(freightInput.getText())) {
            ToastUtil.showToast(this, "请输入预计运费金额");
        } else {
            ret = true;
        }
        return ret;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick keeps the previous choice. A missing type code becomes 0 and is stored
        // as a string.
        if (requestCode == REQUEST_CODE_CARGO_NAME && resultCode == Activity.RESULT_OK) {
            cargoName = data.getStringExtra("cargoName");
            cargoTypeName = data.getStringExtra("cargoType");
            cargoType = data.getIntExtra("cargoTypeCode", 0) + "";
            if (!TextUtils.isEmpty(cargoName)) {
                // The label is the type name, a dash, then the cargo name, and it changes only
                // when a name came back.
                cargoNameText.setText(cargoTypeName + "-" + cargoName);
            }
        }
    }

    /**
     * Limits the weight field while the user types. The trimming rule is described inside
     * onTextChanged.
     */
    class WeightInputWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            //限制最多三位整数、一位小数
            if (start == 0 && s.toString().equals(".") && count == 1) {
                // A first character that is just "." is cleared, so the text never starts with a
                // decimal point.
                weightInput.setText("");
                return;
            }
            // Keeps at most three integer digits and one decimal by dropping the last character of
            // an insert once the text reaches four characters. "1234" becomes "123" and "12.34"
            // becomes "12.3", while "1.2" is never checked. The setText call runs this watcher
            // again on the shortened text, which is trimmed again until it fits ("1.234" set at
            // once ends as "1.2"), so the cursor goes to the end of the text that is left.
            if (s.length() >= 4 && count != 0) {
                if (s.toString().contains(".")) {
                    String[] strArr = s.toString().split("\\.");
                    if (strArr.length >= 2 && strArr[1].length() > 1) {
                        weightInput.setText(s.subSequence(0, s.toString().length() - 1));
                        weightInput.setSelection(weightInput.length());
                    }
                } else {
                    weightInput.setText(s.subSequence(0, s.toString().length() - 1));
                    weightInput.setSelection(weightInput.length());
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * The volume version of WeightInputWatcher, with the same limits, trimming volumeInput.
     */
    class VolumeInputWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            //限制最多三位整数、一位小数
            if (start == 0 && s.toString().equals(".") && count == 1) {
                volumeInput.setText("");
                return;
            }
            // Same rule as the weight watcher. An insert into text of four or more characters
            // drops the last character, so "5678" becomes "567". The setText call re-enters this
            // method with the shorter text, so "1.234" set at once ends as "1.2".
            if (s.length() >= 4 && count != 0) {
                if (s.toString().contains(".")) {
                    String[] strArr = s.toString().split("\\.");
                    if (strArr.length >= 2 && strArr[1].length() > 1) {
                        volumeInput.setText(s.subSequence(0, s.toString().length() - 1));
                        volumeInput.setSelection(volumeInput.length());
                    }
                } else {
                    volumeInput.setText(s.subSequence(0, s.toString().length() - 1));
                    volumeInput.setSelection(volumeInput.length());
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * Sets mTrackPageName each time it is asked, then reports that this page is tracked.
     */
    @Override
    protected boolean isNeedTrackPage() {
        mTrackPageName = TrackingEvents.CargoPageNames.CHOOSE_CARGO_GOODS_NAME;
        return true;
    }

    /**
     * A logged-in user gets the discard confirmation. Otherwise the normal back behaviour closes
     * the screen directly.
     */
    @Override
    public void onBackPressed() {
        if (LoginCookies.isLogin()) {
            confirmExit();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Form contents are kept nowhere else, so leaving needs confirmation. Only the positive button
     * finishes the activity, and cancel just closes the dialog.
     */
    private void confirmExit() {
        new XWAlertDialog.Builder(this)
                .setTitle("退出该页面后编辑的内容不会保留，是否确认退出？")
                .setNegativeButton(getString(R.string.cancel), null)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).show();
    }

    /**
     * Opens a text dialog with preset package type tags. Confirm copies the value into
     * packageMethodText, which submit sends as cargoPackageType.
     */
    private class PackageMethodInputAction implements InputAction, InputWithTagDialog.OnActionListener {

        private Context context;
        private List<String> tagList = new ArrayList<>();

        public PackageMethodInputAction(Context context) {
            this.context = context;
            // The empty list from the field initializer is replaced here by the directory's
            // package types.
            tagList = DirectoryInfo.getCargoPackageType();
        }

       

        @Override
        public void onInput() {
            // The dialog starts from the current value, and its length is capped by
            // setMaxCount(10).
            new InputWithTagDialog.Builder(context)
                    .setHint("请输入包装方式")
                    .setImeOptions(EditorInfo.IME_NULL)
                    .setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE)
                    .setLastValue(packageMethodText.getText().toString())
                    .setTags(tagList)
                    .setMaxCount(10)
                    .setActionListener(this)
                    .createInputWithTagDialog()
                    .show();
        }

        @Override
        public void onConfirm(InputWithTagDialog dialog, String value) {
            dialog.dismiss();
            packageMethodText.setText(value);
        }

        @Override
        public void onSelectTag(InputWithTagDialog dialog, int position) {
            // A tapped tag is added to the end of the dialog text, with a space first when text is
            // already there, so "box" plus the tag "pallet" gives "box pallet".
            String tag = dialog.getTags().get(position);
            if (!TextUtils.isEmpty(dialog.getEtInput().getText().toString())) {
                dialog.getEtInput().append(" ");
            }
            dialog.getEtInput().append(tag);
        }
    }

     /**
      * The remark version of the package dialog. It uses the remark tags and a limit of 120,
      * matching the counter. Confirm sets remarkInput, whose watcher updates the count.
      */
     private class RemarkInputAction implements InputAction, InputWithTagDialog.OnActionListener {

        private Context context;
        private List<String> tagList = new ArrayList<>();

        public RemarkInputAction(Context context) {
            this.context = context;
            tagList = DirectoryInfo.getRemarkTags();
        }

       

        @Override
        public void onInput() {
            // Starts from the current remark, so confirming edits the existing text instead of
            // replacing it with blank input.
            new InputWithTagDialog.Builder(context)
                    .setHint("请输入备注信息")
                    .setImeOptions(EditorInfo.IME_NULL)
                    .setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE)
                    .setLastValue(remarkInput.getEditableText().toString())
                    .setTags(tagList)
                    .setMaxCount(120)
                    .setActionListener(this)
                    .createInputWithTagDialog()
                    .show();
        }

        @Override
        public void onConfirm(InputWithTagDialog dialog, String value) {
            // Setting the text runs the remark watcher, which refreshes the counter and may show
            // the limit toast.
            dialog.dismiss();
            remarkInput.setText(value);
        }

        @Override
        public void onSelectTag(InputWithTagDialog dialog, int position) {
            String tag = dialog.getTags().get(position);
            if (!TextUtils.isEmpty(dialog.getEtInput().getText().toString())) {
                dialog.getEtInput().append(" ");
            }
            dialog.getEtInput().append(tag);
        }
    }

}
