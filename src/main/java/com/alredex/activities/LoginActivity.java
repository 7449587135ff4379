/*
 * Logs a merchant in with a username and password, either typed in or restored from the "uspsw"
 * preferences. Both paths show a progress dialog and start a LoginThread, which posts the
 * credentials. On a "success" reply the thread stores username, password and storeID through
 * MyAppParams and in the preferences, then tells the main-thread handler to open MainActivity. The
 * handler maps message 0 to opening the main screen, 2 to a network-error toast and any other code
 * to a wrong-credentials toast, dismissing the dialog first in every case.
 */
package com.alredex.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alredex.R;
import com.alredex.utils.ExitUtil;
import com.alredex.utils.HttpUtil;
import com.alredex.utils.MyAppParams;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 登陆页面（用户名，密码）
 */

public class LoginActivity extends Activity{
	private EditText login_username;//用户名
	private EditText login_password;//密码
	private Button login_submit;//登陆按钮
	private TextView login_forgetPw;//忘记密码
	private ProgressDialog progressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_login);
		ExitUtil.getInstance().addActivity(this);
		initComponets();
		
		//从首选项获取是否保存了账户密码
		SharedPreferences sp=getSharedPreferences("uspsw", MODE_PRIVATE);
		// "wu" is the default returned when nothing is saved, so a missing entry skips the
		// automatic login.
		String us=sp.getString("us", "wu");
		String ps=sp.getString("ps", "wu");
		// A saved username exists only after an earlier successful login, so the fields are filled
		// and login starts without a tap.
		if(!us.equals("wu")){
			login_username.setText(us);
			login_password.setText(ps);
			progressDialog=ProgressDialog.show(LoginActivity.this
					, "请稍候...", "正在验证用户名和密码...");
			progressDialog.setCancelable(true);
			LoginThread t=new LoginThread();
			t.start();
		}
		//登陆键点击事件监听
		login_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The blank check uses trimmed text, but LoginThread sends the field contents as
				// typed.
				if(login_username.getText().toString().trim().length()!=0
						&&login_password.getText().toString().trim().length()!=0){
					progressDialog=ProgressDialog.show(LoginActivity.this, "请稍候...", "正在验证用户名和密码...");
					progressDialog.setCancelable(true);
					LoginThread t=new LoginThread();
					t.start();
				}else{
					Toast.makeText(getApplicationContext(), "用户名、密码不允许留空！", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ExitUtil.getInstance().removeActivity(this);// finish时从ActivityList中去除
	}
	//初始化控件
	public void initComponets(){
		login_username=(EditText) findViewById(R.id.login_username);
		login_password=(EditText) findViewById(R.id.login_password);
		login_submit=(Button) findViewById(R.id.login_submit);
		login_forgetPw=(TextView) findViewById(R.id.login_forgetPw);
		login_forgetPw.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent inten=new Intent(LoginActivity.this,ResetPwActivity.class);
				startActivity(inten);
			}
		});
	}
	class LoginThread extends Thread{
		@Override
		public void run() {
			super.run();
			// The fields are read when the thread runs, after the progress dialog has been shown.
			String username=login_username.getText().toString();
			String password=login_password.getText().toString();
			Map<String,String> paramMap=new HashMap<String,String>();
			paramMap.put("username", username);
			paramMap.put("password", password);
			String url="http://203.0.113.10/ecar/merchantLogin.do?method=login";
			try{
				String result=HttpUtil.postRequest(url, paramMap);
				JSONObject jo=new JSONObject(result);
				// Any loginResult other than "success" counts as bad credentials and sends what 1.
				if(jo.getString("loginResult").equals("success")){//登陆成功
					String storeID=jo.getString("storeID");//商店ID
					//将全局变量保存
					MyAppParams app=(MyAppParams)getApplicationContext();
					HashMap<String,Object> map=new HashMap<String,Object>();
					map.put("username",username);
					map.put("password",password);
					map.put("storeID",storeID);
					app.setMap(map);
					//将账户密码保存
					SharedPreferences sp=getSharedPreferences("uspsw", MODE_PRIVATE);
					Editor editor=sp.edit();
					editor.putString("us", username);
					editor.putString("ps", password);
					// commit writes synchronously on this worker thread, before the handler is
					// told to switch screens.
					editor.commit();
					//通知主线程进入主界面
					Message msg=new Message();
					msg.what=0;
					handler.sendMessage(msg);
				}else{//登陆失败
					Message msg=new Message();
					msg.what=1;
					handler.sendMessage(msg);
				}
			}catch(Exception e){
				e.printStackTrace();
				// Exceptions from the request or JSON parsing, including a reply lacking
				// loginResult or storeID, are reported as network errors.
				handler.sendEmptyMessage(2);//通知主线程网络错误
			}
		}
	}
	private Handler handler=new Handler(){
		public void handleMessage(Message msg){
			if(msg.what==0){//登陆成功
				Intent intent=new Intent(LoginActivity.this,MainActivity.class);
				progressDialog.dismiss();
				startActivity(intent);
			}else if(msg.what==2){
				progressDialog.dismiss();
				Toast.makeText(getApplicationContext(), "网络错误，请重试！", Toast.LENGTH_SHORT).show();
			}else{
				progressDialog.dismiss();
				Toast.makeText(getApplicationContext(), "用户名或密码错误，请重新输入！", Toast.LENGTH_SHORT).show();
			}
		}
	};
}
