/*
 * Home screen for a store: it takes storeID from the application's map, sets up a dropdown menu
 * that opens and closes, four image shortcuts that each open a list screen with storeID attached,
 * and a search box for a service code. Tapping search shows a progress dialog and starts
 * CheckScodeThread. That thread posts the code and storeID over HTTP, parses the JSON reply and
 * sends a Message to handler. handler runs on the main thread, dismisses the dialog, and then
 * either opens a detail screen or shows a toast. progressDialog is the state shared between the
 * click and handler, so handler relies on a search click having set it first.
 */
package com.alredex.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alredex.R;
import com.alredex.utils.ExitUtil;
import com.alredex.utils.HttpUtil;
import com.alredex.utils.MyAppParams;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MainActivity extends Activity {
	private RelativeLayout lo_whole;

	private ImageView index_menu_btn;

	private FrameLayout index_menu;

	private TextView index_menu_xgmm;
	private TextView index_menu_logout;
	private TextView index_menu_exit;

	private EditText index_et_scode;

	private Button index_btn_search;

	private ImageView index_iv_xc;
	private ImageView index_iv_by;
	private ImageView index_iv_jc;
	private ImageView index_iv_sr;

	/**
	 * Assigned in onCreate from the application map's "storeID" entry, then forwarded as an intent
	 * extra by every navigation listener and sent with the service-code check.
	 */
	private String storeID = "";

	/**
	 * Set only by the search click; each branch of handler dismisses it.
	 */
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);

		// Paired with removeActivity in onDestroy; the exit menu's confirm button calls ExitUtil's
		// exitApp.
		ExitUtil.getInstance().addActivity(this);

		MyAppParams app = (MyAppParams) getApplicationContext();
		// The cast requires the application object to be a MyAppParams and the "storeID" value to
		// be a String, otherwise a ClassCastException is thrown here.
		storeID = (String) app.getMap().get("storeID");

		// Must come after setContentView, because findViewById searches the layout inflated there.
		initComponets();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		ExitUtil.getInstance().removeActivity(this);
	}

	/**
	 * Looks up every view first and only then attaches listeners; the listeners capture the
	 * fields, so those fields must be set before any click can arrive.
	 */
	public void initComponets() {
		lo_whole = (RelativeLayout) this.findViewById(R.id.lo_whole);

		index_menu_btn = (ImageView) this.findViewById(R.id.index_menu_btn);

		index_menu = (FrameLayout) this.findViewById(R.id.index_menu);

		index_menu_xgmm = (TextView) this.findViewById(R.id.index_menu_xgmm);
		index_menu_logout = (TextView) this.findViewById(R.id.index_menu_logout);
		index_menu_exit = (TextView) this.findViewById(R.id.index_menu_exit);

		index_et_scode = (EditText) this.findViewById(R.id.index_et_scode);

		index_btn_search = (Button) this.findViewById(R.id.index_btn_search);

		index_iv_xc = (ImageView) this.findViewById(R.id.index_iv_xc);
		index_iv_by = (ImageView) this.findViewById(R.id.index_iv_by);
		index_iv_jc = (ImageView) this.findViewById(R.id.index_iv_jc);
		index_iv_sr = (ImageView) this.findViewById(R.id.index_iv_sr);

		index_menu_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// Only VISIBLE and GONE are checked, so a menu in the INVISIBLE state is left
				// unchanged by the button.
				if (index_menu.getVisibility() == View.VISIBLE) {
					index_menu.setVisibility(View.GONE);
				} else {
					if (index_menu.getVisibility() == View.GONE) {
						index_menu.setVisibility(View.VISIBLE);
					}
				}
			}
		});

		// Tapping anywhere on the background closes an open menu and does nothing if it is already
		// hidden.
		lo_whole.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if (index_menu.getVisibility() == View.VISIBLE) {
					index_menu.setVisibility(View.GONE);
				}
			}
		});

		index_menu_xgmm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent xgmmIntent = new Intent(MainActivity.this, XgmmActivity.class);
				xgmmIntent.putExtra("storeID", storeID);
				startActivity(xgmmIntent);
			}
		});

		index_menu_logout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				MyAppParams app = (MyAppParams) getApplicationContext();
				// Logout clears the application map, overwrites both saved "uspsw" entries with
				// "wu", opens LoginActivity and finishes this screen so that Back does not return
				// to it.
				app.setMap(null);

				SharedPreferences sp = getSharedPreferences("uspsw", MODE_PRIVATE);
				Editor editor = sp.edit();
				editor.putString("us", "wu");
				editor.putString("ps", "wu");
				// commit writes synchronously, so the overwritten values are stored before the
				// login screen starts.
				editor.commit();

				Intent logoutIntent = new Intent(MainActivity.this, LoginActivity.class);
				startActivity(logoutIntent);

				finish();
			}
		});

		index_menu_exit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// Only the positive button acts; the negative listener is empty, so that button
				// just closes the dialog.
				AlertDialog dialog = new AlertDialog.Builder(MainActivity.this).setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						ExitUtil.getInstance().exitApp();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
					}
				}).setTitle("确定要退出本程序吗？").create();
				dialog.show();
			}
		});

		index_btn_search.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// Only input that is non-blank after trim starts a check; for example "  " trims
				// to length 0 and the click does nothing.
				if (index_et_scode.getText().toString().trim() != null && index_et_scode.getText().toString().trim().length() > 0) {
					progressDialog = ProgressDialog.show(MainActivity.this, "请稍候...", "数据确认中...");
					// Back can dismiss the dialog, but the thread keeps running and handler still
					// calls dismiss when the reply arrives.
					progressDialog.setCancelable(true);

					CheckScodeThread t = new CheckScodeThread();
					t.start();
				}
			}
		});

		index_iv_xc.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(MainActivity.this, XcListActivity.class);
				intent.putExtra("storeID", storeID);

				startActivity(intent);
			}
		});

		index_iv_by.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(MainActivity.this, ByListActivity.class);
				intent.putExtra("storeID", storeID);

				startActivity(intent);
			}
		});

		index_iv_jc.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(MainActivity.this, CheckReportListActivity.class);
				intent.putExtra("storeID", storeID);

				startActivity(intent);
			}
		});

		index_iv_sr.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(MainActivity.this, IncomeCountActivity.class);
				intent.putExtra("storeID", storeID);

				startActivity(intent);
			}
		});
	}

	/**
	 * Runs the HTTP call off the main thread. It reports what=0 with an orderID/orderType map when
	 * checkResult is "success", what=1 for any other checkResult, and what=2 for any exception
	 * (failed request, a reply that is not JSON, or a missing key).
	 */
	class CheckScodeThread extends Thread {

		@Override
		public void run() {
			super.run();

			String sCode = index_et_scode.getText().toString().trim();

			Map<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("sCode", sCode);
			paramMap.put("storeID", storeID);

			String url = "http://203.0.113.10/ecar/serviceCode.do?method=check";

			try {
				String result = HttpUtil.postRequest(url, paramMap);
				JSONObject jo = new JSONObject(result);

				// getString throws JSONException when a key is absent, which falls into the catch
				// and is reported as what=2.
				if (jo.getString("checkResult").equals("success")) {
					Map<String, String> resultMap = new HashMap<String, String>();
					resultMap.put("orderID", jo.getString("orderID"));
					resultMap.put("orderType", jo.getString("orderType"));

					Message msg = new Message();
					msg.what = 0;
					msg.obj = resultMap;
					handler.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.what = 1;

					handler.sendMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(2);
			}
		}

	}

	// 自定义线程用到的Handler
	private Handler handler = new Handler() {

		// The Handler is built during field initialization on the main thread, so handleMessage
		// runs on the UI thread and may start activities and show toasts.
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				progressDialog.dismiss();

				Map<String, String> resultMap = (Map<String, String>) msg.obj;
				String orderID = resultMap.get("orderID");
				// orderType arrives as text and is parsed here; a non-numeric value throws
				// NumberFormatException on the main thread.
				int orderType = Integer.parseInt(resultMap.get("orderType"));

				Intent intent = new Intent();
				intent.putExtra("orderID", orderID);

				// Only 0 (XcDetailActivity) and 1 (ByDetailActivity) set a target class before
				// startActivity.
				switch (orderType) {
				case 0:
					intent.setClass(MainActivity.this, XcDetailActivity.class);
					break;
				case 1:
					intent.setClass(MainActivity.this, ByDetailActivity.class);
					break;
				}

				startActivity(intent);
			} else if (msg.what == 2) {
				progressDialog.dismiss();
				Toast.makeText(getApplicationContext(), "网络错误，请重试！", Toast.LENGTH_SHORT).show();
			} else {
				progressDialog.dismiss();
				Toast.makeText(getApplicationContext(), "服务密码不存在，请确认后再试！", Toast.LENGTH_SHORT).show();
			}
		}
	};

}
