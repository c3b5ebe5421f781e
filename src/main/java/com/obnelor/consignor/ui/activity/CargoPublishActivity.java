/*
 * Collects one cargo shipment on a form and posts it through ConsignorApi.deliveryCargo. Two
 * PlaceSinglePickerHelper instances fill the departure and destination labels and the codes
 * departureCode and destinationCode. CargoNameChooseActivity returns the cargo name and type
 * through onActivityResult, and two tag dialogs write the package method and the remark. One
 * onClick routes every tappable view by id. The publish button calls submitDelivery only after
 * validateInput passes; submitDelivery copies the stored codes and the current view text into a
 * fresh DeliveryCargoRequest. On success the activity finishes with RESULT_OK, and a logged-in
 * user leaving by back or the title button is asked to confirm first.
 */
package com.obnelor.consignor.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.xiwei.commonbusiness.citychooser.PlaceSinglePickerHelper;
import com.xiwei.commonbusiness.citychooser.activity.data.PlaceSinglePickerParams;
import com.xiwei.logistics.common.uis.widgets.MainTabTitleBar;
import com.ymm.lib.commonbusiness.ymmbase.place.Place;
import com.ymm.lib.commonbusiness.ymmbase.place.ValidPlaceManager;
import com.ymm.lib.commonbusiness.ymmbase.ui.widget.TitleBar;
import com.ymm.lib.commonbusiness.ymmbase.ui.widget.XWAlertDialog;
import com.ymm.lib.commonbusiness.ymmbase.util.ToastUtil;
import com.obnelor.consignor.R;
import com.obnelor.consignor.network.api.ConsignorApi;
import com.obnelor.consignor.network.request.DeliveryCargoRequest;
import com.obnelor.events.BaseEvent;
import com.obnelor.events.LoginEvent;
import com.obnelor.lib_common.account.state.LogInContext;
import com.obnelor.lib_common.account.tools.LoginCookies;
import com.obnelor.lib_common.base.BaseActivity;
import com.obnelor.lib_common.init.DirectoryInfo;
import com.obnelor.lib_common.network.callback.YddCallback;
import com.obnelor.lib_common.ui.view.InputAction;
import com.obnelor.lib_common.ui.view.InputWithTagDialog;
import com.obnelor.lib_common.utils.CityUtil;
import com.obnelor.lib_common.utils.NumberUtil;

import constant.Constants;
import constant.TrackingEvents;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registered as the click listener of the start, end, root, cargo name, package method, remark and
 * publish views in initViews, so the single onClick below handles all of them by view id.
 */
public class CargoPublishActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Given to the start picker as its historyPosition; the end picker gets
     * CITY_PICKER_END_POSITION, so the two pickers pass different history keys.
     */
    public static final String CITY_PICKER_START_POSITION = "XFindGoodsContainerFragment_START";
    public static final String CITY_PICKER_END_POSITION = "XFindGoodsContainerFragment_END";
    /**
     * Used as the request code when opening CargoNameChooseActivity; onActivityResult reads the
     * result only when this code comes back together with RESULT_OK.
     */
    public static final int REQUEST_CODE_CHOOSE_CARGO_NAME = 103;
    private static final int STATUS_DEFAULT = 3;

    /**
     * Puts no extras on the intent, because the activity reads nothing from its launching intent
     * and starts with an empty form.
     */
    public static Intent buildIntent(Context context) {
        Intent intent = new Intent(context, CargoPublishActivity.class);
        return intent;
    }

    /**
     * Sets the start picker's selectType; the end picker passes the literal 2 instead.
     */
    private static final int SELECT_TYPE_START = 1;
    private MainTabTitleBar titleBar;
    private TextView startPlaceView;
    private TextView endPlaceView;
    private PlaceSinglePickerHelper startPicker;
    private PlaceSinglePickerHelper endPicker;
    private TextView cargoNameView;
    private EditText cargoNumberInput;
    private TextView packageMethodView;
    private EditText weightInput;
    private EditText volumeInput;
    private EditText freightInput;
    private EditText remarkInput;
    private TextView remarkCountView;
    /**
     * Set when the remark reaches 119 characters and cleared once the 120-character toast is
     * shown, so the toast appears only on a step from 119 to 120, for example one typed character,
     * not on every change at the limit.
     */
    private boolean remarkLimitWarned;
    private TextView publishButton;
    /**
     * Stays 0 until a start place is picked. The same-place check treats 0 as unset, and
     * validateInput checks the label text rather than this code.
     */
    private int departureCode;
    private int destinationCode;
    /**
     * Built once in onCreate and replaced by submitDelivery on every publish attempt.
     */
    private DeliveryCargoRequest deliveryRequest;
    /**
     * cargoType and cargoName hold the last choice from CargoNameChooseActivity and are passed
     * back to it on the next open; both are null before the first choice.
     */
    private String cargoType;
    private String cargoName;
    private View rootLayout;
    /**
     * Read from the "cargoTypeCode" extra, falling back to 0 when the extra is missing, and sent
     * as the request's cargoType.
     */
    private int cargoTypeCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_cargo);
        initViews();
        deliveryRequest = new DeliveryCargoRequest();
    }

    private void initViews() {
        titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle("发布货源");
        titleBar.setBtn(TitleBar.Position.LEFT, R.mipmap.common_back_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule as onBackPressed: a logged-in user gets the confirmation dialog,
                // anyone else leaves at once.
                if (LoginCookies.isLogin()) {
                    confirmExit();
                } else {
                    finish();
                }
            }
        });
        startPlaceView = findViewById(R.id.tv_start);
        startPlaceView.setOnClickListener(this);
        endPlaceView = findViewById(R.id.tv_end);
        endPlaceView.setOnClickListener(this);
        rootLayout = findViewById(R.id.view_root_layout);
        // The root view is clickable, so any tap that reaches it runs sendCargoOrExpress with
        // false through onClick; during setup the call just below passes true.
        rootLayout.setOnClickListener(this);
        LogInContext.getLogInContextInstance().sendCargoOrExpress(this, rootLayout, true);
        cargoNameView = findViewById(R.id.tv_cargo_name);
        cargoNameView.setOnClickListener(this);
        cargoNumberInput = findViewById(R.id.et_cargo_num);
        packageMethodView = findViewById(R.id.tv_package_method);
        packageMethodView.setOnClickListener(this);
        weightInput = findViewById(R.id.et_weight);
        weightInput.addTextChangedListener(new WeightWatcher());
        volumeInput = findViewById(R.id.et_volume);
        volumeInput.addTextChangedListener(new VolumeWatcher());

        freightInput = findViewById(R.id.et_freight_account);
        remarkInput = findViewById(R.id.et_remark);
        // The remark field takes no focus or cursor, so no keyboard opens on it. A tap goes to
        // onClick, which opens the RemarkInput dialog, and text only enters through that dialog's
        // onConfirm.
        remarkInput.setCursorVisible(false);
        remarkInput.setFocusable(false);
        remarkInput.setFocusableInTouchMode(false);
        remarkInput.setOnClickListener(this);
        remarkInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int count = s.length();
                // Shows the length out of 120, the same limit RemarkInput passes to its dialog
                // through setMaxCount.
                remarkCountView.setText(count + "/120");
                // Example: typing up to 119 arms the flag, and the next character makes 120, so
                // the toast shows and the flag clears. A dialog confirm that sets 120 characters
                // at once never passes through 119 and shows no toast.
                if (count == 119) {
                    remarkLimitWarned = true;
                }
                if (count == 120 && remarkLimitWarned) {
                    ToastUtil.showToast(CargoPublishActivity.this, "最多输入120个字符");
                    remarkLimitWarned = false;
                }
            }
        });
        // The remark watcher added above reads remarkCountView, which is only assigned here, so no
        // text may be put into remarkInput before this line runs.
        remarkCountView = findViewById(R.id.tv_remark_num);
        publishButton = findViewById(R.id.tv_publish);
        publishButton.setOnClickListener(this);
        //初始化选择地点
        PlaceSinglePickerParams startParams = new PlaceSinglePickerParams();
        startParams.isShowHistory = true;
        startParams.historyPosition = CITY_PICKER_START_POSITION;
        startParams.requiredStyle = 2;
        startParams.selectType = SELECT_TYPE_START;
        startPicker = new PlaceSinglePickerHelper(this, startParams);
        startPicker.setFocusable(false);
        startPicker.setOnPickListener(new PlaceSinglePickerHelper.OnPickListener() {
            @Override
            public void onPick(Place data) {
                String startPlaceName;
                // Label rule: "parent child" when ValidPlaceManager finds a parent, CityUtil
                // reports one for the short name, the place is not at depth 1 and the parent has a
                // short name. A depth-1 place gets the "全境" suffix. Any other place shows its own
                // short name.
                Place parentPlace = ValidPlaceManager.getInstance(CargoPublishActivity.this).getParent(data);
                if (parentPlace != null &&
                        CityUtil.isHasParent(CargoPublishActivity.this, data.getShortName())
                        && data.getDepth() != 1
                        && !TextUtils.isEmpty(parentPlace.getShortName())) {
                    startPlaceName = parentPlace.getShortName() + " " + data.getShortName();
                } else if (data.getDepth() == 1) {
                    startPlaceName = data.getShortName() + "全境";
                } else {
                    startPlaceName = data.getShortName();
                }
                // The code is stored before the clash check. When both pickers hold the same
                // nonzero code, only the label is cleared, and validateInput then stops the
                // publish because the start label is empty.
                departureCode = data.getCode();
                if (departureCode == destinationCode && departureCode != 0) {
                    ToastUtil.showToast(CargoPublishActivity.this, "出发地与目的地不可完全相同");
                    startPlaceView.setText("");
                } else {
                    startPlaceView.setText(startPlaceName);
                }
            }

            @Override
            public void onShow() {
                // The label's selected state follows the picker: set on onShow and cleared on
                // onDismiss.
                startPlaceView.setSelected(true);
            }

            @Override
            public void onDismiss() {
                startPlaceView.setSelected(false);
            }
        });
        PlaceSinglePickerParams endParams = new PlaceSinglePickerParams();
        endParams.isShowHistory = true;
        endParams.historyPosition = CITY_PICKER_END_POSITION;
        endParams.requiredStyle = 2;
        endParams.selectType = 2;
        endPicker = new PlaceSinglePickerHelper(this, endParams);
        endPicker.setFocusable(false);
        endPicker.setOnPickListener(new PlaceSinglePickerHelper.OnPickListener() {
            @Override
            public void onPick(Place data) {
                String endPlaceName;
                Place parentPlace = ValidPlaceManager.getInstance(CargoPublishActivity.this).getParent(data);
                if (parentPlace != null &&
                        CityUtil.isHasParent(CargoPublishActivity.this, data.getShortName())
                        && data.getDepth() != 1
                        && !TextUtils.isEmpty(parentPlace.getShortName())) {
                    endPlaceName = parentPlace.getShortName() + " " + data.getShortName();
                } else if (data.getDepth() == 1) {
                    // Same label rule as the start picker, but this branch puts a space before
                    // "全境".
                    endPlaceName = data.getShortName() + " 全境";
                } else {
                    endPlaceName = data.getShortName();
                }
                // Same clash check as the start picker. Here the destination label is cleared, so
                // the last pick of the pair is the one rejected.
                destinationCode = data.getCode();
                if (departureCode == destinationCode && departureCode != 0) {
                    ToastUtil.showToast(CargoPublishActivity.this, "出发地与目的地不可完全相同");
                    endPlaceView.setText("");
                } else {
                    endPlaceView.setText(endPlaceName);
                }

            }

            @Override
            public void onShow() {
                endPlaceView.setSelected(true);
            }

            @Override
            public void onDismiss() {
                endPlaceView.setSelected(false);
            }
        });
    }

    @Override
    protected boolean isRegisterEventBus() {
        // Returns true so that BaseActivity registers this activity with EventBus, which lets
        // onEventMainThread receive LoginEvent.
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseEvent event) {
        //登录后继续登录前的操作
        if (event instanceof LoginEvent) {
            // Only a LoginEvent whose actionAfterLogin equals AUTH_AFTER_LOGIN repeats the
            // root-layout call. Other events and other login actions are ignored.
            if (Constants.JumpParamKeys.AUTH_AFTER_LOGIN.equals(((LoginEvent) event).actionAfterLogin)) {
                LogInContext.getLogInContextInstance().sendCargoOrExpress(CargoPublishActivity.this, rootLayout, false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Ids with no case fall through and do nothing.
        switch (v.getId()) {
            case R.id.et_remark:
                remarkInputAction.onInput();
                break;
            case R.id.tv_cargo_name:
                // Passes the current type and name, which are null before the first choice. The
                // result comes back in onActivityResult under REQUEST_CODE_CHOOSE_CARGO_NAME.
                startActivityForResult(CargoNameChooseActivity.buildIntent(this, cargoType, cargoName), REQUEST_CODE_CHOOSE_CARGO_NAME);
                break;
            case R.id.tv_end:
                // The pickers are created in initViews before any click can arrive; toggle opens
                // or closes the picker anchored at the label.
                if (endPicker != null) {
                    endPicker.toggle(endPlaceView);
                }
                break;
            case R.id.tv_package_method:
                packageMethodInputAction.onInput();
                break;
            case R.id.tv_publish:
                // Nothing is sent unless every check in validateInput passes; a failing check has
                // already shown its own toast.
                if (validateInput()) {
                    submitDelivery();
                }
                break;
            case R.id.tv_start:
                if (startPicker != null) {
                    startPicker.toggle(startPlaceView);
                }
                break;
            case R.id.view_root_layout:
                LogInContext.getLogInContextInstance().sendCargoOrExpress(this, rootLayout, false);
                break;
        }
    }

    private void submitDelivery() {
        // A new request each time, so a field cleared after a failed try is not sent again.
        deliveryRequest = new DeliveryCargoRequest();

        //出发地
        deliveryRequest.departure = departureCode;

        //目的地
        deliveryRequest.destination = destinationCode;

        //货品名称
        deliveryRequest.cargoName = cargoName;

        //货品类型
        deliveryRequest.cargoType = cargoTypeCode;

        //件数
        deliveryRequest.cargoNumber = NumberUtil.getInteger(cargoNumberInput.getEditableText().toString());

        //包装方式
        deliveryRequest.cargoPackageType = packageMethodView.getText().toString();

        //重量
        if (!TextUtils.isEmpty(weightInput.getEditableText())) {
            deliveryRequest.weight = NumberUtil.getDouble(weightInput.getEditableText().toString());
        }

        //体积
        if (!TextUtils.isEmpty(volumeInput.getEditableText())) {
            deliveryRequest.volume = NumberUtil.getDouble(volumeInput.getEditableText().toString());
        }

        //预期运费
        if (!TextUtils.isEmpty(freightInput.getEditableText())) {
            // The entered amount is multiplied by 100 before sending, so "350" is sent as 35000.
            deliveryRequest.freight = NumberUtil.getInteger(freightInput.getEditableText().toString()) * 100;
        }

        //备注
        if (!TextUtils.isEmpty(remarkInput.getEditableText())) {
            deliveryRequest.remark = remarkInput.getEditableText().toString();
        }

        // Shown before the call is queued; onComplete dismisses it, so it closes after either
        // onSuccess or onFail.
        showProgress("发货中");
        ConsignorApi.deliveryCargo(deliveryRequest).enqueue(new YddCallback<Integer>() {
            @Override
            public void onSuccess(Integer result) {
                // The integer result is passed on, but onDeliverySucceeded does not read it.
                onDeliverySucceeded(result);
            }

            @Override
            public void onFail(String msg, int code) {
                // The form keeps its contents on failure, so publishing again resends the same
                // values in a new request.
                ToastUtil.showToast(CargoPublishActivity.this, msg);
            }

            @Override
            public void onComplete() {
                dismissProgress();
            }
        });
    }

    private void onDeliverySucceeded(Integer bizState) {
        // Sets RESULT_OK before finish so that the caller receives it; the toast uses this
        // activity as its context even though it is finishing.
        setResult(RESULT_OK);
        finish();
        ToastUtil.showToast(this, "发货成功");
    }

    /**
     * The field initializer runs while the activity is being constructed, before onCreate. The tag
     * list is read from DirectoryInfo at that point and kept for the life of the activity.
     */
    final InputAction packageMethodInputAction = new PackageMethodInput(this);

    /**
     * Opens a text dialog with tag buttons, limited to 10 characters and prefilled with the
     * current label. Confirm writes the text back to packageMethodView, and a tag tap appends to
     * the dialog's own input.
     */
    private class PackageMethodInput implements InputAction, InputWithTagDialog.OnActionListener {

        private List<String> tags = new ArrayList<>();
        private Context context;

        public PackageMethodInput(Context context) {
            this.context = context;
            // Replaces the empty list created at the field declaration with the package-type tags.
            tags = DirectoryInfo.getCargoPackageType();
        }

        @Override
        public void onInput() {
            new InputWithTagDialog.Builder(context)
                    .setHint("请输入包装方式")
                    .setImeOptions(EditorInfo.IME_ACTION_UNSPECIFIED)
                    .setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE)
                    .setLastValue(packageMethodView.getText().toString())
                    .setTags(tags)
                    .setMaxCount(10)
                    .setActionListener(this)
                    .createInputWithTagDialog()
                    .show();
        }

        @Override
        public void onConfirm(InputWithTagDialog dialog, String s) {
            dialog.dismiss();
            // Any confirmed text is taken as it is, including an empty string, which validateInput
            // then rejects with the package-method toast.
            packageMethodView.setText(s);
        }

        @Override
        public void onSelectTag(InputWithTagDialog dialog, int index) {
            // The index refers to the dialog's tag list, the same list given through setTags. A
            // space separates the tag from any existing text, so input "A" plus tag "B" becomes "A
            // B".
            String tag = dialog.getTags().get(index);
            if (!TextUtils.isEmpty(dialog.getEtInput().getText().toString())) {
                dialog.getEtInput().append(" ");
            }
            dialog.getEtInput().append(tag);
        }
    }

    /**
     * Initialized during construction like packageMethodInputAction, with the remark tags read
     * from DirectoryInfo at that moment.
     */
    final InputAction remarkInputAction = new RemarkInput(this);

    /**
     * Same dialog as PackageMethodInput but with a 120-character limit. Confirm writes into
     * remarkInput, which fires the counter watcher set up in initViews.
     */
    private class RemarkInput implements InputAction, InputWithTagDialog.OnActionListener {

        private List<String> tags = new ArrayList<>();
        private Context context;

        public RemarkInput(Context context) {
            this.context = context;
            tags = DirectoryInfo.getRemarkTags();
        }

        @Override
        public void onInput() {
            new InputWithTagDialog.Builder(context)
                    .setHint("请输入备注信息")
                    .setImeOptions(EditorInfo.IME_ACTION_UNSPECIFIED)
                    .setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE)
                    .setLastValue(remarkInput.getEditableText().toString())
                    .setTags(tags)
                    .setMaxCount(120)
                    .setActionListener(this)
                    .createInputWithTagDialog()
                    .show();
        }

        @Override
        public void onConfirm(InputWithTagDialog dialog, String s) {
            dialog.dismiss();
            // setText here is the only way text reaches the non-focusable remark field.
            remarkInput.setText(s);
        }

        @Override
        public void onSelectTag(InputWithTagDialog dialog, int index) {
            String tag = dialog.getTags().get(index);
            if (!TextUtils.isEmpty(dialog.getEtInput().getText().toString())) {
                dialog.getEtInput().append(" ");
            }
            dialog.getEtInput().append(tag);
        }
    }

    /**
     * Checks run in order and stop at the first failure, so each attempt shows one toast. For
     * example, with both places empty only "请选择出发地" appears. Freight and remark are optional, and
     * at least one of weight or volume is required.
     */
    private boolean validateInput() {
        boolean ok = false;
        if (TextUtils.isEmpty(startPlaceView.getText())) {
            ToastUtil.showToast(this, "请选择出发地");
        } else if (TextUtils.isEmpty(endPlaceView.getText())) {
            ToastUtil.showToast(this, "请选择目的地");
        } else if (TextUtils.isEmpty(cargoNameView.getText())) {
            ToastUtil.showToast(this, "请填写货物名称");
        } else if (TextUtils.isEmpty(cargoNumberInput.getText())) {
            ToastUtil.showToast(this, "请填写货物件数");
        } else if (TextUtils.isEmpty(packageMethodView.getText())) {
            ToastUtil.showToast(this, "请填写包装方式");
        } else if (TextUtils.isEmpty(weightInput.getEditableText()) && (TextUtils.isEmpty(volumeInput.getEditableText()))) {
            ToastUtil.showToast(this, "请至少填写总重量/总体积中的一项");
        } else {
            ok = true;
        }
        return ok;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and RESULT_OK must match. A cancelled chooser leaves the previous
        // choice and label untouched, and data is read without a null check on this path.
        if (requestCode == REQUEST_CODE_CHOOSE_CARGO_NAME && resultCode == RESULT_OK) {
            cargoName = data.getStringExtra("cargoName");
            cargoType = data.getStringExtra("cargoType");
            cargoTypeCode = data.getIntExtra("cargoTypeCode", 0);
            // The label becomes "name-type". When the returned name is empty, the three fields are
            // still overwritten but the label keeps its old text.
            if (!TextUtils.isEmpty(cargoName)) {
                cargoNameView.setText(cargoName + "-" + cargoType);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // A logged-in user is asked to confirm because the form is lost on exit; anyone else
        // leaves through the normal back handling.
        if (LoginCookies.isLogin()) {
            confirmExit();
        } else {
            super.onBackPressed();
        }
    }

    private void confirmExit() {
        // Only the positive button finishes the activity; the negative button has no listener of
        // its own here.
        new XWAlertDialog.Builder(this)
                .setTitle("退出该页面后编辑的内容不会保留，是否确认退出？")
                .setNegativeButton(getString(R.string.cancel), null)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both pickers are hidden on destroy; the null checks cover an activity destroyed before
        // initViews assigned them.
        if (startPicker != null) {
            startPicker.hideView();
        }
        if (endPicker != null) {
            endPicker.hideView();
        }
    }

    @Override
    protected boolean isNeedTrackPage() {
        // Sets the page name as a side effect before returning true, so the name is in place
        // whenever BaseActivity asks whether to track the page.
        mTrackPageName = TrackingEvents.CargoPageNames.PUBLISH_CARGO;
        return true;
    }

    // 体积
    class VolumeWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // 限制整数位数，小数最多一位
            if (start == 0 && s.toString().equals(".") && count == 1) {
                volumeInput.setText("");
            } else {
                // count is the number of inserted characters, so deletions (count 0) and texts
                // shorter than four pass through. Without a dot, "1234" becomes "123"; a pasted
                // "12345" is trimmed twice by re-entry and ends as "123".
                if (s.length() >= 4 && count != 0) {
                    if (s.toString().contains(".")) {
                        // split drops trailing empty parts, so "123." gives one part and is kept;
                        // the integer-part limit applies only while no dot is present. The last
                        // character of the whole text is removed, wherever the insert happened.
                        String[] sp = s.toString().split("\\.");
                        if (sp.length >= 2) {
                            if (sp[1].length() > 1) {
                                // setText re-enters this watcher with the shortened text, which is
                                // trimmed again until it fits (a pasted "1.234" ends as "1.2"), so
                                // the cursor goes to the end of the text that is left.
                                volumeInput.setText(s.subSequence(0, s.toString().length() - 1));
                                volumeInput.setSelection(volumeInput.length());
                            }
                        }
                    } else {
                        volumeInput.setText(s.subSequence(0, s.toString().length() - 1));
                        volumeInput.setSelection(volumeInput.length());
                    }
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    // 重量
    class WeightWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // 限制整数位数，小数最多一位
            if (start == 0 && s.toString().equals(".") && count == 1) {
                weightInput.setText("");
            } else {
                // Same trace as volume: "1234" is trimmed to "123" and "1.23" to "1.2". Each
                // setText re-enters the watcher until the text fits, and the cursor then moves to
                // the end.
                if (s.length() >= 4 && count != 0) {
                    if (s.toString().contains(".")) {
                        String[] sp = s.toString().split("\\.");
                        if (sp.length >= 2) {
                            if (sp[1].length() > 1) {
                                weightInput.setText(s.subSequence(0, s.toString().length() - 1));
                                weightInput.setSelection(weightInput.length());
                            }
                        }
                    } else {
                        weightInput.setText(s.subSequence(0, s.toString().length() - 1));
                        weightInput.setSelection(weightInput.length());
                    }
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

}
