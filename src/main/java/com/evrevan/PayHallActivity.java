/*
 * Shows a full-screen payment hall that swaps among cached layouts (pay-type selection, goods
 * list, card pay) with setContentView, inflating each one on first use and reusing it afterwards.
 * onCreate reads the user name, grade, server IDs and role name from the launching intent and
 * fills the member tables. It then works out a carrier code from the subscriber ID, renders the
 * pay-type view and requests the goods list when ShopData.shopItems is null. A single onClick
 * handles every button by matching view IDs against the cached widgets. onPayTypeSelected turns a
 * goods-list row into an SDK payment or one of the order controllers, depending on
 * GameAPIConst.SDKTYPE and the pay type, and replies from a launched hall app come back through
 * onActivityResult and finishWithResult.
 */
package com.evrevan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.apphall.HallInstallChecker;
import com.mozit.kxmxd.uc.R;
import com.paysdk.PayManager;
import com.evrevan.pay.PayOrderController;
import com.evrevan.pay2.AllCardPayController;
import com.evrevan.purchase.OrderCallback;
import com.evrevan.recharge.RechargeCallback;
import com.evrevan.recharge2.OrderPayment;
import com.zs108.Interface.GameAPIConst;
import com.zs108.network.Logger;

import app.payment.GoodsListAction;

import java.util.HashMap;
import java.util.List;

/**
 * 支付大厅界面
 */
public class PayHallActivity extends Activity implements View.OnClickListener,
		OnItemActionListener {
	
	/**
	 * Set in onCreate and cleared in onDestroy, so code that reads it must expect null once the
	 * activity is gone.
	 */
	public static PayHallActivity instance = null;
	
	// 用户名称
	private String userName;
	/**
	 * Filled from the rname extra and passed to PayManager.pay in SDK mode.
	 */
	private String roleName;
	
	// 用户会员等级
	private int grade;
	
	// 游戏区服ID
	private int sid;
	/**
	 * Filled from the nid extra alongside sid; both go to PayManager.pay as strings and to
	 * PayOrderController as ints.
	 */
	private int nid;
	
	// 支付按钮
	private ImageButton pay1Button;
	private ImageButton pay2Button;
	private ImageButton pay3Button;
	private ImageButton pay4Button;
	private ImageButton backButton;
	
	// 购买会员的按钮
	private ImageButton buyMemberButton;
	
	// 界面布局
	private RelativeLayout payTypeLayout;
	private RelativeLayout goodListLayout;
	private RelativeLayout cardPayLayout;
	private RelativeLayout buyCoinLayout;
	private RelativeLayout buyMemberLayout;
	
	// 卡片购买
	private RelativeLayout cardBuyLayout;
	private LinearLayout noGoodLayout;
	private Button cardBuyButton;
	private ImageButton cardPayBackButton;
	private EditText cardNumInput;
	private EditText cardPwdInput;
	
	// 列表显示控件用
	private ListView goodListView;
	private ShopListAdapter goodsAdapter;
	private ImageButton closeButton;
	private TextView goodListTitle;
	private TextView noGoodsTip;
	
	// 购买年月、金额
	private RadioGroup monthGroup;
	private TextView moneyShow;
	
	// 金币、会员切换相关
	private LinearLayout coinCenterLayout;
	private LinearLayout memberCenterLayout;
	
	// 描述文字控件
	private TextView gradeText;
	private TextView descText1;
	private TextView descText2;
	private TextView descText3;
	
	// 支付处理器
	private Handler handler;
	
	/**
	 * Carrier code set in onCreate, where a detected 1 is reset to 0; it picks the SMS list title
	 * in loadGoodsListView and whether the pay1 click launches the external hall.
	 */
	private int payOperator = 0;
	
	// 会员Images
	private ImageView[] memberImages = new ImageView[6];
	
	// 会员介绍信息
	private HashMap memberDetails = new HashMap();
	
	// 会员购买月份选择项
	private SparseArray monthOptions = new SparseArray();
	
	// 会员名称
	private String []memberNames = new String[6];
	
	// 当前选中的会员
	private int selectedMember = 0;
	
	/**
	 * Created on the first pay3 click and reused afterwards, so later clicks only call initView
	 * again.
	 */
	private AllCardPayController coinPayHelper;
	
	// 卡片金币购买项检测
	private static int checkCardInput(String cardNum, String cardPwd) {
		// Returns 1 only when both strings are non-null and non-blank after trim, otherwise 0; for
		// example ("123", "  ") gives 0 because the password trims to empty.
		int result = 0;
		try {
			if(cardNum != null && cardPwd != null) {
				if(cardNum.trim().length() > 0 && cardPwd.trim().length() > 0) {
					result = 1;
				}
			} else {
				result = 0;
			}
		} catch(Exception e) {
			Logger.log("Exception in checkCardInput err:" + e.toString());
		}
		return result;
	}
	
	/**
	 * The first call inflates paytype and binds the text views, buttons, tabs and month radios;
	 * later calls only reattach the cached layout, so the selection and tab state from earlier
	 * visits are kept.
	 */
	private void loadPayTypeView() {
		try {
			// 首次加载时初始化支付方式界面
			if(payTypeLayout == null) {
				payTypeLayout = (RelativeLayout) this.getLayoutInflater().inflate(
						R.layout.paytype, null);
				// setContentView has to come before the findViewById calls below, because they
				// search the current content view.
				setContentView(payTypeLayout);
				
				try {
					descText1 = (TextView) findViewById(R.id.testDesc1);
					descText2 = (TextView) findViewById(R.id.testDesc2);
					descText3 = (TextView) findViewById(R.id.testDesc3);
					moneyShow = (TextView) findViewById(R.id.moneyShow);
					gradeText = (TextView) findViewById(R.id.textGrade);
					// Grade 0 shows the base title and grade n shows memberNames[n-1], so grade 3
					// shows index 2; onCreate fills memberNames before this runs.
					if(grade == 0) {
						gradeText.setText("您当前是  芸芸众生");
					} else {
						gradeText.setText("您当前是  " + memberNames[grade-1]);
					}
				} catch (Exception e) {
					Logger.log("Exception in initTextView err:" + e.toString());
				}
				
				
				// 初始化按钮
				initButtons();
				
				// 初始化金币购买/会员购买相关的层信息
				try {
					// Both tabs start hidden with the coin tab drawn as selected; the coin panel
					// is visible and the member panel is hidden.
					buyCoinLayout = (RelativeLayout) findViewById(R.id.layout_buyCoin);
					buyCoinLayout.setVisibility(View.GONE);
					buyMemberLayout = (RelativeLayout) findViewById(R.id.layout_buyMember);
					buyMemberLayout.setVisibility(View.GONE);
					buyCoinLayout.setBackgroundResource(R.drawable.select_down);
					buyMemberLayout.setBackgroundResource(R.drawable.select_normal);
					buyCoinLayout.setOnClickListener(this);
					buyMemberLayout.setOnClickListener(this);
					
					coinCenterLayout = (LinearLayout) findViewById(R.id.linear_coin_center);
					memberCenterLayout = (LinearLayout) findViewById(R.id.linear_member_center);
					coinCenterLayout.setVisibility(View.VISIBLE);
					memberCenterLayout.setVisibility(View.GONE);
				} catch(Exception e) {
					Logger.log("Exception in initLayouts err:" + e.toString());
				}
				
				// 其他信息
				try {
					monthGroup = (RadioGroup) findViewById(R.id.monthGroup);
					// Pre-checks radio index 0, which monthOptions maps to 1 month.
					RadioButton firstMonthButton = (RadioButton) monthGroup.getChildAt(0);
					firstMonthButton.setChecked(true);
				} catch (Exception e) {
					Logger.log("Exception in initOthers err:" + e.toString());
				}
			} else {
				// Reusing the cached layout skips all of the setup above.
				setContentView(payTypeLayout);
			}
			
			// 加载游戏内商店商品列表,只有游戏内商店充值且要显示列表的才进行加载操作
			// 在获取商店列表失败的情况下不进行加载操作
			if (GameAPIConst.SDKTYPE == 1 && ShopData.eachGoodsList != null
					&& ShopData.eachGoodsList.size() > 0) {
				// In SDK mode with a non-empty list, the goods list replaces the pay-type view
				// straight away.
				loadGoodsListView(GameAPIConst.SDKPAYGOODSTYPE);
			}
		} catch(Exception e) {
			Logger.log("Exception in loadPayTypeView err:" + e.toString());
		}
	}
	
	/**
	 * Shows the goods-list layout, inflating it once, then picks a title and a shop-type code from
	 * goodsType and payOperator; every branch reads ShopData.eachGoodsList, so only the title and
	 * shopType differ.
	 */
	private void loadGoodsListView(int goodsType) {
		try {
			Logger.log("load pay 1");
			if(goodsAdapter != null) {
				// Drops the previous adapter; a new one is built below only when there are goods.
				goodsAdapter = null;
			}
			Logger.log("load pay 2");
			if(goodListLayout == null) {
				goodListLayout = (RelativeLayout) this.getLayoutInflater().inflate(
						R.layout.goodlist, null);
				setContentView(goodListLayout);
				goodListView = (ListView) findViewById(R.id.goodList);
				closeButton = (ImageButton) findViewById(R.id.close);
				closeButton.setOnClickListener(this);
				goodListTitle = (TextView) findViewById(R.id.goodList_title);
				noGoodsTip = (TextView) findViewById(R.id.noGoods_Tip);
			} else {
				setContentView(goodListLayout);
			}
			Logger.log("load pay 3");
			// 设置默认不显示商品为空的提醒
			if (GameAPIConst.SDKTYPE == 1) {
				// In SDK mode the empty tip starts hidden, and the list check below still sets it
				// by content.
				noGoodsTip.setVisibility(View.GONE);
			}
			Logger.log("load pay 4");
			// 根据goodsType读取数据并显示
			List goodsList = null;
			// shopType codes for ShopListAdapter: 1 to 3 by carrier for goodsType 1, 4 for
			// goodsType 2, 5 for goodsType 3, or SDKPAYGOODSTYPE in SDK mode; when no branch
			// matches, goodsList stays null and the empty tip is shown.
			int shopType = 0;
			// 游戏内商店,区分显示不同内容
			if (GameAPIConst.SDKTYPE == 1) {
				// 游戏内商店类型只有SDKPAYGOODSTYPE一种,从大厅获得的值应该和本地判断值相同
				if (GameAPIConst.SDKPAYGOODSTYPE == goodsType) {
					goodsList = ShopData.eachGoodsList;
					goodListTitle.setText("商品列表");
					shopType = GameAPIConst.SDKPAYGOODSTYPE;
				}
			} else {
				// For example, goodsType 1 with payOperator 2 gives the second SMS title and
				// shopType 2, while goodsType 1 with payOperator 0 leaves goodsList null.
				if (1 == goodsType) {
					if(1 == payOperator) {
						goodsList = ShopData.eachGoodsList;
						goodListTitle.setText("移动短信充值");
						shopType = 1;
					} else if(2 == payOperator) {
						goodsList = ShopData.eachGoodsList;
						goodListTitle.setText("联通短信充值");
						shopType = 2;
					} else if(3 == payOperator) {
						goodsList = ShopData.eachGoodsList;
						goodListTitle.setText("电信短信充值");
						shopType = 3;
					}
				} else if (2 == goodsType) {
					goodsList = ShopData.eachGoodsList;
					goodListTitle.setText("支付宝充值");
					shopType = 4;
				} else if (3 == goodsType) {
					goodsList = ShopData.eachGoodsList;
					goodListTitle.setText("神州行充值");
					shopType = 5;
				}
			}
			Logger.log("load pay 5");
			// 设置列表显示
			if (goodsList != null && goodsList.size() > 0) {
				noGoodsTip.setVisibility(View.GONE);
				goodListView.setVisibility(View.VISIBLE);
				// The activity registers itself as the adapter listener, so row actions arrive in
				// onPayTypeSelected.
				goodsAdapter = new ShopListAdapter(this, goodsList, shopType);
				goodsAdapter.setListener(this);
				goodListView.setAdapter(goodsAdapter);
			} else {
				goodListView.setVisibility(View.GONE);
				noGoodsTip.setVisibility(View.VISIBLE);
			}
			Logger.log("load pay 6");
		} catch(Exception e) {
			Logger.log("Exception in PayHallActivity loadGoodsListView err:" + e.toString());
		}
	}
	
	// 返回选中项的下标,找不到时返回子项数量
	private int getIndexOfCheckedRadio(int checkedID) {
		// Scans monthGroup's children in order; with four children and the third one checked it
		// returns 2, an unmatched ID returns the child count, and an exception returns 0.
		int result = 0;
		try {
			int count = monthGroup.getChildCount();
			result = count;
			for(int i = 0; i < count; i++) {
				int childID = monthGroup.getChildAt(i).getId();
				if(checkedID == childID) {
					result = i;
					break;
				}
			}
		} catch(Exception e) {
			result = 0;
			Logger.log("Exception in getIndexOfCheckedRadio err:" + e.toString());
		}
		return result;
	}
	
	// 初始化按钮以及元件
	private void initButtons() {
		// Binds the pay buttons, back button, buy-member button and the six member images, and
		// preselects member index 2; it needs descText1 to 3 and moneyShow already bound and
		// memberDetails filled, which loadPayTypeView and onCreate do first.
		try {
			pay1Button = (ImageButton) findViewById(R.id.pay1);
			pay1Button.setOnClickListener(this);
			// 如果获得的运营商信息为无运营商取值，该按钮不可见
			if (this.payOperator == 0) {
				pay1Button.setVisibility(View.GONE);
			}
			// 关闭短信充值入口
			pay1Button.setVisibility(View.GONE);
			// pay2 stays visible only outside SDK mode; pay3 and pay4 are hidden below, but their
			// click listeners are still attached.
			pay2Button = (ImageButton) findViewById(R.id.pay2);
			pay2Button.setOnClickListener(this);
			// 游戏内商店隐藏支付宝充值
			if (GameAPIConst.SDKTYPE == 1) {
				pay2Button.setVisibility(View.GONE);
			}
			pay3Button = (ImageButton) findViewById(R.id.pay3);
			pay3Button.setOnClickListener(this);
			pay3Button.setVisibility(View.GONE);
			
			pay4Button = (ImageButton) findViewById(R.id.pay4);
			pay4Button.setOnClickListener(this);
			pay4Button.setVisibility(View.GONE);
			
			backButton = (ImageButton) findViewById(R.id.back);
			backButton.setOnClickListener(this);
			
			buyMemberButton = (ImageButton) findViewById(R.id.imgBuyMember);
			buyMemberButton.setOnClickListener(this);
			// 与点击会员图片时的规则相同,按默认选中的第三个会员判断
			if(grade > 3) {
				buyMemberButton.setBackgroundResource(R.drawable.open_member_press);
				buyMemberButton.setClickable(false);
			}
			
			// 会员选择用的ImageView
			memberImages[0] = (ImageView)findViewById(R.id.member1);
			memberImages[1] = (ImageView)findViewById(R.id.member2);
			memberImages[2] = (ImageView)findViewById(R.id.member3);
			memberImages[2].setBackgroundResource(R.drawable.member_select);
			
			// 默认选中第三个会员并显示其描述
			String[] detail = (String[]) memberDetails.get(2);
			// detail holds three description lines and a monthly price string; for index 2 the
			// price reads 20元/月.
			selectedMember = 2;
			descText1.setText(detail[0]);
			descText2.setText(detail[1]);
			descText3.setText(detail[2]);
			moneyShow.setText(detail[3] + "元/月");
			memberImages[2].setBackgroundResource(R.drawable.member_select);
			
			memberImages[3] = (ImageView)findViewById(R.id.member4);
			memberImages[4] = (ImageView)findViewById(R.id.member5);
			memberImages[5] = (ImageView)findViewById(R.id.member6);
			// Listeners are attached only after all six lookups, so each member image routes to
			// the final branch of onClick.
			for(int i = 0;i < memberImages.length; i++) {
				memberImages[i].setOnClickListener(this);
			}
			
		} catch (Exception e) {
			Logger.log("Exception in initButtons err:" + e.toString());
		}
	}
	
	// 重新加载支付方式选择列表
	public final void reloadPayTypeView() {
		// Public entry that returns to the pay-type view through the same cached-layout logic.
		loadPayTypeView();
	}
	
	// 获取商品列表
	public final void showGoodsList(int goodsType) {
		// Public entry that delegates to loadGoodsListView with the goodsType codes 1 to 3, or
		// SDKPAYGOODSTYPE in SDK mode.
		loadGoodsListView(goodsType);
	}
	
	// 商品列表项点击回调,按支付方式发起购买
	@Override
	public final void onPayTypeSelected(int slot, int payType) {
		
		// slot indexes ShopData.eachGoodsList; in SDK mode only a payType equal to SDKPAYGOODSTYPE
		// starts a payment.
		Logger.log("paytype = " + payType);
		try {
			if (GameAPIConst.SDKTYPE == 1) {
				if (payType == GameAPIConst.SDKPAYGOODSTYPE) {
					// goodsId is stored as text and must parse as an int; a non-numeric value
					// throws, is only logged, and no payment starts.
					int goodsId = Integer.parseInt(ShopData.eachGoodsList.get(slot).goodsId);
					short price = ShopData.eachGoodsList.get(slot).price;
					String goodsName = ShopData.eachGoodsList.get(slot).name;
					// 调用SDK支付
					PayManager.getInstance().pay(
							PayHallActivity.this,
							goodsId,
							price,
							roleName,
							String.valueOf(GameAPIConst.GAME_ID),
							String.valueOf(GameAPIConst.ACTIVITY_ID), GameAPIConst.SDKIMPID,
							String.valueOf(sid),
							String.valueOf(nid),
							goodsName);
				}
			} else {
				// Outside SDK mode, types 1, 3 and 4 each build a new order object with the shared
				// handler, which receives the outcome; any other payType does nothing here.
				switch (payType) {
				// 移动短信充值
				case 1:
					OrderCallback orderCallback = new OrderCallback(this, slot, userName, handler);
					orderCallback.startOrderQuery();
					break;
				// 电信短信充值
				case 3:
					OrderPayment orderPayment = new OrderPayment(this, userName, handler, slot);
					orderPayment.requestOrder();
					break;
				// 支付宝充值
				case 4:
					// Among the three order paths, only this controller receives sid and nid.
					PayOrderController payOrderController = new PayOrderController(
							this, userName, slot, handler, sid, nid);
					payOrderController.start();
					break;
				default:
					break;
				}
			}
		} catch(Exception e) {
			Logger.log("Exception in doButtonEvent err:" + e.toString());
		}
	}
	
	// 设置返回值,并退出PayHallActivity
	public final void finishWithResult(boolean isSuccess) {
		// The result extra is 0 on success and 1 on failure, and it is returned under result code
		// 1000.
		Intent iData = new Intent();
		iData.putExtra("result", isSuccess ? 0 : 1);
		setResult(1000, iData);
		finish();
	}

	// 充值回来的处理
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent anIntent) {
		try {
			super.onActivityResult(requestCode, resultCode, anIntent);
			// Only request 1000 with data is handled, which matches the hall launch in onClick; a
			// missing result extra counts as failure.
			if (requestCode == 1000 && anIntent != null) {
				int resultValue = anIntent.getIntExtra("result", 1);
				if (resultValue == 0) {
					finishWithResult(true);
				} else {
					// On failure the activity stays open and only shows the returned error text in
					// a toast.
					String errorText = anIntent.getStringExtra("errorstr");
					Toast.makeText(PayHallActivity.this,
							errorText + ",购买失败", Toast.LENGTH_LONG).show();
				}
			}
		} catch(Exception e) {
			Logger.log("Exception in onActivityResult err: " + e.toString());
		}
	}
	
	// 统一的按钮点击事件调度
	@Override
	public void onClick(View v) {
		// Each branch compares the clicked ID with a cached widget and checks it for null first,
		// because widgets from layouts not yet inflated are still unset; the last else handles the
		// six member images.
		try {
			int buttonID = v.getId();
			if (pay1Button != null && buttonID == pay1Button.getId()) {
				Logger.log("短信充值");
				// Carrier 2 goes to the external hall app if it is installed and otherwise offers
				// an install dialog; any other carrier opens goods list 1.
				if(2 == payOperator) {
					if(hallInstallChecker == null) {
						hallInstallChecker = new HallInstallChecker(this);
					}
					if (hallInstallChecker.isInstalled("com.laizi.hall")) {
						String packageName = "com.laizi.hall";
						String uname = userName;
						try {
							PackageManager packageManager = getPackageManager();
							Intent singleTopIntent = new Intent();
							singleTopIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							// getLaunchIntentForPackage returns null for a package with no
							// launchable activity; the exception that follows is caught and
							// logged.
							Intent launchIntent = packageManager.getLaunchIntentForPackage(packageName);
							launchIntent.putExtra("uname", uname);
							// Request code 1000 routes the hall's reply to onActivityResult.
							startActivityForResult(launchIntent, 1000);
						} catch (Exception e) {
							Logger.log("Exception in startHallForBuy err:"+ e.toString());
						}
					} else {
						try {
							new AlertDialog.Builder(this)
							.setTitle("安装大厅提示")
							.setMessage("您还未安装赖子大厅手机版,本次安装不用耗费流量,是否安装？")
							.setNegativeButton("取消", new CancelDialogListener(this)).
							setPositiveButton("安装", new PayHallDialogListener(this))
							.show();
						} catch (Exception e) {
							Logger.log("Exception in createDialogHall err:"+ e.toString());
						}
					}
				} else {
					loadGoodsListView(1);
				}
			} else if (pay2Button != null && buttonID == pay2Button.getId()) {
				Logger.log("支付宝充值");
				loadGoodsListView(2);
			} else if (pay3Button != null && buttonID == pay3Button.getId()) {
				if(coinPayHelper == null) {
					coinPayHelper = new AllCardPayController(this, userName, handler);
				}
				coinPayHelper.initView();
			} else if (pay4Button != null && buttonID == pay4Button.getId()) {
				Logger.log("神州行充值卡充值");
				// 购买部分和是否有商品显示部分分别处理
				try {
					// The card layout is inflated once; on later visits the inputs are cleared
					// before it is shown again.
					if (cardPayLayout == null) {
						cardPayLayout = (RelativeLayout) this.getLayoutInflater().inflate(
										R.layout.cardpay, null);
						setContentView(cardPayLayout);
						
						// 初始化需要的布局元素
						try {
							noGoodLayout = (LinearLayout) findViewById(R.id.linear_noGood);
							cardBuyLayout = (RelativeLayout) findViewById(R.id.linear_buy);
							cardBuyButton = (Button)findViewById(R.id.buy);
							cardBuyButton.setOnClickListener(this);
							
							cardPayBackButton = (ImageButton)findViewById(R.id.cardpay_back);
							cardPayBackButton.setOnClickListener(this);
							
							cardNumInput = (EditText)findViewById(R.id.cardnum);
							cardPwdInput = (EditText)findViewById(R.id.cardpwd);
						} catch(Exception e) {
							Logger.log("Exception in initCardPayComponments err:" + e.toString());
						}
					} else {
						cardNumInput.setText("");
						cardPwdInput.setText("");
						setContentView(cardPayLayout);
					}
					
					// The buy area is shown only when ShopData has goods; otherwise the no-goods
					// panel takes its place.
					List goodsList = ShopData.eachGoodsList;
					if (goodsList != null && goodsList.size() > 0) {
						noGoodLayout.setVisibility(View.GONE);
						cardBuyLayout.setVisibility(View.VISIBLE);
					} else {
						noGoodLayout.setVisibility(View.VISIBLE);
						cardBuyLayout.setVisibility(View.GONE);
					}
				} catch(Exception e) {
					Logger.log("Exception in loadCardPayView err:" + e.toString());
				}
			} else if (backButton != null && buttonID == backButton.getId()) {
				finish();
			} else if (closeButton!= null && buttonID == closeButton.getId()) {
				// 游戏内商店直接关闭大厅
				if (GameAPIConst.SDKTYPE == 1) {
					// In SDK mode the list is the screen the user lands on, so closing it ends the
					// activity; SDKTYPE 0 goes back to the pay-type view and any other value does
					// nothing.
					finish();
				} else if (GameAPIConst.SDKTYPE == 0) {
					// 如果是关闭充值列表，则重新加载支付方式选择列表
					loadPayTypeView();
				}
			} else if(buyCoinLayout != null && buttonID == buyCoinLayout.getId()) {
				// A tab switch acts only when its panel is hidden, so tapping the active tab
				// changes nothing.
				if(coinCenterLayout.getVisibility() != View.VISIBLE) {
					coinCenterLayout.setVisibility(View.VISIBLE);
					memberCenterLayout.setVisibility(View.GONE);
					buyCoinLayout.setBackgroundResource(R.drawable.select_down);
					buyMemberLayout.setBackgroundResource(R.drawable.select_normal);
				}
			} else if(buyMemberLayout != null && buttonID == buyMemberLayout.getId()) {
				if(memberCenterLayout.getVisibility() != View.VISIBLE) {
					memberCenterLayout.setVisibility(View.VISIBLE);
					coinCenterLayout.setVisibility(View.GONE);
					buyCoinLayout.setBackgroundResource(R.drawable.select_normal);
					buyMemberLayout.setBackgroundResource(R.drawable.select_down);
				}
			} else if(buyMemberButton != null && buttonID == buyMemberButton.getId()) {
				// The checked radio's index picks a month count; for example, index 3 gives 6
				// months, and member index 2 priced at 20 gives a total of 6 × 20 = 120.
				int buyIndex = getIndexOfCheckedRadio(monthGroup.getCheckedRadioButtonId());
				int monthCount = (Integer) monthOptions.get(buyIndex);
				String monthText = String.valueOf(monthOptions.get(buyIndex));
				String buyMemberName = memberNames[selectedMember];
				int buyMonthCount = (Integer) monthOptions.get(buyIndex);
				
				Logger.log("开通会员月份为:" + monthText + " 选中的会员为:" + buyMemberName 
						+ "总花费:"+Integer.valueOf(((String[]) memberDetails.get(selectedMember))[3]).intValue()*monthCount);
				
				String message = "您确定要购买" + String.valueOf(monthOptions.get(buyIndex)) + "个月的【" + memberNames[selectedMember] + 
				"】" + "总共花费￥" + (buyMonthCount * Integer.valueOf(((String[]) memberDetails.get(selectedMember))[3]).intValue()) + "元";
				try{
					// The purchase itself is left to the dialog's confirm listener.
					new AlertDialog.Builder(this).setTitle("会员购买提示").setMessage(message).setNegativeButton("取消", new CancelMemberListener(this)).setPositiveButton("确认", new ConfirmMemberListener(this)).show();
				} catch(Exception e) {
					Logger.log("Exception in createDialog err:"+e.toString());
				}
			} else if(cardPayBackButton != null && buttonID == cardPayBackButton.getId()) {
				// Goes back to the cached pay-type layout without rebuilding it.
				setContentView(payTypeLayout);
			} else if(cardBuyButton != null && buttonID == cardBuyButton.getId()) {
				String cardNum = cardNumInput.getText().toString();
				String cardPwd = cardPwdInput.getText().toString();
				// A blank card number or password shows a toast instead of starting the recharge.
				if(1 == checkCardInput(cardNum, cardPwd)) {
					new RechargeCallback(this, userName, handler, cardNum, cardPwd).startRecharge();
				} else {
					Toast.makeText(this, "卡号或者密码不能为空", Toast.LENGTH_SHORT).show();
				}
			} else {
				// Checks whether the click came from a member image; any other view ID leaves the
				// screen unchanged.
				boolean needRefresh = false;
				int index = 0;
				for(;index < memberImages.length;index++) {
					if(buttonID == memberImages[index].getId()) {
						needRefresh = true;
						break;
					}
				}
				// 如果点击的不是特定按钮，则不刷新界面
				if(!needRefresh) {
					return;
				}

				Logger.log("click member!");
				
				// Highlights the clicked image, resets the others, and updates the description and
				// monthly price. Buying is disabled when grade exceeds the picked level: grade 3
				// with index 1 (level 2) disables it, and index 2 (level 3) enables it.
				for(int i = 0;i < memberImages.length;i++) {
					if(buttonID == memberImages[i].getId()) {
						String[] detail = (String[]) memberDetails.get(i);
						selectedMember = i;
						descText1.setText(detail[0]);
						descText2.setText(detail[1]);
						descText3.setText(detail[2]);
						moneyShow.setText(detail[3] + "元/月");
						Logger.log("i = " + i + " grade = " + grade);
						memberImages[i].setBackgroundResource(R.drawable.member_select);
						if(grade > selectedMember+1) {
							buyMemberButton.setBackgroundResource(R.drawable.open_member_press);
							buyMemberButton.setClickable(false);
						} else {
							buyMemberButton.setBackgroundResource(R.drawable.open_member);
							buyMemberButton.setClickable(true);
						}
					} else {
						memberImages[i].setBackgroundResource(R.drawable.member_normal);
					}
				}
			}
		} catch(Exception e) {
			Logger.log("Exception in onClick err:" + e.toString());
		}
	}
	
	/**
	 * 页面初始化用入口
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			Logger.log("pay1");
			super.onCreate(savedInstanceState);
			// The window feature and fullscreen flags are set before any setContentView, which
			// requestWindowFeature requires.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			// 全屏设置
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			
			Logger.log("pay2");
			
			instance = this;
			// 初始化用户名信息和会员等级信息
			Intent intent = getIntent();
			// Each extra is read only when present, so a missing extra leaves the field at its
			// default: null for the names and 0 for the IDs and grade.
			if(intent.hasExtra("uname")) {
				userName = intent.getStringExtra("uname");
			}
			
			Logger.log("pay3");
			
			if (intent.hasExtra("grade")) {
				grade = intent.getIntExtra("grade", -1);
			}
			
			Logger.log("pay4");
			
			if (intent.hasExtra("sid")) {
				sid = intent.getIntExtra("sid", 0);
			}
			
			Logger.log("pay5");
			
			if (intent.hasExtra("nid")) {
				nid = intent.getIntExtra("nid", 0);
			}
			
			Logger.log("pay6");
			
			if(intent.hasExtra("rname")) {
				roleName = intent.getStringExtra("rname");
			}
			
			Logger.log("pay7");
			
			Logger.log("server grade = " + grade);
			
			// This one handler is shared by every order controller and by the card recharge, which
			// report their results through it.
			try {
				// 支付回调处理初始化
				handler = new PayResultHandler(this);
			} catch (Exception e) {
				Logger.log("Exception in initHandler err:" + e.toString());
			}
			
			Logger.log("pay8");
			
			// 会员介绍信息
			try {
				// Each entry holds three description lines plus a monthly price string at index 3,
				// which onClick parses with Integer.valueOf; keys 0 to 5 line up with memberImages
				// and memberNames.
				String[] value = { "1.立即赠送:100000金币", "2.白色vip标志,炫彩会员昵称",
						"3.未赢牌有10%几率开奖(香烟)", "5" };
				memberDetails.put(0, value);
				value = new String[]{"1.立即赠送:200000金币","2.金色vip标志,炫彩会员昵称","3.未赢牌有15%几率开奖(香烟)","10"};
				memberDetails.put(1,value);
				value = new String[]{"1.立即赠送:400000金币","2.白银vip标志,炫彩会员昵称","3.未赢牌有20%几率开奖(香烟)","20"};
				memberDetails.put(2,value);
				value = new String[]{"1.立即赠送:1000000金币","2.黄金vip标志,炫彩会员昵称","3.未赢牌有30%几率开奖(香烟)","50"};
				memberDetails.put(3,value);
				value = new String[]{"1.立即赠送:2000000金币","2.蓝钻vip标志,炫彩会员昵称","3.未赢牌有40%几率开奖(香烟)","100"};
				memberDetails.put(4,value);
				value = new String[]{"1.立即赠送:10000000金币","2.紫钻vip标志,炫彩会员昵称","3.未赢牌有50%几率开奖(香烟)","500"};
				memberDetails.put(5, value);
			} catch(Exception e) {
				Logger.log("Exception in initMemberDetail  err:"+e.toString());
			}
			
			Logger.log("pay9");
			
			// 会员购买月份选项
			try {
				// Maps radio index to months: 0 to 1, 1 to 2, 2 to 3, 3 to 6.
				monthOptions.put(0, 1);
				monthOptions.put(1, 2);
				monthOptions.put(2, 3);
				monthOptions.put(3, 6);
			} catch(Exception e) {
				Logger.log("Exception in initMonthList err:"+e.toString());
			}
			
			Logger.log("pay10");
			
			// 会员头衔
			try {
				memberNames[0] = "初级会员";
				memberNames[1] = "高级会员";
				memberNames[2] = "白银会员";
				memberNames[3] = "黄金会员";
				memberNames[4] = "铂金会员";
				memberNames[5] = "钻石会员";
			} catch(Exception e) {
				Logger.log("Exception in initMemberName err:"+e.toString());
			}
			
			Logger.log("pay11");
			
			// 获取用户运营商信息
			// 1为移动,2为联通,3为电信,0为未知
			int operator = 0;
			// getSubscriberId can throw SecurityException without phone-state permission; both
			// that and a null result leave operator at 0.
			TelephonyManager telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			if (telManager != null) {
				String subscriberId = null;
				try {
					subscriberId = telManager.getSubscriberId();
				} catch (SecurityException e) {
					// 无权读取时按未知运营商处理
				}
				if (null != subscriberId) {
					// Prefix matching gives codes 1, 2 or 3 as listed above; any other prefix
					// stays 0.
					if (subscriberId.startsWith("46000")
							|| subscriberId.startsWith("46002")
							|| subscriberId.startsWith("46007")) {
						operator = 1;
					} else if (subscriberId.startsWith("46001")) {
						operator = 2;
					} else if (subscriberId.startsWith("46003")) {
						operator = 3;
					}
				}
			}
			
			payOperator = operator;
			
			Logger.log("pay12");
			
			// 移动运营商按无运营商0处理
			if(1 == payOperator) {
				payOperator = 0;
			}
			
			Logger.log("pay12");
			
			// 渲染支付方式选择界面
			loadPayTypeView();
			
			Logger.log("pay13");
			
			// 商品列表尚未获取时,重新获取
			if (ShopData.shopItems == null) {
				// The fetch runs only while ShopData.shopItems is null, and this method does not
				// reload the view afterwards, because loadPayTypeView has already run.
				Log.d("shopdebug", "开始获取商品列表");
				try {
					Logger.log("pay15");
					GoodsListAction glAction = new GoodsListAction(this);
					Logger.log("pay16");
					// Only url[0] is set, and an SDKTYPE other than 0 or 1 leaves it null.
					String[] url = new String[2];
					Logger.log("pay17");
					// 根据SDK方式分别获取不同商店的商品列表
					if (GameAPIConst.SDKTYPE == 1) {
						url[0] = "http://v.gameshop.example:8080/game/info/uc/gameshop.xml";
					} else if (GameAPIConst.SDKTYPE == 0) {
						url[0] = "http://v.gameshop.example:8080/game/info/gameshop.xml";
					}
					Logger.log("pay18");
					Log.d("shopdebug", "获取商品列表 url =" + url[0]);
					glAction.loadGoodsList(url);
					Logger.log("pay19");
				} catch (Exception e) {
					Logger.log("Exception in payHall getGoodsList e:" + e.toString());
				}
			}
			
			Logger.log("pay14");
			
		} catch(Exception e) {
			Logger.log("Exception in PayHallActivity oncreate e:" + e.toString());
		}
	}
	
	@Override
	protected void onDestroy() {
		try {
			// Clearing instance after super.onDestroy keeps other code from reaching the destroyed
			// activity through it.
			super.onDestroy();
			instance = null;
		} catch(Exception e) {
			Logger.log("Exception in onDestroy err:"+e.toString());
		}
	}
	
	/**
	 * Created on the first pay1 click while the carrier is 2, then reused for later install
	 * checks.
	 */
	HallInstallChecker hallInstallChecker;

}
