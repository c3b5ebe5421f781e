/*
 * Robolectric tests drive the express search screen, the assign form and the success page, each
 * built through the activity's own buildIntent. Network results arrive asynchronously, so the
 * tests wait on a visible effect (a view shown, a toast, a dialog, the activity finishing) before
 * asserting. Each started screen is then taken in turn by assertStarted or nextStarted, so every
 * launch must be consumed in order. Toasts and the latest dialog are global Robolectric state:
 * submit reads whatever toast came last, while submitAndWait clears it first. The private helpers
 * at the end fill in the form, pick a pickup time and find buttons by their label.
 */
package com.obnelor.consignor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.obnelor.consignor.network.api.ConsignorApi;
import com.obnelor.consignor.network.request.CargoListRequest;
import com.obnelor.consignor.ui.activity.AssignSuccessActivity;
import com.obnelor.consignor.ui.activity.ExpressAssignActivity;
import com.obnelor.consignor.ui.activity.ExpressSearchActivity;
import com.obnelor.consignor.ui.activity.HomeActivity;
import com.obnelor.lib_common.account.tools.LoginCookies;
import com.obnelor.lib_common.application.CommonApplication;
import com.obnelor.lib_common.ui.view.InputWithTagDialog;
import com.obnelor.lib_wallet.ui.activity.ChoosePayChannelActivity;
import com.obnelor.web.ui.WebviewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Map;

public class SearchAndAssignTest extends AppTestBase {
    /**
     * Base of every web-page URL the tests expect; each check appends a route such as a card,
     * protocol or order path.
     */
    private static final String FRONT = "http://devstatic.freight.example/consignor/#/";

    @Test
    public void searchByPhoneShowsCompanyAndOpensCardOrAssign() throws Exception {
        // The 3 passed here comes back as the cargoId extra on the assign screens opened from the
        // list.
        final ExpressSearchActivity a = Robolectric.buildActivity(ExpressSearchActivity.class,
                ExpressSearchActivity.buildIntent(app(), 3)).setup().get();
        final EditText input = a.findViewById(R.id.et_search);
        // Digits are appended one at a time so the field's formatter runs on each keystroke: ten
        // digits show as "138 0000 000", and no suggestion appears yet.
        type(input, "1380000000");
        assertEquals("138 0000 000", input.getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.tv_suggest).getVisibility());
        // The eleventh digit completes the number, and the company lookup is asynchronous, hence
        // the wait on the company layout.
        type(input, "3");
        waitFor(() -> a.findViewById(R.id.layout_company).getVisibility() == View.VISIBLE);
        assertEquals("138 0000 0003", input.getText().toString());
        assertTrue(texts(a).containsAll(Arrays.asList("长三角准时达", "王准")));
        a.findViewById(R.id.layout_company).performClick();
        assertStarted(WebviewActivity.class, "url", FRONT + "card/index/1003");
        ListView list = a.findViewById(R.id.lv_express);
        assertEquals(5, list.getAdapter().getCount());
        // populateItems lays out the list's rows so getChildAt returns real views for the clicks
        // below.
        shadowOf(list).populateItems();
        // Tapping a row and tapping a row's assign button both open the assign screen for that
        // row's line.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent line = assertStarted(ExpressAssignActivity.class, "lineId", 101L);
        assertEquals(3L, line.getLongExtra("cargoId", 0));
        list.getChildAt(4).findViewById(R.id.tv_assign).performClick();
        assertStarted(ExpressAssignActivity.class, "lineId", 127L);
        // iv_clear empties the field before retyping; 13800000009 matches no company, so the
        // suggestion shows and the company block and line list hide.
        a.findViewById(R.id.iv_clear).performClick();
        type(input, "13800000009");
        waitFor(() -> a.findViewById(R.id.tv_suggest).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.layout_company).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
    }

    // Existing cargo on an ordinary line: prefilled form, protocol page, back confirmation, success page.
    @Test
    public void assignPrefilledCargoOpensSuccessPage() throws Exception {
        signIn("13900000000");
        final ExpressAssignActivity a = open(104, 1);
        assertTrue(texts(a).containsAll(Arrays.asList("杭州顺达物流", "直达", "日用品-重货", "20", "纸箱",
                "2.5", "800", "轻拿轻放")));
        assertEquals(View.GONE, a.findViewById(R.id.layout_pickup_time).getVisibility());
        a.findViewById(R.id.tv_transport_protocol).performClick();
        assertStarted(WebviewActivity.class, "url", FRONT + "protocol/transport");
        // Back with an edited form asks for confirmation; the negative button must leave the page
        // open.
        a.onBackPressed();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出该页面后编辑的内容不会保留，是否确认退出？", shadowOf(confirm).getTitle().toString());
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(a.isFinishing());
        // A first try fails (signed out meanwhile); the remark cleared after it is not sent again.
        LoginCookies.clearLoginInfo();
        assertEquals("请先登录", submitAndWait(a));
        signIn("13900000000");
        ((TextView) a.findViewById(R.id.et_remark)).setText("");
        a.findViewById(R.id.tv_submit).performClick();
        waitFor(a::isFinishing);
        assertEquals("下单成功", ShadowToast.getTextOfLatestToast());
        String url = FRONT + "order/detail/5001";
        // The order-detail URL is read by reflection from CommonApplication's private params map;
        // the success page must receive the same URL.
        assertEquals(url, ((Map<?, ?>) ReflectionHelpers.getField(CommonApplication.getInstance(), "params"))
                .get("PARAM_ORDER_DETAIL_URL"));
        Intent next = assertStarted(AssignSuccessActivity.class, "orderDetailUrl", url);
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // Reads cargo 1 back through the history list (type 2, page 1); get() throws if cargo 1 is
        // not on that page.
        CargoListRequest history = new CargoListRequest();
        history.type = 2;
        history.pageNo = 1;
        assertNull(ConsignorApi.list(history).execute().body().data.cargoList.stream().filter(cargo -> cargo.cargoId == 1).findFirst().get().remark);
    }

    // The line fails to load: its links open nothing and submit says so; pasted numbers are trimmed.
    @Test
    public void assignWithoutTheLineSaysSoAndTrimsPastedNumbers() throws Exception {
        signIn("13900000000");
        ExpressAssignActivity a = Robolectric.buildActivity(ExpressAssignActivity.class,
                ExpressAssignActivity.buildIntent(app(), 999, -1)).setup().get();
        waitFor(() -> "专线不存在".equals(ShadowToast.getTextOfLatestToast()));
        a.findViewById(R.id.tv_punctual_protocol).performClick();
        a.findViewById(R.id.tv_transport_protocol).performClick();
        // With no line loaded, neither protocol link starts anything.
        assertNull(nextStarted());
        int[] fields = {R.id.tv_cargo_name2, R.id.et_cargo_num, R.id.tv_package_method, R.id.et_weight, R.id.et_volume};
        String[] values = {"重货-家具", "3", "木箱", "1.234", "56789"};
        for (int i = 0; i < fields.length; i++) {
            ((TextView) a.findViewById(fields[i])).setText(values[i]);
        }
        // Text set directly, as by pasting, is still cut: "1.234" becomes "1.2" and "56789"
        // becomes "567".
        assertEquals("1.2 567", text(a, R.id.et_weight) + " " + text(a, R.id.et_volume));
        assertEquals("专线信息加载失败", submit(a));
        assertNull(nextStarted());
    }

    // New cargo on punctual pay-first 101 (one slot): field toasts, pickup, pay route; a second form is re-checked.
    @Test
    public void assignOnPunctualLineChecksFieldsAndRechecksPunctuality() throws Exception {
        signIn("13900000000");
        final ExpressAssignActivity a = open(101, -1);
        final ExpressAssignActivity b = open(101, 2);
        a.findViewById(R.id.tv_punctual_protocol).performClick();
        assertStarted(WebviewActivity.class, "url", FRONT + "protocol/punctuality");
        // Each submit reports the first missing field, in this order: name, count, packaging,
        // weight or volume, pickup time, freight. Each step expects a new message, so a stale
        // toast would fail the test.
        assertEquals("请填写货物名称", submit(a));
        a.findViewById(R.id.tv_cargo_name2).performClick();
        // The cargo-name picker's Intent is handed back as its own result; the field then shows
        // "type-name".
        shadowOf(a).receiveResult(nextStarted(), Activity.RESULT_OK, new Intent().putExtra("cargoName", "家具")
                .putExtra("cargoType", "重货").putExtra("cargoTypeCode", 1));
        assertEquals("重货-家具", text(a, R.id.tv_cargo_name2));
        assertEquals("请填写货物件数", submit(a));
        ((EditText) a.findViewById(R.id.et_cargo_num)).setText("3");
        assertEquals("请填写包装方式", submit(a));
        a.findViewById(R.id.tv_package_method).performClick();
        InputWithTagDialog tags = (InputWithTagDialog) ShadowDialog.getLatestDialog();
        tags.getEtInput().setText("木箱");
        // The packaging dialog's confirm button is found by its label and clicked; the typed text
        // then fills the field.
        click(tags.getWindow().getDecorView(), "确定");
        assertEquals("木箱", text(a, R.id.tv_package_method));
        // Either weight or volume satisfies this check; only weight is filled.
        assertEquals("请至少填写总重量/总体积中的一项", submit(a));
        ((EditText) a.findViewById(R.id.et_weight)).setText("1.5");
        assertEquals("请选择发货时间", submit(a));
        // From 19:00 on (HOUR_OF_DAY > 18), picker index 1 means the day after tomorrow, otherwise
        // tomorrow. For example, at 20:00 the label reads "day after tomorrow, morning" and the
        // predicted time is two days ahead at 20:00.
        int day = pickSecondDayMorning(a);
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, day);
        assertEquals((day == 1 ? "明天" : "后天") + " 上午", text(a, R.id.tv_pickup_time));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()) + " 20:00", text(a, R.id.tv_predict_time));
        assertEquals("请输入预计运费金额", submit(a));
        ((EditText) a.findViewById(R.id.et_freight_account)).setText("500");
        a.findViewById(R.id.tv_submit).performClick();
        waitFor(a::isFinishing);
        assertEquals("下单成功", ShadowToast.getTextOfLatestToast());
        // This pay-first line goes to payment with the freight exactly as typed ("500") and order
        // 5001.
        Intent pay = assertStarted(ChoosePayChannelActivity.class, "money", "500");
        assertEquals("长三角准时达运费", pay.getStringExtra("title"));
        assertEquals("5001", pay.getStringExtra("orderId"));

        // b only lacks a pickup time. Its submit finds the punctual slot taken and asks whether to
        // order as an ordinary line. Nothing starts until that is accepted; the result is order
        // 5002 paying 600.
        pickSecondDayMorning(b);
        b.findViewById(R.id.tv_submit).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "该专线的准点名额已满，是否按普通专线下单？".equals(
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        assertNull(nextStarted());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(b::isFinishing);
        assertEquals("5002", assertStarted(ChoosePayChannelActivity.class, "money", "600").getStringExtra("orderId"));
    }

    @Test
    public void assignSuccessGoesHomeOrOpensOrder() {
        String url = FRONT + "order/detail/7";
        // Two separate pages are used because each button finishes its own page.
        Activity a = Robolectric.buildActivity(AssignSuccessActivity.class,
                AssignSuccessActivity.buildIntent(app(), url)).setup().get();
        a.findViewById(R.id.tv_check_order).performClick();
        assertStarted(WebviewActivity.class, "url", url);
        assertTrue(a.isFinishing());
        Activity b = Robolectric.buildActivity(AssignSuccessActivity.class,
                AssignSuccessActivity.buildIntent(app(), url)).setup().get();
        b.findViewById(R.id.tv_back_home).performClick();
        assertStarted(HomeActivity.class, null, null);
        assertTrue(b.isFinishing());
    }

    private ExpressAssignActivity open(long lineId, long cargoId) throws Exception {
        final ExpressAssignActivity a = Robolectric.buildActivity(ExpressAssignActivity.class,
                ExpressAssignActivity.buildIntent(app(), lineId, cargoId)).setup().get();
        // Waits until the company name is filled in, that is, until the line has loaded
        // asynchronously, before the test touches the form.
        waitFor(() -> text(a, R.id.tv_company_name).length() > 0);
        return a;
    }

    private int pickSecondDayMorning(final Activity a) throws Exception {
        a.findViewById(R.id.tv_pickup_time).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // The day NumberPicker is the first child of the dialog's view.
        NumberPicker days = (NumberPicker) ((ViewGroup) shadowOf(d).getView()).getChildAt(0);
        // setValueInternal(1, true) is called by reflection because it notifies the value-change
        // listener as a user scroll would; the public setValue does not.
        ReflectionHelpers.callInstanceMethod(days, "setValueInternal",
                ClassParameter.from(int.class, 1), ClassParameter.from(boolean.class, true));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> a.findViewById(R.id.layout_predict_time).getVisibility() == View.VISIBLE);
        // The day offset is computed from the clock after the pick, using the same 18-hour rule
        // the test expects the screen to apply.
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY) > 18 ? 2 : 1;
    }

    private static String submitAndWait(Activity a) throws Exception {
        // The reset makes the latest toast null, so the wait ends only on a toast raised by this
        // submit.
        ShadowToast.reset();
        a.findViewById(R.id.tv_submit).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private static String submit(Activity a) {
        // Does not wait or reset: it returns the latest toast, which is an earlier one if this
        // click raised none.
        a.findViewById(R.id.tv_submit).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(EditText input, String digits) {
        for (char ch : digits.toCharArray()) {
            // Appending to the Editable one char at a time gives TextWatchers one insert per
            // character, as typing would.
            input.getText().append(ch);
        }
    }

    /**
     * Depth-first search for a TextView whose text equals label. performClick returns false when
     * the view has no click listener, and then the search goes on; the result is false if no match
     * responds.
     */
    private static boolean click(View v, String label) {
        if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) {
            return v.performClick();
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (click(((ViewGroup) v).getChildAt(i), label)) {
                return true;
            }
        }
        return false;
    }

    private static Intent assertStarted(Class<?> screen, String extra, Object value) {
        Intent next = nextStarted();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        if (extra != null) {
            // Extras are compared as boxed objects, so the expected type must match: 101L equals a
            // Long extra, but 101 would not. A null extra skips this check.
            assertEquals(value, next.getExtras().get(extra));
        }
        return next;
    }
}
