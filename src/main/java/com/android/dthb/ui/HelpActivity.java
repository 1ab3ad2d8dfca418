/*
 * Shows a static about screen with no title bar and an immersive status bar. The screen contains a
 * back button, the app version string and a QR-code image loaded with Glide. The title bar's next
 * button is hidden, and both the back button and the hardware back key close the activity.
 */
package com.android.dthb.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dtaq.ui.R;
import com.bumptech.glide.Glide;
import com.lorroza.cus.client.pub.util.Config;
import com.gyf.barlibrary.ImmersionBar;

public class HelpActivity extends Activity {

    private View mMidview = null;
    private TextView title_tv;
    private Button back,upload;
    private TextView version_text;
    int downLoadFileSize;
    long fileSize;
    private ImageView qrCode;
    @Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_help); 
        ImmersionBar.with(this)
                .fitsSystemWindows(true,R.color.dthb_blue)
                .init();
        // 获取标题栏布局
        mMidview = findViewById(R.id.title_view);
        // 获取标题栏布局中的组件
        title_tv = (TextView) mMidview.findViewById(R.id.title_text);
        qrCode = findViewById(R.id.qrCode);
        upload = (Button) mMidview.findViewById(R.id.btn_next);
        back = (Button) mMidview.findViewById(R.id.btn_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        title_tv.setText("关于产品");
        // INVISIBLE, unlike GONE, keeps the button's space in the title bar, so the title layout
        // does not shift.
        upload.setVisibility(View.INVISIBLE);
        version_text = findViewById(R.id.version_text);
        // Joins the version name and version code with a dot. For example, a name of 1.2 and a
        // code of 5 give "V 1.2.5".
        version_text.setText("V " + Config.getVerName(this) + "." + Config.getVersionCode(HelpActivity.this));
        // The placeholder drawable is shown until Glide finishes loading the remote image.
        Glide.with(this).load("https://app.example/ewm/erweima.png").placeholder(R.drawable.image_loading).into(qrCode);
}  

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is handled here and true is returned, so the event counts as consumed and
        // super does not see it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
