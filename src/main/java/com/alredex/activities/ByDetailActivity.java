/*
 * Shows one maintenance order fetched from the server and offers the next step for it. onCreate
 * reads the "orderID" extra and binds views, and every onResume starts GetOrderDetailThread, which
 * posts the parsed JSON to the handler as message 1, or message 2 on a network error. The handler
 * is created with the activity on the UI thread; it copies the JSON into the fields, fills the
 * views and picks the button action from orderStatus. Status 0 lets the user confirm completion
 * through ChangeBydStatusThread, whose reply returns as message 0; status 1 opens
 * CheckReportAddActivity with the order's data.
 */
package com.alredex.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alredex.R;
import com.alredex.utils.ExitUtil;
import com.alredex.utils.HttpUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ByDetailActivity extends Activity {
	private ImageView finish;						// 返回
	/**
	 * Set from the "orderID" intent extra in onCreate and sent as the only parameter of both
	 * server requests; getStringExtra returns null when the extra is missing.
	 */
	private String orderID = "";					// 定保订单ID
	private String bookingCar = "";					// 预约车型
	/**
	 * The _code fields are kept beside the display values because the check-report screen is given
	 * the codes while the views show the plain values.
	 */
	private String bookingCar_code = "";					// 预约车型 code
	private double mileage = 0;						// 当前里程数
	private String bookingTime = "";				// 预约时间
	private String finishTime = "";					// 完工时间
	private String storeID = "";					// 预约门店
	private String storeID_code = "";					// 预约门店 code
	private String userID = "";					// 用户ID
	private double price = 0;						// 金额
	private String contacter = "";					// 联系人
	private String deepMtc = "";						// 深化保养项目
	private String jiyou = "";						// 机油
	private String jilv = "";						// 机滤
	private String konglv = "";						// 空滤
	/**
	 * Stays -1 until a detail response is parsed; only 0 and 1 get their own button actions, and
	 * any other value makes the button just close the screen.
	 */
	private int orderStatus = -1;						// 订单状态
	
	private TextView by_tv_bookingTime;
	private TextView by_tv_totalPrice;
	private TextView by_tv_storeID;
	private TextView by_tv_bookingCar;
	private TextView by_tv_mileage;
	private TextView by_tv_contacter;
	private LinearLayout by_lo_deepMtc;
	private TextView by_tv_jiyou;
	private LinearLayout by_lo_jiyou;
	private LinearLayout jy_line;
	private TextView by_tv_jilv;
	private LinearLayout by_lo_jilv;
	private LinearLayout jl_line;
	private TextView by_tv_konglv;
	private LinearLayout by_lo_konglv;
	private Button by_btn_yes;
	private ProgressDialog progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除title标题栏
		setContentView(R.layout.layout_bydetail);
		
		// Paired with removeActivity in onDestroy, so ExitUtil holds this activity only while it
		// exists.
		ExitUtil.getInstance().addActivity(ByDetailActivity.this);	//添加到退出管理类中
		
		orderID = getIntent().getStringExtra("orderID");
		initComponets();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Fetching in onResume rather than onCreate reloads the order each time the screen comes
		// back to the foreground, for example after returning from CheckReportAddActivity, so the
		// status and button follow the server's latest state.
		GetOrderDetailThread d = new GetOrderDetailThread();
		d.start();
	}
	
	public void initComponets(){
		
		finish = (ImageView) findViewById(R.id.by_iv_fanhui);
        by_tv_bookingTime = (TextView) findViewById(R.id.by_tv_bookingTime);
        by_tv_totalPrice = (TextView) findViewById(R.id.by_tv_totalPrice);
        by_tv_storeID = (TextView) findViewById(R.id.by_tv_storeID);
        by_tv_bookingCar = (TextView) findViewById(R.id.by_tv_bookingCar);
        by_tv_mileage = (TextView) findViewById(R.id.by_tv_mileage);
        by_tv_contacter = (TextView) findViewById(R.id.by_tv_contacter);
        by_lo_deepMtc = (LinearLayout) findViewById(R.id.by_lo_deepMtc);
        by_tv_jiyou = (TextView) findViewById(R.id.by_tv_jiyou);
        by_lo_jiyou = (LinearLayout) findViewById(R.id.by_lo_jiyou);
        jy_line = (LinearLayout) findViewById(R.id.jy_line);
        by_tv_jilv = (TextView) findViewById(R.id.by_tv_jilv);
        by_lo_jilv = (LinearLayout) findViewById(R.id.by_lo_jilv);
        jl_line = (LinearLayout) findViewById(R.id.jl_line);
        by_tv_konglv = (TextView) findViewById(R.id.by_tv_konglv);
        by_lo_konglv = (LinearLayout) findViewById(R.id.by_lo_konglv);
        by_btn_yes = (Button) findViewById(R.id.by_btn_yes);
		
		finish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ByDetailActivity.this.finish();
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ExitUtil.getInstance().removeActivity(ByDetailActivity.this);	//从退出管理类中删除
	}
	
	/**
	 * Message codes: 0 carries the completion result string, 1 the detail JSONObject, 2 a failed
	 * detail request. Because it is created on the UI thread, the view updates here run there even
	 * though worker threads send the messages.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				// Dismissed before the result is checked so the spinner closes on both outcomes.
				progressDialog.dismiss();
				String result = (String) msg.obj;
				if ("success".equals(result)) {
					Toast.makeText(getApplicationContext(), "确认成功！",
							Toast.LENGTH_SHORT).show();
					ByDetailActivity.this.finish();
				} else {
					Toast.makeText(getApplicationContext(), "确认失败，请重试！",
							Toast.LENGTH_SHORT).show();
				}
			} else if (msg.what == 1) {
				try {
					
					JSONObject joo = (JSONObject) msg.obj;
					bookingCar = joo.getString("bookingCar");
					bookingCar_code = joo.getString("bookingCar_code");
					// A missing key or a non-numeric value throws here or below; the catch at the
					// end then skips every later assignment and view update, while fields already
					// assigned keep their new values.
					mileage = Double.parseDouble(joo.getString("mileage"));
					bookingTime = joo.getString("bookingTime");
					finishTime = joo.getString("finishTime");
					storeID = joo.getString("storeID");
					storeID_code = joo.getString("storeID_code");
					userID = joo.getString("userID");
					price = Double.parseDouble(joo.getString("totalPrice"));
					// The server may send the literal string "null", and each part is blanked in
					// that case; e.g. cellphone "null" and contacter "X" give "  X".
					contacter = ("null".equals(joo.getString("cellphone")) ? "":joo.getString("cellphone")) + "  " + ("null".equals(joo.getString("contacter")) ? "":joo.getString("contacter"));
					deepMtc = joo.getString("deepMaintenance");
					// Builds the jiyou text from up to two oil entries: engineOil4 "A" with count
					// 2 and engineOil1 "B" with count 1 give "A*2;\nB*1"; with only the first
					// present the trailing ";\n" stays.
					String jy = "";
					if (!"null".equals(joo.getString("engineOil4")) && joo.getString("engineOil4").trim().length() != 0)
						jy += joo.getString("engineOil4") + "*" + joo.getString("engineOil4_num") + ";\n";
					if (!"null".equals(joo.getString("engineOil1"))	&& joo.getString("engineOil1").trim().length() != 0)
						jy += joo.getString("engineOil1") + "*" + joo.getString("engineOil1_num");
					jiyou = jy;
					jilv = "null".equals(joo.getString("engineFilter")) ? "":joo.getString("engineFilter");
					konglv = "null".equals(joo.getString("airFilter")) ? "":joo.getString("airFilter");
					orderStatus = Integer.parseInt(joo.getString("orderStatus"));
					
					by_tv_bookingCar.setText(bookingCar);
			        // Doubles print with a decimal part: mileage 12000 shows as "12000.0公里", and a
			        // price of 300 as "300.0元".
			        by_tv_mileage.setText(mileage+"公里");
			        by_tv_bookingTime.setText(bookingTime);
			        by_tv_totalPrice.setText(price+"元");
			        by_tv_storeID.setText(storeID);
			        by_tv_contacter.setText(contacter);
			        // An empty or "null" item hides its row and, for jiyou and jilv, the separator
			        // line after it; konglv has no separate line to hide.
			        if (jiyou != null && !jiyou.equals("null") && jiyou.trim().length() != 0) {
						by_tv_jiyou.setText(jiyou);
					}else {
						by_lo_jiyou.setVisibility(View.GONE);
						jy_line.setVisibility(View.GONE);
					}
			        if (jilv != null && !jilv.equals("null") && jilv.trim().length() != 0) {
						by_tv_jilv.setText(jilv);
					}else {
						by_lo_jilv.setVisibility(View.GONE);
						jl_line.setVisibility(View.GONE);
					}
			        if (konglv != null && !konglv.equals("null") && konglv.trim().length() != 0) {
						by_tv_konglv.setText(konglv);
					}else {
						by_lo_konglv.setVisibility(View.GONE);
					}
			        // The click listener is replaced on each load, so a reload after a status
			        // change swaps the button's action.
			        if (orderStatus == 0) {
			        	by_btn_yes.setText("确认完工");
			        	by_btn_yes.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								AlertDialog dialog = new AlertDialog.Builder(
										ByDetailActivity.this).setPositiveButton(
										"确定", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface arg0,
													int arg1) {
												// The worker starts before the dialog is shown, but
												// its reply is handled on the UI thread only after
												// this click callback returns, so progressDialog is
												// already set when message 0 dismisses it.
												ChangeBydStatusThread c = new ChangeBydStatusThread();
												c.start();
												progressDialog = ProgressDialog.show(ByDetailActivity.this, "请稍候...", "完工确认中...");
												progressDialog.setCancelable(true);
											}
										}).setNegativeButton("取消",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface arg0,
													int arg1) {
											}
										}).setTitle("确定本次保养已完工了吗？").create();
								dialog.show();
							}
						});
					} else if (orderStatus == 1) {
						by_btn_yes.setText("填写检测报告");
						by_btn_yes.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								// Passes the codes bookingCar_code and storeID_code rather than
								// the display names, plus price as a double.
								Intent intent = new Intent(ByDetailActivity.this,CheckReportAddActivity.class);
								intent.putExtra("orderID", orderID);
								intent.putExtra("checkedCar", bookingCar_code);
								intent.putExtra("finishTime", finishTime);
								intent.putExtra("price", price);
								intent.putExtra("storeID", storeID_code);
								intent.putExtra("userID", userID);
								startActivity(intent);
							}
						});
					} else {
						by_btn_yes.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								ByDetailActivity.this.finish();
							}
						});
					}
			        
			        // Old rows are removed first because this runs on every load and appending
			        // again would duplicate items. Each part split on "#gylSplit#" becomes one
			        // row, so "A#gylSplit#B" gives two rows.
			        if (deepMtc != null && deepMtc.trim().length() > 0) {
						by_lo_deepMtc.removeAllViews();
						String[] dm = deepMtc.split("#gylSplit#");
						for (int i = 0; i < dm.length; i++) {
							// 创建容器并添加到事项容器中
							LinearLayout ll = new LinearLayout(getApplicationContext());
							ll.setOrientation(LinearLayout.HORIZONTAL);
							LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
							ll.setLayoutParams(lp);
							// 创建事项标题textView
							TextView tv = new TextView(getApplicationContext());
							tv.setText("深化养护");
							tv.setTextColor(Color.parseColor("#39974A"));
							tv.setSingleLine(true);
							LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
							lp2.setMargins(20, 0, 0, 0);
							tv.setLayoutParams(lp2);
							tv.setPadding(0, 10, 0, 10);
							tv.setTextSize(18);
							// 在主容器中添加事项标题
							ll.addView(tv);
							// 创建一条间隔线
							LinearLayout gline = new LinearLayout(getApplicationContext());
							gline.setOrientation(LinearLayout.HORIZONTAL);
							// A 2 by 40 pixel black bar serves as the vertical divider between the
							// label and the item text.
							LinearLayout.LayoutParams lpll = new LinearLayout.LayoutParams(2, 40);
							lpll.setMargins(20, 10, 5, 10);
							lpll.gravity = Gravity.CENTER_VERTICAL;
							gline.setLayoutParams(lpll);
							gline.setBackgroundColor(Color.parseColor("#000000"));
							ll.addView(gline);
							// 创建内容textView
							TextView tvDm = new TextView(getApplicationContext());
							tvDm.setText(dm[i]);
							tvDm.setTextColor(Color.parseColor("#000000"));
							tvDm.setSingleLine(true);
							LinearLayout.LayoutParams lpDm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
							lpDm.setMargins(10, 0, 0, 0);
							tvDm.setLayoutParams(lpDm);
							tvDm.setPadding(0, 10, 0, 10);
							tvDm.setTextSize(18);
							// 在主容器中添加内容
							ll.addView(tvDm);
							
							by_lo_deepMtc.addView(ll);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (msg.what == 2) {
				Toast.makeText(getApplicationContext(), "网络错误，请重试！",
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	/***** 向远程服务器发送post请求更改保养订单为已完工状态 *****/
	class ChangeBydStatusThread extends Thread {
		@Override
		public void run() {
			super.run();
			try {
				// Asks the server to move the order to status 1, the status for which the detail
				// screen offers the check report.
				String url = "http://203.0.113.10/ecar/merchantYyby.do?method=changeBydStatus";
				Map<String, String> paramMap = new HashMap<String, String>();
				paramMap.put("orderID", orderID);
				paramMap.put("newStatus", "1");

				String result = HttpUtil.postRequest(url, paramMap);

				// 获取JSONObject对象
				JSONObject jb = new JSONObject(result);
				// 获取JSONObject对象中result名称的值
				String result_str = jb.get("result").toString();
				// 返回一个信息
				Message msg = new Message();
				msg.what = 0;
				msg.obj = result_str;
				handler.sendMessage(msg);

			}catch (Exception e) {
				e.printStackTrace();
				// Sends message 0 with no obj, so the handler still dismisses the progress dialog,
				// and the null result falls into the failure toast.
				handler.sendEmptyMessage(0);
			}
		}
	}
	
	/***** 向远程服务器发送post请求获取保养订单详情 *****/
	class GetOrderDetailThread extends Thread{
		@Override
		public void run() {
			super.run();
			Map<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("orderID", orderID);
			String url = "http://203.0.113.10/ecar/merchantYyby.do?method=getYybydDetail";

			try {
				String result = HttpUtil.postRequest(url, paramMap);
				// 获取JSONObject对象
				JSONObject jo = new JSONObject(result);
				
				// The whole JSONObject goes to the handler, so a response that is not valid JSON
				// reports message 2 here, while a bad individual field is only caught in the
				// handler.
				Message msg = new Message();
				msg.what = 1;
				msg.obj = jo;
				handler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(2);
			}
		}
	}
	
}
