/*
 * Walks CargoPublishActivity from a signed-out cover, through every field, to a publish the server
 * accepts, and separately checks its validation order, input limits and confirm-on-back. The
 * helpers drive real widgets: pick taps through the place popup, tags works an InputWithTagDialog
 * by child position, and type enters text one key at a time. The @After hook destroys the
 * controller that open created, so every test must call open. A final read of the cargo list
 * confirms what was actually sent.
 */
package com.obnelor.consignor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.obnelor.consignor.network.api.ConsignorApi;
import com.obnelor.consignor.network.model.CargoItemModel;
import com.obnelor.consignor.network.request.CargoListRequest;
import com.obnelor.consignor.ui.activity.CargoNameChooseActivity;
import com.obnelor.consignor.ui.activity.CargoPublishActivity;
import com.obnelor.events.LoginEvent;
import com.obnelor.lib_common.account.tools.LoginCookies;
import com.obnelor.lib_common.account.ui.activity.LoginRegisterActivity;
import com.obnelor.lib_common.ui.view.InputWithTagDialog;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

public class PublishCargoTest extends AppTestBase {
    private static final String PHONE = "13900000000";
    /**
     * Set by open and torn down after each test in close.
     */
    private ActivityController<CargoPublishActivity> controller;
    private CargoPublishActivity a;

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    private void open() {
        controller = Robolectric.buildActivity(CargoPublishActivity.class).setup();
        a = controller.get();
    }

    private TextView view(int id) {
        return (TextView) a.findViewById(id);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the place picker under the label and taps the entries. */
    private void pick(int id, String... entries) {
        view(id).performClick();
        // Reads the newest popup window, so the click above must have opened one; entries are
        // tapped in order, each one narrowing the next list.
        View popup = shadowOf(app()).getLatestPopupWindow().getContentView();
        for (String entry : entries) {
            ArrayList<View> found = new ArrayList<>();
            popup.findViewsWithText(found, entry, View.FIND_VIEWS_WITH_TEXT);
            for (View v : found) {
                // findViewsWithText matches any view whose text contains the entry, so only an
                // exact match is clicked, and only the first.
                if (((TextView) v).getText().toString().equals(entry)) {
                    v.performClick();
                    break;
                }
            }
        }
    }

    /** Opens a field's tag dialog, taps the tags, optionally types over the input, confirms. */
    private void tags(int id, String typed, int... tags) {
        view(id).performClick();
        InputWithTagDialog d = (InputWithTagDialog) ShadowDialog.getLatestDialog();
        // The input shares its parent with the tag list at child 1 and the confirm button at child
        // 2; each tag index is passed as both the position and the id of the item click.
        ViewGroup box = (ViewGroup) d.getEtInput().getParent();
        if (typed != null) {
            // Typed text goes in before any tag is tapped, so the tags are added after it.
            d.getEtInput().setText(typed);
        }
        for (int tag : tags) {
            ((AdapterView<?>) box.getChildAt(1)).performItemClick(null, tag, tag);
        }
        box.getChildAt(2).performClick();
    }

    private static void type(EditText field, String keys) {
        // Each key is appended on its own, so the input's limits accept or refuse it one keystroke
        // at a time, as when a user types.
        field.setText("");
        for (char key : keys.toCharArray()) {
            field.append(String.valueOf(key));
        }
    }

    @Test
    public void signInThenAValidFormReachesTheServer() throws Exception {
        open();
        View cover = a.findViewById(R.id.view_root_layout);
        // The cover over the form stays visible while signed out, and a tap on it starts the login
        // screen.
        assertEquals(View.VISIBLE, cover.getVisibility());
        cover.performClick();
        Intent login = nextStarted();
        assertEquals(LoginRegisterActivity.class.getName(), login.getComponent().getClassName());
        signIn(PHONE);
        // The login screen is not run; the LoginEvent it would send is posted by hand with the
        // extras it was given, and the cover must then hide.
        EventBus.getDefault().post(new LoginEvent(login.getStringExtra("actionAfterLogin"), login.getStringExtra("sourcePage")));
        assertEquals(View.GONE, cover.getVisibility());

        pick(R.id.tv_start, "浙江", "杭州", "萧山");
        pick(R.id.tv_end, "浙江", "杭州", "萧山");
        // The same start and end is refused with a toast and the end label is cleared.
        assertEquals("出发地与目的地不可完全相同", toast());
        assertEquals("", view(R.id.tv_end).getText().toString());
        pick(R.id.tv_end, "浙江", "宁波", "全宁波");
        // The start shows city and district, while the city-wide end entry shows province and
        // city.
        assertEquals("杭州 萧山", view(R.id.tv_start).getText().toString());
        assertEquals("浙江 宁波", view(R.id.tv_end).getText().toString());

        view(R.id.tv_cargo_name).performClick();
        Intent choose = nextStarted();
        // The chooser runs alone from the form's intent, with one item picked in each grid; its
        // result intent is handed back through receiveResult, and the form joins the two picks
        // with '-'.
        Activity chooser = Robolectric.buildActivity(CargoNameChooseActivity.class, choose).setup().get();
        ((AdapterView<?>) chooser.findViewById(R.id.gridView)).performItemClick(null, 0, 0);
        ((AdapterView<?>) chooser.findViewById(R.id.gridView2)).performItemClick(null, 0, 0);
        chooser.findViewById(R.id.tv_comfirm).performClick();
        shadowOf(a).receiveResult(choose, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        assertEquals("日用品-重货", view(R.id.tv_cargo_name).getText().toString());

        view(R.id.et_cargo_num).setText("20");
        tags(R.id.tv_package_method, null, 0, 1);
        assertEquals("纸箱 木箱", view(R.id.tv_package_method).getText().toString());
        view(R.id.et_weight).setText("2.5");
        view(R.id.et_freight_account).setText("35");
        // A first try fails (signed out meanwhile); the volume cleared after it is not sent again.
        view(R.id.et_volume).setText("3");
        // Clearing the login makes the first publish fail with the sign-in toast; both publishes
        // are polled because the request is asynchronous.
        LoginCookies.clearLoginInfo();
        view(R.id.tv_publish).performClick();
        waitFor(() -> "请先登录".equals(toast()));
        signIn(PHONE);
        view(R.id.et_volume).setText("");
        view(R.id.tv_publish).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "发货成功".equals(toast());
            }
        });
        // On success the form finishes and returns RESULT_OK to its caller.
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());

        // The newest cargo on page 1 of list type 1 is the one just published: the freight typed
        // as 35 comes back as 3500, the emptied volume as 0.0, and the places as ids.
        CargoListRequest list = new CargoListRequest();
        list.type = 1;
        list.pageNo = 1;
        CargoItemModel top = ConsignorApi.list(list).execute().body().data.cargoList.get(0);
        assertEquals(Arrays.<Object>asList("日用品", 1, "20", "纸箱 木箱", 2.5, 0.0, 3500, 330109, 330200),
                Arrays.<Object>asList(top.cargoName, top.cargoType, top.cargoNumber, top.cargoPackageType,
                        top.weight, top.volume, top.freight, top.departure, top.destination));
    }

    @Test
    public void missingFieldsToastInOrderInputLimitsAndBackConfirm() {
        signIn(PHONE);
        open();
        // Fields in the order the form checks them. Each round publishes, records the toast and
        // fills the next field with "x", so the six toasts name each first missing field in turn
        // and end with the weight-or-volume rule.
        int[] fields = {R.id.tv_start, R.id.tv_end, R.id.tv_cargo_name, R.id.et_cargo_num, R.id.tv_package_method};
        List<String> toasts = new ArrayList<>();
        for (int i = 0; i <= fields.length; i++) {
            view(R.id.tv_publish).performClick();
            toasts.add(toast());
            if (i < fields.length) {
                view(fields[i]).setText("x");
            }
        }
        assertEquals(Arrays.asList("请选择出发地", "请选择目的地", "请填写货物名称", "请填写货物件数", "请填写包装方式",
                "请至少填写总重量/总体积中的一项"), toasts);

        EditText weight = (EditText) view(R.id.et_weight);
        EditText volume = (EditText) view(R.id.et_volume);
        List<String> typed = new ArrayList<>();
        // Typed key by key, "1234" stops at "123", a leading "." is refused, and "12.34" stops at
        // "12.3", the same in both fields.
        for (String keys : new String[]{"1234", ".", "12.34"}) {
            type(weight, keys);
            typed.add(weight.getText().toString());
            type(volume, keys);
            typed.add(volume.getText().toString());
        }
        assertEquals(Arrays.asList("123", "123", "", "", "12.3", "12.3"), typed);
        // setText hits the same limits but differs by field: weight keeps one decimal, so "1.234"
        // becomes "1.2", and volume keeps three digits, so "56789" becomes "567".
        weight.setText("1.234");
        volume.setText("56789");
        assertEquals("1.2 567", weight.getText() + " " + volume.getText());

        char[] long119 = new char[119];
        Arrays.fill(long119, 'a');
        // 119 typed characters set the counter to 119/120; adding tag 0 then cuts the text to 120
        // and shows the limit toast.
        tags(R.id.et_remark, new String(long119));
        assertEquals("119/120", view(R.id.tv_remark_num).getText().toString());
        tags(R.id.et_remark, null, 0);
        assertEquals(120, view(R.id.et_remark).length());
        assertEquals("120/120", view(R.id.tv_remark_num).getText().toString());
        assertEquals("最多输入120个字符", toast());

        // Back asks first: the negative button keeps the form open and the positive one finishes
        // it.
        a.onBackPressed();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("退出该页面后编辑的内容不会保留，是否确认退出？", shadowOf(confirm).getTitle().toString());
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(a.isFinishing());
        a.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(a.isFinishing());
    }
}
