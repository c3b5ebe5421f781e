// Stand-in for TitleBar of the YMM common-business library (com.ymm.lib.commonbusiness.ymmbase.ui.widget),
// which is not served by any registry. Only its button positions are used (by MainTabTitleBar.setBtn).
package com.ymm.lib.commonbusiness.ymmbase.ui.widget;

public class TitleBar {

    public enum Position {
        LEFT, RIGHT
    }
}
