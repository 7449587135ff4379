/*
 * Changes the account password. The submit listener checks the three fields, then starts
 * ChangePswThread, which posts the store ID, old password and new password to the server and hands
 * the raw reply to the handler as message 0. The handler turns the reply into a toast and closes
 * the screen only on success. The password fields are copied into member fields on the main thread
 * before the thread starts, and the thread reads them from there.
 */
package com.alredex.activities;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.alredex.R;
import com.alredex.utils.ExitUtil;
import com.alredex.utils.HttpUtil;

import java.util.HashMap;
import java.util.Map;

public class XgmmActivity extends Activity {

	private ImageView xgmm_iv_submit,xgmm_fanhui;
	private EditText xgmm_et_ymm,xgmm_et_xmm,xgmm_et_xmm2;
	/**
	 * Taken from the storeID intent extra and sent as the shhID parameter.
	 */
	private String shhID = "";
	private String ymm = "";
	private String xmm = "";
	private String xmm2 = "";
	
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			if (msg.what == 0) {
				String str_result = (String) msg.obj;

				// pwError means the server rejected the old password, and success closes the
				// screen. Any other reply gets the generic failure toast.
				if (str_result.equals("pwError")) {
					Toast.makeText(getApplicationContext(), "原密码错误，请重新输入！", Toast.LENGTH_SHORT).show();
				} else if (str_result.equals("success")) {
					Toast.makeText(getApplicationContext(), "密码修改成功！", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(getApplicationContext(), "密码修改失败，请重试！", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_xgmm);

		ExitUtil.getInstance().addActivity(this);
		shhID  = this.getIntent().getStringExtra("storeID");
		initComponets();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ExitUtil.getInstance().removeActivity(this);
	}

	public void initComponets() {

		xgmm_fanhui = (ImageView)findViewById(R.id.xgmm_fanhui);
		xgmm_et_ymm = (EditText) findViewById(R.id.xgmm_et_ymm);
		xgmm_et_xmm = (EditText) findViewById(R.id.xgmm_et_xmm);
		xgmm_et_xmm2 = (EditText) findViewById(R.id.xgmm_et_xmm2);
		xgmm_iv_submit = (ImageView) findViewById(R.id.xgmm_iv_submit);
		
		//返回按钮监听事件
		xgmm_fanhui.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		

		xgmm_iv_submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ymm = xgmm_et_ymm.getText().toString();
				xmm = xgmm_et_xmm.getText().toString();
				xmm2 = xgmm_et_xmm2.getText().toString();

				// Input made only of whitespace counts as empty. The match check below runs only
				// once all three fields are filled.
				if (ymm.trim().length() == 0 || ymm == null
						|| xmm.trim().length() == 0 || xmm == null
							|| xmm2.trim().length() == 0 || xmm2 == null){
					Toast.makeText(getApplicationContext(), "信息不完整，请填写完整再提交！", Toast.LENGTH_SHORT).show();
				} else if (!xmm.equals(xmm2)) {
					Toast.makeText(getApplicationContext(), "两次输入的新密码不一致，请重新输入！", Toast.LENGTH_SHORT).show();
				}else {			
					ChangePswThread p = new ChangePswThread();
					p.start();
				}

			}
		});

	}

	class ChangePswThread extends Thread {
		@Override
		public void run() {
			super.run();
			String result = "";
			try {
				String url = "http://203.0.113.1/ecar/login.do?method=xgmm";
				Map<String, String> paramMap = new HashMap<String, String>();
				paramMap.put("shhID", shhID);
				paramMap.put("ymm", ymm);
				paramMap.put("xmm", xmm);
				result = HttpUtil.postRequest(url, paramMap);

				Message msg = new Message();
				msg.what = 0;
				msg.obj = result;
				// 发送消息通知UI线程
				handler.sendMessage(msg);

			} catch (Exception e) {
				e.printStackTrace();
				// If the request throws, result can still hold its initial value, which matches
				// neither pwError nor success, so the handler shows the failure toast.
				handler.obtainMessage(0, result).sendToTarget();
			}
		}
	}

}
