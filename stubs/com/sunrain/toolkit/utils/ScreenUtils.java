// Stand-in for the maker's toolkit: the app's display width.
package com.sunrain.toolkit.utils;

import android.content.res.Resources;

public class ScreenUtils {
    public static int getAppScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
