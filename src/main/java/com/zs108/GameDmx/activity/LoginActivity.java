/*
 * Collects a user name, password and server choice, then starts a login. The server index comes
 * from a saved value, from selectServerIndex, or from the sindex intent extra, which is applied
 * last. Any index past the end of ShareConfig.items is reselected before use. onClick checks the
 * input and the network, blocks servers in state 2, and passes the name, password and server id to
 * LoginHandler. handleLoginResult reports a success to native code, records the action and saves
 * the credentials, or shows a toast on failure.
 */
package com.zs108.GameDmx.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mozit.kxmxd.uc.R;
import com.zs108.GameDmx.launch.ActivityLauncher;
import com.zs108.GameDmx.launch.GameState;
import com.zs108.GameDmx.prefs.PrefsHelper;
import com.zs108.Interface.GameAPIConst;
import com.zs108.Interface.GameAPIFromCPP;
import com.zs108.asynclogin.LoginHandler;
import com.zs108.bean.Server;
import com.zs108.network.Logger;
import com.zs108.network.NetUtil;
import com.zs108.network.ShareConfig;
import com.zs108.sdk.ActionRecorder;

public class LoginActivity extends Activity implements View.OnClickListener {

	private ImageButton loginButton;
	private ImageButton registerButton;
	private ImageButton serverButton;
	
	private EditText nameInput;
	private EditText pwdInput;

	private String savedName;
	private String savedPwd;
	private String intentName;
	private String intentPwd;
	/**
	 * Server index kept as text and turned into an int with Integer.valueOf in onCreate when it is
	 * non-null.
	 */
	private String savedServerIndex;
	
	/**
	 * Untrimmed text taken from the inputs on the last login click; handleLoginResult reads
	 * userName and password from here to record and save them.
	 */
	private String userName;
	private String password;
	
	private TextView serverNameView;
	
	//服务器索引
	private int serverIndex = 0;

	//自动选择一个服务器,返回其索引
	private static int selectServerIndex() {
		//先找 server_grade 为 2 且不在维护状态的服
		int index = -1;
		// Four passes run in priority order: grade 2 not in state 2, grade 1 not in state 2, then
		// any state 1, then any state 3. The first match in list order wins. Example: for items
		// (grade 2, state 2), (grade 1, state 1), (grade 2, state 3), the first pass skips index 0
		// because of state 2 and returns 2.
		for(int i = 0; i < ShareConfig.items.size(); i++)
		{
			if(2 == Integer.valueOf(ShareConfig.items.get(i).server_grade)
					&& 2 != Integer.valueOf(ShareConfig.items.get(i).state)){
				index = i;
				break;
			}
		}
				
		//其次找 server_grade 为 1 且不在维护状态的服
		if(-1 == index)
		{
			for(int i = 0; i < ShareConfig.items.size(); i++)
			{
				if(1 == Integer.valueOf(ShareConfig.items.get(i).server_grade)
						&& 2 != Integer.valueOf(ShareConfig.items.get(i).state)){
					index = i;
					break;
				}
			}
		}
		
		//再找 state 为 1 的服
		if(-1 == index)
		{
			for(int i = 0; i < ShareConfig.items.size(); i++)
			{
				if(1 == Integer.valueOf(ShareConfig.items.get(i).state)){
					index = i;
					break;
				}
			}
		}
		
		//再找 state 为 3 的服
		if(-1 == index)
		{
			for(int i = 0; i < ShareConfig.items.size(); i++)
			{
				if(3 == Integer.valueOf(ShareConfig.items.get(i).state)){
					index = i;
					break;
				}
			}
		}
		if(-1 != index)
			return index;
		
		// With no match in any pass, including an empty list, 0 is returned, so the result is
		// never negative.
		return 0;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == loginButton.getId()) {
			userName = nameInput.getText().toString();
			password = pwdInput.getText().toString();

			boolean isValid = false;
			// Trimming is used only for the emptiness check; the untrimmed name and password are
			// what get sent and saved, so surrounding spaces stay part of them.
			if( userName != null && password != null ){
				String nameTrim = userName.trim();
				String pwdTrim = password.trim();
				if( nameTrim.length() != 0 && pwdTrim.length() != 0 ){
					isValid = true;
				}
			}

			// 用户名或者密码不能为空
			if (!isValid) {
				NetUtil.showToast(this, "用户名或者密码不能为空", true);
				return;
			}
			
			String name = userName;
			String pwd = password;
			
			//检查网络
			if(!NetUtil.isNetworkConnected(this))
			{
				// With no network, no login starts; the dialog's confirm button goes to
				// LoginRetryListener.
				new AlertDialog.Builder(this).setTitle("网络错误")
				.setMessage("网络连接失败，请确认网络连接")
				.setPositiveButton("确定", new LoginRetryListener(this)).show();		
			}
			else
			{
				String loginArgs[] = new String[3];
				loginArgs[0] = name;
				loginArgs[1] = pwd;
				//如果serverIndex大于等于items数组的长度，需要重新选择服务器
				if(serverIndex >= ShareConfig.items.size())
				{
					serverIndex = selectServerIndex();
				}
				
				int state = 0;
				state = Integer.valueOf(ShareConfig.items.get(serverIndex).state);
				//服务器处于维护状态时提示,禁止进入
				if(2 == state)
				{
					NetUtil.showToast(this, "服务器处于维护状态,请稍后进入游戏!", true);
				}
				else
				{
					if(serverIndex >= 0)
						loginArgs[2] = ShareConfig.items.get(serverIndex).id;
					else
						loginArgs[2] = ShareConfig.items.get(0).id;
					// LoginHandler receives this activity and loginArgs, ordered as name,
					// password, server id.
					new LoginHandler(LoginActivity.this).startLogin(loginArgs);    //asyncLogin
				}
			}
			
			
		} else if(id == registerButton.getId()) {
			
			// launchRegister and launchServerList are static, so getInstance only qualifies the
			// call; this activity finishes right after starting the next screen.
			ActivityLauncher.getInstance().launchRegister(this);
			finish();

		} else if(id == serverButton.getId()) {
			
			// The server button is hidden and made unclickable in onCreate, so this branch runs
			// only if that setup changes.
			ActivityLauncher.getInstance().launchServerList(this);
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.login);
		// If binding the views or resolving the server throws, the error is logged and onCreate
		// goes on to the intent extras below, which also use nameInput, pwdInput and
		// serverNameView.
		try
		{
			loginButton=(ImageButton)findViewById(R.id.imgLogin);//找控件
			registerButton=(ImageButton)findViewById(R.id.imgReg);
			serverButton=(ImageButton)findViewById(R.id.imgServer);
			serverNameView=(TextView)findViewById(R.id.text_server_name);
			
			loginButton.setOnClickListener(this);//添加监听事件
			registerButton.setOnClickListener(this);
			serverButton.setOnClickListener(this);
			serverButton.setClickable(false);
			serverButton.setVisibility(View.GONE);
			nameInput = (EditText) this.findViewById(R.id.editText_name);
			pwdInput = (EditText) this.findViewById(R.id.editText_pwd);
			
			if(null != savedName){
				nameInput.setText(savedName);
			}
			
			if(null != savedPwd){
				pwdInput.setText(savedPwd);
			}
			
			//如果保存了服务器索引
			if(null != savedServerIndex)
			{
				serverIndex = Integer.valueOf(savedServerIndex);
				//如果serverIndex大于等于items数组的长度，需要重新选择服务器
				if(serverIndex >= ShareConfig.items.size())
				{
					serverIndex = selectServerIndex();
				}
				
				//按服务器状态设置名称颜色
				int state = Integer.valueOf(ShareConfig.items.get(serverIndex).state);
				// States 1, 2 and 3 pick the server_1, server_2 and server_3 colours; any other
				// state leaves the text colour unchanged.
				if(1 == state)
				{
					serverNameView.setTextColor(getResources().getColor(R.color.server_1));
				}
				else if(2 == state)
				{
					serverNameView.setTextColor(getResources().getColor(R.color.server_2));
				}
				else if(3 == state)
				{
					serverNameView.setTextColor(getResources().getColor(R.color.server_3));
				}
				
				if(serverIndex >=0)
					serverNameView.setText(ShareConfig.items.get(serverIndex).name);
			}
			else
			{	//没有保存服务器索引,自动选择一个服务器
				// selectServerIndex never returns a negative value, so its result goes straight
				// into the get below.
				serverIndex = selectServerIndex();
				int state = Integer.valueOf(ShareConfig.items.get(serverIndex).state);
				if(1 == state)
				{
					serverNameView.setTextColor(getResources().getColor(R.color.server_1));
				}
				else if(2 == state)
				{
					serverNameView.setTextColor(getResources().getColor(R.color.server_2));
				}
				else if(3 == state)
				{
					serverNameView.setTextColor(getResources().getColor(R.color.server_3));
				}
				
				if(serverIndex >=0)
					serverNameView.setText(ShareConfig.items.get(serverIndex).name);
			}
		}
		catch(Exception err)
		{
			Logger.log("Err in LoaingActiviey initControl : "+err.toString());
		}
		
		Intent intent = getIntent();
		
		// Intent extras are applied after the saved values, so uname and upwd replace whatever was
		// filled in above.
		if (intent.hasExtra("uname")) {
			intentName = intent.getStringExtra("uname");
		}
		
		if (intent.hasExtra("upwd")) {
			intentPwd = intent.getStringExtra("upwd");
		}
		
		if ( null != intentName ) {
			nameInput.setText(intentName);
		}

		if (null != intentPwd) {
			pwdInput.setText(intentPwd);
		}
		
		// sindex overrides both the saved and the automatic server; a value past the end of the
		// list is reselected, and the name and colour are drawn again.
		if (intent.hasExtra("sindex")) {
			serverIndex = intent.getIntExtra("sindex", 0);
			
			//如果serverIndex大于等于items数组的长度，需要重新选择服务器
			if(serverIndex >= ShareConfig.items.size())
			{
				serverIndex = selectServerIndex();
			}
			
			//按服务器状态设置名称颜色
			int state = Integer.valueOf(ShareConfig.items.get(serverIndex).state);
			if(1 == state)
			{
				serverNameView.setTextColor(getResources().getColor(R.color.server_1));
			}
			else if(2 == state)
			{
				serverNameView.setTextColor(getResources().getColor(R.color.server_2));
			}
			else if(3 == state)
			{
				serverNameView.setTextColor(getResources().getColor(R.color.server_3));
			}
			
			if(serverIndex >=0)
				serverNameView.setText(ShareConfig.items.get(serverIndex).name);
		}	
	}
	
	//返回键回到快速登录界面
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens QuickLoginActivity, finishes this activity and returns true to consume the
		// key; other keys return false without reaching the superclass handler.
		if(keyCode ==  KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
			intent.setClass(this, QuickLoginActivity.class);
			startActivity(intent);
			finish();
			return true;
		}
		return false;
	}
	
	/**
	 * 收到登陆结果
	 * 
	 * @param loginResult 1-登陆成功, 0-账号或密码错误, -1-网络错误
	 */
	public final void handleLoginResult(int loginResult){
		// Only 1 counts as success; 0 and -1 show different toasts, and any other value does
		// nothing.
		if (1 == loginResult) {
			//登陆成功
			
			if(serverIndex >= ShareConfig.items.size())
			{
				serverIndex = selectServerIndex();
			}
			// ActionRecorder gets the user name and server id before the login action is queued.
			Logger.log("add user login action");
			ActionRecorder.getInstance().setUserId(userName);
			ActionRecorder.getInstance().setExtraInfo(ShareConfig.items.get(serverIndex).id);
			ActionRecorder.getInstance().enqueue("login");
			// sinfo joins the server's serverInfo entries, each followed by '|': entries a and b
			// give a|b|, and no entries leave it empty.
			String sinfo = "";
			for(int i = 0; i < ShareConfig.items.get(serverIndex).serverInfo.size(); i++){
				sinfo += ShareConfig.items.get(serverIndex).serverInfo.get(i) + "|";
			}
			
			Logger.log("info = " + sinfo);
			
			// Native code gets the result code, sessionId as an int (so it must hold digits), and
			// one '&'-joined string; with token t, user u, server id 7 and sinfo a|b| that string
			// is t&u&7&a|b|.
			GameAPIFromCPP.ProcCallBackImpCpp(GameAPIConst.PROC_USERID_LOGIN_RESULT, loginResult,
						Integer.valueOf(GameState.sessionId), 
						GameState.sessionToken + "&" + userName + "&" + ShareConfig.items.get(serverIndex).id + "&" + sinfo,
						0);
			GameAPIConst.uid = GameState.sessionId;
			//保存登录信息
			PrefsHelper prefs=new PrefsHelper(this);
			// The values are stored in the uInfo group under uname, upwd and userver; the first
			// two keys match the intent extra names that onCreate reads.
			prefs.saveString("uname", userName, "uInfo");
			prefs.saveString("upwd", password,"uInfo");
			prefs.saveString("userver", String.valueOf(serverIndex),"uInfo");
			LoginActivity.this.finish();
		} else if ( 0 == loginResult ) {
			//登陆失败
			NetUtil.showToast(LoginActivity.this, "登陆失败,账号或密码错误!", true);
		} else if( -1 == loginResult ) {
			NetUtil.showToast(LoginActivity.this, "登陆失败,请检查网络试试!", true);
		}
	}
}
