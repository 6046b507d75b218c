/*
 * Hosts the Unity game view and adds Android services around it: ad banners, store and SMS
 * billing, free-coin offers, sharing, rating, analytics and game dialogs. Much of the UI work is
 * not done here directly but is posted as Message codes to the shared UnityMessageHandler, and
 * results go back to the game through UnityPlayer.UnitySendMessage. Ad state lives in adsEnabled,
 * adView, adContainer and the static hasRemovedAd, which onCreate reads from preferences and which
 * showAd, requestNewAd and showHideAds check before doing anything. A wake lock created in
 * onCreate is acquired in onResume and released in onPause.
 */
package com.alnora.chickenrun;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.getjar.sdk.GetJarContext;
import com.getjar.sdk.GetJarManager;
import com.getjar.sdk.GetJarPage;
import com.getjar.sdk.Product;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.jb.noticead.NoticeService;
import com.jiubang.ggheart.Analyst;
import com.mobclick.android.MobclickAgent;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import unnamed.AdBannerListener;
import unnamed.AdBean;
import unnamed.AdXmlHandler;
import unnamed.GetJarResultReceiver;
import unnamed.CoinProduct;
import unnamed.RemoveAdDialogListener;
import unnamed.EraseDataConfirmListener;
import unnamed.ShowMessageDialogListener;
import unnamed.FetchAdRunnable;
import unnamed.UnityMessageHandler;
import unnamed.UpdateChecker;
import unnamed.MarketBilling;

public class UnityActivity extends UnityPlayerActivity {
	public static final String CONFIRM_MOBILE = "1065800000000002";
	public static final String COMMAND_MOBILE = "1065800000000001";
	
	
	private static String marketSearchUrl = "market://search?q=";
	private static String webSearchUrl = "http://play.google.com/store/search?q=";
	/**
	 * Details-page prefixes; rate appends a package name to one of them, picking the market scheme
	 * only when isMarketInstalled is true.
	 */
	private static String marketDetailsUrl = "market://details?id=";
	private static String webDetailsUrl = "http://play.google.com/store/apps/details?id=";
	
	private static String appId = "YOUR_ADMOB_PUBLISHER_ID";
	
	/**
	 * Built at field initialisation so every later call, including those from onCreate, can post
	 * to it.
	 */
	private UnityMessageHandler messageHandler = new UnityMessageHandler(this);
	
	private RelativeLayout adContainer = null;
	private Analyst analyst;
	
	private long lastAdTime = 0;
	/**
	 * Stays false until showHideAds(true) runs, and fetchAdInfo drops a downloaded ad while it is
	 * false.
	 */
	private boolean adsEnabled = false;
	/**
	 * Static, so it is shared by all instances; onCreate loads it from the "abp" preference, and
	 * once true, showAd and requestNewAd return at once and showHideAds forces adsEnabled to
	 * false.
	 */
	public static boolean hasRemovedAd = false;
	
	private AdView adView = null;
	
	private PowerManager.WakeLock wakeLock;
	
	/**
	 * Keyed by the coin count as a string; getFreeCoin looks orders up with that same string, so
	 * "1000" maps to a product whose amount is 100.
	 */
	private Map<String, CoinProduct> coinProducts = new HashMap<String, CoinProduct>();
	private void initCoinProducts() {
		coinProducts.put("500", new CoinProduct(this, "500 coins", "Run Run Chicken 2012", 50L));
		coinProducts.put("1000", new CoinProduct(this, "1000 coins", "Run Run Chicken 2012", 100L));
		coinProducts.put("2000", new CoinProduct(this, "2000 coins", "Run Run Chicken 2012", 200L));
		coinProducts.put("5500", new CoinProduct(this, "5500 coins", "Run Run Chicken 2012", 500L));
	}
	
	/**
	 * These static accessors expose private fields and methods to any code holding an instance.
	 */
	public static RelativeLayout getAdContainer(UnityActivity u) {
		return u.adContainer;
	}
	
	public static UnityMessageHandler getMessageHandler(UnityActivity unityActivity) {
		return unityActivity.messageHandler;
	}
	
	public static AdView getAdView(UnityActivity unityActivity) {
		return unityActivity.adView;
	}
	
	public static String getAppId() {
		return appId;
	}

	public static boolean isAdsEnabled(UnityActivity unityActivity) {
		return unityActivity.adsEnabled;
	}
	
	public static void notifyDialogConfirm(UnityActivity unityActivity, int messageId) {
		unityActivity.sendDialogConfirm(messageId);
	}
	
	public static void fetchAdInfo(UnityActivity unityActivity, String appId) {
		unityActivity.fetchAdInfo(appId);
	}
	
	public static void showAd(UnityActivity unityActivity, String index, boolean showInternal) {
		unityActivity.showAd(index, showInternal);
	}
	
	/**
	 * Does blocking HTTP on the calling thread, so Android requires it to run off the UI thread.
	 * Every exception is printed and swallowed, and the finally block shuts down the first client
	 * on each path.
	 */
	private void fetchAdInfo(String appId) {
		HttpGet httpget = new HttpGet("http://ads.example/adsys/Iad.php?appid=" + appId);
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			HttpResponse response = httpClient.execute(httpget);
			if(response.getStatusLine().getStatusCode() == 200) {
				AdBean bean = readXML(response.getEntity().getContent());
				// Checked after the download, so ads hidden while the request was in flight are
				// still dropped.
				if(!adsEnabled) { // ads are hidden or removed.
					return;
				}
				
				// Type 1 posts code 1002 with the ad's url under "id"; type 2 downloads the
				// picture and posts code 1003 with its bytes and url; any other type posts
				// nothing.
				if(bean.type == 1) {
					Message msg = new Message();
					msg.what = 1002;
					Bundle data = new Bundle();
					data.putString("id", bean.url);
					msg.setData(data);
					messageHandler.sendMessage(msg);
				} else if(bean.type == 2) {
					HttpGet picget = new HttpGet(bean.picUrl);
					DefaultHttpClient picClient = new DefaultHttpClient();
					HttpResponse picResponse = picClient.execute(picget);
					if(picResponse.getStatusLine().getStatusCode() == 200) {
				        // Prepare a Bundle that holds the image data
				        Bundle imgData = new Bundle();

				        
				        byte[] buf = EntityUtils.toByteArray(picResponse.getEntity());
				        imgData.putByteArray("pic", buf);
				        imgData.putString("url", bean.url);
				        // Send the Message
				        Message msg = new Message();
				        msg.what = 1003;
				        msg.setData(imgData);
				        messageHandler.sendMessage(msg);
					}
					picClient.getConnectionManager().shutdown();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}
	
	private void showAd(final String index, final boolean showInternal) {
		if(hasRemovedAd) {
			return;
		}
		final RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		
		if(adView == null || showInternal) {
			adView = new AdView(this, pickAdSize(),
					index);
			adView.loadAd(new AdRequest());
		}
		// The fixed id lets the remove-ad button be placed with an ABOVE rule relative to this
		// view.
		adView.setId(1000);
		// In the internal case the view is not added here; the listener receives the bottom-right
		// layout params instead.
		if(showInternal) {
			adView.setAdListener(new AdBannerListener(this, rlp));
		} else {
			// Clearing first keeps only one banner and one remove-ad button in the container.
			adContainer.removeAllViews();
			adContainer.addView(adView, rlp);
			
			if(MarketBilling.isEnabled()) {
				ImageView removeAdView = new ImageView(this);
				removeAdView.setImageResource(R.drawable.abp);
				RelativeLayout.LayoutParams rlp2 = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				rlp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				rlp2.addRule(RelativeLayout.ABOVE, 1000);
				removeAdView.setClickable(true);
				removeAdView.setOnClickListener(new ShowMessageDialogListener(this));
				adContainer.addView(removeAdView, rlp2);
			}
		}
	}
	
	private AdSize pickAdSize() {
		int screenLayout = getResources().getConfiguration().screenLayout;
		AdSize size = AdSize.BANNER;

		// Only the low size bits are tested: size 4 gives 4&4=4 and a leaderboard, size 3 gives
		// 3&4=0 then 3&3=3 and an IAB banner, and size 2 gives 2&3=2 and stays BANNER.
		if ((screenLayout & Configuration.SCREENLAYOUT_SIZE_XLARGE) > 0) {
			size = AdSize.IAB_LEADERBOARD;
		} else if ((screenLayout & Configuration.SCREENLAYOUT_SIZE_LARGE) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
			size = AdSize.IAB_BANNER;
		}
		return size;
	}

	private boolean isMarketInstalled() {
		try {
			// Throws NameNotFoundException when the store package is absent, which maps to false.
			getPackageManager().getApplicationInfo("com.android.vending", 0);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		return true;
	}

	/**
	 * Returns null if parsing or closing the stream throws; the stream is closed only on the
	 * success path.
	 */
	public static AdBean readXML(InputStream in){
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser = factory.newSAXParser();  
			AdXmlHandler handler = new AdXmlHandler();
			parser.parse(in, handler);
			in.close();
			return handler.getAdBean();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	// 获取免费道具 get free coins from getjar marketplace
	public void getFreeCoin(String price) {
		// Prices with no entry in coinProducts are ignored without any feedback.
		CoinProduct order = coinProducts.get(price);
		if(order != null) {
			try {
				// The price string doubles as the product id.
				Product product = new Product(price, order.name, order.description, order.amount);
				// This is developer's key of GetJar.
				GetJarContext context = GetJarManager.createContext("YOUR_GETJAR_DEVELOPER_KEY", this, new GetJarResultReceiver(this));
				GetJarPage purchasePage = new GetJarPage(context);
				purchasePage.setProduct(product);
				purchasePage.showPage();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	// judge the phone is supported by CMCC.
	public boolean isCMCC() {
		TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
		String IMSI = telephonyManager.getSubscriberId();
		// A null subscriber id, for example when no SIM is available, gives false.
		if (IMSI == null)
			return false;
		else {
			// Only the 46000 and 46002 prefixes return true; the 46001 and 46003 branches and
			// every other prefix all return false.
			if (IMSI.startsWith("46000") || IMSI.startsWith("46002")) {
				return true;
			} else if (IMSI.startsWith("46001")) {
				return false;
			} else if (IMSI.startsWith("46003")) {
				return false;
			}
		}
		return false;
	}
	
	public boolean isSupportBilling() {
		return MarketBilling.isEnabled();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// Failures while setting up analytics are printed and skipped so the rest of onCreate
			// still runs.
			analyst = new Analyst(this);
			if (analyst != null) {
				analyst.setUaNumber("UA-00000000-0");
				analyst.setDUMMY_PAGE_INSTALL(this.getPackageName());
				analyst.setINTERVAL(10);
				analyst.startAnalysation();
				analyst.uploadReferrerInfo();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		PowerManager pm = (PowerManager)getSystemService(POWER_SERVICE);
		// Created here because onResume acquires it, and onResume always follows onCreate.
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "RRC");
		
		adContainer = new RelativeLayout(this);
		// Laid over the Unity content at full size, so banners positioned with parent-alignment
		// rules land at the screen edges.
		this.addContentView(adContainer, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		// Runs before hasRemovedAd is loaded, but with false the result is the same: adsEnabled
		// becomes false and code 1001 is posted with arg1 0.
		showHideAds(false);
		MarketBilling.init(this);
		hasRemovedAd = getSharedPreferences("com.bobgame.chickenrun_preferences", MODE_PRIVATE).getBoolean("abp", false);
		
		Intent intent = new Intent(getApplicationContext(),
				NoticeService.class);
		startService(intent);
		initCoinProducts();
		new UpdateChecker(this, "YOUR_APP_KEY").checkForUpdate();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		String title = "";
		String message = "";
		Dialog dialog = null;
		if(id == 5) {
			dialog = new AlertDialog.Builder(this)
					.setTitle("Erase Game Data")
					.setMessage("Are you sure you want to delete all saved data? This cannot be undone!")
					.setPositiveButton("OK", new EraseDataConfirmListener(this))
					.setNegativeButton("CANCEL", null).create();
			return dialog;
		} else if(id == 1) {
			title = "New Section Unlocked";
			message = "UNDERSEA has been unlocked. Get Ready!";
		} else if(id == 2) {
			title = "New Section Unlocked";
			message = "ICE AGE has been unlocked. Get Ready!";
		} else if(id == 3) {
			title = "New Section Unlocked";
			message = "UNDERWORLD has been unlocked. Get Ready!";
		} else if(id == 4) {
			title = "New Section Unlocked";
			message = "ICE AGE and UNDERWORLD have been unlocked. Get Ready!";
		} else if(id == 6) {
			title = "All Levels Complete";
			message = "Congratulations! You have completed ALL levels on FANTASY ISLAND mode. Try UNDERSEA to more Power-Ups.";
		} else if(id == 7) {
			title = "All Levels Complete";
			message = "Congratulations! You have completed ALL levels on UNDERSEA mode. Try ICE AGE to more Power-Ups.";
		} else if(id == 8) {
			title = "All Levels Complete";
			message = "Congratulations! You have completed ALL levels in ICE AGE. Challenge yourself to UNDERWORLD.";
		} else if(id >= 100 && id <= 110) {
			title = "Tip";
			if(id == 101) message = "Complete [FANTASY ISLAND LEVEL 3] to unlock this dress.";
			else if(id == 102) message = "Complete [FANTASY ISLAND LEVEL 7] with [Red Cloud] to unlock this dress.";
			else if(id == 103) message = "Complete [UNDERSEA LEVEL 5] with [Einstein] to unlock this dress.";
			else if(id == 104) message = "Complete [UNDERSEA LEVEL 13] with [H. Hogan] to unlock this dress.";
			else if(id == 105) message = "Complete [ICE AGE LEVEL 4] with [Qian] to unlock this dress.";
		} else if(id >= 200 && id <= 210) {
			title = "New Item Unlocked";
			if(id == 201) message = "A new dress [Red Cloud] has been unlocked!";
			else if(id == 202) message = "A new dress [Einstein] has been unlocked!";
			else if(id == 203) message = "A new dress [H. Hogan] has been unlocked!";
			else if(id == 204) message = "A new dress [Qian] has been unlocked!";
			else if(id == 205) message = "A new dress [Wasabi] has been unlocked!";
			
		} else if(id == 300) {
			title = "In-app purchase error";
			message = "Purchase failed. Please try again later!";
		} else if(id == 301) {
			title = "In-app purchase error";
			message = "In-app purchase isn't available in your country!";
		} else if(id == 400) {
			dialog = new AlertDialog.Builder(this)
					.setTitle("Remove Ads")
					.setMessage("Only $0.99, remove ads permanently!")
					.setPositiveButton("Yes", new RemoveAdDialogListener(this))
					.setNegativeButton("No", null).create();
			return dialog;
		} else if(id == 600) {
			title = "购买成功";
			message = "短信购买成功，为您加上1000金币！\n(稍后可能收到10086提示*元/月，不影响正常使用，无后续费用。)";
		} else if(id == 601) {
			title = "购买成功";
			message = "短信购买成功，为您加上3000金币！\n(稍后可能收到10086提示*元/月，不影响正常使用，无后续费用。)";
		} else if(id == 602) {
			title = "购买失败";
			message = "短信购买失败，没有扣取您的话费！";
		} else if(id == 603) {
			title = "购买失败";
			message = "请确认您的手机有信号，并且卡中有足够余额！";
		} else if(id == 604) {
			title = "购买失败";
			message = "您的手机处于飞行模式，请关闭飞行模式后再进行支付！";
		} else if(id >= 500) {
			title = "GetJar Rewards";
			message = "Congratulations! You have earned " + (id - 500) * 500 + " free coins!";
		}
		
		return new AlertDialog.Builder(this).setTitle(title)
				.setMessage(message).setPositiveButton("OK", null).create();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(adView != null) {
			adView.destroy();
		}
		if(analyst != null) {
			analyst.stopAnalysation();
		}
		// Guarded because onPause may already have released the lock.
		if(wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
	}
	
	// 处理统计系统
	public void onEvent(String eventId) {
		MobclickAgent.onEvent(this, eventId);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Paired with onResume so the analytics session brackets the visible period.
		MobclickAgent.onPause(this);
		wakeLock.release();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		wakeLock.acquire();
	}
	
	public void purchase(String price) {
		if(MarketBilling.isEnabled()) {
			// The price is appended to the product id, so "1000" becomes the product ending in
			// buy1000.
			String productId = "com.bobgame.chickenrun.buy" + price;
			if(!MarketBilling.purchase(productId, price)) {
				// Tells the game object "DifficultTip" that the purchase failed, then shows dialog
				// 300.
				UnityPlayer.UnitySendMessage("DifficultTip", "SetBuyFail", "error");
				showMessageDialog(300);
			}
		} else {
			// Without market billing, the price is handed to AlipayActivity under the "id" extra.
			Intent intent = new Intent(this, AlipayActivity.class);
			intent.putExtra("id", price);
			startActivity(intent);
		}
	}
	
	// rate the game
	public void rate(String price) {
		try {
			String url;
			if (isMarketInstalled()) {
				url = marketDetailsUrl
						+ "com.bobgame.chickenrun2.languagepack.china";
			} else {
				url = webDetailsUrl + "com.bobgame.chickenrun2.languagepack.china";
			}
			Uri uri = Uri.parse(url);
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(it);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void requestNewAd(String index) {
		if(hasRemovedAd) {
			return;
		}
		
		// Runs on a new thread so network work stays off the caller's thread.
		Thread t = new Thread(new FetchAdRunnable(this, index));
		t.start();
	}
	
	// share the game.
	public void search(String gameName) {
		Intent intent=new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, "Share a funny game");
		intent.putExtra(Intent.EXTRA_TEXT, "Hilariously fun ! Try \"Run, Run, Chicken 2012\"\n" +"market://details?id=com.bobgame.chickenrun2.languagepack.china");
		// The new-task flag lets the chooser start from a context outside an existing task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		this.startActivity(Intent.createChooser(intent, "Share"));
	}
	
	private void sendDialogConfirm(int messageId) {
		// The game object "Option Menu" receives the id as a decimal string through its
		// OnDialogConfirm method.
		UnityPlayer.UnitySendMessage("Option Menu", "OnDialogConfirm",
				Integer.toString(messageId));
	}
	
	public void showConfirmDialog(int messageId, int price) {
		// The dialog id travels as the message code and the price as arg1.
		Message msg = new Message();
		msg.what = messageId;
		msg.arg1 = price;
		messageHandler.sendMessage(msg);
	}
	
	/*
	 * 显示或者隐藏广告条
	 */
	public void showHideAds(boolean show) {
		// set show or hide; after remove ad, you will never show ad.
		this.adsEnabled = hasRemovedAd ? false : show;
		Message msg = new Message();
		msg.what = 1001;
		msg.arg1 = adsEnabled ? 1 : 0;
		messageHandler.sendMessage(msg);
	}
	
	public void showMessageDialog(int messageId) {
		messageHandler.sendEmptyMessage(messageId);
	}
	
	public void smsCharge(String price) {
		// Airplane mode is read from system settings, where 0 means off; a missing setting
		// defaults to 0.
		if(Settings.System.getInt(this.getContentResolver(), 
                Settings.System.AIRPLANE_MODE_ON, 0) == 0) {
			TelephonyManager tm = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
			// Only a ready SIM on a GSM phone posts code 2000 with the price; otherwise code 603
			// is posted and the game is told the purchase failed.
			if(tm.getSimState() == TelephonyManager.SIM_STATE_READY && tm.getPhoneType()==TelephonyManager.PHONE_TYPE_GSM) {
				Message msg = new Message();
				msg.what = 2000;
				Bundle data = new Bundle();
				data.putString("id", price);
				msg.setData(data);
				messageHandler.sendMessage(msg);
			} else {
				messageHandler.sendEmptyMessage(603);
				UnityPlayer.UnitySendMessage("DifficultTip", "SetBuyFail", price);
			}
		} else {
			// Code 604 and code 603 are both dialog ids that onCreateDialog builds.
			messageHandler.sendEmptyMessage(604);
			UnityPlayer.UnitySendMessage("DifficultTip", "SetBuyFail", price);
		}
	}
}
