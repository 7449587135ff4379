/*
 * Password-reset screen with a 60-second countdown before a code can be requested again. Tapping
 * get-code with a non-blank phone number starts a Timer that posts what=2 to handler every second
 * after a one-second delay. handler steps the shared count field: at 60 it starts
 * GetResetCodeThread, from 59 down to 1 it disables the button and shows the seconds left, and at
 * 0 it cancels the timer and restores the button. Submit starts ResetPwThread, which posts the
 * phone number, the code and both passwords. Replies come back as what=0 (code-request result in
 * arg1) or what=1 (reset result in arg1).
 */
package com.alredex.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.alredex.R;
import com.alredex.utils.ExitUtil;
import com.alredex.utils.HttpUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class ResetPwActivity extends Activity {

	private Button czmm_btn_getCode;
	/**
	 * Seconds remaining in the countdown, read and decremented only in handler on the main thread;
	 * 60 means this cycle has not sent its code request yet.
	 */
	int count = 60;
	/**
	 * Kept as a field so that handler can attach it again when the countdown finishes.
	 */
	private OnClickListener timerCountListener;
	private Timer timer;
	private ImageView czmm_fanhui;
	private ImageView czmm_iv_submit;

	private EditText czmm_et_username;
	private EditText czmm_et_code;
	private EditText czmm_et_xmm;
	private EditText czmm_et_xmm2;

	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_resetpw);

		ExitUtil.getInstance().addActivity(this);

		czmm_btn_getCode = (Button) this.findViewById(R.id.czmm_btn_getCode);

		timerCountListener = new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String un = czmm_et_username.getText().toString();

				if (un.trim().length() == 0) {
					Toast.makeText(getApplicationContext(), "请先输入手机号！", Toast.LENGTH_SHORT).show();
				} else {
					// Cancels an earlier timer so repeated taps do not run two streams of ticks
					// against the same count.
					if (timer != null) {
						timer.cancel();
					}
					timer = new Timer();
					// TimerTask runs on the Timer's own thread, so it only posts a message and
					// leaves all button changes to handler.
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							Message msg = new Message();
							msg.what = 2;

							handler.sendMessage(msg);
						}
					}, 1000, 1000);
				}
			}
		};

		initComponets();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the ticks so that no what=2 message arrives after the screen is gone.
		if (timer != null) {
			timer.cancel();
		}

		ExitUtil.getInstance().removeActivity(this);
	}

	private void initComponets() {
		czmm_fanhui = (ImageView) this.findViewById(R.id.czmm_fanhui);
		czmm_iv_submit = (ImageView) this.findViewById(R.id.czmm_iv_submit);

		czmm_et_username = (EditText) this.findViewById(R.id.czmm_et_username);
		czmm_et_code = (EditText) this.findViewById(R.id.czmm_et_code);
		czmm_et_xmm = (EditText) this.findViewById(R.id.czmm_et_xmm);
		czmm_et_xmm2 = (EditText) this.findViewById(R.id.czmm_et_xmm2);

		czmm_fanhui.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		czmm_btn_getCode.setOnClickListener(timerCountListener);

		czmm_iv_submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// The dialog is assigned before any reply can be handled: handleMessage runs on
				// this same main thread and cannot start until this onClick returns.
				ResetPwThread r = new ResetPwThread();
				r.start();

				progressDialog = ProgressDialog.show(ResetPwActivity.this, "请稍候...", "正在提交数据...");
				progressDialog.setCancelable(true);
			}
		});
	}

	/**
	 * Asks the server to send a reset code to the entered phone number; sends what=0 with arg1 1
	 * on "success", and arg1 0 for any other result or an exception.
	 */
	class GetResetCodeThread extends Thread {

		@Override
		public void run() {
			super.run();

			String username = czmm_et_username.getText().toString();

			Map<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("cellPhone", username);

			try {
				String url = "http://203.0.113.10/ecar/merchantLogin.do?method=creResetCode";

				String result = HttpUtil.postRequest(url, paramMap);
				JSONObject jo = new JSONObject(result);

				Message msg = new Message();
				msg.what = 0;
				if (jo.getString("result").equals("success")) {
					msg.arg1 = 1;
				} else {
					msg.arg1 = 0;
				}

				handler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
				handler.obtainMessage(0, 0, 0).sendToTarget();
			}
		}
	}

	/**
	 * Maps the result string to arg1: "success" to 1, "pwDiff" to 2, "codeError" to 3, "failure"
	 * to 4. Any other string leaves arg1 at 0, so handler dismisses the dialog without showing a
	 * toast.
	 */
	class ResetPwThread extends Thread {

		@Override
		public void run() {
			super.run();

			String username = czmm_et_username.getText().toString();
			String code = czmm_et_code.getText().toString();
			String newPw = czmm_et_xmm.getText().toString();
			String newPw2 = czmm_et_xmm2.getText().toString();

			Map<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("cellPhone", username);
			paramMap.put("resetCode", code);
			paramMap.put("newPw", newPw);
			paramMap.put("newPw2", newPw2);

			try {
				String url = "http://203.0.113.10/ecar/merchantLogin.do?method=resetPw";

				String result = HttpUtil.postRequest(url, paramMap);
				JSONObject jo = new JSONObject(result);

				Message msg = new Message();
				msg.what = 1;

				if (jo.getString("result").equals("success")) {
					msg.arg1 = 1;
				} else if (jo.getString("result").equals("pwDiff")) {
					msg.arg1 = 2;
				} else if (jo.getString("result").equals("codeError")) {
					msg.arg1 = 3;
				} else if (jo.getString("result").equals("failure")) {
					msg.arg1 = 4;
				}

				handler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
				// An exception is reported as arg1 4, so the user sees the same toast as for a
				// server "failure".
				handler.obtainMessage(1, 4, 0).sendToTarget();
			}
		}
	}

	// 自定义线程用到的Handler
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				if (msg.arg1 == 1) {
					Toast.makeText(getApplicationContext(), "验证码发送成功！", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getApplicationContext(), "验证码发送失败，请稍后再试！", Toast.LENGTH_SHORT).show();
				}
			} else if (msg.what == 1) {
				progressDialog.dismiss();

				if (msg.arg1 == 1) {
					Toast.makeText(getApplicationContext(), "密码修改成功！", Toast.LENGTH_SHORT).show();
					// Finishes only on success; for every other result the user stays on the
					// screen to correct the input.
					finish();
				} else if (msg.arg1 == 2) {
					Toast.makeText(getApplicationContext(), "两次密码不一致，请修改并重新获取验证码！", Toast.LENGTH_SHORT).show();
				} else if (msg.arg1 == 3) {
					Toast.makeText(getApplicationContext(), "验证码错误，请重新获取！", Toast.LENGTH_SHORT).show();
				} else if (msg.arg1 == 4) {
					Toast.makeText(getApplicationContext(), "修改失败，请稍后再试！", Toast.LENGTH_SHORT).show();
				}
			} else if (msg.what == 2) {
				// Trace: tick 1 sees 60, starts the request, count becomes 59; ticks 2 to 60 show
				// "59s" down to "1s" with the button disabled; tick 61 sees 0, cancels and
				// restores the button. The button is therefore disabled only from the second tick
				// onward.
				if (count == 0) {
					timer.cancel();
					count = 60;

					czmm_btn_getCode.setBackground(getResources().getDrawable(R.drawable.yj_bg));
					czmm_btn_getCode.setEnabled(true);
					czmm_btn_getCode.setText("获取验证码");
					czmm_btn_getCode.setOnClickListener(timerCountListener);
					// Returning early skips the decrement below, so count stays at 60 and the next
					// cycle starts by sending a request.
					return;
				} else if (count == 60) {
					GetResetCodeThread g = new GetResetCodeThread();
					g.start();
				} else {
					czmm_btn_getCode.setBackgroundColor(Color.parseColor("#c0c0c0"));
					czmm_btn_getCode.setEnabled(false);
					czmm_btn_getCode.setText("" + count + "s");
				}

				count--;
			}
		}
	};

}
