/*
 * Shows a web page, whose address comes from the launching Intent's "cur_url" extra, inside a
 * ScrollWebView under a title bar with a progress bar. onCreate configures WebSettings (caching,
 * web storage, JavaScript, geolocation, multiple windows) and installs a WebViewClient that keeps
 * navigation inside the view. It also installs a download listener that hands files to another
 * app, and MyChromeClient, and then loads the URL. cur_url is shared state, updated on each
 * intercepted navigation and again when a page reaches 100% progress. MyChromeClient also drives
 * the progress bar, geolocation prompts, storage quota growth, console logging and full-screen
 * custom views, swapping them in and out of linearLayout_webView through myView and myCallback.
 */
package com.android.dthb.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.dtaq.ui.R;
import com.lorroza.cus.client.pub.view.ScrollWebView;
import com.gyf.barlibrary.ImmersionBar;

public class WebDisplayActivity extends Activity {
	/**
	 * Log tag for navigation, page-complete and download messages; console messages use their own
	 * tag.
	 */
	private String TAG = "WebActivity";
	private WebSettings ws;
	private ProgressBar progressBar;
	
	private View mMidview;
	private TextView title_tv;
	private Button back;
	private Button upload;
	
	//当前url
	private String cur_url = "";
	//android与webview交互参数
	private ScrollWebView mWebView;
	private WebChromeClient mChromeClient;
	
	/**
	 * Callback saved by onShowCustomView and notified by onHideCustomView once the WebView is back
	 * in place.
	 */
	private  WebChromeClient.CustomViewCallback  myCallback = null;
	private LinearLayout linearLayout_webView;
	/**
	 * Non-null exactly while a custom view replaces the WebView in linearLayout_webView; both
	 * custom-view callbacks use it as their guard.
	 */
	private  View  myView = null;
	
	@Override
	  protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webdisplay);
        
        ImmersionBar.with(this)
 	    .fitsSystemWindows(true, R.color.dthb_blue)
 	    .init();
    	
		mMidview=findViewById(R.id.title_view);
		title_tv=(TextView)mMidview.findViewById(R.id.title_text);
		// INVISIBLE rather than GONE keeps the button's space, so the title bar layout does not
		// shift.
		upload=(Button)mMidview.findViewById(R.id.btn_next);
		upload.setVisibility(View.INVISIBLE);
		back=(Button)mMidview.findViewById(R.id.btn_back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				WebDisplayActivity.this.finish();		
			}
		});
		
		title_tv.setText("风采详情");
		
		// Overwrites the "" default with the caller's URL, which is loaded at the end of onCreate.
		cur_url=this.getIntent().getStringExtra("cur_url");
		
		linearLayout_webView = (LinearLayout) findViewById(R.id.linearLayout_webView);
      	mWebView = (ScrollWebView) findViewById(R.id.mWebView);
      	progressBar = (ProgressBar) findViewById(R.id.progressBar);
      	
    	mWebView.setVerticalScrollbarOverlay(true);
	    ws = mWebView.getSettings();
	    
	    // App cache lives in the app-private "cache" directory with a 10 MB limit here.
	    ws.setAppCacheEnabled(true);  
	    String cacheDirPath = this.getDir("cache", Context.MODE_PRIVATE).getPath();  
	    ws.setAppCachePath(cacheDirPath); 
	    ws.setCacheMode(WebSettings.LOAD_DEFAULT);  
	    ws.setAppCacheMaxSize(1024*1024*10);
	    ws.setAllowFileAccess(true);
	    // File access is on, but pages loaded from file URLs may not read other files or other
	    // origins.
	    ws.setAllowFileAccessFromFileURLs(false);
	    ws.setAllowUniversalAccessFromFileURLs(false);
	    ws.setUseWideViewPort(true);
	    ws.setLoadWithOverviewMode(true);
	    ws.setDatabaseEnabled(true);
	    // The same private "database" directory serves both web databases and the geolocation
	    // database.
	    String dbpath = this.getDir("database", Context.MODE_PRIVATE).getPath();
	    ws.setDatabasePath(dbpath);
	    ws.setGeolocationEnabled(true);
	    ws.setGeolocationDatabasePath(dbpath);
	    ws.setDomStorageEnabled(true);
	    ws.setJavaScriptEnabled(true);  //支持js
	 	ws.setPluginState(WebSettings.PluginState.ON);//支持插件
	 	ws.setSupportMultipleWindows(true);
	 	ws.setRenderPriority(WebSettings.RenderPriority.HIGH);
	 	ws.setAllowFileAccess(true); //设置允许访问文件数据  
	 	ws.setJavaScriptCanOpenWindowsAutomatically(true); //设置js可以直接打开窗口，如window.open()
	 	ws.setLoadsImagesAutomatically(true);//支持自动加载图片  
        mWebView.getSettings().setAppCacheEnabled(true);   //是的WebView支持H5的离线缓存 
         mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
         // Set after the earlier 10 MB call, so this value wins and the effective app cache limit
         // is 8 MB (8,388,608 bytes).
         mWebView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);//设置缓存大小
         
        
         
         //对网页的所有下载监听
         mWebView.setDownloadListener(new MyWebViewDownLoadListener());
       
	   	    
				
				//实现网页打开不调用系统浏览器
				mWebView.setWebViewClient(new WebViewClient(){
		            @Override
		            public boolean shouldOverrideUrlLoading(WebView view, String url) {
		            	    // Loads the URL in this same view and returns true, so links never
		            	    // leave the activity, and records the new address in cur_url.
		            	    Log.d(TAG, "url="+url);
		            	    cur_url=url;
		            	    mWebView.loadUrl(url);
		                return true;
		            }
				});

				mChromeClient = new MyChromeClient();
           	 	mWebView.setWebChromeClient(mChromeClient);
    
           	 	// On press and release, the WebView takes focus if it lacks it; returning false
           	 	// still passes the event to the WebView for scrolling and clicks.
           	 	mWebView.setOnTouchListener(new View.OnTouchListener(){
           	    @Override
           	    public boolean onTouch(View v, MotionEvent event) {
           	        switch (event.getAction())
           	        {
           	        	 case MotionEvent.ACTION_DOWN:
           	        	 case MotionEvent.ACTION_UP:
           	                 //判断有没有获取焦点
           	                 if (!v.hasFocus())
           	                     {
           	                         //没有获取焦点的话 进行获取焦点
           	                         v.requestFocus();
           	                     }
           	                 break;
           	        }
           	        return false;
           	    }
           	});
	    
           	// Made visible before loading so the page and progress bar appear together.
           	linearLayout_webView.setVisibility(View.VISIBLE);
       				
			mWebView.loadUrl(cur_url);
         
	}
	
    /**
    * url下载监听类
    */
    private class MyWebViewDownLoadListener implements DownloadListener {

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // The download URL is handed to whatever app handles ACTION_VIEW; if none exists, the
        // download is logged and dropped.
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "No app can open download: " + url, e);
        }
    }
   }
    /**
     * 
     * 设置chromeClient处理弹出信息
     */
    public class MyChromeClient extends WebChromeClient{
    	
    	  @Override
    	  public void onProgressChanged(WebView view, int newProgress) {  
    	   
    			  // Shown on every progress update and hidden once progress reaches 100 or more.
    			  progressBar.setVisibility(android.view.View.VISIBLE);//设置滚动条可见
    	     
    	   progressBar.setProgress(newProgress);//设置滚动条进度
    	   progressBar.postInvalidate();
    	   if (newProgress >=100) {//页面加载完成
    		    progressBar.setVisibility(android.view.View.GONE);
    	  // Only exactly 100 refreshes cur_url from getUrl, so it reflects the page actually
    	  // finished, including ones reached by redirect.
    	  if(newProgress ==100){
    	      Log.d(TAG,"页面加载完成100%" );
    	      cur_url=mWebView.getUrl();
    	      
    	     }
    	   }
    	   
    	  }
    	  @Override
    	  public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) 
    	 {
    	  //弹出对话框，让用户选择是否授权
    	  final String geoOrigin = origin;
    	  final GeolocationPermissions.Callback geoCallback = callback;
    	  // Not cancelable, so the user must allow or refuse; retain=false means the answer is not
    	  // remembered and the prompt returns on the next request.
    	  new AlertDialog.Builder(WebDisplayActivity.this)
    	      .setMessage("是否允许 " + geoOrigin + " 获取您的位置信息？")
    	      .setCancelable(false)
    	      .setPositiveButton("允许", new DialogInterface.OnClickListener() {
    	          @Override
    	          public void onClick(DialogInterface dialog, int which) {
    	              geoCallback.invoke(geoOrigin, true, false);
    	          }
    	      })
    	      .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
    	          @Override
    	          public void onClick(DialogInterface dialog, int which) {
    	              geoCallback.invoke(geoOrigin, false, false);
    	          }
    	      })
    	      .show();
    	  super.onGeolocationPermissionsShowPrompt(origin, callback);
    	 }
    	  @Override
    	  public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater)
    	  {
    	   // Grants twice the estimated size. For example, an estimate of 5 MB gets a 10 MB quota.
    	   // An existing database reports no estimate, so its current quota is doubled instead.
    	   quotaUpdater.updateQuota(estimatedSize > 0 ? estimatedSize * 2 : currentQuota * 2);
    	  }
    	  @Override
    	  public void onReachedMaxAppCacheSize(long spaceNeeded, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater)
    	  {
    	   // Grants twice the space needed; for example, 3 MB needed gives a 6 MB quota.
    	   quotaUpdater.updateQuota(spaceNeeded * 2);
    	  }
    	  @Override
    	  public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
    	   // A custom view is already showing, so the new one is refused at once by reporting it
    	   // hidden.
    	   if (myView != null) {

    	    callback.onCustomViewHidden();
    	    return;
    	   }
    	   // The WebView leaves the container and the custom view (for example a full-screen
    	   // video) takes its place.
    	   linearLayout_webView.removeView(mWebView);
    	   linearLayout_webView.addView(view);
    	   
    	   myView = view;
    	  
    	   myCallback = callback;
    	  }
    	  @Override
    	  public void onHideCustomView() {
    	   // Nothing is shown, so there is nothing to swap back.
    	   if (myView == null)
    	    return;
    	   linearLayout_webView.removeView(myView);
    	   myView = null;
    	   // The WebView is restored before the saved callback is told the custom view is gone.
    	   linearLayout_webView.addView(mWebView);
    	   
    	   myCallback.onCustomViewHidden();
    	  }
    	  
    	  
    	  
    	  
    	  
    	  @Override
    	    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
    	        // Logs each page console message with its source and line; super's return value
    	        // decides whether it counts as handled.
    	        Log.d("ZR",consoleMessage.message() + " at " +
    	                consoleMessage.sourceId() + ":" + consoleMessage.lineNumber());
    	        return super.onConsoleMessage(consoleMessage);
    	    }
    	

    	}
    
}
