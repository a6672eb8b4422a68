/*
 * Rescales a view tree's pixel sizes by the ratio of the app screen width to a design width, which
 * is 1920 unless setDesignWidth sets another. adapterView walks children first, then changes each
 * view in place: its layout width and height, its margins, its padding and its text size. The
 * factor is one shared static value, and it stays 1.0 when the screen width is not positive. Each
 * call multiplies the current values again, so call adapterView only once per view.
 */
package dradelor.sdk.plugin;

import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sunrain.toolkit.utils.ScreenUtils;

/**
 * 屏幕适配工具
 */
public class ScreenAdapterUtil {

    private static final int sScreenWidth = ScreenUtils.getAppScreenWidth();
    private static float sScale = 1.0f;

    static {
        if (sScreenWidth > 0) {
            // Example: a 1280-pixel-wide screen gives 1280 / 1920 ≈ 0.667, so a 300 px width
            // becomes 200 px.
            sScale = sScreenWidth / 1920f;
        }
    }

    /**
     * Only adapterView calls made after this one use the new factor; views already adapted keep
     * their sizes.
     */
    public static void setDesignWidth(float designWidth) {
        if (sScreenWidth > 0) {
            sScale = sScreenWidth / designWidth;
        }
    }

    public static void adapterView(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                adapterView(viewGroup.getChildAt(i));
            }
        }
        adapterLayoutParams(view);
        adapterPadding(view);
        adapterTextSize(view);
    }


    private static void adapterLayoutParams(View view) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams == null) return;

        //宽高适配
        if (layoutParams.width > 0) {
            // Only positive sizes are scaled; MATCH_PARENT (-1) and WRAP_CONTENT (-2) are negative
            // and left as they are.
            layoutParams.width = (int) (layoutParams.width * sScale);
        }
        if (layoutParams.height > 0) {
            layoutParams.height = (int) (layoutParams.height * sScale);
        }

        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            //Margin适配
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) layoutParams;
            // Margins may be negative, so the test is != 0 rather than > 0.
            if (p.leftMargin != 0) {
                p.leftMargin = (int) (p.leftMargin * sScale);
            }
            if (p.topMargin != 0) {
                p.topMargin = (int) (p.topMargin * sScale);
            }
            if (p.rightMargin != 0) {
                p.rightMargin = (int) (p.rightMargin * sScale);
            }
            if (p.bottomMargin != 0) {
                p.bottomMargin = (int) (p.bottomMargin * sScale);
            }
        }
    }

    private static void adapterPadding(View view) {
        //padding适配
        int pdLeft = 0;
        int pdRight = 0;
        int pdTop = 0;
        int pdBottom = 0;

        if (view.getPaddingLeft() != 0) {
            pdLeft = (int) (view.getPaddingLeft() * sScale);
        }
        if (view.getPaddingRight() != 0) {
            pdRight = (int) (view.getPaddingRight() * sScale);
        }
        if (view.getPaddingTop() != 0) {
            pdTop = (int) (view.getPaddingTop() * sScale);
        }
        if (view.getPaddingBottom() != 0) {
            pdBottom = (int) (view.getPaddingBottom() * sScale);
        }

        // All four sides are set together, and zero sides stay zero; the int casts truncate toward
        // zero.
        view.setPadding(pdLeft, pdTop, pdRight, pdBottom);
    }

    private static void adapterTextSize(View view) {
        if (view instanceof TextView) {
            //Text适配
            TextView textView = (TextView) view;
            // getTextSize returns pixels, so the scaled value is set with COMPLEX_UNIT_PX and is
            // not converted from sp again.
            float textSize = textView.getTextSize();

            float lineHeight = textView.getLineHeight();
            textSize = textSize * sScale;
            lineHeight = lineHeight * sScale;
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            // setLineHeight exists from API 28. Older versions add lineHeight - textSize as extra
            // spacing, with a floor of 0. Example: 30 px text with a 40 px line at scale 0.5 gives
            // 15 px text and 5 px extra spacing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                textView.setLineHeight((int) lineHeight);
            } else {
                textView.setLineSpacing(Math.max(lineHeight - textSize, 0), 1);
            }
        }
    }
}
