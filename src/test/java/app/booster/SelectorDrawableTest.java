/*
 * Inflates the app's bg_button_yes selector into a SelectorDrawable under Robolectric. It then
 * checks which child's colour shows for three state sets.
 */
package app.booster;

import static org.junit.Assert.assertEquals;

import android.R.attr;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.GradientDrawable;
import android.util.Xml;

import com.ixbevia.gamemode.rs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

@RunWith(RobolectricTestRunner.class)
public class SelectorDrawableTest {

    /**
     * Sets the state, then reads the current child's solid colour; a child that is not a
     * GradientDrawable would throw ClassCastException.
     */
    private static int shownColor(SelectorDrawable drawable, int... state) {
        drawable.setState(state);
        return ((GradientDrawable) drawable.getCurrent()).getColor().getDefaultColor();
    }

    // the app's bg_button_yes selector inflates its three items and shows the one matching the state
    @Test
    public void showsTheChildWhoseStateSetMatches() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        XmlResourceParser parser = context.getResources().getXml(R.drawable.bg_button_yes);
        // Advances past the document start so the parser sits on the root start tag before it is
        // handed to inflate.
        while (parser.next() != XmlPullParser.START_TAG) {
        }
        SelectorDrawable drawable = new SelectorDrawable();
        drawable.inflate(context, context.getResources(), parser, Xml.asAttributeSet(parser), context.getTheme());
        // Enabled and pressed together pick the first colour, enabled alone picks the second.
        assertEquals(0xFF1B5E20, shownColor(drawable, attr.state_enabled, attr.state_pressed));
        assertEquals(0xFF2E7D32, shownColor(drawable, attr.state_enabled));
        // Pressed without enabled picks the third colour, so the pressed colour needs enabled as
        // well.
        assertEquals(0xFF9E9E9E, shownColor(drawable, attr.state_pressed));
    }
}
