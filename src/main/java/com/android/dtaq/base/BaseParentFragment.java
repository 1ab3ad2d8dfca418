package com.android.dtaq.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import butterknife.ButterKnife;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the page fragments of the safety and supervision parts.
 * <p>
 * onCreateView inflates provideContentViewId (a subclass that returns 0 inflates its own view and
 * does not call super). Subclasses bind their views after super.onCreateView, so the hooks run
 * later, from onViewCreated: first initData (set up the bound views), then, once the page is
 * visible, loadDataLazy (the page's requests). "Visible" means the user-visible hint is on (a
 * ViewPager turns it off for the pages beside the current one) and the fragment is not hidden (a
 * host switching tabs with show/hide); loadDataLazy runs once per created view, when both first
 * hold.
 */
public abstract class BaseParentFragment extends Fragment {
    /** The host activity, set when the fragment is attached. */
    protected Context mContext;

    private boolean isViewPrepared = false;
    private boolean hasLoaded = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int layoutId = provideContentViewId();
        if (layoutId == 0) {
            return null;
        }
        return inflater.inflate(layoutId, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // subclasses that bind their own views in onCreateView are bound again, which is harmless
        ButterKnife.bind(this, view);
        initData();
        isViewPrepared = true;
        lazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        lazyLoad();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        lazyLoad();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isViewPrepared = false;
        hasLoaded = false;
    }

    private void lazyLoad() {
        if (isViewPrepared && !hasLoaded && getUserVisibleHint() && !isHidden()) {
            hasLoaded = true;
            loadDataLazy();
        }
    }

    protected abstract int provideContentViewId();

    /** Sets up the bound views; runs once the view exists. */
    protected abstract void initData();

    /** Loads the page's data the first time the page is visible. */
    protected abstract void loadDataLazy();
}
