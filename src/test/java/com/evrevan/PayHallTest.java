/*
 * Drives the pay hall end to end under Robolectric. Each test starts the local GameServer, builds
 * the game activity and raises a pay request through GameAPIForCPP. It then builds PayHallActivity
 * from the intent the game screen started. Statics shared with the app (SDKTYPE,
 * ShareConfig.items, GameServer.down and ShopData's two lists) are cleared in setUp and put back
 * in tearDown so one test's settings do not carry into the next. Work the hall does off the main
 * thread is awaited with waitFor. Outcomes are read from GameServer's request log, PayManager's
 * last-call fields, PayTask.orders, dialogs and toasts, with request counts taken before acting
 * and compared after.
 */
package com.evrevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.mozit.kxmxd.uc.R;
import com.paysdk.PayManager;
import com.zs108.GameCommon.GameCommon;
import com.zs108.GameDmx.activity.LoginActivity;
import com.zs108.GameDmx.launch.GameState;
import com.zs108.Interface.GameAPIConst;
import com.zs108.Interface.GameAPIForCPP;
import com.zs108.bean.Server;
import com.zs108.network.ShareConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.GameServer;

@RunWith(RobolectricTestRunner.class)
public class PayHallTest {
	/**
	 * Captured when JUnit builds the instance for each test, so tearDown can restore whatever
	 * logIn or a test assigned.
	 */
	private final int sdkType = GameAPIConst.SDKTYPE;
	private final ArrayList<Server> items = ShareConfig.items;
	private Activity game;

	@Before
	public void setUp() {
		GameServer.start();
		GameServer.down = false;
		// Both lists start null so the hall has no goods loaded; the first test relies on this to
		// see a fresh POST for the goods XML.
		ShopData.shopItems = null;
		ShopData.eachGoodsList = null;
		// The game activity has to exist before openHall, which reads the next activity started
		// from it.
		game = Robolectric.buildActivity(GameCommon.class).setup().get();
	}

	@After
	public void tearDown() {
		GameAPIConst.SDKTYPE = sdkType;
		ShareConfig.items = items;
		GameServer.down = false;
		ShopData.shopItems = null;
		ShopData.eachGoodsList = null;
	}

	// The game screen's pay request (server 7, nid 3, role "hero") opens the hall.
	private PayHallActivity openHall() {
		// The ints 7 and 3 reach PayManager as the strings "7" and "3", as the sid and nid checks
		// in the channel payment test show.
		GameAPIForCPP.ProcTask_Imp_Java(GameAPIConst.PROC_PAY_REQUEST, 7, "hero", 3);
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(PayHallActivity.class.getName(), intent.getComponent().getClassName());
		// Building with the started intent passes its extras on to the hall.
		return Robolectric.buildActivity(PayHallActivity.class, intent).setup().get();
	}

	// SDKTYPE 0: an own account logs in on LoginActivity against the server stand-in.
	private static void logIn(String name, String pwd) throws InterruptedException {
		GameAPIConst.SDKTYPE = 0;
		GameServer.pointApp();
		// Registering the account lets login.php accept this name and password.
		GameServer.accounts.put(name, pwd);
		Server server = new Server();
		server.id = "7";
		server.name = "七区";
		server.state = "1";
		server.server_grade = "1";
		// A single server, not in maintenance, is the only one LoginActivity can pick, so its id
		// "7" is the one used.
		ShareConfig.items = new ArrayList<Server>(Arrays.asList(server));
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.editText_name)).setText(name);
		((EditText) login.findViewById(R.id.editText_pwd)).setText(pwd);
		login.findViewById(R.id.imgLogin).performClick();
		// LoginActivity finishes only after a successful login, so a refused login ends in "timed
		// out".
		waitFor(login::isFinishing);
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// At most 500 rounds of 20 ms, roughly 10 s. Each round idles the main looper so that
		// messages posted by background threads are handled before the condition is read again.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// The condition is read once more after the loop, so a condition met in the last round
		// still passes.
		assertTrue("timed out", done.getAsBoolean());
	}

	private static boolean listShown(PayHallActivity hall) {
		View list = hall.findViewById(R.id.goodList);
		// The instanceof test also rejects a missing view. The list counts as shown only once an
		// adapter is set.
		return list instanceof ListView && ((ListView) list).getAdapter() != null;
	}

	private static boolean dialogSays(String message) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The message may be null or a CharSequence. String.valueOf turns it into a string, so a
		// null message compares as "null" and fails.
		return dialog != null && dialog.isShowing() && message.equals(String.valueOf(shadowOf(dialog).getMessage()));
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	// 1. No goods yet: the hall posts for the SDK shop's XML, keeps all goods, lists its own (type 6);
	// so it does where the subscriber id may not be read.
	@Test
	public void sdkShopLoadsTheGoodsXmlAndListsItsOwnGoods() throws Exception {
		shadowOf(game.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
		// The count is taken before opening the hall, so requests made by earlier tests do not
		// affect the "+ 1" check.
		int posts = GameServer.requests("/game/info/uc/gameshop.xml").size();
		final PayHallActivity hall = openHall();
		waitFor(() -> listShown(hall));

		List<GameServer.Request> requests = GameServer.requests("/game/info/uc/gameshop.xml");
		assertEquals(posts + 1, requests.size());
		assertEquals("POST", requests.get(posts).method);
		// Three goods are kept but the list shows two (next check), so exactly one kept item
		// belongs to another type.
		assertEquals(3, ShopData.shopItems.size());
		ListView list = hall.findViewById(R.id.goodList);
		assertEquals(2, list.getAdapter().getCount());
		// Position 1 is the second listed goods; getView builds its row so the labels can be read.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("300金币", text(row, R.id.shopItemName));
		assertEquals("30元", text(row, R.id.shopItemPrice));
	}

	// 2. Picking goods pays through the channel SDK with the goods and the role; unpaid keeps the
	// hall open; the close button ends it.
	@Test
	public void sdkPaymentCarriesGoodsAndRoleAndUnpaidKeepsTheHallOpen() throws Exception {
		final PayHallActivity hall = openHall();
		waitFor(() -> listShown(hall));
		// Cleared so the name check below proves this click set it.
		PayManager.lastGoodsName = null;
		ListView list = hall.findViewById(R.id.goodList);
		list.getAdapter().getView(0, null, list).performClick();

		// Row 0 is goods 101 at price 6; the role and the ids come from openHall's pay request.
		assertEquals(101, PayManager.lastGoodsId);
		assertEquals(6, PayManager.lastPrice);
		assertEquals("60金币", PayManager.lastGoodsName);
		assertEquals("hero", PayManager.lastRoleName);
		assertEquals("7", PayManager.lastSid);
		assertEquals("3", PayManager.lastNid);
		// Idling runs any result the SDK posted, before checking that an unpaid result leaves the
		// hall open.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(hall.isFinishing());

		hall.findViewById(R.id.close).performClick();
		assertTrue(hall.isFinishing());
	}

	// 2. The goods XML unreachable: the hall stays on its pay-type screen (SMS, card and membership
	// entries hidden) and says so; the dialog's button ends the hall.
	@Test
	public void unreachableGoodsListShowsFailureWhoseButtonEndsTheHall() throws Exception {
		// The server is set down before the hall opens, so its goods fetch fails.
		GameServer.down = true;
		PayHallActivity hall = openHall();
		// These entries are already hidden right after opening, before the fetch has failed.
		for (int id : new int[] { R.id.pay1, R.id.pay2, R.id.pay3, R.id.pay4, R.id.layout_buyMember }) {
			assertEquals(View.GONE, hall.findViewById(id).getVisibility());
		}
		waitFor(() -> dialogSays("获取商品列表失败"));
		// The failure dialog alone does not end the hall; only its button does.
		assertFalse(hall.isFinishing());

		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the finish that the button's handler posts or calls.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(hall.isFinishing());
	}

	// Every payment route reports to the hall's handler: 1 (paid) ends the hall with result 0.
	@Test
	public void paidReportEndsTheHallWithItsResult() {
		// A non-null list marks goods as already present, so the test does not wait for a load
		// before reporting.
		ShopData.shopItems = new ArrayList<ShopItem>();
		PayHallActivity hall = openHall();
		// Message what 1 is the paid report.
		new PayResultHandler(hall).obtainMessage(1).sendToTarget();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(hall.isFinishing());
		// Result code 1000 with extra "result" 0. The default of 1 makes a missing extra fail the
		// check.
		assertEquals(1000, shadowOf(hall).getResultCode());
		assertEquals(0, shadowOf(hall).getResultIntent().getIntExtra("result", 1));
	}

	// 3. After an own-account login, the alipay button lists the own shop's goods (type 1); picking one
	// takes an order number for the logged-in account, gives the order to the payment service, and tells
	// the player it was not paid.
	@Test
	public void alipayRouteOrdersForTheLoggedInAccountAndTellsThePlayerWhenUnpaid() throws Exception {
		// logIn sets SDKTYPE 0, so the hall uses the own shop's goods path rather than the channel
		// shop's.
		logIn("phalice", "secret1");
		int shopPosts = GameServer.requests("/game/info/gameshop.xml").size();
		int posts = GameServer.requests("/alipay/getorder_dota.php").size();
		int orders = PayTask.orders.size();
		final PayHallActivity hall = openHall();
		// eachGoodsList becomes non-null once the own shop's goods are parsed.
		waitFor(() -> ShopData.eachGoodsList != null);
		assertEquals(shopPosts + 1, GameServer.requests("/game/info/gameshop.xml").size());

		hall.findViewById(R.id.pay2).performClick();
		ListView list = hall.findViewById(R.id.goodList);
		// Only one goods of type 1 is listed.
		assertEquals(1, list.getAdapter().getCount());
		list.getAdapter().getView(0, null, list).performClick();
		waitFor(() -> "支付失败,请重试".equals(ShadowToast.getTextOfLatestToast()));

		List<GameServer.Request> requests = GameServer.requests("/alipay/getorder_dota.php");
		assertEquals(posts + 1, requests.size());
		// The expected session id is 10001 plus the account's position in GameServer.accounts' key
		// order; at position 0 it is "10001", at position 2 "10003".
		assertEquals(10001 + new ArrayList<String>(GameServer.accounts.keySet()).indexOf("phalice") + "", GameState.sessionId);
		assertEquals(GameState.sessionId, requests.get(posts).params.get("userid"));
		assertEquals("201", requests.get(posts).params.get("goodsid"));
		// The order request sends goods 201 at 10.
		assertEquals("10", requests.get(posts).params.get("rmb"));
		assertEquals(orders + 1, PayTask.orders.size());
		String order = PayTask.orders.get(orders);
		// The order must carry a numeric out_trade_no other than "0", and its subject and
		// total_fee must match the picked goods.
		Matcher number = Pattern.compile("out_trade_no=\"(\\d+)\"").matcher(order);
		assertTrue(order, number.find() && !number.group(1).equals("0"));
		assertTrue(order, order.contains("subject=\"100金币\"") && order.contains("total_fee=\"10\""));
		assertFalse(hall.isFinishing());
	}

	// 3. A refused order number: its dialog, and no order goes to the payment service.
	@Test
	public void refusedOrderNumberShowsItsDialog() throws Exception {
		GameAPIConst.SDKTYPE = 0;
		final PayHallActivity hall = openHall();
		// With SDKTYPE 0 the hall loads the own shop's goods; the wait ensures they are listed
		// before the server goes down.
		waitFor(() -> ShopData.eachGoodsList != null);
		int orders = PayTask.orders.size();
		// Set down only after the goods loaded, so just the order-number request fails.
		GameServer.down = true;

		hall.findViewById(R.id.pay2).performClick();
		ListView list = hall.findViewById(R.id.goodList);
		list.getAdapter().getView(0, null, list).performClick();
		waitFor(() -> dialogSays("获取订单号失败,请检查网络重试!"));
		// No order reached PayTask, since the count is unchanged.
		assertEquals(orders, PayTask.orders.size());
		assertFalse(hall.isFinishing());
	}
}
