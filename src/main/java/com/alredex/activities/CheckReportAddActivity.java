/*
 * Collects a vehicle inspection report from a form and posts it to the server on a background
 * thread. onCreate reads the order, car, finish time, price, store and user values from the
 * starting Intent, binds the views through initComponets and sets up the back, cancel and submit
 * controls. Submitting starts AddCheckReportThread. It puts the text fields and those Intent
 * values into a parameter map, packs the checkboxes and radio buttons into two digit strings, and
 * posts the map with HttpUtil.postRequest. The reply reaches the handler as a message with what 0,
 * which closes the progress dialog and shows a toast chosen by the reply text.
 */
package com.alredex.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.alredex.R;
import com.alredex.utils.ExitUtil;
import com.alredex.utils.HttpUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 车检报告添加
 */
public class CheckReportAddActivity extends Activity {
	//返回
	private ImageView crAdd_iv_fanhui;
	//车牌号码
	private EditText crAdd_et_hphm;
	//工时
	private EditText crAdd_et_timeSpend;
	//当前里程
	private EditText crAdd_et_currentMileage;
	//下次保养里程
	private EditText crAdd_et_nextMileage;
	//外观检查
	private EditText crAdd_et_outlookCheck;
	//其它物品
	private EditText crAdd_et_elseGoods;
	//随车物品
	private CheckBox carGoods_cb_beitai,carGoods_cb_qjd,carGoods_cb_banshou,
					carGoods_cb_tianxian,carGoods_cb_sjjsp,carGoods_cb_tcg,
					carGoods_cb_xjz;
	//性别及各系统检查
	private RadioButton gender_1,wyss_1,ktxt_1,xsxt_1,dlxt_1,zdxt_1,qjxt_1,dgxt_1,ybxt_1,zxxt_1,dpxt_1;
	//修理问题描述
	private EditText crAdd_et_problemDesc;
	//修理建议
	private EditText crAdd_et_repairSugg;
	//取消
	private Button crAdd_btn_cancel;
	//确定提交
	private Button crAdd_btn_submit;
	/**
	 * Shown by the submit click and dismissed by the handler once the thread reports back.
	 */
	private ProgressDialog progressDialog;
	
	/**
	 * Built by initCarGoods as one '0' or '1' per item checkbox, seven characters in checkbox
	 * order; for example, checking only beitai and tcg gives "1000010".
	 */
	private String carGoods = "";   //配备信息
	/**
	 * Built by initAllSysCheck as one '0' or '1' per system radio button, ten characters from
	 * wyss_1 through dpxt_1; gender_1 is not part of it.
	 */
	private String allSysCheck = "";    //车身、底盘、动力系统检查  
	private String orderID = "";
	private String checkedCar = "";   //检测车辆
	private String finishTime = "";    //完成时间
	private double price = 0.0;     //费用 
	private String storeID = "";
	private String userID = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_checkreportadd);
		//管理Activity
		ExitUtil.getInstance().addActivity(this);
		//获取上一活动Intent
		Intent intent = this.getIntent();
		// These extras are copied once here and sent unchanged with every submit; a missing string
		// extra leaves the field null.
		orderID = intent.getStringExtra("orderID");
		checkedCar = intent.getStringExtra("checkedCar");
		finishTime = intent.getStringExtra("finishTime");
		// Defaults to 0.0 when the Intent carries no price.
		price = intent.getDoubleExtra("price", 0.0);
		storeID = intent.getStringExtra("storeID");
		userID = intent.getStringExtra("userID");
		//初始化控件
		initComponets();
		crAdd_iv_fanhui.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CheckReportAddActivity.this.finish();
			}
		});
		//确定提交
		crAdd_btn_submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AddCheckReportThread addCheckReportThread = new AddCheckReportThread();
				addCheckReportThread.start();
				progressDialog = ProgressDialog.show(
						CheckReportAddActivity.this, "请稍候...", "正在保存数据...");
				// Cancelling only closes the dialog; the thread keeps running and its reply is
				// still handled.
				progressDialog.setCancelable(true);
			}
		});
		//取消
		crAdd_btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CheckReportAddActivity.this.finish();
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		//管理Activity
		ExitUtil.getInstance().removeActivity(this);
	}
	/**
	 * Must run before any listener is set in onCreate, because every view field is null until it
	 * is looked up here.
	 */
	public void initComponets(){
		crAdd_iv_fanhui = (ImageView)findViewById(R.id.crAdd_iv_fanhui);
		crAdd_et_hphm = (EditText)findViewById(R.id.crAdd_et_hphm);
		crAdd_et_timeSpend = (EditText)findViewById(R.id.crAdd_et_timeSpend);
		crAdd_et_currentMileage = (EditText)findViewById(R.id.crAdd_et_currentMileage);
		crAdd_et_nextMileage = (EditText)findViewById(R.id.crAdd_et_nextMileage);
		crAdd_et_outlookCheck = (EditText)findViewById(R.id.crAdd_et_outlookCheck);
		crAdd_et_elseGoods = (EditText)findViewById(R.id.crAdd_et_elseGoods);
		carGoods_cb_beitai = (CheckBox)findViewById(R.id.carGoods_cb_beitai);
		carGoods_cb_qjd = (CheckBox)findViewById(R.id.carGoods_cb_qjd);
		carGoods_cb_banshou = (CheckBox)findViewById(R.id.carGoods_cb_banshou);
		carGoods_cb_tianxian = (CheckBox)findViewById(R.id.carGoods_cb_tianxian);
		carGoods_cb_sjjsp = (CheckBox)findViewById(R.id.carGoods_cb_sjjsp);
		carGoods_cb_tcg = (CheckBox)findViewById(R.id.carGoods_cb_tcg);
		carGoods_cb_xjz = (CheckBox)findViewById(R.id.carGoods_cb_xjz);
		gender_1 = (RadioButton)findViewById(R.id.gender_1);
        wyss_1 = (RadioButton)findViewById(R.id.wyss_1);
        ktxt_1 = (RadioButton)findViewById(R.id.ktxt_1);
        xsxt_1 = (RadioButton)findViewById(R.id.xsxt_1);
        dlxt_1 = (RadioButton)findViewById(R.id.dlxt_1);
        zdxt_1 = (RadioButton)findViewById(R.id.zdxt_1);
        qjxt_1 = (RadioButton)findViewById(R.id.qjxt_1);
        dgxt_1 = (RadioButton)findViewById(R.id.dgxt_1);
        ybxt_1 = (RadioButton)findViewById(R.id.ybxt_1);
        zxxt_1 = (RadioButton)findViewById(R.id.zxxt_1);
        dpxt_1 = (RadioButton)findViewById(R.id.dpxt_1);
		crAdd_et_problemDesc = (EditText)findViewById(R.id.crAdd_et_problemDesc);
		crAdd_et_repairSugg = (EditText)findViewById(R.id.crAdd_et_repairSugg);
		crAdd_btn_cancel = (Button)findViewById(R.id.crAdd_btn_cancel);	
		crAdd_btn_submit = (Button)findViewById(R.id.crAdd_btn_submit);
	}
	
	//添加车检报告线程
	class AddCheckReportThread extends Thread{
		@Override
		public void run() {
			super.run();
			try{
				String url = "http://203.0.113.10/ecar/merchantReport.do?method=addCheckReport";
				Map<String, String> paramMap = new HashMap<String, String>();
				paramMap.put("orderID", orderID);
				paramMap.put("userID", userID);
				paramMap.put("checkedCar", checkedCar);
				paramMap.put("hphm", crAdd_et_hphm.getText().toString());
				// Only gender_1 is tested: when it is checked one value is sent, and in every
				// other case the other value is sent.
				paramMap.put("gender", gender_1.isChecked()?"男":"女");
				// Sent as Java's double text, so a price of 150 is sent as "150.0".
				paramMap.put("price", price + "");
				paramMap.put("finishTime", finishTime);
				paramMap.put("currentMileage", 
						crAdd_et_currentMileage.getText().toString());
				paramMap.put("nextMileage", 
						crAdd_et_nextMileage.getText().toString());
				paramMap.put("storeID", storeID);
				paramMap.put("timeSpend", 
						crAdd_et_timeSpend.getText().toString());
				paramMap.put("outlookCheck", 
						crAdd_et_outlookCheck.getText().toString());
				paramMap.put("elseGoods", 
						crAdd_et_elseGoods.getText().toString());
				paramMap.put("problemDesc", 
						crAdd_et_problemDesc.getText().toString());
				paramMap.put("repairSugg", 
						crAdd_et_repairSugg.getText().toString());
				//每次提交重新拼接
				carGoods = "";
				// Both strings are activity fields that the helpers append to, so without this
				// reset a second submit would send 14 and 20 characters.
				allSysCheck = "";
				initCarGoods(carGoods_cb_beitai);
				initCarGoods(carGoods_cb_qjd);
				initCarGoods(carGoods_cb_banshou);
				initCarGoods(carGoods_cb_tianxian);
				initCarGoods(carGoods_cb_sjjsp);
				initCarGoods(carGoods_cb_tcg);
				initCarGoods(carGoods_cb_xjz);
				paramMap.put("carGoods", carGoods);
				initAllSysCheck(wyss_1);
				initAllSysCheck(ktxt_1);
				initAllSysCheck(xsxt_1);
				initAllSysCheck(dlxt_1);
				initAllSysCheck(zdxt_1);
				initAllSysCheck(qjxt_1);
				initAllSysCheck(dgxt_1);
				initAllSysCheck(ybxt_1);
				initAllSysCheck(zxxt_1);
				initAllSysCheck(dpxt_1);
				paramMap.put("systemCheck", allSysCheck);
				// The reply text decides the outcome in the handler; any exception along the way
				// jumps to the catch block.
				String result = HttpUtil.postRequest(url, paramMap);
				Message msg = new Message();
				msg.what = 0;
				msg.obj = result;
				handler.sendMessage(msg);
			}catch(Exception e){
				e.printStackTrace();
				// An empty message has a null obj, so the handler falls through to the failure
				// toast.
				handler.sendEmptyMessage(0);
			}
		}
		//初始化Map集合的carGoods
		public void initCarGoods(CheckBox cb){
			if(cb.isChecked()){
				carGoods = carGoods + "1";
			}else{
				carGoods = carGoods + "0";
			}
		}
		//初始化Map集合的allSysCheck
		public void initAllSysCheck(RadioButton rb){
			if(rb.isChecked()){
				allSysCheck = allSysCheck + "1";
			}else{
				allSysCheck = allSysCheck + "0";
			}
		}
	}
	
	//添加车检报告线程Handle
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==0){
				progressDialog.dismiss();
				String str_result = (String)msg.obj;
				// "isExist" keeps the form open for edits, "success" closes the screen, and any
				// other reply or a null reply shows the retry toast.
				if("isExist".equals(str_result)){
					Toast.makeText(CheckReportAddActivity.this.getApplicationContext(), "存在相同的检测报告，请重新输入！", Toast.LENGTH_SHORT).show();
				}else if("success".equals(str_result)){
					Toast.makeText(CheckReportAddActivity.this.getApplicationContext(), "添加成功！", Toast.LENGTH_SHORT).show();
					CheckReportAddActivity.this.finish();
				}else{
					Toast.makeText(CheckReportAddActivity.this.getApplicationContext(), "添加失败，请重试！", Toast.LENGTH_SHORT).show();
				}
			}
		}		
	};
}
