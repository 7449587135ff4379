/*
 * Shows income statistics for a store, filtered by one of four tab-like buttons. Each button
 * press, and the first load in onCreate, goes through getData. It highlights the pressed button,
 * posts storeID and a matching condition code to the income endpoint, and writes four values from
 * the JSON reply into the four text views. The request runs synchronously on the calling thread,
 * which here is always the UI thread. A failure leaves the previous figures in place and shows a
 * toast.
 */
package com.alredex.activities;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alredex.R;
import com.alredex.utils.HttpUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class IncomeCountActivity extends Activity {

	private TextView btn_jt, btn_bz, btn_by, btn_qb;
	private TextView tv_zgyd;
	private TextView tv_xcds;
	private TextView tv_byds;
	private TextView tv_bysr;
	/**
	 * Read from the "storeID" intent extra and sent with every income request.
	 */
	private String storeID="";//店铺ID
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView, so it comes first in onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_incomcount);
		storeID=getIntent().getStringExtra("storeID");
		findViews();
		ImageView srBack = (ImageView) findViewById(R.id.sr_iv_fanhui);
		srBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

	}
	/*
	 * 初始化控件
	 */
	private void findViews() {
		btn_jt = (TextView) findViewById(R.id.btn_jt);
		btn_bz = (TextView) findViewById(R.id.btn_bz);
		btn_by = (TextView) findViewById(R.id.btn_by);
		btn_qb = (TextView) findViewById(R.id.btn_qb);

		tv_zgyd = (TextView) findViewById(R.id.tv_zgyd);
		tv_xcds = (TextView) findViewById(R.id.tv_xcds);
		tv_byds = (TextView) findViewById(R.id.tv_byds);
		tv_bysr = (TextView) findViewById(R.id.tv_bysr);

		// Marks the jt button as selected before the first request; getData(btn_jt) applies the
		// same colours again.
		btn_jt.setTextColor(Color.WHITE);
		btn_jt.setBackgroundColor(Color.parseColor("#df3b4f"));
		btn_bz.setTextColor(Color.parseColor("#df3b4f"));
		btn_bz.setBackgroundColor(Color.WHITE);
		btn_by.setTextColor(Color.parseColor("#df3b4f"));
		btn_by.setBackgroundColor(Color.WHITE);
		btn_qb.setTextColor(Color.parseColor("#df3b4f"));
		btn_qb.setBackgroundColor(Color.WHITE);
		// Loads the jt figures before any button is pressed, so the screen opens with data.
		getData(btn_jt);
		setListeners();
	}

	/*
	 * 为上面的按钮绑定监听对象及回调方法
	 */
	private void setListeners() {
		// One listener serves all four buttons; getData tells them apart by view id.
		OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				getData(v);
			}
		};
		btn_jt.setOnClickListener(listener);
		btn_bz.setOnClickListener(listener);
		btn_by.setOnClickListener(listener);
		btn_qb.setOnClickListener(listener);
	}

	//高亮所选按钮，并按对应条件获取收入统计
	private void getData(View v) {
		String url="http://203.0.113.10/ecar/income.do?method=getIncomeCount";
		Map<String, String> map=new HashMap<String, String>();
		map.put("storeID", storeID);
		// The pressed button gets white text on the #df3b4f background and the other three get the
		// reverse. The condition code sent is the two letters of the pressed button's id, e.g.
		// btn_by sends "by". A view matching none of the four ids sends only storeID.
		if (v.getId() == R.id.btn_jt) {			
			btn_jt.setTextColor(Color.WHITE);
			btn_jt.setBackgroundColor(Color.parseColor("#df3b4f"));
			btn_bz.setTextColor(Color.parseColor("#df3b4f"));
			btn_bz.setBackgroundColor(Color.WHITE);
			btn_by.setTextColor(Color.parseColor("#df3b4f"));
			btn_by.setBackgroundColor(Color.WHITE);
			btn_qb.setTextColor(Color.parseColor("#df3b4f"));
			btn_qb.setBackgroundColor(Color.WHITE);
			map.put("condition", "jt");
		}else if (v.getId() == R.id.btn_bz) {
			btn_bz.setTextColor(Color.WHITE);
			btn_bz.setBackgroundColor(Color.parseColor("#df3b4f"));
			btn_jt.setTextColor(Color.parseColor("#df3b4f"));
			btn_jt.setBackgroundColor(Color.WHITE);
			btn_by.setTextColor(Color.parseColor("#df3b4f"));
			btn_by.setBackgroundColor(Color.WHITE);
			btn_qb.setTextColor(Color.parseColor("#df3b4f"));
			btn_qb.setBackgroundColor(Color.WHITE);
			map.put("condition", "bz");
		}else if (v.getId() == R.id.btn_by) {
			btn_by.setTextColor(Color.WHITE);
			btn_by.setBackgroundColor(Color.parseColor("#df3b4f"));
			btn_jt.setTextColor(Color.parseColor("#df3b4f"));
			btn_jt.setBackgroundColor(Color.WHITE);
			btn_bz.setTextColor(Color.parseColor("#df3b4f"));
			btn_bz.setBackgroundColor(Color.WHITE);
			btn_qb.setTextColor(Color.parseColor("#df3b4f"));
			btn_qb.setBackgroundColor(Color.WHITE);
			map.put("condition", "by");
		}else if (v.getId() == R.id.btn_qb) {
			btn_qb.setTextColor(Color.WHITE);
			btn_qb.setBackgroundColor(Color.parseColor("#df3b4f"));
			btn_jt.setTextColor(Color.parseColor("#df3b4f"));
			btn_jt.setBackgroundColor(Color.WHITE);
			btn_bz.setTextColor(Color.parseColor("#df3b4f"));
			btn_bz.setBackgroundColor(Color.WHITE);
			btn_by.setTextColor(Color.parseColor("#df3b4f"));
			btn_by.setBackgroundColor(Color.WHITE);
			map.put("condition", "qb");
		}
		try{
			String result=HttpUtil.postRequest(url, map);
			JSONObject jo=new JSONObject(result);
			// All four keys are read before any text view is set, so a reply missing one of them
			// throws and none of the shown figures change.
			String zgyd=jo.getString("zgyd");
			String xcds=jo.getString("xcds");
			String byds=jo.getString("byds");
			String bysr=jo.getString("bysr");
			tv_zgyd.setText(zgyd);
			tv_xcds.setText(xcds);
			tv_byds.setText(byds);
			tv_bysr.setText(bysr);
		}catch(Exception e){
			e.printStackTrace();
			// Reached for both network errors and JSON errors, which show the same message.
			Toast.makeText(getApplicationContext(), "网络错误，请重试！", Toast.LENGTH_SHORT).show();
		}
	}

}
