/*
 * Checks that ScreenAdapterUtil.adapterView rescales a LinearLayout and its one TextView by screen
 * width over design width, and that setDesignWidth changes that ratio.
 */
package dradelor.sdk.plugin;

import static org.junit.Assert.assertEquals;

import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The screen is 1280px wide (robolectric.properties), so a 1920px design scales by 2/3. */
@RunWith(RobolectricTestRunner.class)
public class ScreenAdapterUtilTest {
    private final LinearLayout root = new LinearLayout(RuntimeEnvironment.getApplication());
    private final TextView text = new TextView(RuntimeEnvironment.getApplication());
    private final LinearLayout.LayoutParams params =
            new LinearLayout.LayoutParams(300, ViewGroup.LayoutParams.MATCH_PARENT);

    public ScreenAdapterUtilTest() {
        params.setMargins(30, 0, -15, 0);
        root.addView(text, params);
        root.setPadding(0, 45, 0, 0);
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, 48);
    }

    @Test
    public void scalesSizesMarginsPaddingAndTextOfATree() {
        // At 1280/1920 each value from the fresh fixture takes two thirds: 300 becomes 200, 30
        // becomes 20, -15 becomes -10, 45 becomes 30, and 48px becomes 32px. MATCH_PARENT is a
        // flag, not a size, and stays.
        ScreenAdapterUtil.adapterView(root);
        assertEquals(200, params.width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, params.height);
        assertEquals(20, params.leftMargin);
        assertEquals(-10, params.rightMargin);
        assertEquals(30, root.getPaddingTop());
        assertEquals(32f, text.getTextSize(), 0.01f);
    }

    @Test
    public void setDesignWidthChangesTheScale() {
        // At 1280/640 the scale is 2, so 300 becomes 600 and 48px becomes 96px. The finally block
        // puts 1920 back because the design width is static and would leak into other tests.
        ScreenAdapterUtil.setDesignWidth(640);
        try {
            ScreenAdapterUtil.adapterView(root);
        } finally {
            ScreenAdapterUtil.setDesignWidth(1920);
        }
        assertEquals(600, params.width);
        assertEquals(96f, text.getTextSize(), 0.01f);
    }
}
