/*
 * Lists the store's orders page by page and opens the detail screen for a tapped row. onResume
 * resets to page 1 and starts GetXcListThread. That thread turns the server's rows into maps with
 * jaToXcItemList and posts them to the handler: message 0 replaces the list and builds a new
 * adapter, 1 appends a later page to the current list, and 2 reports a failure and rolls pageNo
 * back. pageNo is shared state written by the click listener, the worker thread and the handler.
 * The footer row's tag, next or nomore, decides whether tapping it requests page pageNo + 1.
 */
package com.alredex.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alredex.R;
import com.alredex.utils.ExitUtil;
import com.alredex.utils.HttpUtil;
import com.alredex.utils.MyAppParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XcListActivity extends Activity {

	private ImageView xclist_iv_fanhui;//返回
	private ProgressDialog progressDialog;
	/**
	 * Read in onCreate from the application-wide map and sent with every page request.
	 */
	private String storeID = "";
	/**
	 * The page last requested or loaded, held as a string and parsed whenever it is compared with
	 * the total page count.
	 */
	private String pageNo = "1";
	private View footerView;//加载更多
	private TextView tv_footer;
	private ListView xclist_listview;
	/**
	 * Holds every row shown so far. Message 0 builds the adapter on this same list object, so when
	 * message 1 appends to it, notifyDataSetChanged is enough to show the new rows.
	 */
	private ArrayList<Object> xcList = new ArrayList<Object>();
	private XcListAdapter adapter = null;
	
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			if (msg.what == 0) {
				progressDialog.dismiss();
				xcList = (ArrayList<Object>) msg.obj;
				//设置加载更多控件
				if (Integer.parseInt(pageNo) < msg.arg1) {
					tv_footer.setTag("next");
					tv_footer.setText("点击加载下一页");
				}else {
					tv_footer.setTag("nomore");
					tv_footer.setText("没有更多了");
				}
				adapter = new XcListAdapter(xcList);					
				// The footer is added only once, before setAdapter, so reloading on each resume
				// does not stack extra footer rows.
				if (xclist_listview.getFooterViewsCount()==0) {
				xclist_listview.addFooterView(footerView);					
				}
				xclist_listview.setAdapter(adapter);			
				
			} else if (msg.what == 1) {
//				加载更多
				progressDialog.dismiss();
				if (Integer.parseInt(pageNo) < msg.arg1) {
					tv_footer.setTag("next");
					tv_footer.setText("点击加载下一页");
				}else {
					tv_footer.setTag("nomore");
					tv_footer.setText("没有更多了");		
				}
			    ArrayList<Object> xcList_page = (ArrayList<Object>) msg.obj;
			    xcList.addAll(xcList_page);
				//adapter是XcListAdapter的一个实例
				//通过调用 notifyDataSetChanged()方法，通知模型数据更新

			    adapter.notifyDataSetChanged();

			} else if (msg.what == 2) {
				//加载失败，页码退回到已加载的一页
				progressDialog.dismiss();
				// arg1 is the page that failed, so a failed page 3 sets pageNo to 2, and the next
				// footer tap requests page 3 again.
				pageNo = msg.arg1 - 1 + "";
				Toast.makeText(getApplicationContext(), "网络错误，请重试！", Toast.LENGTH_SHORT).show();
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_xclist);

		ExitUtil.getInstance().addActivity(this);

		MyAppParams app = (MyAppParams) getApplicationContext();
		storeID = (String)app.getMap().get("storeID");
		
		initComponets();

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//加载调到第一页
		pageNo = "1";
		//进行洗车订单列表加载
        GetXcListThread xl=new GetXcListThread("1");
        xl.start();
		//创建并启动进度框
        progressDialog = ProgressDialog.show(XcListActivity.this, "请稍候...", "正在获取数据...");
        progressDialog.setCancelable(true);
	}

	public void initComponets() {

		xclist_iv_fanhui = (ImageView) findViewById(R.id.xclist_iv_fanhui);
		xclist_listview = (ListView)findViewById(R.id.xclist_listview);
		
		//加载更多控件
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated once here and reused as the single footer row that shows the load-more state.
		footerView = inflater.inflate(R.layout.item_next, null,false); //加载布局
		tv_footer = (TextView) footerView.findViewById(R.id.loadmore);
		
		//返回方法
		xclist_iv_fanhui.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				finish();				
			}
		});
		
		//列表Item的ClickListener
		xclist_listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter seen here wraps XcListAdapter together with the footer, so the last
				// position is the footer itself and every other position is a row map.
				if (position != parent.getAdapter().getCount() - 1) {//要把footerView去掉
				String str_xcID  = (String)((Map<String, Object>)parent.getAdapter().getItem(position)).get("orderID");
				Intent intent = new Intent(XcListActivity.this, XcDetailActivity.class);
				intent.putExtra("orderID", str_xcID);
				startActivity(intent);
				}else if (tv_footer.getTag().equals("next")) {
	        		// pageNo advances before the request is made, for example from 2 to 3; message
	        		// 2 moves it back if the request fails.
	        		pageNo = Integer.parseInt(pageNo) + 1 + "";
	        		//加载更多订单
	        		GetXcListThread xl=new GetXcListThread(pageNo);
	        		xl.start();
	    	        //创建并启动进度框
	    		    progressDialog = ProgressDialog.show(XcListActivity.this, "请稍候...", "正在获取数据...");
	    		    progressDialog.setCancelable(true);	           
				}
			}
		});
	}
	
	//将从服务器返回的JSONArray对象转为为ArrayList<Object>
    public ArrayList<Object> jaToXcItemList (JSONArray ja){
    	// A row whose JSON object lacks any of the four keys is skipped, so the list can be
    	// shorter than the array; an empty array gives an empty list.
    	ArrayList<Object> list = new ArrayList<Object>();
		for (int i = 0; i < ja.length(); i++) {
			try {
				JSONObject jo = ja.getJSONObject(i);
				Map<String, Object> mapTemp = new HashMap<String, Object>();
				mapTemp.put("orderID", jo.getString("orderID"));
				mapTemp.put("finishTime", jo.getString("finishTime"));
				mapTemp.put("orderType", jo.getString("orderType"));
				mapTemp.put("orderCode", jo.getString("orderCode"));
				list.add(mapTemp);	
			} catch (JSONException e) {
				e.printStackTrace();
			}		
		}
    	return list;			
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ExitUtil.getInstance().removeActivity(this);
	}
	
	//进行服务器获取订单信息的线程，使用异步的方式。
	class GetXcListThread extends Thread {
        /**
         * The page this thread asks for. It is kept apart from the shared pageNo so that a failure
         * can report which page it was.
         */
        private String pageNum = "1";
		
		public GetXcListThread(String pageNum) {	
			this.pageNum = pageNum;
		}
	
		@Override
		public void run() {
			super.run();
			String result = "";				
		    //服务器接口路径
			String url="http://203.0.113.1/ecar/merchantCarWashing.do?method=getXcList";
			//需要传送的参数
		    Map<String, String> paramMap = new HashMap<String, String>();
		    paramMap.put("pageNo", pageNum);
		    paramMap.put("storeID", storeID);	
			try {		
				//向服务器发送请求并得到返回结果
				result = HttpUtil.postRequest(url, paramMap);

      		    // A missing resultList, totalPage or pageNo key, a non-numeric totalPage, or any
      		    // request error lands in the catch as message 2.
      		    JSONObject jo=new JSONObject(result);
      		    //获得此时的订单信息集合
      		    JSONArray ja = jo.getJSONArray("resultList");
      		    String totalPage = jo.getString("totalPage");
      		  //获得此时返回的页码，并设置全局
      		  pageNo = jo.getString("pageNo");
					if (ja != null) {
					    //转换为要显示的ArrayList<Object>
						ArrayList<Object> list = jaToXcItemList(ja);
						Message msg = new Message();
						if (pageNo.equals("1")) {
							msg.what = 0;
						}else {
							msg.what = 1;
						}
						msg.obj = list;
						//总页数
						msg.arg1 = Integer.parseInt(totalPage);
						//发送消息通知UI线程
						handler.sendMessage(msg);							
					}							
				} catch (Exception e) {
				e.printStackTrace();
				// The requested page number goes in arg1, so the handler can roll pageNo back to
				// the page before it.
				handler.obtainMessage(2, Integer.parseInt(pageNum), 0).sendToTarget();
			}			
		}	
	}

	/**
	 * Caches a row's three text views so that recycled rows skip findViewById.
	 */
	final class ViewHolder {
		TextView tv_finishTime, tv_orderType, tv_orderCode;

	}
	
	/**
	 * ListView的Adapter
	 * 
	 */
	class XcListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private ArrayList<Object> mData;

		public XcListAdapter(ArrayList<Object> mData) {
			this.mData = mData;
			this.mInflater = LayoutInflater.from(getApplicationContext());
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A null convertView means no row is available for reuse, so one is inflated and its
			// holder is stored in the tag; otherwise the stored holder is reused.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_xclist, null);
				holder.tv_finishTime = (TextView) convertView
						.findViewById(R.id.xcList_item_finishTime);
				holder.tv_orderType = (TextView) convertView
						.findViewById(R.id.xcList_item_orderType);
				holder.tv_orderCode = (TextView) convertView
						.findViewById(R.id.xcList_item_orderCode);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			@SuppressWarnings("unchecked")
			Map<String, Object> map = (Map<String, Object>) getItem(position);
			
			holder.tv_finishTime.setText((String) map.get("finishTime"));
			holder.tv_orderType.setText((String) map.get("orderType"));
			holder.tv_orderCode.setText((String) map.get("orderCode"));		
			return convertView;
		}
	}
}
