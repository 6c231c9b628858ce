/*
 * Shows a url in a WebView screen with a back button that closes it. showWebView can be called
 * from any thread: it posts to the UI thread, takes the current Cocos activity, and passes the url
 * as the url extra, which onCreate requires and loads.
 */
package com.prinotro.swyc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.cocos.lib.GlobalObject;
import com.prinotro.swyc.databinding.ActivityWebBinding;

import java.util.Objects;

import kotlin.text.Charsets;

public class WebViewActivity extends AppCompatActivity {

    private ActivityWebBinding binding;

    public static void showWebView(final String url) {
        GlobalObject.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Activity activity = GlobalObject.getActivity();
                Intent intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("url", url);
                activity.startActivity(intent);
            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityWebBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Closing the activity is all the back button does; it does not step back through WebView
        // history.
        binding.ivBack.setOnClickListener(v -> finish());

        WebView webView = binding.webView;
        webView.getSettings().setJavaScriptEnabled(true);
        // requireNonNull throws if the activity was started without the url extra, as with any
        // intent not built by showWebView.
        webView.loadUrl(Objects.requireNonNull(getIntent().getStringExtra("url")));
        webView.setNestedScrollingEnabled(false);

        WebSettings settings = webView.getSettings();
        settings.setUseWideViewPort(true); // 将图片调整到适合webview的大小
        settings.setLoadWithOverviewMode(true); // 缩放到最小值
        settings.setSupportZoom(false); // 不支持缩放
        settings.setBuiltInZoomControls(false); // 隐藏缩放控制
        settings.setDisplayZoomControls(false); // 隐藏比例显示
        // Text zoom is fixed at 100 percent so the system font scale does not enlarge page text.
        settings.setTextZoom(100); // 字体缩放系数
        settings.setSavePassword(false); // 不保存密码
        settings.setAllowFileAccess(true);// 支持文件读取
        settings.setJavaScriptCanOpenWindowsAutomatically(true); // 支持通过Js打开新窗口
        settings.setLoadsImagesAutomatically(true); // 支持自动加载图片
        settings.setBlockNetworkImage(false);// 是否需要暂停所有图片加载
        // UTF-8 is used to decode pages that do not declare their own encoding.
        settings.setDefaultTextEncodingName(Charsets.UTF_8.displayName());
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);  // 使用normal
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        // Mixed content is never allowed, so an https page will not load http subresources;
        // LOAD_DEFAULT leaves cache reuse to normal HTTP caching rules.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The window type is set back to an ordinary application window.
        params.type = WindowManager.LayoutParams.TYPE_BASE_APPLICATION;
        getWindow().setAttributes(params);
    }
}
