/*
 * Robolectric tests, each run against a fresh stub API server from the Server rule, covering
 * start-up reporting, the font widgets and RatioFrameLayout. The start-up test signs in through
 * the launcher and login screens, then reads the log lines tagged "Analytics" and checks that at
 * least one line was logged under "Fabric". The font test builds three widget classes with four
 * fontName cases each. The layout test measures a RatioFrameLayout through a helper that fixes the
 * width exactly and either caps the height or leaves it unbounded.
 */
package fr.dravelia.android;

import android.content.Context;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ContextThemeWrapper;
import android.widget.TextView;

import fr.dravelia.android.ui.FontButton;
import fr.dravelia.android.ui.FontEditText;
import fr.dravelia.android.ui.FontTextView;
import fr.dravelia.android.ui.RatioFrameLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static fr.dravelia.android.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * Starts the stub server before each test and stops it after, on the port taken from api_url.
     */
    @Rule
    public AppDriver.Server server = new AppDriver.Server();

    @Test
    public void startUpStartsCrashReportingAndScreensReportToAnalytics() throws Exception {
        signIn(USERNAME, PASSWORD);

        // Messages are gathered so the three checks below search them all as one joined string,
        // whatever order the hits were logged in.
        List<String> hits = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
            // Every Analytics line must begin with this fixed prefix, not only the three searched
            // for.
            assertTrue(item.msg.startsWith("UA-00000000-0 "));
            hits.add(item.msg);
        }
        assertTrue(hits.toString().contains("screen=/login"));
        assertTrue(hits.toString().contains("screen=/songslist"));
        assertTrue(hits.toString().contains("action=startLocalFileManagerService"));
        // Only checks that something was logged under this tag; the content is not examined.
        assertFalse(ShadowLog.getLogsForTag("Fabric").isEmpty());
    }

    @Test
    public void fontWidgetsTakeTheNamedFontOrFuturaMedium() throws Exception {
        Context context = new ContextThemeWrapper(app(), R.style.AppTheme);
        // Names pair with fonts by index; null adds no fontName attribute at all, and both it and
        // the unrecognised name must fall back to the medium font.
        String[] names = {"bold", "amatic", "unknown", null};
        int[] fonts = {R.font.futura_std_bold, R.font.amatic_bold, R.font.futura_std_medium, R.font.futura_std_medium};

        // Each widget class needs a public (Context, AttributeSet) constructor, since it is built
        // by reflection.
        for (Class<? extends TextView> widget : new Class[]{FontTextView.class, FontButton.class, FontEditText.class}) {
            for (int i = 0; i < names.length; i++) {
                Robolectric.AttributeSetBuilder attributes = Robolectric.buildAttributeSet();
                if (names[i] != null) {
                    attributes.addAttribute(R.attr.fontName, names[i]);
                }
                TextView view = widget.getConstructor(Context.class, AttributeSet.class)
                        .newInstance(context, attributes.build());
                // Compares by identity, so the widget must hold the very Typeface object that
                // getFont returns for that resource.
                assertSame(widget.getSimpleName() + " " + names[i],
                        ResourcesCompat.getFont(context, fonts[i]), view.getTypeface());
            }
        }
    }

    private static int[] measure(String heightRatio, String widthRatio, int width, int height) {
        RatioFrameLayout layout = new RatioFrameLayout(app(), Robolectric.buildAttributeSet()
                .addAttribute(R.attr.heightRatio, heightRatio)
                .addAttribute(R.attr.widthRatio, widthRatio)
                .build());
        // A height of 0 selects UNSPECIFIED, so nothing caps the layout; any other value caps it
        // with AT_MOST.
        layout.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, height == 0 ? View.MeasureSpec.UNSPECIFIED : View.MeasureSpec.AT_MOST));
        return new int[]{layout.getMeasuredWidth(), layout.getMeasuredHeight()};
    }

    @Test
    public void ratioFrameLayoutMeasuresToItsRatio() {
        // With ratio 1:2 and width 400, the height is 200 under a 1000 cap. Under a cap of 100 the
        // height is held to 100 and the width shrinks to 200. The 2:1 case expects a height of 800
        // with the same cap. With no cap the result is 400 by 200.
        assertEquals(200, measure("1", "2", 400, 1000)[1]);
        assertEquals(400, measure("1", "2", 400, 1000)[0]);
        assertEquals(200, measure("1", "2", 400, 100)[0]);
        assertEquals(100, measure("1", "2", 400, 100)[1]);
        assertEquals(800, measure("2", "1", 400, 100)[1]);
        assertEquals(400, measure("1", "2", 400, 0)[0]);
        assertEquals(200, measure("1", "2", 400, 0)[1]);
    }
}
