/*
 * Builds a translucent full-screen overlay in code, without a layout. A red square in its centre
 * spins once while shrinking and fading out over 1.5 seconds. Around that animation the fragment
 * drives the static ShortcutUtil.isUninstallAnimFinished flag: false when the view is created,
 * true when the animator reports its end. Other code polls that flag to learn when the animation
 * has finished.
 */
package com.prinotro.swyc.uninstall;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.prinotro.swyc.util.ShortcutUtil;

/**
 * The uninstall animation; when it ends the game sees ShortcutUtil.getIsUninstallAnimFinished.
 */
public class UninstallAnimFragment extends Fragment {
    public static final String TAG = "UninstallAnimFragment";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(requireContext());
        root.setBackgroundColor(Color.parseColor("#CC000000"));
        // A clickable root consumes touches, so views underneath cannot be tapped while the
        // overlay is up.
        root.setClickable(true);
        View icon = new View(requireContext());
        icon.setBackgroundColor(Color.RED);
        // 96 dp converted to pixels: at density 3.0 the square is 288 px on each side. The int
        // cast truncates any fraction.
        int size = (int) (96 * getResources().getDisplayMetrics().density);
        root.addView(icon, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        // The flag is reset each time the view is created, so showing the animation again starts
        // unfinished.
        ShortcutUtil.isUninstallAnimFinished = false;
        // rotation(360f) makes one full turn while scale and alpha both fall to 0, so by the end
        // of 1500 ms the square has vanished at its centre.
        icon.animate().rotation(360f).scaleX(0f).scaleY(0f).alpha(0f).setDuration(1500).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ShortcutUtil.isUninstallAnimFinished = true;
            }
        });
        return root;
    }
}
