/*
 * Builds LoadingView directly and inspects its two children, an ImageView holding an
 * AnimationDrawable and a TextView title, for the plain style 0 and the framed style 1 picked by
 * the last constructor argument.
 */
package app.ui.loading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoadingViewTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Converts dp to pixels with the test display metrics, truncated to int like layout sizes.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    @Test
    public void plainStyleSizesTitleAndFrames() {
        LoadingView view = new LoadingView(context, 400, 14f, 2f, 0);
        ImageView image = (ImageView) view.getChildAt(0);
        // The image side comes out as 200 for 400 here and 150 for 300 in the framed test, with
        // the same 2f argument.
        assertEquals(200, image.getLayoutParams().width);
        assertEquals(200, image.getLayoutParams().height);
        assertEquals(0, image.getPaddingTop());
        assertNull(image.getBackground());

        TextView title = (TextView) view.getChildAt(1);
        view.setTitleText("Loading");
        assertEquals("Loading", title.getText().toString());
        // The title size is given in sp, so it is compared with the sp conversion within 0.01 px.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14f, context.getResources().getDisplayMetrics()),
                title.getTextSize(), 0.01f);

        AnimationDrawable frames = (AnimationDrawable) image.getDrawable();
        view.playFrames();
        // playFrames starts the frame animation and stopFrames stops it, as isRunning shows.
        assertTrue(frames.isRunning());
        view.stopFrames();
        assertFalse(frames.isRunning());
    }

    @Test
    public void framedStyleHasMarginsPaddingAndBackground() {
        LoadingView view = new LoadingView(context, 300, 12f, 2f, 1);
        ImageView image = (ImageView) view.getChildAt(0);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) image.getLayoutParams();
        assertEquals(150, params.width);
        // The framed style adds 3 dp left and bottom margins, 12 dp top and 1 dp left padding and
        // a background, while keeping the animation.
        assertEquals(dp(3), params.leftMargin);
        assertEquals(dp(3), params.bottomMargin);
        assertEquals(dp(12), image.getPaddingTop());
        assertEquals(dp(1), image.getPaddingLeft());
        assertTrue(image.getBackground() != null);
        assertTrue(image.getDrawable() instanceof AnimationDrawable);
    }
}
