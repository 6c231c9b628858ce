/*
 * Connects the game side to Android features through AppActivity.getInstance(): copying text to
 * the clipboard, saving a bitmap to the device gallery, and opening an invite dialog. Feedback
 * toasts are posted with runOnUiThread so they show on the UI thread whichever thread calls these
 * methods.
 */
package com.prinotro.swyc.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.prinotro.swyc.AppActivity;
import com.prinotro.swyc.GameUtil;
import com.prinotro.swyc.dialog.TreasureInviteDialog;

public class ShareUtil {

    /**
     * Only Error is caught, so exceptions raised here reach the caller; the toast appears only
     * when showMsg is true.
     */
    public static void copyToClipboard(String text, boolean showMsg){
        try{
            ClipboardManager clipboard = (ClipboardManager) AppActivity.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Copied Text", text);
            if (clipboard != null) {
                clipboard.setPrimaryClip(clip);
            }
            if(showMsg){
                AppActivity.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(AppActivity.getInstance(), "复制成功",Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }catch (Error error){}
    }

    public static void saveImageToAlbum(Bitmap bitmap){
        Context context = AppActivity.getInstance();
        try {
            String bitmapPath = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "MyImage", "Saved from Cocos Creator");
            // insertImage returns null on failure, and Uri.parse(null) throws, so a failed save
            // lands in the catch and shows the failure toast.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(bitmapPath)));
            // Reached only after the insert and broadcast both succeed.
            GameUtil.callGame("SaveImageToAlbumSuccess");
        } catch (Exception e) {
            AppActivity.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(AppActivity.getInstance(), "保存失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    // 显示宝藏邀请弹窗
    public static void showTreasureInviteDialog(String gameName, String inviteCode) {
        new TreasureInviteDialog(gameName, inviteCode).show();
    }

}
