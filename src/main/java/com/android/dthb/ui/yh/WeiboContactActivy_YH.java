/*
 * Lets the user pick people to remind from a contact list and returns the chosen people to the
 * caller. On start and on each search, getdepartlist asks the server for contacts and refreshes
 * the local store when the reply code is "00". It then queries the store on a worker thread and
 * posts the rows to handler, which removes people passed in the "name" extra and binds MyAadpter.
 * Checkbox clicks write an Integer "ischeck" (1 or 0) into each row map, and the confirm button
 * turns the checked rows into id/name maps for the result. Touching a side-bar letter shows it for
 * one second and scrolls to the first row whose NAME's PinyinUtils.getAlpha result starts with it.
 */
package com.android.dthb.ui.yh;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dtaq.ui.R;
import com.android.dxtk.util.PinyinUtils;
import com.android.dxtk.view.CustomProgressDialog;
import com.android.dxtk.view.SideBar;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.DatabaseHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeiboContactActivy_YH extends Activity implements SideBar.OnTouchingLetterChangedListener {
	private EditText search_edit;
	private ImageButton search_btn;
	private ListView listview;
	private MyAadpter adapter;
	private View view;
	private CustomProgressDialog Dialog = null;
	/**
	 * Rows on screen, each a map with ID, NAME, POSITION, FID and an optional "ischeck". The
	 * worker thread assigns this field and handler filters it in place, so the adapter and the
	 * confirm button read the same objects.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	/**
	 * People chosen on an earlier visit, each keyed by lowercase "id". It is null when the caller
	 * sends no "name" extra, which handler checks for.
	 */
	private List<Map<String, Object>> list_last = new ArrayList<Map<String, Object>>();
	private View mMidview;
	private Button upload, back;
	private TextView title_tv;
	private TextView letterTv;
	private SideBar sideBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weibo_contact_yh);
		mMidview = findViewById(R.id.title_view);
		upload = (Button) mMidview.findViewById(R.id.btn_next);
		back = (Button) mMidview.findViewById(R.id.btn_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WeiboContactActivy_YH.this.finish();
			}
		});

		upload.setText("确定");
		upload.setVisibility(View.VISIBLE);
		upload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A missing "ischeck" counts as 0. For example, rows with ischeck 1, null and 1
				// yield two maps, each with lowercase "id" and "name", returned under "data".
				boolean ischeck = false;
				List<Map<String, Object>> list_tmp = new ArrayList<Map<String, Object>>();
				if (!list.isEmpty()) {
					for (int i = 0; i < list.size(); i++) {
						int check = list.get(i).get("ischeck") == null ? 0 : (Integer) list.get(i).get("ischeck");
						if (check == 1) {
							Map<String, Object> tmp = new HashMap<String, Object>();
							tmp.put("id", list.get(i).get("ID"));
							tmp.put("name", list.get(i).get("NAME"));
							list_tmp.add(tmp);
							ischeck = true;
						}

					}
				}

				if (ischeck) {
					Intent i = new Intent();
					// The cast works because ArrayList and HashMap are Serializable; the stored
					// values must be Serializable too.
					i.putExtra("data", (Serializable) list_tmp);
					setResult(RESULT_OK, i);
					WeiboContactActivy_YH.this.finish();
				} else {
					// With nothing checked the activity stays open and no result is set.
					Toast.makeText(WeiboContactActivy_YH.this, "请至少选择1个人!", Toast.LENGTH_SHORT).show();
				}
			}
		});
		title_tv = (TextView) mMidview.findViewById(R.id.title_text);
		title_tv.setText("选择提醒的人");

		list_last = (List<Map<String, Object>>) this.getIntent().getSerializableExtra("name");
		listview = (ListView) this.findViewById(R.id.departmentlist);
		search_edit = (EditText) this.findViewById(R.id.editText_key);
		search_btn = (ImageButton) this.findViewById(R.id.searchbtn);
		letterTv = (TextView) findViewById(R.id.letterTv);
		sideBar = (SideBar) findViewById(R.id.mySideBar);
		sideBar.setOnTouchingLetterChangedListener(this);
		dbhelper = new DatabaseHelper(this);

		search_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing the list the adapter holds empties the shown rows while the dialog
				// covers the reload.
				if (list != null) {
					list.clear();
				}
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				getdepartlist(search_edit.getText().toString().trim());
			}
		});

		search_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard Enter release starts a search; returning true consumes every
				// other editor action as well.
				if (actionId == EditorInfo.IME_NULL && event.getAction() == KeyEvent.ACTION_UP) {
					if (list != null) {
						list.clear();
					}
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					getdepartlist(search_edit.getText().toString().trim());
				}
				return true;
			}
		});

		// The first load runs with an empty box, so the store is queried with empty text.
		getdepartlist("");

	}

	private DatabaseHelper dbhelper;

	/**
	 * Runs the contact query on a worker thread and hands the result to handler with arg1 0. The
	 * contacts the server sends (the twin WeiboContactActivy's load) first replace the stored ones.
	 * The query text is read from search_edit's current contents on that thread, not from
	 * searchcontent.
	 */
	private void getdepartlist(String searchcontent) {
		// handler dismisses the dialog this field points to when the rows arrive.
		Dialog = CustomProgressDialog.createDialog(this);
		Dialog.show();
		new Thread() {
			@Override
			public void run() {
				Map<String, Object> resMap = new HashMap<String, Object>();
				resMap.put("sqlType", "proc");
				resMap.put("sqlKey", "SYSTEM_MANAGER_PKS.GET_WEIBO_CONTACTS");
				PubData data = new PubCommonServiceImpl().loadData(resMap);
				// Only a "00" reply replaces the stored contacts; on any other reply or a null
				// result, the existing stored rows are searched.
				if (data != null && "00".equals(data.getCode())) {
					dbhelper.DelContacts_New();
					dbhelper.insert_contacts_new((List<Map<String, Object>>) data.getData().get("LIST"));
				}
				// Rows are filtered by the box text and the company id from the stored user info.
				list = dbhelper.getcontacts_by_search(search_edit.getText().toString().trim(),
						dbhelper.getUserInfo().getCompId());
				// handler is created on the main thread, so handleMessage can touch the views
				// safely.
				Message msg = handler.obtainMessage();
				msg.arg1 = 0;
				msg.obj = list;
				handler.sendMessage(msg);
			}
		}.start();
	}

	private void printlistview() {

		// A fresh adapter is set on each load, so the list returns to its top.
		adapter = new MyAadpter(WeiboContactActivy_YH.this, list);
		listview.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case 0:
				if (Dialog != null) {
					Dialog.dismiss();
				}
				List<Map<String, Object>> list = (List<Map<String, Object>>) msg.obj;
				if (list != null && list.size() > 0) {
					// Drop contacts that were already chosen before
					List<Map<String, Object>> list_tmp = new ArrayList<Map<String, Object>>();
					if (list_last != null && !list_last.isEmpty()) {
						for (int i = 0; i < list.size(); i++) {
							boolean flag = false;
							for (int j = 0; j < list_last.size(); j++) {
								// Row IDs are matched against earlier "id" values. With rows A, B
								// and C and an earlier pick of B, only A and C remain.
								if (list.get(i).get("ID").equals(list_last.get(j).get("id"))) {
									flag = true;
									break;
								}
							}
							if (!flag) {
								list_tmp.add(list.get(i));
							}
						}
						// The rows are refilled in place because this local list is the field's
						// object, so list and the adapter both see the filtered rows.
						list.clear();
						list.addAll(list_tmp);
						list_tmp.clear();
					}
					printlistview();
				} else {
					// An empty result clears the rows only when an adapter exists; if the first
					// load is empty, the list view is left without one.
					if (adapter != null) {
						list.clear();
						adapter.notifyDataSetChanged();
					}
				}
				break;

			default:
				break;
			}
		};
	};

	/**
	 * Because the check state lives in the row maps rather than the views, it survives view
	 * recycling and is what the confirm button reads.
	 */
	class MyAadpter extends BaseAdapter {

		private Context context;
		ViewHodler holder = null;
		private List<Map<String, Object>> lists = new ArrayList<Map<String, Object>>();

		public MyAadpter(Context context, List<Map<String, Object>> list) {
			this.context = context;
			lists = list;
		}

		@Override
		public int getCount() {
			// A null or empty list shows no rows.
			if (lists == null || lists.isEmpty()) {
				return 0;
			}
			return lists.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(context);
			// A row view is inflated only when none is recycled; its holder travels in the view
			// tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.weibo_contactitem, null);
				holder = new ViewHodler();
				holder.departname = (TextView) convertView.findViewById(R.id.departname);
				holder.personname = (TextView) convertView.findViewById(R.id.personname);
				holder.workposition = (TextView) convertView.findViewById(R.id.workposition);
				holder.departitem = (RelativeLayout) convertView.findViewById(R.id.departitem);
				holder.personitem = (RelativeLayout) convertView.findViewById(R.id.personitem);
				holder.check_dep = (CheckBox) convertView.findViewById(R.id.check_dep);
				holder.check_emp = (CheckBox) convertView.findViewById(R.id.check_emp);
				holder.shiftup_img = (ImageView) convertView.findViewById(R.id.shift_up);
				holder.line_top = convertView.findViewById(R.id.line_top);
				convertView.setTag(holder);
			} else {
				holder = (ViewHodler) convertView.getTag();
			}
			// Each row uses only the person layout and its checkbox; the department parts stay
			// hidden.
			holder.departitem.setVisibility(View.GONE);
			holder.check_dep.setVisibility(View.GONE);
			holder.check_emp.setVisibility(View.VISIBLE);
			holder.personitem.setVisibility(View.VISIBLE);
			holder.personname.setText((String) lists.get(position).get("NAME"));
			holder.workposition.setText((String) lists.get(position).get("POSITION") == null ? ""
					: (String) lists.get(position).get("POSITION"));
			// The checkbox is set from the map on every bind, because a recycled view still
			// carries the state of its previous row.
			int check = lists.get(position).get("ischeck") == null ? 0 : (Integer) lists.get(position).get("ischeck");
			System.out.println("jjjjjjjjjjj check=" + position + " " + check);
			if (check == 0) {
				holder.check_emp.setChecked(false);
				holder.check_dep.setVisibility(View.GONE);
			} else {
				holder.check_emp.setChecked(true);
				holder.check_dep.setVisibility(View.GONE);
			}

			holder.check_dep.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int check = lists.get(position).get("ischeck") == null ? 0 : (Integer) lists.get(position).get(
							"ischeck");
					if (check == 1) {
						lists.get(position).put("ischeck", 0);
						getcheck((String) lists.get(position).get("ID"), false);
					} else {
						lists.get(position).put("ischeck", 1);
						getcheck((String) lists.get(position).get("ID"), true);
					}
					notifyDataSetChanged();
				}
			});

			holder.check_emp.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// This flips this row's "ischeck" and then passes its FID to nextcheck. For
					// example, a row at 0 becomes 1 and nextcheck(FID, true) runs.
					int check = lists.get(position).get("ischeck") == null ? 0 : (Integer) lists.get(position).get(
							"ischeck");
					if (check == 1) {
						lists.get(position).put("ischeck", 0);
						nextcheck((String) lists.get(position).get("FID"), false);
					} else {
						lists.get(position).put("ischeck", 1);
						nextcheck((String) lists.get(position).get("FID"), true);
					}
					notifyDataSetChanged();
				}
			});

			return convertView;
		}

		class ViewHodler {
			TextView departname, personname, workposition;
			ImageView shiftup_img;
			RelativeLayout departitem, personitem;
			CheckBox check_dep, check_emp;
			View line_top;
		}

		/**
		 * Sets "ischeck" on every row whose FID equals id.
		 */
		public void getcheck(String id, boolean ischeck) {
			for (int i = 0; i < lists.size(); i++) {
				if (id.equals((String) lists.get(i).get("FID"))) {
					if (ischeck) {
						lists.get(i).put("ischeck", 1);
					} else {
						lists.get(i).put("ischeck", 0);
					}
				}
			}
		}

		/**
		 * In the first pass, the check flag becomes true when any row with this FID differs from
		 * the requested state; in that case nothing is changed. Otherwise the first matching row
		 * is set to the requested state. For example, if rows X (1, just clicked) and Y (0) share
		 * FID f, calling nextcheck(f, true) finds Y and leaves both rows as they are.
		 */
		public void nextcheck(String id, boolean ischeck) {
			boolean check = false;
			for (int i = 0; i < lists.size(); i++) {
				if (id.equals((String) lists.get(i).get("FID"))) {
					int check1 = lists.get(i).get("ischeck") == null ? 0 : (Integer) lists.get(i).get("ischeck");
					if (ischeck && check1 == 0) {
						check = true;
						break;
					} else if (!ischeck && check1 == 1) {
						check = true;
						break;
					}
				}
			}

			if (!check) {
				for (int i = 0; i < lists.size(); i++) {
					if (id.equals((String) lists.get(i).get("FID"))) {
						if (ischeck) {
							lists.get(i).put("ischeck", 1);
							break;
						} else if (!ischeck) {
							lists.get(i).put("ischeck", 0);
							break;
						}

					}
				}
			}

		}
	}

	/**
	 * arg1 0 carries a row index in what and scrolls the list to that row on the main thread.
	 */
	private Handler _handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case 0:
				int position = msg.what;
				listview.setSelection(position);
				break;

			default:
				break;
			}
		};
	};

	@Override
	public void onTouchingLetterChanged(String s) {
		letterTv.setText(s); // 弹出的对话框
		letterTv.setVisibility(View.VISIBLE);
		// Removing the pending hide before posting it again keeps the letter visible until one
		// second after the last touch.
		_handler.removeCallbacks(letterThread);
		_handler.postDelayed(letterThread, 1000);
		alphaIndexer(s);
	}

	private Runnable letterThread = new Runnable() {
		public void run() {
			letterTv.setVisibility(View.GONE); // 弹出的对话框隐藏
		}
	};

	public void alphaIndexer(final String s) {
		// The worker scans a copy so that it does not walk the list while the main thread clears
		// or refills it.
		final List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>(list);
		new Thread() {
			@Override
			public void run() {
				int position = -1;
				for (int i = 0; i < rows.size(); i++) {
					// Spaces are stripped from NAME before conversion, and the first row that
					// matches wins. For example, with results starting L, Z and Z and the letter
					// Z, the list scrolls to position 1.
					String py = PinyinUtils.getAlpha(((String) rows.get(i).get("NAME")).replaceAll("\\s*", ""));
					System.out.println("py=" + py);
					if (py.startsWith(s)) {
						position = i;
						break;
					}
				}
				System.out.println("position=" + position);
				// Minus one means no match, so the list scrolls whenever a row matches.
				if (position >= 0) {
					Message msg = _handler.obtainMessage();
					msg.arg1 = 0;
					msg.what = position;
					_handler.sendMessage(msg);
				}

			}
		}.start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes without calling setResult, so the caller receives RESULT_CANCELED.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
