package com.obnelor.consignor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obnelor.consignor.network.api.ConsignorApi;
import com.obnelor.consignor.network.request.CargoIdRequest;
import com.obnelor.consignor.network.request.DeliveryCargoRequest;
import com.obnelor.consignor.ui.activity.CargoPublishActivity;
import com.obnelor.consignor.ui.activity.ExpressSearchActivity;
import com.obnelor.consignor.ui.activity.HomeActivity;
import com.obnelor.consignor.ui.fragment.CargoFragment;
import com.obnelor.consignor.ui.fragment.ExpressFragment;
import com.obnelor.events.RefreshEvent;
import com.obnelor.lib_common.network.ApiClient;
import com.obnelor.lib_common.ui.activity.TestActivity;
import com.obnelor.web.ui.WebviewActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

public class CargoListsTest extends AppTestBase {
    private static final String DETAIL = "http://devstatic.freight.example/consignor/#/cargo/detail/";
    private static final String PHONE = "13900000000";
    private ActivityController<HomeActivity> home;

    @After
    public void closeHome() {
        // One test closes home itself and nulls it, so the guard avoids destroying it twice.
        if (home != null) {
            home.pause().stop().destroy();
        }
    }

    private Fragment open(String phone) {
        signIn(phone);
        home = Robolectric.buildActivity(HomeActivity.class, HomeActivity.buildIntent(app(), 1)).setup();
        // The child is read right after setup, so the cargo page and its children must exist once
        // setup returns.
        return child("exclude");
    }

    /** The publishing ("exclude") and history ("include") lists are the cargo tab's own children. */
    private Fragment child(String tag) {
        return page(home.get(), CargoFragment.class).getChildFragmentManager().findFragmentByTag(tag);
    }

    private static RecyclerView list(Fragment f) {
        return (RecyclerView) f.getView().findViewById(R.id.rcv);
    }

    private static Callable<Boolean> rows(final Fragment f, final int n) {
        return new Callable<Boolean>() {
            public Boolean call() {
                // The count includes one item before and one after the cargos. For example, 10
                // cargos give 12 items, and row(f, n) lands on the last item, the "没有更多了" footer.
                return list(f).getAdapter().getItemCount() == n + 2;
            }
        };
    }

    private static View row(Fragment f, int position) {
        RecyclerView rv = list(f);
        // Rows outside the viewport have no holder. Scrolling and then idling lays the row out, so
        // the lookup below does not return null.
        rv.scrollToPosition(position + 1);
        idle();
        return rv.findViewHolderForAdapterPosition(position + 1).itemView;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment tab(int id, String tag) {
        home.get().findViewById(id).performClick();
        idle();
        // Returns null if no child with that tag has been added.
        return child(tag);
    }

    private static String started() {
        return nextStarted().getComponent().getClassName();
    }

    private static String detailOpened() {
        Intent page = nextStarted();
        assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
        return page.getStringExtra("url");
    }

    private static void waitToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    private static Intent publishOpened() {
        Intent req = nextStarted();
        assertEquals(CargoPublishActivity.class.getName(), req.getComponent().getClassName());
        return req;
    }

    @Test
    public void tabsSwitchListsAndTestButtonOpensTestActivity() throws Exception {
        Fragment publishing = open(PHONE);
        waitFor(rows(publishing, 10));
        View box = home.get().findViewById(R.id.fl_container);
        Fragment history = tab(R.id.layout_publish_history, "include");
        waitFor(rows(history, 2));
        // The container shows only the list of the selected tab, so history's cargos appear and
        // publishing's do not.
        assertTrue(texts(box).containsAll(Arrays.asList("建材", "机械配件")));
        assertFalse(texts(box).contains("日用品"));
        // Switching back returns the same fragment instance, not a new one.
        assertSame(publishing, tab(R.id.layout_publishing, "exclude"));
        assertTrue(texts(box).contains("日用品"));
        assertFalse(texts(box).contains("机械配件"));
        // The pager detaches and attaches the tab, which makes its view again: the lists come back in it.
        FragmentManager fm = home.get().getSupportFragmentManager();
        Fragment cargo = page(home.get(), CargoFragment.class);
        // commitNow runs synchronously, so the tab's view is destroyed and rebuilt before the idle
        // and the check.
        fm.beginTransaction().detach(cargo).commitNow();
        fm.beginTransaction().attach(cargo).commitNow();
        idle();
        assertTrue(texts(home.get().findViewById(R.id.fl_container)).contains("日用品"));
        home.get().findViewById(R.id.btn_test).performClick();
        assertEquals(TestActivity.class.getName(), started());
    }

    @Test
    public void publishingPagesRowOpensDetailShareAndAssign() throws Exception {
        Fragment f = open(PHONE);
        waitFor(rows(f, 10));
        assertTrue(texts(row(f, 0)).containsAll(Arrays.asList("杭州", "上海", "日用品", "重货", "2.5吨", "800元")));
        // Scrolling to the footer loads the next page. Twelve rows in all means the second page
        // held two.
        list(f).scrollToPosition(11);
        waitFor(rows(f, 12));
        assertEquals(Arrays.asList("没有更多了"), texts(row(f, 12)));
        assertTrue(texts(row(f, 11)).containsAll(Arrays.asList("家具", "6方", "850元")));
        row(f, 11).performClick();
        // The detail URL ends with the id of the twelfth cargo, 12.
        assertEquals(DETAIL + "12", detailOpened());
        row(f, 0).findViewById(R.id.tv_share).performClick();
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent under EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(
                "http://devstatic.freight.example/share/#/cargo/detail/1"));
        row(f, 0).findViewById(R.id.assign).performClick();
        Intent assign = nextStarted();
        assertEquals(ExpressSearchActivity.class.getName(), assign.getComponent().getClassName());
        // The default 0 would show a missing extra, so 1 proves the first cargo's id was passed.
        assertEquals(1L, assign.getLongExtra("cargoId", 0));
    }

    @Test
    public void refreshToTopDeleteAfterConfirmAndServerErrorToast() throws Exception {
        Fragment f = open(PHONE);
        waitFor(rows(f, 10));
        // Refreshing the last row (index 9) moves that cargo to the top. After the reload, row 0
        // shows its 萧山 and 食品 texts.
        row(f, 9).findViewById(R.id.tv_refresh).performClick();
        waitToast("刷新成功，该条货源信息已置顶");
        waitFor(rows(f, 10));
        assertTrue(texts(row(f, 0)).containsAll(Arrays.asList("萧山", "食品")));
        row(f, 0).findViewById(R.id.tv_delete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("请确认是否删除杭州萧山--上海的货源信息", shadowOf(dialog).getMessage().toString());
        // The negative button only closes the dialog, and the list is left as it was.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        row(f, 0).findViewById(R.id.tv_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitToast("删除成功");
        // Eleven cargos remain, so the reload shows a full first page of 10 and the next page adds
        // 1.
        waitFor(rows(f, 10));
        assertTrue(texts(row(f, 0)).contains("日用品"));
        list(f).scrollToPosition(11);
        waitFor(rows(f, 11));
        CargoIdRequest gone = new CargoIdRequest();
        gone.cargoId = 1;
        // This removes cargo 1, still shown in row 0, on the server behind the list's back, so the
        // refresh below gets the "货源不存在" error.
        ConsignorApi.delete(gone).execute();
        row(f, 0).findViewById(R.id.tv_refresh).performClick();
        waitToast("货源不存在");
    }

    @Test
    public void emptyStateAndPublishOpenPublishingAndOkReloads() throws Exception {
        final Fragment f = open("13911112222");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return texts(f.getView()).contains("暂无发货中的货源");
            }
        });
        ArrayList<View> action = new ArrayList<>();
        f.getView().findViewsWithText(action, "去发货", View.FIND_VIEWS_WITH_TEXT);
        action.get(0).performClick();
        // Both the empty-state action and the publish icon open CargoPublishActivity.
        publishOpened();
        f.getView().findViewById(R.id.iv_publish).performClick();
        Intent req = publishOpened();
        DeliveryCargoRequest cargo = new DeliveryCargoRequest();
        cargo.cargoName = "茶叶";
        cargo.weight = 1;
        ConsignorApi.deliveryCargo(cargo).execute();
        // The result is delivered to the home activity with the recorded request intent, so the OK
        // result triggers a reload that now finds the one new cargo.
        shadowOf(home.get()).receiveResult(req, Activity.RESULT_OK, null);
        waitFor(rows(f, 1));
        assertTrue(texts(row(f, 0)).contains("茶叶"));
        assertFalse(texts(f.getView()).contains("暂无发货中的货源"));
    }

    @Test
    public void failedLoadsShowTheServerMessageAndCloseThePull() throws Exception {
        // An empty phone means signed out, so every load gets the server's "请先登录" message.
        pullFails(open(""));
        pullFails(tab(R.id.layout_publish_history, "include"));
    }

    private static void pullFails(Fragment f) throws Exception {
        // The earlier loads are allowed to finish first, and their toasts are cleared, so that the
        // toast read below comes from the pull.
        answered();
        ShadowToast.reset();
        pull(list(f));
        answered();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // The refreshing header's text is gone once the failed load has closed the pull.
        assertFalse(texts(list(f)).contains("正在刷新..."));
    }

    @Test
    public void leavingWhileTheListsLoadDoesNotCrash() throws Exception {
        open("");
        tab(R.id.layout_publish_history, "include");
        answered();
        synchronized (server) {
            // The server answers only after the home screen is gone: the cargo lists and the
            // express lines' next page (which asks to sign in) fail, the express reload succeeds.
            ExpressFragment express = page(home.get(), ExpressFragment.class);
            express.loadLines();
            express.reloadWithProgress();
            EventBus.getDefault().post(new RefreshEvent());
            // The screen is destroyed before any answer is handled. home is nulled so that
            // closeHome skips it.
            home.pause().stop().destroy();
            home = null;
        }
        // Late answers are delivered to the destroyed screens. The test passes if handling them
        // throws nothing.
        answered();
    }

    /** Waits until the server has answered every request, then runs the answers. */
    private static void answered() throws Exception {
        // Reads ApiClient's private static field "retrofit" by reflection, so renaming that field
        // or changing its type breaks this helper.
        Dispatcher calls = ((OkHttpClient) ((Retrofit) ReflectionHelpers.getStaticField(ApiClient.class, "retrofit"))
                .callFactory()).dispatcher();
        // Only running calls are counted. Zero means every request sent so far has been answered.
        waitFor(() -> calls.runningCallsCount() == 0);
        // Runs the answer callbacks that OkHttp handed to the main looper.
        idle();
    }

    @Test
    public void historyPagesRowOpensDetailAndPublishingReloads() throws Exception {
        open(PHONE);
        Fragment h = tab(R.id.layout_publish_history, "include");
        waitFor(rows(h, 2));
        assertTrue(texts(row(h, 0)).containsAll(Arrays.asList("建材", "重货", "8吨", "1800元")));
        // Two cargos put the footer at row(h, 2).
        assertEquals(Arrays.asList("没有更多了"), texts(row(h, 2)));
        row(h, 1).performClick();
        assertEquals(DETAIL + "14", detailOpened());
        h.getView().findViewById(R.id.iv_publish).performClick();
        Intent req = publishOpened();
        CargoIdRequest gone = new CargoIdRequest();
        // Cargo 13 is the first history row. After it is removed, the OK result reloads history to
        // its one remaining cargo.
        gone.cargoId = 13;
        ConsignorApi.delete(gone).execute();
        shadowOf(home.get()).receiveResult(req, Activity.RESULT_OK, null);
        waitFor(rows(h, 1));
        assertTrue(texts(row(h, 0)).contains("机械配件"));
    }
}
