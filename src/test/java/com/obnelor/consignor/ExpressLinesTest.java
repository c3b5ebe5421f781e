package com.obnelor.consignor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obnelor.consignor.ui.activity.HomeActivity;
import com.obnelor.consignor.ui.fragment.ExpressFragment;
import com.obnelor.events.RefreshEvent;
import com.obnelor.lib_common.account.ui.activity.LoginRegisterActivity;
import com.obnelor.lib_common.ui.view.PunctualityListDialog;
import com.obnelor.lib_common.utils.SpUtil;
import com.obnelor.web.ui.WebviewActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

public class ExpressLinesTest extends AppTestBase {
    private ActivityController<HomeActivity> home;
    private HomeActivity a;
    private RecyclerView rv;

    @After
    public void closeHome() {
        // The sort test calls closeHome itself and then reopens home, so after the reopen this
        // tears down the second instance.
        if (home != null) {
            home.pause().stop().destroy();
        }
    }

    @Test
    public void listShowsDepartureLinesAndPickedDestinationFiltersThem() throws Exception {
        openHome(20);
        assertEquals("杭州", label(R.id.tv_start));
        assertEquals("全国", label(R.id.tv_end));
        assertEquals("推荐排序", label(R.id.tv_truck_length_and_type));
        assertTrue(ShadowToast.showedToast("为您找到20条专线"));
        assertTrue(row(0).contains("长三角准时达"));
        // The destination popup takes two taps, a province-level name and then its "全" entry.
        // Seven lines match.
        pick(R.id.tv_end, "上海", "全上海");
        waitFor(() -> rows() == 7);
        assertEquals("上海", label(R.id.tv_end));
        assertTrue(ShadowToast.showedToast("为您找到7条专线"));
        for (int i = 0; i < 7; i++) {
            assertTrue(row(i).contains("上海"));
        }
    }

    @Test
    public void sortChoiceReordersTheListIsStoredAndRestored() throws Exception {
        openHome(20);
        pick(R.id.tv_truck_length_and_type, "人气由高到低");
        waitFor(() -> row(0).contains("杭州顺达物流"));
        // The chosen sort is stored as "6" under "oder_filter_type", which lets the reopened
        // screen below restore it.
        assertEquals("6", SpUtil.getString("oder_filter_type", ""));
        closeHome();
        openHome(20);
        assertEquals("人气由高到低", label(R.id.tv_truck_length_and_type));
        assertTrue(row(0).contains("杭州顺达物流"));
        a.findViewById(R.id.tv_truck_length_and_type).performClick();
        // The currently applied option is shown with "  ✓" appended.
        assertTrue(texts(shadowOf(app()).getLatestPopupWindow().getContentView()).contains("人气由高到低  ✓"));
    }

    @Test
    public void pagingAsksToSignInThenLoadsUntilNoMoreAndPullRefreshes() throws Exception {
        openHome(20);
        scrollToEnd();
        waitFor(() -> "登录后才能查看更多专线，是否去登录？".equals(String.valueOf(
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginRegisterActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Choosing to sign in only opens login, and the list keeps its 20 rows.
        assertEquals(20, rows());
        signIn("13900000000");
        rv.scrollToPosition(0);
        // Each frame lets the scroll lay out, so reaching the end again after scrolling to the top
        // counts as a new arrival at the end.
        frame();
        scrollToEnd();
        // The next page adds 4, for 24 lines in all.
        waitFor(() -> rows() == 24);
        scrollToEnd();
        assertTrue(texts(rv).contains("没有更多了"));
        // A departure set by the home screen (the recommended city) starts again at page 1.
        page(a, ExpressFragment.class).setDepartureCity(330100, "杭州");
        waitFor(() -> rows() == 20);
        rv.scrollToPosition(0);
        frame();
        pull(rv);
        // Pulling to refresh reloads page 1, so the count stays at 20 rather than growing.
        waitFor(() -> rows() == 20);
    }

    @Test
    public void emptyStateShowsWhenTheDepartureHasNoLines() throws Exception {
        openHome(20);
        // The departure popup takes three taps: province, city, then the city's "全" entry.
        pick(R.id.tv_start, "浙江", "宁波", "全宁波");
        waitFor(() -> ShadowToast.showedToast("为您找到0条专线"));
        // rows() is 0 when only the two non-line items remain.
        assertEquals(0, rows());
        assertTrue(texts(a).contains("暂无符合条件的专线"));
        pick(R.id.tv_start, "浙江", "杭州", "全杭州");
        waitFor(() -> rows() == 20);
        assertFalse(texts(a).contains("暂无符合条件的专线"));
    }

    @Test
    public void punctualLineDialogShowsOnceAndRowMarksZzOnlyOnFirstOpen() throws Exception {
        openHome(20);
        // The dialog is counted among every dialog shown during the test, so 1 means a single
        // showing.
        assertEquals(1, punctualDialogs());
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent page = nextStarted();
        assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://devstatic.freight.example/consignor/#/line/detail/101?queryDestination=0",
                page.getStringExtra("url"));
        // zz is set only on the first open. After WebviewActivity is built with that intent, the
        // next open carries no zz extra.
        assertTrue(page.getBooleanExtra("zz", false));
        Robolectric.buildActivity(WebviewActivity.class, page).setup();
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertFalse(nextStarted().hasExtra("zz"));
        ShadowToast.reset();
        EventBus.getDefault().post(new RefreshEvent());
        waitFor(() -> ShadowToast.showedToast("为您找到20条专线"));
        // A RefreshEvent reloads the list and shows its toast again, but no second dialog is
        // shown.
        assertEquals(1, punctualDialogs());
    }

    private static int punctualDialogs() {
        int shown = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            shown += d instanceof PunctualityListDialog ? 1 : 0;
        }
        return shown;
    }

    private void openHome(final int lines) throws Exception {
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        a = home.get();
        rv = a.findViewById(R.id.rcv);
        waitFor(() -> rows() == lines);
    }

    private int rows() {
        // Subtracts the item before the lines and the one after them.
        return rv.getAdapter().getItemCount() - 2;
    }

    private String label(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void frame() {
        // Advances the main looper clock by 100 ms and runs any delayed posts due by then, such as
        // scroll and layout work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private List<String> row(int i) {
        rv.scrollToPosition(i + 1);
        frame();
        return texts(rv.findViewHolderForAdapterPosition(i + 1).itemView);
    }

    private void scrollToEnd() {
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        frame();
    }

    private void pick(int anchor, String... names) {
        a.findViewById(anchor).performClick();
        // Reads the popup most recently shown by the click. Each name is looked up in that popup's
        // current content after the previous tap, and the assertion message is the text that could
        // not be found.
        View content = shadowOf(app()).getLatestPopupWindow().getContentView();
        for (String name : names) {
            assertTrue(name, tap(content, name));
        }
    }

    private static boolean tap(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            // The first view with exactly this text is clicked. Its performClick result is
            // returned, which is true only when a click listener handled it.
            return v.performClick();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (tap(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
