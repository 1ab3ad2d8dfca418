package com.lorroza.cus.client.pub.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * 懒加载 Fragment：放在 ViewPager 里时，只有页面可见且视图已创建后才加载数据。
 * LazyLoad() is called when the view is ready (onActivityCreated) and each time the page becomes
 * visible; subclasses check isPrepared and isVisible there before loading.
 */
public abstract class LazyFragment extends Fragment {

    /** 页面当前对用户可见 */
    protected boolean isVisible;
    /** 视图已创建，可以填充数据 */
    protected boolean isPrepared;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        if (isVisibleToUser) {
            LazyLoad();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Outside a ViewPager nobody sets the hint, and it stays true.
        isVisible = getUserVisibleHint();
        isPrepared = true;
        LazyLoad();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isPrepared = false;
    }

    /** 加载数据，须先检查 isPrepared 和 isVisible */
    public abstract void LazyLoad();
}
