/*
 * Shows the subclass's fragment in a container under a header whose title is the activity label
 * and whose exit button finishes the activity.
 */
package com.android.dthb.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.android.dtaq.ui.R;

/**
 * 页面宿主：标题栏（清单里的 label）下显示一个页面，像 MainSubActivity 显示它的页面那样。服务器菜单按类名打开的、
 * 没有别的界面显示的页面各有一个子类。
 */
public abstract class FragmentHostActivity extends BaseActivity {

    protected abstract Fragment fragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Borrows an existing layout for its header and its fl_framgent_container.
        setContentView(R.layout.app_activity_fault_manager_anal);
        ((TextView) findViewById(R.id.tv_common_head_title)).setText(getTitle());
        findViewById(R.id.ibtn_common_head_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // After a recreate, the fragment manager restores the fragment itself, and adding another
        // here would stack a second copy.
        if (savedInstanceState != null) return;
        Fragment fragment = fragment();
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_framgent_container, fragment)
                .show(fragment).commit();
    }
}
