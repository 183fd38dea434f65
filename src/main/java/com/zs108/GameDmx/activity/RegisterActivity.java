/*
 * Registration form: the name and both password fields are checked locally, and the three values
 * are passed to RegisterHandler.startRegister. onRegisterResult takes the result code. On success
 * it opens LoginActivity with the new name and password as extras; any other code shows a message
 * mapped from it. The return button goes to LoginActivity, while the back key goes to the
 * quick-login screen through ActivityLauncher.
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

import com.mozit.kxmxd.uc.R;
import com.zs108.GameDmx.launch.ActivityLauncher;
import com.zs108.asynclogin.RegisterHandler;
import com.zs108.network.Logger;
import com.zs108.network.NetUtil;

/**
 * 注册界面
 *
 */
public class RegisterActivity extends Activity implements View.OnClickListener {
	
	private ImageButton submitButton;
	private ImageButton returnButton;
	
	private EditText usernameInput;
	private EditText passwordInput;
	private EditText confirmInput;

	/**
	 * Set only after all checks pass and just before the request, so onRegisterResult can forward
	 * it.
	 */
	private String account;

	/**
	 * Untrimmed password as typed; forwarded as "upwd" on success.
	 */
	private String registerPassword;

	//注册结果回调
	public final void onRegisterResult(int resultCode) {
		Logger.log("注册完成!");
		String error = null;
		// 0 means success; the login screen is opened with the new credentials and this screen is
		// closed.
		if (0 == resultCode) {
			NetUtil.showToast(this, "注册成功", true);
			Intent intent = new Intent();
			intent.putExtra("uname", account);
			intent.putExtra("upwd", registerPassword);
			intent.setFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
			finish();
		}
		else {
			// Codes 1 to 4 and 6 have their own messages; 5 and any other code fall to the generic
			// one.
			switch (resultCode) {
			case 1:
				error = "合作编号异常!";
				break;

			case 2:
				error = "账号长度不合法!";
				break;

			case 3:
				error = "账号首字符必须为字母!";
				break;

			case 4:
				error = "账号格式不合法!";
				break;


			case 6:
				error = "账号已存在!";
				break;
				
			default:
				error = "其他错误!";
				break;
			}
			
			NetUtil.showToast(this, error, true);
		}
	}
	
	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		//注册提交
		if (viewId == submitButton.getId()) {
			//检查输入
			String userText = usernameInput.getText().toString();
			String passwordText = passwordInput.getText().toString();
			String confirmPasswordText = confirmInput.getText().toString();
			boolean isValid = true; //输入是否有效

			// Checks run in this order: no blank field, name at least 4 characters after trimming,
			// both passwords at least 6 after trimming, then equal after trimming. Name "ab12"
			// with "secret" typed twice passes.
			if (null == userText || null == passwordText
					|| null == confirmPasswordText) {
				isValid = false;
			} else if (userText.trim().length() == 0
					|| passwordText.trim().length() == 0
					|| confirmPasswordText == null) {
				isValid = false;
			}
			
			//验证不合法
			if (!isValid) {
				// Any blank field clears all three inputs.
				NetUtil.showToast(this, "用户名或者密码不能为空", true);
				usernameInput.setText("");
				passwordInput.setText("");
				confirmInput.setText("");
			} else {
				//验证用户名合法长度
				if (userText.trim().length() >= 4) {
					//验证密码合法性，至少6位
					if (passwordText.trim().length() >= 6
							&& confirmPasswordText.trim().length() >= 6) {
						//验证密码是否一致
						if (passwordText.trim().compareTo(
								confirmPasswordText.trim()) != 0) {
							NetUtil.showToast(this, "2次输入的密码不一样,请重新输入",
									true);
							passwordInput.setText("");
							confirmInput.setText("");
						} else {
							// The stored values are the untrimmed texts, though the checks used
							// trimmed lengths.
							account = userText;
							registerPassword = passwordText;

							//判断当前网络状态
							if (!NetUtil.isNetworkConnected(this)) {
								// Without a network connection only a dialog is shown and no
								// request is made.
								new AlertDialog.Builder(this)
										.setTitle("网络错误")
										.setMessage("网络连接失败，请确认网络连接")
										.setPositiveButton("确定",
												new RegisterRetryListener(this))
										.show();

							} else {
								// The untrimmed name, password and confirmation are sent in that
								// order.
								String[] registerArgs = {userText, passwordText, confirmPasswordText};
								new RegisterHandler(this).startRegister(registerArgs);
							}
						}
					} else {
						NetUtil.showToast(this, "输入的密码长度过短", true);
						passwordInput.setText("");
						confirmInput.setText("");
					}
				} else {
					// A short name clears only the name field and keeps the passwords.
					NetUtil.showToast(this, "输入的账号长度过短", true);
					usernameInput.setText("");
				}
			}
		}
		//返回登陆界面
		else if (viewId == returnButton.getId()) {
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
			finish();
		}
		
	}
	
	//Activity创建
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//将屏幕设置为常亮
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		setContentView(R.layout.register);
		
		//注册按钮
		submitButton = (ImageButton)findViewById(R.id.regiter_submit);
		submitButton.setOnClickListener(this);
		
		//返回登陆界面按钮
		returnButton = (ImageButton)findViewById(R.id.regiter_return);
		returnButton.setOnClickListener(this);
		
		//输入框
		usernameInput = (EditText)findViewById(R.id.reg_editText_uname);
		passwordInput = (EditText)findViewById(R.id.reg_editText_pwd);
		confirmInput = (EditText)findViewById(R.id.reg_editText_pwd_confirm);
	}
	
	//实时监听按键事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean processed = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back goes to the quick-login screen, unlike the return button, which opens
			// LoginActivity.
			ActivityLauncher.getInstance().launchQuickLogin(this);
			finish();
			processed = true;
		}
		
		return processed;
	}	
}
