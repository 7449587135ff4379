/*
 * Shows a store's check reports as a paged list fetched from a server one page at a time. Each
 * fetch runs on a GetCheckReportListThread, which posts pageNo and storeID, parses the JSON reply
 * and passes the report list and total page count to the main-thread handler. The handler either
 * fills the list or extends it, then sets the footer to offer the next page or to say there is no
 * more. The activity field pageNo is shared: the UI sets it before a fetch, the worker overwrites
 * it with the page the server reports, and the handler rolls it back on failure. Tapping a row
 * opens CheckReportDetailActivity with that report's fields as extras.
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
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alredex.R;
import com.alredex.model.CheckReport;
import com.alredex.utils.ExitUtil;
import com.alredex.utils.HttpUtil;
import com.alredex.utils.JsonToListTool;
import com.alredex.utils.MyBaseAdapterCheckReport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckReportListActivity extends Activity {
	private ImageView cr_fanhui;//返回
	private ListView cr_listView;//内容
	/**
	 * Read from the "storeID" intent extra in onCreate and sent with every page request.
	 */
	private String storeID="";//店铺ID
	/**
	 * Kept as a string and converted with Integer.parseInt for arithmetic and comparisons; "1" is
	 * the first page.
	 */
	private String pageNo="1";//页码，默认第一页
	private TextView tv_footer;//listview的page布局中的textView
	private View footerView;//listview的page布局
	/**
	 * The adapter is built on this same list instance, so later pages appended to it appear after
	 * notifyDataSetChanged.
	 */
	private ArrayList<Object> repoList=new ArrayList<Object>();//车检信息列表
	private MyBaseAdapterCheckReport adap=null;//listview的adpter
	private ProgressDialog progressDialog;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_checkreportlist);
		ExitUtil.getInstance().addActivity(this);
		storeID=getIntent().getStringExtra("storeID");
		initComponets();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Restarts from page 1 each time the activity comes to the front, so returning from the
		// detail screen reloads the whole list.
		pageNo="1";
		GetCheckReportListThread c=new GetCheckReportListThread(pageNo);
		c.start();
		// Shown after the thread starts; every message the handler receives dismisses it.
		progressDialog=ProgressDialog.show(this, "请稍候...", "正在获取数据...");
		progressDialog.setCancelable(true);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ExitUtil.getInstance().removeActivity(this);// finish时从ActivityList中去除
	}
	//初始化控件
	public void initComponets(){
		cr_fanhui=(ImageView) findViewById(R.id.checkReportList_iv_fanhui);
		cr_listView=(ListView) findViewById(R.id.checkReportList_listview);
		//初始化listview的分页布局
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated once here and added to the ListView only when the first page arrives.
		footerView=inflater.inflate(R.layout.item_next, null, false);
		tv_footer=(TextView) footerView.findViewById(R.id.loadmore);
		//返回监听
		cr_fanhui.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//项目点击监听
		cr_listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				// With the footer added, the adapter count includes it, so the last position is
				// the paging footer; e.g. 10 reports give a count of 11 and position 10 is the
				// footer.
				if(position!=parent.getAdapter().getCount()-1){//点击的不是分页栏
					CheckReport repoTemp=(CheckReport)parent.getAdapter().getItem(position);
					Intent intent=new Intent(CheckReportListActivity.this,CheckReportDetailActivity.class);
					intent.putExtra("orderID", repoTemp.getOrderID());
					intent.putExtra("hphm", repoTemp.getHphm());
					intent.putExtra("gender", repoTemp.getGender());
					intent.putExtra("checkedCar", repoTemp.getCheckedCar());
					intent.putExtra("price", repoTemp.getPrice());
					intent.putExtra("currentMileage", repoTemp.getCurrentMileage());
					intent.putExtra("nextMileage", repoTemp.getNextMileage());
					intent.putExtra("storeID", repoTemp.getStoreID());
					intent.putExtra("timeSpend", repoTemp.getTimeSpend());
					intent.putExtra("outlookCheck", repoTemp.getOutlookCheck());
					intent.putExtra("carGoods", repoTemp.getCarGoods());
					intent.putExtra("elseGoods", repoTemp.getElseGoods());
					intent.putExtra("systemCheck", repoTemp.getSystemCheck());
					intent.putExtra("problemDesc", repoTemp.getProblemDesc());
					intent.putExtra("repairSugg", repoTemp.getRepairSugg());
					intent.putExtra("userID", repoTemp.getUserID());
					intent.putExtra("finishTime", repoTemp.getFinishTime());
					startActivity(intent);
				}else if(tv_footer.getTag().equals("next")){//点击页脚
					// Advances the shared page number before the request is sent, e.g. "2" becomes
					// "3".
					pageNo=(Integer.parseInt(pageNo)+1)+"";
					GetCheckReportListThread cr2=new GetCheckReportListThread(pageNo);
					cr2.start();
					progressDialog=ProgressDialog.show(CheckReportListActivity.this, "请稍候...", "正在获取数据...");
					progressDialog.setCancelable(true);
				}
			}
		});
	}
	private Handler handler=new Handler(){
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			progressDialog.dismiss();
			// what 0 replaces both the list and the adapter, while what 1 only appends.
			if(msg.what==0){//首次获取第一页，需要列表初始化
				repoList=(ArrayList<Object>) msg.obj;
				// arg1 carries totalPage; with pageNo 2 and totalPage 5 the footer offers more,
				// and with 5 and 5 it shows no more.
				if(Integer.parseInt(pageNo)<msg.arg1){//页脚文字的显示
					tv_footer.setTag("next");
					tv_footer.setText("点击加载下一页");
				}else{
					tv_footer.setTag("nomore");
					tv_footer.setText("没有更多了");
				}
				adap=new MyBaseAdapterCheckReport(getApplicationContext(),repoList);//adapter初始化
				// onResume reloads page 1 on every return, so this check keeps the footer from
				// being added more than once.
				if(cr_listView.getFooterViewsCount()==0)
					cr_listView.addFooterView(footerView);//添加分页脚
				cr_listView.setAdapter(adap);//为listview添加adapter
			}else if(msg.what==1){//点击加载下一页
				if(Integer.parseInt(pageNo)<msg.arg1){//页脚文字的显示
					tv_footer.setTag("next");
					tv_footer.setText("点击加载下一页");
				}else{
					tv_footer.setTag("nomore");
					tv_footer.setText("没有更多了");
				}
				ArrayList<Object> crList_page=(ArrayList<Object>) msg.obj;
				// Appends into the list the adapter already holds, so the adapter does not need
				// rebuilding.
				repoList.addAll(crList_page);
				adap.notifyDataSetChanged();
			}else if(msg.what==3){//加载失败，页码退回到已加载的一页
				// arg1 is the page the failed request asked for, so a failure on page 3 sets
				// pageNo back to "2" and the next footer tap asks for page 3 again.
				pageNo=(msg.arg1-1)+"";
				Toast.makeText(getApplicationContext(), "网络错误，请重试！", Toast.LENGTH_SHORT).show();
			}
		}
	};
	class GetCheckReportListThread extends Thread{
		private String pageNum;
		public GetCheckReportListThread(String pageNum){
			this.pageNum=pageNum;
		}
		@Override
		public void run() {
			super.run();
			try{
				Map<String,String> map=new HashMap<String,String>();
				map.put("pageNo", pageNum);
				map.put("storeID", storeID);
				String url="http://203.0.113.10/ecar/merchantReport.do?method=getCheckReport";
				String result=HttpUtil.postRequest(url, map);
				JSONObject jo=new JSONObject(result);
				JSONArray ja=jo.getJSONArray("reportList");
				String totalPage=jo.getString("totalPage");
				// Overwrites the activity's pageNo with the server's value, which the handler then
				// compares with totalPage.
				pageNo=jo.getString("pageNo");
				Message msg=new Message();
				if(ja!=null){
					List<Object> reportList=JsonToListTool.jsonToReportList(result);
					// A server page of "1" means a fresh list (what 0); any other page is appended
					// (what 1).
					if(pageNo.equals("1")){
						msg.what=0;
					}else{
						msg.what=1;
					}
					msg.obj=reportList;//加载结果返回主线程
					msg.arg1=Integer.parseInt(totalPage);
				}else{
					msg.what=2;
				}
				handler.sendMessage(msg);//发送数据到主线程中
			}catch(Exception e){
				e.printStackTrace();
				// Any exception from the request, JSON parsing or number parsing ends up here and
				// reports the requested page in arg1 with what 3.
				handler.obtainMessage(3, Integer.parseInt(pageNum), 0).sendToTarget();
			}
		}
	}
}
