/*
 * Shows the game's treasure invite code in an alert dialog over the AppActivity instance. The code
 * is formatted into a string resource for the message. The positive button hands the code to
 * ShareUtil.copyToClipboard, and the negative button only dismisses the dialog.
 */
package com.prinotro.swyc.dialog;

import androidx.appcompat.app.AlertDialog;

import com.prinotro.swyc.AppActivity;
import com.prinotro.swyc.R;
import com.prinotro.swyc.util.ShareUtil;

/**
 * Shows the game's treasure invite code over the game activity, with a button that copies it.
 */
public class TreasureInviteDialog {
    private final String gameName;
    private final String inviteCode;

    public TreasureInviteDialog(String gameName, String inviteCode) {
        this.gameName = gameName;
        this.inviteCode = inviteCode;
    }

    public void show() {
        AppActivity activity = AppActivity.getInstance();
        // runOnUiThread lets show() be called from any thread, because the builder runs later on
        // the UI thread. It reads the final gameName and inviteCode fields at that point.
        activity.runOnUiThread(() -> new AlertDialog.Builder(activity)
                .setTitle(gameName)
                .setMessage(activity.getString(R.string.treasure_invite_code, inviteCode))
                .setPositiveButton(R.string.treasure_invite_copy, (dialog, which) -> ShareUtil.copyToClipboard(inviteCode, true))
                .setNegativeButton(R.string.treasure_invite_close, null)
                .show());
    }
}
