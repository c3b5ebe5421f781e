/*
 * Exercises the cargo type and name picker. The grids are gridView for types, gridView2 for names,
 * gridView4 for a name not in the list, and et_input for a typed name. buildIntent takes the
 * preselected type and name. Confirming either shows a toast and sets no result, or returns an OK
 * result with cargoType, cargoName and cargoTypeCode. cells marks chosen cells by their highlight
 * colour, #418DF9.
 */
package com.obnelor.consignor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.obnelor.consignor.ui.activity.CargoNameChooseActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CargoNameTest extends AppTestBase {

    private static CargoNameChooseActivity open(String type, String name) {
        return Robolectric.buildActivity(CargoNameChooseActivity.class,
                CargoNameChooseActivity.buildIntent(app(), type, name)).setup().get();
    }

    private static GridView grid(Activity a, int id) {
        return (GridView) a.findViewById(id);
    }

    private static void pick(Activity a, int gridId, int position) {
        GridView g = grid(a, gridId);
        // The id passed is the position itself, and the clicked view is the grid's child at that
        // index.
        g.performItemClick(g.getChildAt(position), position, position);
    }

    /** Cell texts of a grid; the highlighted ones as [text]. */
    private static List<String> cells(Activity a, int gridId) {
        // Runs posts queued by earlier picks so that the grid's redrawn colours are the ones read.
        shadowOf(Looper.getMainLooper()).idle();
        GridView g = grid(a, gridId);
        List<String> out = new ArrayList<>();
        // Only laid-out children are read, so cells beyond the grid's visible rows are not listed.
        for (int i = 0; i < g.getChildCount(); i++) {
            TextView t = (TextView) g.getChildAt(i).findViewById(R.id.tv);
            // A cell counts as chosen only when its colour equals #418DF9 exactly. Any other
            // colour prints the plain text.
            out.add(t.getCurrentTextColor() == Color.parseColor("#418DF9") ? "[" + t.getText() + "]" : t.getText().toString());
        }
        return out;
    }

    private static Intent confirm(Activity a) {
        a.findViewById(R.id.tv_comfirm).performClick();
        // getResultIntent returns null while no result has been set.
        return shadowOf(a).getResultIntent();
    }

    private static List<Object> extras(Intent result) {
        // getIntExtra defaults to 0, so a missing code reads as 0.
        return Arrays.<Object>asList(result.getStringExtra("cargoType"), result.getStringExtra("cargoName"),
                result.getIntExtra("cargoTypeCode", 0));
    }

    @Test
    public void typeAndNameFromTheGridsAnswerTheThreeExtras() {
        CargoNameChooseActivity a = open(null, null);
        assertEquals(Arrays.asList("重货", "泡货", "重泡货"), cells(a, R.id.gridView));
        assertEquals("日用品", cells(a, R.id.gridView2).get(0));
        // With nothing chosen, no result is set and the toast asks for a type first. The name is
        // asked for only once a type is chosen.
        assertEquals(null, confirm(a));
        assertEquals("请选择货物类型", ShadowToast.getTextOfLatestToast());
        pick(a, R.id.gridView, 1);
        assertEquals(null, confirm(a));
        assertEquals("请选择货物名称", ShadowToast.getTextOfLatestToast());
        pick(a, R.id.gridView2, 1);
        assertEquals(Arrays.asList("重货", "[泡货]", "重泡货"), cells(a, R.id.gridView));
        assertEquals("[服装]", cells(a, R.id.gridView2).get(1));
        // The codes follow the type grid's order: 重货 is 1, 泡货 is 2 and 重泡货 is 3.
        assertEquals(Arrays.<Object>asList("泡货", "服装", 2), extras(confirm(a)));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    @Test
    public void preselectionCustomNameAndTypedNameAreChosen() {
        CargoNameChooseActivity a = open("重泡货", "茶叶");
        assertEquals("[重泡货]", cells(a, R.id.gridView).get(2));
        // A preselected name missing from the name grid appears as the only chosen cell in
        // gridView4.
        assertEquals(Arrays.asList("[茶叶]"), cells(a, R.id.gridView4));
        assertEquals(Arrays.<Object>asList("重泡货", "茶叶", 3), extras(confirm(a)));
        a = open("重货", "食品");
        assertEquals("[食品]", cells(a, R.id.gridView2).get(2));
        assertEquals(Arrays.asList(), cells(a, R.id.gridView4));
        ((EditText) a.findViewById(R.id.et_input)).setText("大米");
        assertEquals(Arrays.<Object>asList("重货", "大米", 1), extras(confirm(a)));
    }
}
