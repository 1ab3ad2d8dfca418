package com.android.dthb.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dtaq.ui.R;
import com.android.dxtk.mvp.presenter.InstitutionReaderPresenter;
import com.android.dxtk.mvp.view.CommonListView;
import com.android.dxtk.view.XListView;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.util.AdapterUtil;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

//制度查看
public class InstitutionReaderActivity extends Activity implements XListView.IXListViewListener,
        CommonListView {
    /**
     * Screen listing institution documents with a keyword search and two tabs. tab_mid requests
     * read-state flag 0 and tab_right requests flag 1.
     */
    EditText editText_key;
    ImageButton searchbtn;
    RadioGroup radiogroup;
    RadioButton tab_mid;
    RadioButton tab_right;

    XListView listview;
    MyAdapter myadapter;
    Context ctx;
    InstitutionReaderPresenter institutionReaderPresenter;

    /**
     * Backing rows for MyAdapter. initListView replaces this reference, and the adapter reads the
     * field on every call, so it sees the new list without being rebuilt.
     */
    List<Map<String, Object>> listAdpter = new ArrayList<Map<String, Object>>();
    int total = 0;
    int pageNo = 1;
    /**
     * Page size. A page is the last one once pageNo * pageNum >= total; for example, page 2 covers
     * 16 rows, so a total of 16 turns load-more off.
     */
    int pageNum = 8;
    /**
     * Selects the read-state flag sent to the presenter: true sends 1 (tab_right), false sends 0
     * (tab_mid).
     */
    Boolean haveRead = false;

    String keyword;
    View mMidview;
    Button upload, back;
    TextView title_tv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.institutionreader);
        ImmersionBar.with(this)
                .fitsSystemWindows(true, R.color.dthb_blue)//使用该属性,必须指定状态栏颜色
                .init();
        ctx = this;

        mMidview = findViewById(R.id.title_view);
        title_tv = (TextView)mMidview.findViewById(R.id.title_text);
        upload = (Button) mMidview.findViewById(R.id.btn_next);
        back = (Button) mMidview.findViewById(R.id.btn_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    finish();
            }
        });
        title_tv.setText("制度查看");
        upload.setVisibility(View.GONE);

        editText_key = (EditText) findViewById(R.id.editText_key);
        searchbtn = (ImageButton) findViewById(R.id.searchbtn);
        radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
        tab_mid = (RadioButton) findViewById(R.id.tab_mid);
        tab_right = (RadioButton) findViewById(R.id.tab_right);
        listview = (XListView) findViewById(R.id.sharelists);
        // The list's id is passed here and comes back as view_id in onRefresh and onLoadMore.
        listview.setXListViewListener(InstitutionReaderActivity.this, listview.getId());
        // 停止刷新
        listview.setPullLoadEnable(false);
        listview.setPullRefreshEnable(false);

        myadapter = new MyAdapter(ctx);
        listview.setAdapter(myadapter);

        institutionReaderPresenter = new InstitutionReaderPresenter(ctx);
        institutionReaderPresenter.addListener(InstitutionReaderActivity.this);

        searchbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Old rows are emptied and shown empty before the new request, and paging restarts
                // at page 1, so a new search never adds to the previous result.
                if (listAdpter != null) {
                    listAdpter.clear();
                }
                if (myadapter != null) {
                    myadapter.notifyDataSetChanged();
                }
                keyword = editText_key.getText().toString();
                // A blank or whitespace-only keyword becomes "". Any other keyword is sent as
                // typed, including surrounding spaces.
                if (keyword == null || "".equals(keyword.trim())) {
                    keyword = "";
                }
                pageNo = 1;
                total = 0;
                if (haveRead) {
                    institutionReaderPresenter.getInstitutionReaderListInfos(keyword, 1, pageNo, pageNum, "init");
                } else {
                    institutionReaderPresenter.getInstitutionReaderListInfos(keyword, 0, pageNo, pageNum, "init");
                }
            }
        });

        // Switching tabs resets paging and reloads page 1 with that tab's flag. The current search
        // text is kept.
        radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (listAdpter != null) {
                    listAdpter.clear();
                }
                if (myadapter != null) {
                    myadapter.notifyDataSetChanged();
                }
                switch (checkedId) {
                    case R.id.tab_mid:
                        haveRead = false;
                        keyword = editText_key.getText().toString();
                        if (keyword == null || "".equals(keyword.trim())) {
                            keyword = "";
                        }
                        pageNo = 1;
                        total = 0;
                        institutionReaderPresenter.getInstitutionReaderListInfos(keyword, 0, pageNo, pageNum, "init");
                        break;
                    case R.id.tab_right:
                        haveRead = true;
                        keyword = editText_key.getText().toString();
                        if (keyword == null || "".equals(keyword.trim())) {
                            keyword = "";
                        }
                        pageNo = 1;
                        total = 0;
                        institutionReaderPresenter.getInstitutionReaderListInfos(keyword, 1, pageNo, pageNum, "init");
                        break;
                    default:
                        break;
                }

            }
        });

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                keyword = editText_key.getText().toString();
                if (keyword == null || "".equals(keyword.trim())) {
                    keyword = "";
                }
                Intent intentClick = new Intent();
                intentClick.setClass(ctx, InstitutionDetailActivity.class);
                // Row positions run one ahead of listAdpter indexes, so the first data row arrives
                // here as position 1.
                intentClick.putExtra("INST_ID", listAdpter.get(position - 1).get("ID").toString());
                intentClick.putExtra("KEY_WORD", keyword);
                // The tab is passed as the string "true" or "false". onActivityResult compares it
                // to "true" to restore the same tab.
                if (tab_mid.isChecked()) {
                    intentClick.putExtra("MID_CHECKED", "true");
                } else {
                    intentClick.putExtra("MID_CHECKED", "false");
                }
                // Request code 0 is the only code onActivityResult reloads on.
                startActivityForResult(intentClick, 0);
            }
        });

        keyword = editText_key.getText().toString();
        if (keyword == null || "".equals(keyword.trim())) {
            keyword = "";
        }
        // The first load uses flag 0, the same flag as tab_mid.
        institutionReaderPresenter.getInstitutionReaderListInfos(keyword, 0, pageNo, pageNum, "init");

    }

    @Override
    public void initListView(PubData data) {
        if (data != null && data.getData() != null) {
            // The "LIST" payload replaces the backing list outright rather than being appended to
            // it.
            listAdpter = (List<Map<String, Object>>) data.getData().get("LIST");
            if (listAdpter == null) {
                listAdpter = new ArrayList<Map<String, Object>>();
            }
            if (listAdpter != null && listAdpter.size() > 0) {
                // TOTALCOUNT is parsed from its string form, so it must be an integer string; a
                // value like "12.0" throws NumberFormatException.
                total = Integer.valueOf(data.getData().get("TOTALCOUNT").toString());
                if ((pageNo * pageNum) >= total) {
                    listview.setPullLoadEnable(false);
                } else {
                    listview.setPullLoadEnable(true);
                }
                myadapter.notifyDataSetChanged();
            } else {
                listAdpter.clear();
                if (myadapter != null) {
                    myadapter.notifyDataSetChanged();
                }
                listview.setPullLoadEnable(false);
                showToastNow("没有数据！");
            }
        } else {
            showToastNow("初始化数据失败");
        }
    }

    @Override
    public void loadMoreListView(PubData data) {
        if (data != null && data.getData() != null) {
            List<Map<String, Object>> tmp = (List<Map<String, Object>>) data.getData().get("LIST");
            if (tmp != null && tmp.size() > 0) {
                // Each loaded page is appended to the rows already shown. pageNo was already
                // advanced in onLoadMore, so the check below uses the new page number.
                listAdpter.addAll(tmp);
                total = Integer.valueOf(data.getData().get("TOTALCOUNT").toString());

                if ((pageNo * pageNum) >= total) {
                    listview.setPullLoadEnable(false);
                } else {
                    listview.setPullLoadEnable(true);
                }
                myadapter.notifyDataSetChanged();
            } else {
                if (myadapter != null) {
                    myadapter.notifyDataSetChanged();
                }
                listview.setPullLoadEnable(false);
                showToastNow("没有数据");
            }
        } else {
            showToastNow("初始化数据失败");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result leaves the list as it is, and this branch
        // expects data to carry extras.
        if (requestCode == 0 && RESULT_OK == resultCode) {
            if (listAdpter != null) {
                listAdpter.clear();
            }
            if (myadapter != null) {
                myadapter.notifyDataSetChanged();
            }
            pageNo = 1;
            total = 0;
            //获得关键词
            String keywordFromDetail = data.getStringExtra("KEY_WORD");
            // The keyword returned from the detail screen is written back into the search box, so
            // later load-more calls read the same text.
            editText_key.setText(keywordFromDetail);
            keyword = editText_key.getText().toString();
            if (keyword == null || "".equals(keyword.trim())) {
                keyword = "";
            }
            String mid_checked = data.getStringExtra("MID_CHECKED");
            // Any value other than "true", including a missing extra, restores tab_right and flag
            // 1.
            if ("true".equals(mid_checked)) {
                tab_mid.setChecked(true);
                institutionReaderPresenter.getInstitutionReaderListInfos(keyword, 0, pageNo, pageNum, "init");
            } else {
                tab_right.setChecked(true);
                institutionReaderPresenter.getInstitutionReaderListInfos(keyword, 1, pageNo, pageNum, "init");
            }
        }
    }

    @Override
    public void onRefresh(int view_id) {

    }

    @Override
    public void onLoadMore(int view_id) {
        // The page number is advanced before the request. loadMoreListView then compares the new
        // pageNo against total.
        pageNo += 1;
        keyword = editText_key.getText().toString();
        if (keyword == null || "".equals(keyword.trim())) {
            keyword = "";
        }
        if (haveRead) {
            institutionReaderPresenter.getInstitutionReaderListInfos(keyword, 1, pageNo, pageNum, "loadMore");
        } else {
            institutionReaderPresenter.getInstitutionReaderListInfos(keyword, 0, pageNo, pageNum, "loadMore");
        }

    }

    /**
     * Reads the outer listAdpter directly instead of holding its own copy.
     */
    class MyAdapter extends BaseAdapter {

        Context ctx;

        public MyAdapter(Context ctx) {
            this.ctx = ctx;
        }

        @Override
        public int getCount() {
            return listAdpter != null ? listAdpter.size() : 0;
        }

        @Override
        public Object getItem(int place) {
            // Nothing is exposed through getItem; the click handler indexes listAdpter itself.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int place, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(ctx).inflate(
                        R.layout.shareinfolistitem_new2, null);
            }
            RelativeLayout rightlayout = AdapterUtil.get(convertView, R.id.rightlayout);
            ImageView info_img = AdapterUtil.get(convertView, R.id.info_img);
            TextView itemname = AdapterUtil.get(convertView, R.id.itemname);
            TextView itemtime = AdapterUtil.get(convertView, R.id.itemtime);
            ImageView readstateimg = AdapterUtil.get(convertView, R.id.imageView_flag);
            TextView line1 = AdapterUtil.get(convertView, com.qmuiteam.qmui.R.id.line1);
            TextView line2 = AdapterUtil.get(convertView, R.id.line2);
            rightlayout.setBackgroundResource(R.drawable.list_bg_selector);
            String tittle = "";
            String content = "";
            String createDate = "";
            double attachSum = 0.0;
            if (listAdpter.get(place).get("INSTITUTION_NAME") != null) {
                tittle = listAdpter.get(place).get("INSTITUTION_NAME").toString();
            }
            if (listAdpter.get(place).get("CONTENT") != null) {
                content = listAdpter.get(place).get("CONTENT").toString();
            }
            if (listAdpter.get(place).get("CREATE_DATE") != null) {
                createDate = listAdpter.get(place).get("CREATE_DATE").toString();
            }
            Object attatchObj = listAdpter.get(place).get("ATTACH_SUM");
            if (attatchObj != null) {
                // ATTACH_SUM is parsed as a double so values such as "2.0" are accepted. Any
                // non-zero count shows the attachment icon.
                attachSum = Double.valueOf(attatchObj.toString());
            }
            itemname.setText(tittle);
            itemtime.setText(createDate);
            // The unread marker follows the current tab, not a field of the row: every row shows
            // it under flag 0 and none under flag 1.
            if (haveRead) {
                readstateimg.setVisibility(View.GONE);
            } else {
                readstateimg.setVisibility(View.VISIBLE);
                readstateimg.setImageResource(R.drawable.icon_unread);
            }
            //查看是否有附件
            if (attachSum == 0) {
                info_img.setImageResource(R.drawable.dian_gray_big);
            } else {
                info_img.setImageResource(R.drawable.icon_notice_attachment);
            }
            // line1 is hidden on the first row and line2 on the last; a single row hides both.
            if (listAdpter.size() == 1) {
                line1.setVisibility(View.INVISIBLE);
                line2.setVisibility(View.INVISIBLE);
            } else {
                if (place == 0) {
                    line1.setVisibility(View.INVISIBLE);
                    line2.setVisibility(View.VISIBLE);
                } else if (place == listAdpter.size() - 1) {
                    line1.setVisibility(View.VISIBLE);
                    line2.setVisibility(View.INVISIBLE);
                } else {
                    line1.setVisibility(View.VISIBLE);
                    line2.setVisibility(View.VISIBLE);
                }
            }

            return convertView;
        }
    }

    /**
     * Centered short toast, used for the empty-result and failure messages.
     */
    void showToastNow(String msg) {
        Toast toast = Toast.makeText(InstitutionReaderActivity.this, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
