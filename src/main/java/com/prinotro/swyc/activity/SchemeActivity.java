/*
 * Turns a deep link or shortcut intent into a launch of AppActivity carrying a handle extra that
 * names the screen to open, then closes itself. The target comes from the intent data, or failing
 * that from a targetUri string extra. Routing runs once, in the first onResume, and depends on
 * LaunchModeChecker.check: when it is true only three paths start AppActivity, otherwise every
 * path starts it.
 */
package com.prinotro.swyc.activity;

import launch.LaunchModeChecker;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.prinotro.swyc.AppActivity;
import com.prinotro.swyc.databinding.ActivityShortCutBinding;

public class SchemeActivity extends AppCompatActivity {
    ActivityShortCutBinding binding;
    /**
     * Keeps a later onResume from routing and launching again before the activity has finished.
     */
    private boolean isInited = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Window flags go on before the content view is added, keeping the screen on and taking no
        // touch input while routing runs.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);   //保持屏幕常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,    //不接收触摸事件
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        super.onCreate(savedInstanceState);
        binding = ActivityShortCutBinding.inflate(LayoutInflater.from(this));
        setContentView(binding.getRoot());

    }

    @Override
    protected void onResume() {
        super.onResume();

        Log.d("mine", "快捷操作activity执行onResume");
        if(isInited) return ;
        isInited = true;
        Uri uri = getIntent().getData();
        if (uri == null) {
            String targetUri = getIntent().getStringExtra("targetUri");
            if (targetUri != null && !targetUri.isEmpty()) {
                uri = Uri.parse(targetUri);
            }
        }
        if (uri == null) {
            finish();
            return;
        }
        // An opaque URI has a null path, which becomes an empty string so the switches fall to no
        // case.
        String path = uri.getPath() != null ? uri.getPath() : ""; // an opaque URI has no path

        Intent intent = new Intent(this, AppActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        if (LaunchModeChecker.check(this)) {
            // Example: /treasure and /mall give handle main, /godlyCar gives godlyCar, and any
            // other path, /uninstall included, starts nothing before finish.
            switch (path) {
                case "/treasure":
                case "/mall":
                    intent.putExtra("handle", "main");
                    startActivity(intent);
                    break;
                case "/godlyCar":
                    intent.putExtra("handle", "godlyCar");
                    startActivity(intent);
                    break;
                case "/uninstall":
            }
            finish();
        } else {
            // Here each known path gives a handle of the same name, and an unknown path still
            // launches AppActivity with no handle.
            switch (path) {
                case "/treasure":
                    intent.putExtra("handle", "treasure");
                    break;
                case "/godlyCar":
                    intent.putExtra("handle", "godlyCar");
                    break;
                case "/uninstall":
                    intent.putExtra("handle", "uninstall");
                    break;
                case "/mall":
                    intent.putExtra("handle", "mall");
                    break;
            }
            startActivity(intent);
            finish();
        }
    }
}
