/*
 * Shows one news item. A request keyed by the page id from the intent returns the item, whose
 * first row fills the title, date and department/read-count labels, and whose HTML body is wrapped
 * in fixed CSS and loaded into a WebView. initData has to run before initView, because getHttpData
 * reads mParentId; the reply comes back through mDataHandler as message 0. The WebView gets a
 * client that keeps navigation inside it and a chrome client that drives the progress bar.
 * isOnPause links onPause and onResume, and onDestroy drops pending messages and destroys the
 * WebView.
 */
package com.android.dtaq.ui.homepage.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.android.dtaq.base.BaseParentActivity;
import com.android.dtaq.ui.R;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.entity.UserInfo;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.DatabaseHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Route(path = "/common/news_webview")
public class HomeNewsWebviewActivity extends BaseParentActivity {
    @Bind(R.id.ibtn_common_head_exit)
    ImageButton ibtnCommonHeadExit;
    @Bind(R.id.tv_common_head_title)
    TextView tvCommonHeadTitle;
    @Bind(R.id.progress_bar)
    ProgressBar progressBar;
    @Bind(R.id.wv_content)
    WebView wvContent;
    @Bind(R.id.tv_home_first_news_title)
    TextView tvHomeFirstNewsTitle;
    @Bind(R.id.tv_home_first_news_locate_and_num)
    TextView tvHomeFirstNewsLocateAndNum;
    @Bind(R.id.tv_home_first_news_date)
    TextView tvHomeFirstNewsDate;
    private String mParentId = "0";

    @Override
    protected int provideContentViewId() {
        return R.layout.app_activity_home_news_webview;
    }

    @Override
    public void initData() {

        // getStringExtra returns null when the intent has no "page_id" extra, so the default "0"
        // is replaced by null rather than kept.
        mParentId = getIntent().getStringExtra("page_id");
    }

    @Override
    public void initView() {
        super.initView();
        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        // Clears the flag so onResume does not try to resume a WebView this screen never paused.
        isOnPause = false;
        tvCommonHeadTitle.setText("详情");
        // The request goes out before the WebView is configured; its reply is handled in
        // mDataHandler, where the content is loaded into wvContent.
        getHttpData();
        initWebview();
    }

    private void initWebview() {

        initSetting();
        initHardwareAccelerate();
    }

    /**
     * 开启硬件加速
     */
    private void initHardwareAccelerate() {
        try {
            // Build.VERSION.SDK is the API level as a string, so "19" parses to 19 and passes the
            // HONEYCOMB (11) check; a value that fails to parse is swallowed by the empty catch,
            // leaving the window flags unchanged.
            if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {
        }
    }

    /**
     * webview设置
     */
    public void initSetting() {
        // webview设置
        WebSettings mWebSettings = wvContent.getSettings();

        mWebSettings.setJavaScriptEnabled(true);//设置js可用

        mWebSettings.setSupportZoom(true);//网页缩放
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//设置单列显示

        // 设置可以对webview进行缩放
        mWebSettings.setBuiltInZoomControls(true);//原网页基础上缩放
        // webview实现自适应手机屏幕大小
        // 页面自适应屏幕大小，可理解为支持H5viewport标签
        mWebSettings.setUseWideViewPort(true);

        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        //设置是否允许 WebView 使用多个窗口
        mWebSettings.setSupportMultipleWindows(true);

        // 启用应用缓存
        mWebSettings.setAppCacheEnabled(true);
        // 设置DOM storage API 的可用性.
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setGeolocationEnabled(true);
        //设置应用缓存的最大大小
        mWebSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        // 设置插件的可用性的状态
        mWebSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);

        // MyWebViewClient shows the progress bar when a page starts, hides it when the page
        // finishes, and keeps link navigation inside this WebView.
        wvContent.setWebViewClient(new MyWebViewClient());

        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存

        // Pages cannot read local files through file URLs, while content provider URLs stay
        // allowed.
        mWebSettings.setAllowFileAccess(false);
        mWebSettings.setAllowContentAccess(true);

        // Together with the wide viewport, this starts the page zoomed out so its width fits the
        // screen.
        mWebSettings.setLoadWithOverviewMode(true);

        wvContent.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                // The null check covers a progress callback made after the field has been cleared.
                if (progressBar != null) {
                    progressBar.setProgress(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });

        wvContent.getSettings().setLoadsImagesAutomatically(true);
        // 滚动条覆盖在内容区域内
        wvContent.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    }

    /**
     * True only after onPause has actually invoked WebView.onPause; onResume reads it and resets
     * it.
     */
    private boolean isOnPause;

    private class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Log.i("onPageStarted:", "网页开始加载");
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.i("onPageFinished:", "网页加载结束");
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            super.onReceivedSslError(webView, sslErrorHandler, sslError);
        }

        /**
         * Every URL a page navigates to is loaded in this same WebView, and returning true tells
         * the WebView the navigation is handled, so no other app is opened for it.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @Bind fields through this class's ViewBinder.
        ButterKnife.bind(this);
    }

    @SuppressLint("HandlerLeak")
    private Handler mDataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // The loading dialog shown in getHttpData is dismissed before any parsing, so
                    // it also closes when the reply is empty or failed.
                    dissCustomDialog();
                    PubData pubData = (PubData) msg.obj;
                    // A reply is displayed only when its code equals "00" and it has a data map;
                    // anything else ends in the no-data toast.
                    if (pubData != null && "00".equals(pubData.getCode()) && pubData.getData() != null) {
                        List<Map<String, Object>> tempList = (List<Map<String, Object>>) pubData.getData().get("LIST");
                        // Only the first row of LIST feeds the header labels, and a missing TITLE,
                        // CREATE_DATE or DEPTNAME becomes empty text.
                        if (tempList.size() > 0) {
                            tvHomeFirstNewsTitle.setText(tempList.get(0).get("TITLE") != null ? tempList.get(0).get("TITLE").toString() : "");
                            tvHomeFirstNewsDate.setText(tempList.get(0).get("CREATE_DATE") != null ? tempList.get(0).get("CREATE_DATE").toString() : "");
                            int flag = 0;
                            if (tempList.get(0).get("BROWSE_TIMES") != null) {
                                // The read count arrives as a Double, for example 12.0, which
                                // intValue turns into 12. The label then reads the department
                                // name, " · ", 12 and the read-count suffix; without BROWSE_TIMES
                                // the count shown is 0.
                                flag = ((java.lang.Double) tempList.get(0).get("BROWSE_TIMES")).intValue();
                            }
                            tvHomeFirstNewsLocateAndNum.setText((tempList.get(0).get("DEPTNAME") != null ? tempList.get(0).get("DEPTNAME").toString() : "") + " · " + flag + "次阅读");
                        }
                        // HTML_CONTENT holds the page markup itself, not an address. It is wrapped
                        // by waveHtmlStr and loaded as UTF-8 HTML with a null base URL.
                        String url = (String) pubData.getData().get("HTML_CONTENT");

                        if (wvContent != null) {
                            wvContent.loadDataWithBaseURL(null, waveHtmlStr(url), "text/html", "utf-8", null);
                        }
                    } else {
                            showToast("暂无数据！");

                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Shows the loading dialog, reads the locally stored user, and sends the query with the page
     * id as QID; the reply reaches mDataHandler as message 0, which dismisses the dialog.
     */
    private void getHttpData() {
        showCustomDialog();
        DatabaseHelper sqlutil = new DatabaseHelper(getApplicationContext());
        UserInfo user = sqlutil.getUserInfo();
        Map<String, Object> resMap = new HashMap<>();
        resMap.put("sqlKey", "DTAQ_CLIENT_PKS.JH_POLICY_VIEW_MORE");
        resMap.put("QID", mParentId);
        resMap.put("USER_ID", user.getUserId());

        new PubCommonServiceImpl().loadData(resMap, mDataHandler, 0);

    }

    /**
     * 美化显示内容,给WebView中嵌入html源码
     */
    private String waveHtmlStr(String bodyContent) {

        //可以在style内部做很多处理
        String styleContent = " html{\n" +
                "       font-size: 62.5% !important;/*1rem=10px*/\n" +
                " }\n" +
                "        \n" +
                " p ,font, span, b, strong {\n" +
                "        font-size: 4.6rem !important;\n" +
                "         line-height: 7.5rem !important;\n" +
                "}\n" +
                "img{\n" +
                "        width: 100% !important;\n" +
                "         display: block;\n" +
                " }";

        // With the root at 62.5% of the usual 16px default, 4.6rem works out to 46px text on 75px
        // lines, and each image is stretched to full width on its own line.
        String htmlStr = "<html>\n" +
                "<head>\n" +
                "<style type=\"text/css\">\n" +
                styleContent +
                "</style>\n" +
                "</head>\n" +
                "\n" +
                "<body>\n" +
                bodyContent +
                "</body>\n" +
                "</html>";
        return htmlStr;
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (wvContent != null) {
                // WebView.onPause is called through reflection, so a missing method or a failed
                // call lands in the catch and leaves isOnPause false.
                wvContent.getClass().getMethod("onPause").invoke(wvContent,
                        (Object[]) null);
                isOnPause = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 恢复此前暂停的WebView
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Resumes only after a successful pause, then clears the flag; if the reflective call
            // throws, the flag stays true and the next onResume tries again.
            if (isOnPause) {
                if (wvContent != null) {
                    wvContent.getClass().getMethod("onResume").invoke(wvContent,
                            (Object[]) null);
                }
                isOnPause = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping queued messages keeps a late reply from touching the views of a destroyed
        // screen.
        mDataHandler.removeCallbacksAndMessages(null);
        if (wvContent != null) {

            wvContent.destroy();

            // Nulling the field makes the null checks in the callbacks, the handler and onPause
            // skip the destroyed WebView.
            wvContent = null;

        }
    }


    @Override
    protected void clearData() {

    }


    /**
     * The ViewBinder attaches this to the exit button; it closes the screen.
     */
    @OnClick(R.id.ibtn_common_head_exit)
    public void onViewClicked() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the WebView's history and closes the screen only when there is
        // nothing to go back to; either way the key is consumed.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (wvContent.canGoBack()) {
                wvContent.goBack();
                return true;
            } else {
                finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
