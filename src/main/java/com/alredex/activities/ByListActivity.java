/*
 * Lists a store's maintenance orders in two tabs and opens the detail screen for a tapped one.
 * Each onResume shows a progress dialog and starts GetBydListThread, which posts the parsed list
 * to the handler as message 0, or message 1 on failure. The handler splits the orders by status
 * into two lists, each with its own MyBaseAdapterByd, and ItemListener reads the tapped order from
 * whichever adapter was clicked and passes its ID to ByDetailActivity.
 */
package com.alredex.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.Toast;

import com.alredex.R;
import com.alredex.model.Yybyd;
import com.alredex.utils.ExitUtil;
import com.alredex.utils.HttpUtil;
import com.alredex.utils.JsonToListTool;
import com.alredex.utils.MyBaseAdapterByd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ByListActivity extends TabActivity{
	private ImageView finish;					// 退出
	private ListView lv01;						// 未消费的列表
	private ListView lv02;						// 已消费的列表
	private List<Object> bydList1 = null;		// 订单集合1
	private List<Object> bydList2 = null;		// 订单集合2
	/**
	 * Read from the "storeID" intent extra and sent as the only request parameter.
	 */
	private String storeID = "";				// 门店ID
	private ProgressDialog progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除title标题栏
		setContentView(R.layout.layout_bylist);
		
		ExitUtil.getInstance().addActivity(ByListActivity.this);	//添加到退出管理类中
		
		storeID = getIntent().getStringExtra("storeID");
		
		initComponets();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume refreshes both lists after returning from ByDetailActivity,
		// where an order's status may have changed.
		GetBydListThread g = new GetBydListThread();
		g.start();
		progressDialog = ProgressDialog.show(this, "请稍候...", "正在获取数据...");
		progressDialog.setCancelable(true);
	}
	
	public void initComponets(){
		lv01 = (ListView) findViewById(R.id.bylist_listview01);
		lv02 = (ListView) findViewById(R.id.bylist_listview02);
		lv01.setOnItemClickListener(new ItemListener());
		lv02.setOnItemClickListener(new ItemListener());
		finish = (ImageView) findViewById(R.id.bylist_iv_fanhui);
		finish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ByListActivity.this.finish();
			}
		});
		
		// 切换栏
		TabHost tabHost = getTabHost();

		TabHost.TabSpec tab1 = tabHost.newTabSpec("tab1").setIndicator("未消费").setContent(R.id.tab01);
		tabHost.addTab(tab1);

		TabHost.TabSpec tab2 = tabHost.newTabSpec("tab2").setIndicator("已消费").setContent(R.id.tab02);
		tabHost.addTab(tab2);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ExitUtil.getInstance().removeActivity(ByListActivity.this);	//从退出管理类中删除
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				progressDialog.dismiss();
				// Status 0 goes to lv01's list and statuses 1 and 2 to lv02's; any other status is
				// left out of both. New lists and adapters are built on each load, so earlier
				// results are replaced, not merged.
				List<Object> bydList = (List<Object>)msg.obj;
				bydList1 = new ArrayList<Object>();
				bydList2 = new ArrayList<Object>();
				for (int i = 0; i < bydList.size(); i++) {
					Yybyd byd = (Yybyd)bydList.get(i);
					if (byd.getOrderStatus() == 0) {
						bydList1.add(byd);
					}else if (byd.getOrderStatus() == 1 || byd.getOrderStatus() == 2) {
						bydList2.add(byd);
					}
				}
				
				MyBaseAdapterByd mAdapter1 = new MyBaseAdapterByd(
						getApplicationContext(), bydList1);
				MyBaseAdapterByd mAdapter2 = new MyBaseAdapterByd(
						getApplicationContext(), bydList2);
				lv01.setAdapter(mAdapter1);
				lv02.setAdapter(mAdapter2);
				
			} else if (msg.what == 1) {
				progressDialog.dismiss();
				Toast.makeText(getApplicationContext(), "网络错误，请重试！", Toast.LENGTH_SHORT).show();
			}
		}
	};

	/***** 向远程服务器发送post请求根据门店获取定保订单列表 *****/
	class GetBydListThread extends Thread {
		@Override
		public void run() {
			super.run();
			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("storeID", storeID);

				String url = "http://203.0.113.10/ecar/merchantYyby.do?method=getYybyd";
				String result = HttpUtil.postRequest(url, map);

				List<Object> bydList = JsonToListTool.jsonToBydList(result);

				if (bydList != null) {
					// 返回一个信息
					Message msg = new Message();
					msg.what = 0;
					msg.obj = bydList;
					handler.sendMessage(msg);
				}

			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(1);
			}
		}
	}

	class ItemListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// One listener serves both lists, so the order is looked up in the clicked list's own
			// adapter, where position indexes that adapter's data list.
			MyBaseAdapterByd mba = (MyBaseAdapterByd)parent.getAdapter();
			Yybyd bydTemp = (Yybyd)mba.getDataList().get(position);
			Intent intent = new Intent(ByListActivity.this,ByDetailActivity.class);
			// ByDetailActivity reads this under the same "orderID" key.
			intent.putExtra("orderID",bydTemp.getOrderID());
			startActivity(intent);
		}
	}
	
}
