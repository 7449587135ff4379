/*
 * Shows one inspection report read entirely from the starting Intent's string extras. onCreate
 * binds the views through initComponets first, then copies text extras into TextViews and decodes
 * the carGoods and systemCheck digit strings one position at a time into icons. Each carGoods
 * position shows fx_yes for '1' and fx_no for anything else; each systemCheck position shows
 * xiaolian for '1' and kulian for anything else. No network call is made, and the only control is
 * the back arrow, which finishes the activity.
 */
package com.alredex.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.alredex.R;
import com.alredex.utils.ExitUtil;

/**
 * 车检报告详情
 */
public class CheckReportDetailActivity extends Activity {
	//返回
	private ImageView crDetail_fanhui;
	//随车物品
    private ImageView beitai,qjd,banshou,tianxian,sjjsp,tcg,xjz;
    //系统检查
    private ImageView wyss,ktxt,xsxt,dlxt,zdxt,qjxt,dgxt,ybxt,zxxt,dpxt;
    //车检报告内容
    private TextView checkedCar,hphm,gender,finishTime,price,currentMileage,nextMileage,storeID,
    timeSpend,outlookCheck,elseGoods,problemDesc,repairSugg;
	
	/**
	 * Holds the carGoods extra; positions 0 to 6 map to beitai, qjd, banshou, tianxian, sjjsp, tcg
	 * and xjz, the same order the add screen writes.
	 */
	private String carGoods = "";   //配备信息
	/**
	 * Holds the systemCheck extra; positions 0 to 9 map to wyss through dpxt, matching the add
	 * screen's order.
	 */
	private String systemCheck = "";    //车身、底盘、动力系统检查  
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_checkreportdetail);
		//管理Activity
		ExitUtil.getInstance().addActivity(this);
		// Has to come before the setText calls below, which would otherwise act on null fields.
		initComponets();
		//获取上一活动Intent的数据
		Intent intent = this.getIntent();
		// A missing extra gives null, and setText then shows an empty view.
		checkedCar.setText(intent.getStringExtra("checkedCar"));
		hphm.setText(intent.getStringExtra("hphm"));
		gender.setText(intent.getStringExtra("gender"));
		finishTime.setText(intent.getStringExtra("finishTime"));
		// Price is read as a string extra, so only a string value under "price" is displayed.
		price.setText(intent.getStringExtra("price"));
		currentMileage.setText(intent.getStringExtra("currentMileage"));
		nextMileage.setText(intent.getStringExtra("nextMileage"));
		storeID.setText(intent.getStringExtra("storeID"));
		timeSpend.setText(intent.getStringExtra("timeSpend"));
		outlookCheck.setText(intent.getStringExtra("outlookCheck"));
		// Replaces the literal text "null" with "无"; a real null extra is passed through
		// unchanged.
		elseGoods.setText("null".equals(intent.getStringExtra("elseGoods"))?"无":intent.getStringExtra("elseGoods"));
		problemDesc.setText(intent.getStringExtra("problemDesc"));
		repairSugg.setText(intent.getStringExtra("repairSugg"));
		// The decoding below expects carGoods to have at least seven characters and systemCheck at
		// least ten; a shorter or null string makes substring or the call itself throw, and the
		// activity fails to open.
		carGoods = intent.getStringExtra("carGoods");
		systemCheck = intent.getStringExtra("systemCheck");
		// Each block tests one character; for "1000010", beitai and tcg get fx_yes and the other
		// five get fx_no.
		if(carGoods.substring(0, 1).equals("1")){
			beitai.setImageResource(R.drawable.fx_yes);
		}else{
			beitai.setImageResource(R.drawable.fx_no);
		}
		if(carGoods.substring(1, 2).equals("1")){
			qjd.setImageResource(R.drawable.fx_yes);
		}else{
			qjd.setImageResource(R.drawable.fx_no);
		}
		if(carGoods.substring(2, 3).equals("1")){
			banshou.setImageResource(R.drawable.fx_yes);
		}else{
			banshou.setImageResource(R.drawable.fx_no);
		}
		if(carGoods.substring(3, 4).equals("1")){
			tianxian.setImageResource(R.drawable.fx_yes);
		}else{
			tianxian.setImageResource(R.drawable.fx_no);
		}
		if(carGoods.substring(4, 5).equals("1")){
			sjjsp.setImageResource(R.drawable.fx_yes);
		}else{
			sjjsp.setImageResource(R.drawable.fx_no);
		}
		if(carGoods.substring(5, 6).equals("1")){
			tcg.setImageResource(R.drawable.fx_yes);
		}else{
			tcg.setImageResource(R.drawable.fx_no);
		}
		if(carGoods.substring(6, 7).equals("1")){
			xjz.setImageResource(R.drawable.fx_yes);
		}else{
			xjz.setImageResource(R.drawable.fx_no);
		}
		// Any character other than '1', such as '0' or another digit, gives kulian.
		if(systemCheck.substring(0, 1).equals("1")){
			wyss.setImageResource(R.drawable.xiaolian);
		}else{
			wyss.setImageResource(R.drawable.kulian);
		}
		if(systemCheck.substring(1, 2).equals("1")){
			ktxt.setImageResource(R.drawable.xiaolian);
		}else{
			ktxt.setImageResource(R.drawable.kulian);
		}
		if(systemCheck.substring(2, 3).equals("1")){
			xsxt.setImageResource(R.drawable.xiaolian);
		}else{
			xsxt.setImageResource(R.drawable.kulian);
		}
		if(systemCheck.substring(3, 4).equals("1")){
			dlxt.setImageResource(R.drawable.xiaolian);
		}else{
			dlxt.setImageResource(R.drawable.kulian);
		}
		if(systemCheck.substring(4, 5).equals("1")){
			zdxt.setImageResource(R.drawable.xiaolian);
		}else{
			zdxt.setImageResource(R.drawable.kulian);
		}
		if(systemCheck.substring(5, 6).equals("1")){
			qjxt.setImageResource(R.drawable.xiaolian);
		}else{
			qjxt.setImageResource(R.drawable.kulian);
		}
		if(systemCheck.substring(6, 7).equals("1")){
			dgxt.setImageResource(R.drawable.xiaolian);
		}else{
			dgxt.setImageResource(R.drawable.kulian);
		}
		if(systemCheck.substring(7, 8).equals("1")){
			ybxt.setImageResource(R.drawable.xiaolian);
		}else{
			ybxt.setImageResource(R.drawable.kulian);
		}
		if(systemCheck.substring(8, 9).equals("1")){
			zxxt.setImageResource(R.drawable.xiaolian);
		}else{
			zxxt.setImageResource(R.drawable.kulian);
		}
		// Reads index 9, the last of the ten positions, so systemCheck must be at least ten
		// characters long.
		if(systemCheck.substring(9, 10).equals("1")){
			dpxt.setImageResource(R.drawable.xiaolian);
		}else{
			dpxt.setImageResource(R.drawable.kulian);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		//管理Activity
		ExitUtil.getInstance().removeActivity(this);				
	}
	
	/**
	 * Besides finding the views, this sets the back listener, so calling it again would only
	 * replace that listener.
	 */
	public void initComponets(){
		crDetail_fanhui = (ImageView)findViewById(R.id.checkReportDetail_iv_fanhui);
		beitai = (ImageView)findViewById(R.id.carGoods_iv_beitai);
        qjd = (ImageView)findViewById(R.id.carGoods_iv_qjd);
        banshou = (ImageView)findViewById(R.id.carGoods_iv_banshou);
        tianxian = (ImageView)findViewById(R.id.carGoods_iv_tianxian);
        sjjsp = (ImageView)findViewById(R.id.carGoods_iv_sjjsp);
        tcg = (ImageView)findViewById(R.id.carGoods_iv_tcg);
        xjz = (ImageView)findViewById(R.id.carGoods_iv_xjz);
        wyss = (ImageView)findViewById(R.id.checkReportDetail_iv_wyss);
        ktxt = (ImageView)findViewById(R.id.checkReportDetail_iv_ktxt);
        xsxt = (ImageView)findViewById(R.id.checkReportDetail_iv_xsxt);
        dlxt = (ImageView)findViewById(R.id.checkReportDetail_iv_dlxt);
        zdxt = (ImageView)findViewById(R.id.checkReportDetail_iv_zdxt);
        qjxt = (ImageView)findViewById(R.id.checkReportDetail_iv_qjxt);
        dgxt = (ImageView)findViewById(R.id.checkReportDetail_iv_dgxt);
        ybxt = (ImageView)findViewById(R.id.checkReportDetail_iv_ybxt);
        zxxt = (ImageView)findViewById(R.id.checkReportDetail_iv_zxxt);
        dpxt = (ImageView)findViewById(R.id.checkReportDetail_iv_dpxt);
        checkedCar = (TextView)findViewById(R.id.crDetail_tv_checkedCar);
        hphm = (TextView)findViewById(R.id.crDetail_tv_hphm);
        gender = (TextView)findViewById(R.id.crDetail_tv_gender);
        finishTime = (TextView)findViewById(R.id.crDetail_tv_finishTime);
        price = (TextView)findViewById(R.id.crDetail_tv_price);
        currentMileage = (TextView)findViewById(R.id.crDetail_tv_currentMileage);
        nextMileage = (TextView)findViewById(R.id.crDetail_tv_nextMileage);
        storeID = (TextView)findViewById(R.id.crDetail_tv_storeID);
        timeSpend = (TextView)findViewById(R.id.crDetail_tv_timeSpend);
        outlookCheck = (TextView)findViewById(R.id.crDetail_tv_outlookCheck);
        elseGoods = (TextView)findViewById(R.id.carGoods_iv_qtwp);
        problemDesc = (TextView)findViewById(R.id.crDetail_tv_problemDesc);
        repairSugg = (TextView)findViewById(R.id.crDetail_tv_repairSugg);
		//返回
		crDetail_fanhui.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CheckReportDetailActivity.this.finish();
			}
		});
	}

}
