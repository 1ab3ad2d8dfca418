package com.android.dtxz.ui.newhomepages.fragment;

import android.os.Bundle;

/**
 * 功能菜单-环保管理：环保系统的工作菜单（DTAQ_CLIENT_PKS.MYWORK，QFLAG 2）; the safety page's screen with the
 * environment system's flag.
 */
public class WorkChildEnviFragment extends WorkChildSafeFragment {

    public WorkChildEnviFragment() {
        // Required empty public constructor
    }

    public static WorkChildEnviFragment newInstance(String param1, String param2) {
        WorkChildEnviFragment fragment = new WorkChildEnviFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String systemFlag() {
        return "2";
    }
}
