package com.android.dtxz.ui.newhomepages.fragment;

/**
 * 功能菜单-环保管理：环保系统的工作菜单（DTAQ_CLIENT_PKS.MYWORK，QFLAG 2）; the safety page's screen with the
 * environment system's flag.
 */
public class WorkChildEnviFragment extends WorkChildSafeFragment {

    public WorkChildEnviFragment() {
        // Required empty public constructor
    }

    public static WorkChildEnviFragment newInstance(String param1, String param2) {
        return withArgs(new WorkChildEnviFragment(), param1, param2);
    }

    @Override
    protected String systemFlag() {
        return "2";
    }
}
