/*
 * Builds a vertical, horizontally centred layout with a square image above a bold white shadowed
 * title, and lets callers start and stop the image's frame animation and change the title. The
 * constructor runs initView, and the initialized flag makes any later call to it do nothing. The
 * animation is taken from the image's drawable after the resource is set, so playFrames and
 * stopFrames act on that drawable. setTitleText stores the text and updates the title view when it
 * exists.
 */
package app.ui.loading;

import display.DisplayHelper;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.octopus.ad.R;

public class LoadingView extends LinearLayout {

    private AnimationDrawable frameAnimation;
    /**
     * Guards initView so a second call cannot add a second image and title.
     */
    private boolean initialized = false;
    private TextView titleView;
    private String titleText;

    public LoadingView(Context context, int vw, float titleTextSize, float offsetY, int customID) {
        super(context);
        initView(context, vw, titleTextSize, offsetY, customID);
    }

    public void playFrames(){
        if (frameAnimation != null) {
            frameAnimation.start();
        }
    }

    public void initView(Context context, int vw, float titleTextSize, float offsetY, int customID) {
        if (initialized) {
            return;
        }
        initialized = true;
        this.setGravity(Gravity.CENTER_HORIZONTAL);
        this.setOrientation(LinearLayout.VERTICAL);
        ImageView imgView = new ImageView(context);
        // The image is a square of half vw per side, so vw 200 gives 100 by 100 pixels.
        LayoutParams params = new LayoutParams(
                (int) (vw * 0.5), (int) (vw * 0.5));
        // customID 0 sets the image with no margin or padding; every other value, not just 1,
        // takes the framed branch.
        switch (customID) {
            case 0:
                imgView.setImageResource(R.drawable.b);
                break;
            case 1:
            default:
                // The margin is 3 dp on each side; padding is 1 dp except at the top, which is
                // 6*offsetY dp, so offsetY 2 gives 12 dp.
                int dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, DisplayHelper.getInstance().getDisplayMetrics());
                params.setMargins(dp, dp, dp, dp);
                imgView.setImageResource(R.drawable.a);
                imgView.setBackgroundResource(R.drawable.d);
                int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, DisplayHelper.getInstance().getDisplayMetrics());
                int paddingTop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6*offsetY, DisplayHelper.getInstance().getDisplayMetrics());
                imgView.setPadding(padding, paddingTop, padding, padding);
                break;
        }

        // Read after the image resource is set, because the drawable comes from that resource.
        frameAnimation = (AnimationDrawable) imgView.getDrawable();

        this.addView(imgView, params);

        // The title is sized to wrap its content; only the variable is reused.
        params =
                new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleView = new TextView(context);

        titleView.getPaint().setFakeBoldText(true);
        titleView.setGravity(Gravity.CENTER_HORIZONTAL);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSize);
        // Reached from the constructor, titleText is still null here, so the title starts empty
        // until setTitleText is called.
        titleView.setText(titleText);
        titleView.setShadowLayer(5, 1, 1, Color.parseColor("#80000000"));

        this.addView(titleView, params);
    }

    public void stopFrames(){
        if (frameAnimation != null ) {
            frameAnimation.stop();
        }
    }


    public void setTitleText(String text) {
        titleText = text ;
        if (titleView!=null) {
            titleView.setText(text);
        }
    }
}
