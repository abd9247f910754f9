/*
 * Shows one web page in a full-screen WebView whose address and options come from the launching
 * intent's extras. onCreate inflates the layout, finds the views and only then configures and
 * loads the page, so the views must exist before loadUrlFromIntent runs. PageLoadClient shows the
 * progress bar while a page loads and hides it when loading finishes or fails,
 * JsDialogChromeClient turns JavaScript alert and confirm calls into native dialogs, and
 * FileDownloadListener hands downloads to other apps. A listener passed in the extras is told when
 * the activity finishes.
 */
package com.hb.universal.ui.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.hb.common.android.util.Logger;
import com.hb.oe.R;

public class WebViewActivity extends Activity
        implements View.OnClickListener
{

    private WebView webView;

    private Handler handler;

    private ProgressBar progressBar;

    /**
     * Set from the "play_video" extra; when true the back key closes the activity instead of
     * stepping back in the page history.
     */
    private boolean playVideo = false;

    /**
     * Comes from the "OnActivityResultListener" extra; it stays null when that extra is absent,
     * and then finish notifies no one.
     */
    private OnActivityResultListener resultListener = null;

    private boolean loaded = false;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void finish()
    {
        // Every path that ends the activity through finish, including the back key in video mode,
        // reports to the listener first, passing RESULT_OK as the first argument and the launching
        // intent as the second.
        if (resultListener != null)
        {
            resultListener.onActivityResult(RESULT_OK, getIntent());
        }
        super.finish();
    }

    private void findViews()
    {
        webView = (WebView) findViewById(R.id.web_view);
        progressBar = (ProgressBar) findViewById(R.id.pb_webview);
    }

    private void initState()
    {
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void loadUrlFromIntent()
    {
        Bundle bundle = getIntent().getExtras();
        // Without any extras only an error toast is shown, and the WebView is never configured or
        // loaded.
        if (null == bundle)
        {
            Toast.makeText(WebViewActivity.this,R.string.webview_error,Toast.LENGTH_SHORT).show();
        } else
        {
            String url = bundle.getString("weburl");
            resultListener = (OnActivityResultListener) bundle.getSerializable("OnActivityResultListener");
            playVideo = bundle.getBoolean("play_video", false);
            // A "screenOrientation" of 0, or no such extra, locks portrait; any other value, e.g.
            // 1, locks landscape.
            int orientation = bundle.getInt("screenOrientation", 0);
            if (orientation == 0)
            {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else
            {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }

            url = url.trim();
            // A blank or whitespace-only URL skips all WebView setup and loads nothing.
            if (url.isEmpty())
            {
            } else
            {
                Logger.e("WebViewActivity", "url>>" + url);
                if (playVideo)
                {
                }
                // 设置网页支持javascript
                WebSettings webSettings = webView.getSettings();
                // ==================== 设置支持插件 ====================
                webSettings.setPluginState(WebSettings.PluginState.ON);
                // =====================================
                webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
                webSettings.setJavaScriptEnabled(true);
                webSettings.setSupportZoom(true);
                webSettings.setBuiltInZoomControls(true);
                // 设置是否允许访问文件数据
                webSettings.setAllowFileAccess(true);
                webSettings.setUseWideViewPort(true);
                webSettings.setLoadWithOverviewMode(true);
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay()
                        .getMetrics(metrics);
                int densityDpi = metrics.densityDpi;
                // Default zoom follows the screen density bucket: high and extra-high use FAR,
                // medium uses MEDIUM, low uses CLOSE; any other density, such as 480 dpi, keeps
                // the WebView's own default zoom.
                if (densityDpi == DisplayMetrics.DENSITY_HIGH)
                { // 高密度
                    webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
                } else if (densityDpi == DisplayMetrics.DENSITY_MEDIUM)
                { // 中密度
                    webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
                } else if (densityDpi == DisplayMetrics.DENSITY_LOW)
                { // 低密度
                    webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
                } else if (densityDpi == DisplayMetrics.DENSITY_XHIGH)
                {
                    webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
                }
                // 排版适应屏幕
                webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

                webSettings.setDefaultTextEncodingName("utf-8");
                // 覆盖 WebView 默认使用的缓存设置模式。
                webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                // 设置滚动条的风格
                webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
                // Together with LOAD_NO_CACHE, clearing the cache including disk files makes each
                // visit fetch the page from the network.
                webView.clearCache(true);

                // 初始化webview
                setupWebViewDefaults();
                // The clients are attached before loadUrl so the first page's start and finish
                // events already reach the progress bar and its JavaScript dialogs are handled
                // here.
                webView.setWebViewClient(new PageLoadClient());
                webView.setWebChromeClient(new JsDialogChromeClient());
                webView.setDownloadListener(new FileDownloadListener(this));
                webView.loadUrl(url);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.webview_client);
        handler = new Handler();

        findViews();
        initState();
        loadUrlFromIntent();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    { // 捕捉返回键
        boolean ret = false;
        // Back is consumed only when the WebView has history: normally it steps back one page, in
        // video mode it closes the activity. With no history, or for any other key, the default
        // Activity handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack())
        { // WebView后退
            if (!playVideo)
            {
                webView.goBack();
            } else
            {
                finish();
            }
            ret = true;
        } else
        {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Forwarding pause and resume lets the WebView suspend and restart its own processing with
        // the activity; the null check covers a layout without the web_view id.
        if (webView != null)
        {
            webView.onPause();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if (webView != null)
        {
            webView.onResume();
        }
    }

    private void setupWebViewDefaults()
    {
    }

    @Override
    public void onClick(View v)
    {
    }

    /**
     * Drives the single progress bar from page events: shown on any page start, hidden on finish
     * or on a load error. The visibility checks only avoid redundant sets, and
     * shouldOverrideUrlLoading keeps the base result, so links open inside this WebView.
     */
    private class PageLoadClient
            extends WebViewClient
    {
        @Override
        public void onPageFinished(WebView view, String url)
        {
            if (progressBar.getVisibility() == View.VISIBLE)
            {
                progressBar.setVisibility(View.GONE);
            }
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            if (progressBar.getVisibility() != View.VISIBLE)
            {
                progressBar.setVisibility(View.VISIBLE);
            }
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
        {
            if (progressBar.getVisibility() == View.VISIBLE)
            {
                progressBar.setVisibility(View.GONE);
            }
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            return super.shouldOverrideUrlLoading(view, url);
        }

    }

    /**
     * Returning true from these handlers tells the WebView the dialog is shown here, so every way
     * out of the dialog must end with confirm or cancel on the JsResult, or the page's script
     * stays waiting.
     */
    private class JsDialogChromeClient
            extends WebChromeClient
    {

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult jsResult)
        {
            // No dialog is built for a finishing activity; returning false leaves the message to
            // the WebView's default handling.
            if (isFinishing())
            {
                return false;
            }
            AlertDialog.Builder dialog = new AlertDialog.Builder(WebViewActivity.this);

            dialog.setMessage(message);

            dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    jsResult.confirm();
                }
            });

            // Cancelling the alert, e.g. with the back key, still confirms it, since an alert has
            // only one outcome.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
            {
                @Override
                public void onCancel(DialogInterface dialog)
                {
                    jsResult.confirm();
                }
            });

            dialog.setCancelable(true);

            dialog.create();

            dialog.show();

            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult jsResult)
        {
            if (isFinishing())
            {
                return false;
            }
            AlertDialog.Builder dialog = new AlertDialog.Builder(WebViewActivity.this);

            dialog.setMessage(message);

            dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    jsResult.confirm();
                }
            });

            dialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    jsResult.cancel();
                }
            });

            // A cancelled confirm dialog counts as choosing cancel, so the script's confirm() call
            // gets false.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
            {
                @Override
                public void onCancel(DialogInterface dialog)
                {
                    jsResult.cancel();
                }
            });

            dialog.setCancelable(true);

            dialog.create();

            dialog.show();

            return true;
        }

    }

}
