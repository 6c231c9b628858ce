/*
 * Builds a plain white full-screen page in code, holding a message and one confirm button taken
 * from string resources. Pressing the button sets the static ShortcutUtil.isAgreeUninstall flag to
 * true, which is the only way an answer leaves this fragment. Nothing here resets that flag or
 * closes the page, so once set it stays true.
 */
package com.prinotro.swyc.uninstall;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.prinotro.swyc.R;
import com.prinotro.swyc.util.ShortcutUtil;

/**
 * Shown when the app is opened through the uninstall shortcut; the game reads the user's answer
 * through ShortcutUtil.getIsAgreeUninstall.
 */
public class UninstallFragment extends Fragment {
    public static final String TAG = "UninstallFragment";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(Color.WHITE);
        // The root is clickable so taps on empty parts of the page do not reach views behind it.
        root.setClickable(true);
        TextView message = new TextView(requireContext());
        message.setText(R.string.uninstall_message);
        root.addView(message);
        Button confirm = new Button(requireContext());
        confirm.setText(R.string.uninstall_confirm);
        // Repeated presses only write the same true value again.
        confirm.setOnClickListener(v -> ShortcutUtil.isAgreeUninstall = true);
        root.addView(confirm);
        return root;
    }
}
