/*
 * Shows one order's details, fetched by the order ID passed in the starting intent, and lets the
 * user confirm the order as finished. Each onResume opens a progress dialog and starts
 * GetOrderDetailThread, which posts the parsed JSON to the handler. Confirming through the dialog
 * starts CompletionConfirmThread, and the handler turns its result into a toast and a fresh
 * onResume, so the details reload. Both threads reach the UI only through handler messages: 0
 * carries detail data, 1 means the load failed, and 2 and 3 mean the confirm succeeded or failed.
 * progressDialog is shared: each request replaces it, and each handled message dismisses the
 * current one.
 */
package com.alredex.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alredex.R;
import com.alredex.utils.ExitUtil;
import com.alredex.utils.HttpUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class XcDetailActivity extends Activity {
    
	private ImageView xc_iv_fanhui;//返回
	private TextView xc_tv_storeName, xc_tv_xcType, xc_tv_generateTime,
			xc_tv_contact, xc_tv_status;
	private Button xc_btn_confirm;
	private ProgressDialog progressDialog;
	/**
	 * Both request threads send this as the orderID parameter. onCreate sets it from the intent
	 * before any request starts, because onResume always runs after onCreate.
	 */
	private String orderID="";
    
	//请求简单订单详情Handler
	private Handler handler = new Handler(){
		// Runs on the main thread, so the view updates here are allowed; every branch first
		// dismisses the dialog opened when its request started.
		public void handleMessage(Message msg) {

			if (msg.what == 0) {
				progressDialog.dismiss();
				JSONObject jo = (JSONObject)msg.obj;
				try {
					// The confirm button is shown only in the not-finished state and hidden in the
					// finished state. Any other state leaves its visibility as the layout or an
					// earlier load set it.
					if (jo.getString("orderState").equals("未完工")) {
						xc_btn_confirm.setVisibility(View.VISIBLE);	
					}else if (jo.getString("orderState").equals("已完工")) {
						xc_btn_confirm.setVisibility(View.GONE);
					}	
					xc_tv_storeName.setText(jo.getString("storeName"));
					xc_tv_xcType.setText(jo.getString("orderType"));
					xc_tv_generateTime.setText(jo.getString("generateTime"));
					xc_tv_contact.setText(jo.getString("cellphone"));
					xc_tv_status.setText(jo.getString("orderState"));				
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}else if (msg.what == 1) {
				progressDialog.dismiss();
				Toast.makeText(getApplicationContext(), "网络错误，请重试！", Toast.LENGTH_SHORT).show();		
			}	
			else if (msg.what == 2) {
				progressDialog.dismiss();
				// Calling onResume again reopens the progress dialog and fetches the details
				// again, so the status text and button follow the server's state after the confirm
				// attempt.
				onResume();
				Toast.makeText(getApplicationContext(), "确认成功！", Toast.LENGTH_SHORT).show();					
			}
			else if (msg.what == 3) {
				progressDialog.dismiss();
				// A failed confirm reloads the details the same way before showing its toast.
				onResume();
				Toast.makeText(getApplicationContext(), "确认失败，请重试！", Toast.LENGTH_SHORT).show();					
			}
			
		}
	};	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_xcdetail);
		
		ExitUtil.getInstance().addActivity(this);
		
		//接受传递过来的orderID
		orderID = getIntent().getStringExtra("orderID");
		
		initComponets();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//创建并启动进度框
	    progressDialog = ProgressDialog.show(XcDetailActivity.this, "请稍候...", "正在加载数据...");
	    // Being cancelable, the dialog can be dismissed with back while the thread keeps running;
	    // its result still reaches the handler.
	    progressDialog.setCancelable(true);
        //请求订单详情
  	    GetOrderDetailThread t = new GetOrderDetailThread();
		t.start();
	}
	
	public void initComponets() {
		
		xc_iv_fanhui = (ImageView)findViewById(R.id.xc_iv_fanhui);
		xc_tv_storeName = (TextView)findViewById(R.id.xc_tv_storeName);
		xc_tv_xcType = (TextView)findViewById(R.id.xc_tv_xcType);
		xc_tv_generateTime = (TextView)findViewById(R.id.xc_tv_generateTime);
		xc_tv_contact = (TextView)findViewById(R.id.xc_tv_contact);
		xc_tv_status = (TextView)findViewById(R.id.xc_tv_status);
		xc_btn_confirm = (Button)findViewById(R.id.xc_btn_confirm);
		
		//返回方法
		xc_iv_fanhui.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				finish();				
			}
		});
		
      //确认完工事件监听器
        xc_btn_confirm.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
        		//确认完工对话框
    			AlertDialog dialog = new AlertDialog.Builder(XcDetailActivity.this)
    			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
    				@Override
    				public void onClick(DialogInterface dialog, int which) {
    					//创建并启动进度框
    					progressDialog = ProgressDialog.show(XcDetailActivity.this, "请稍候...", "正在发送请求...");
    					progressDialog.setCancelable(true);	           
    					//发送完工确认请求
    					CompletionConfirmThread t=new CompletionConfirmThread();
    					t.start();
    				}
    			})
    			.setNegativeButton("取消", new DialogInterface.OnClickListener() {
    				@Override
    				public void onClick(DialogInterface arg0, int arg1) {
    					//点击什么也不做
    				}
    			})
    			.setTitle("确定完工吗?").create();
    			dialog.show();
						
			}
		});

		
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ExitUtil.getInstance().removeActivity(this);
	}
	
	//确认完工的线程，使用异步的方式。
	class CompletionConfirmThread extends Thread {
		@Override
		public void run() {
			super.run();
		    Map<String, String> paramMap = new HashMap<String, String>();
		    paramMap.put("orderID", orderID);	    
			String url="http://203.0.113.1/ecar/merchantCarWashing.do?method=completionConfirm";
			try {	
				String result = HttpUtil.postRequest(url, paramMap);
				// Only an exact success body counts. Any other body, or an exception such as a
				// network failure, becomes message 3.
				if (result.equals("success")) {
					Message msg = new Message();
					msg.what = 2;
					//发送消息通知UI线程
					handler.sendMessage(msg);		
				}else {			
					Message msg = new Message();
					msg.what = 3;
					//发送消息通知UI线程
					handler.sendMessage(msg);	
				}		 				
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(3);
			}
		}	
	}
	
	//请求订单详情的线程，使用异步的方式。
	class GetOrderDetailThread extends Thread {
		@Override
		public void run() {
			super.run();
			
			String result="";
			 
			//需要传送的参数
		    Map<String, String> paramMap = new HashMap<String, String>();
		    paramMap.put("orderID", orderID);
			
			String url="http://203.0.113.1/ecar/merchantCarWashing.do?method=getOrderDetail";

			try {		
				//向服务器发送请求并得到返回结果
				result = HttpUtil.postRequest(url, paramMap);
				
	    		// A body that is not JSON, or one without a checkResult key, lands in the catch
	    		// and is reported with message 1, the same as a server-side failure.
	    		JSONObject jo=new JSONObject(result);
	    		//解析服务器响应的数据，判断是否请求成功
	    		if (jo.getString("checkResult").equals("success")) {
					Message msg = new Message();
					msg.what = 0;
					// The whole JSONObject goes to the handler, which reads the fields on the main
					// thread.
					msg.obj = jo;
					//发送消息通知UI线程
					handler.sendMessage(msg);		
				}else {			
					Message msg = new Message();
					msg.what = 1;
					//发送消息通知UI线程
					handler.sendMessage(msg);	
				}		 				
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(1);
			}			
		}		
	}	
	
}
