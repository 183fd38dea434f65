/*
 * Lists ShareConfig.items in a grid. A tap on a server in state 2 shows a maintenance toast and
 * keeps the screen open. Any other tap opens LoginActivity, or QuickLoginActivity when the
 * "quickLogin" extra was 1, passing the position as "sindex" and closing this screen. The back key
 * always returns to QuickLoginActivity.
 */
package com.zs108.GameDmx.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import com.mozit.kxmxd.uc.R;
import com.zs108.network.Logger;
import com.zs108.network.NetUtil;
import com.zs108.network.ShareConfig;
import com.zs108.serverlist.ServerListAdapter;

/**
 * 服务器列表界面
 *
 */
public class ServerListActivity extends Activity implements AdapterView.OnItemClickListener {
	private GridView serverGrid; //服务器列表
	private ServerListAdapter serverAdapter; //列表适配器

	/**
	 * Read from the "quickLogin" extra; values other than 0 and 1 make a tap on a working server
	 * only close this screen.
	 */
	private int quickLoginMode = 0;	//是否启动快速登陆模式， 0不启动 1启动
	
	//创建Activity
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//将屏幕设置为常亮
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		setContentView(R.layout.serverlist);
		
		//配置服务器列表属性以及点击监听事件
		serverGrid = (GridView)findViewById(R.id.list_server);

		serverGrid.setOnItemClickListener(this);

		// The adapter is set only for a non-empty list, and an exception while building it is
		// logged and otherwise ignored.
		try {
			if (ShareConfig.items.size() > 0) {
				serverAdapter = new ServerListAdapter(this , ShareConfig.items);
				serverGrid.setAdapter(serverAdapter);
			}

		} catch (Exception e) {
			Logger.log("Exception :" + e.toString());
		}
		
		Intent intent = getIntent();
		if ( intent.hasExtra("quickLogin") ) {
			quickLoginMode = intent.getIntExtra("quickLogin", 0);
		}
	}
	
	//监听服务器项被点击的事件
	@Override
	public void onItemClick(AdapterView adapterView, View view, int position,
			long id) {
		//判断服务器状态，如果维护状态给出不能登陆提示
		if( 2 == Integer.valueOf(ShareConfig.items.get(position).state)) {
			NetUtil.showToast(this, "该服务器处于维护中,请选择别的服务器进行游戏", false);
		} else {
			// The grid position is used directly as the ShareConfig.items index, since the adapter
			// was built from that list.
			if ( 0 == quickLoginMode ) {
				Intent intent = new Intent();
				intent.putExtra("sindex", position);
				intent.setFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
				intent.setClass(this, LoginActivity.class);
				startActivity(intent);
			} else if ( 1 == quickLoginMode ) {
				Intent intent = new Intent();
				intent.putExtra("sindex", position);
				intent.setFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
				intent.setClass(this, QuickLoginActivity.class);
				startActivity(intent);
			}
			// Reached only for servers not in maintenance; a maintenance tap keeps this screen
			// open.
			finish();
		}
	}
	
	//监听按键事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean processed = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back always returns to QuickLoginActivity, whichever mode opened this screen.
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
			intent.setClass(this, QuickLoginActivity.class);
			startActivity(intent);
			finish();
			processed = true;
		}
		
		return processed;
	}
}
