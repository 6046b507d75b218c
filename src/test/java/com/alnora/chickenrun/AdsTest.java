/*
 * Robolectric tests of the game's ad area. Each test starts UnityActivity through Phone, calls
 * showHideAds or requestNewAd, calls phone.settle, and then reads the ad container's children. The
 * tests check the banner and remove-icon layout, hiding, the stored ad-removal preference, house
 * ads of two kinds, and the purchase flow behind the remove icon.
 */
package com.alnora.chickenrun;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnora.host.Phone;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
	/**
	 * Casts a child's layout params so its RelativeLayout rules can be read.
	 */
	private static RelativeLayout.LayoutParams at(View view) {
		return (RelativeLayout.LayoutParams) view.getLayoutParams();
	}

	@Test
	public void showHideAdsShowsBannerWithRemoveIconHidesItAndShowsNothingOnceRemoved() {
		Phone phone = new Phone(true);
		UnityActivity game = phone.startGame();
		RelativeLayout container = UnityActivity.getAdContainer(game);

		game.showHideAds(true);
		phone.settle();
		assertEquals(View.VISIBLE, container.getVisibility());
		TextView banner = (TextView) container.getChildAt(0);
		assertEquals("Ad YOUR_ADMOB_PUBLISHER_ID", banner.getText().toString());
		assertEquals(RelativeLayout.TRUE, at(banner).getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
		assertEquals(RelativeLayout.TRUE, at(banner).getRules()[RelativeLayout.ALIGN_PARENT_RIGHT]);
		// Child 1, the remove icon, is placed above the banner.
		assertEquals(banner.getId(), at(container.getChildAt(1)).getRules()[RelativeLayout.ABOVE]);

		game.showHideAds(false);
		phone.settle();
		assertEquals(0, container.getChildCount());
		assertEquals(View.GONE, container.getVisibility());

		// With "abp" set to true in the preferences, a newly started game adds no ad children.
		phone.app.getSharedPreferences("com.bobgame.chickenrun_preferences", 0).edit().putBoolean("abp", true).commit();
		game = phone.startGame();
		game.showHideAds(true);
		phone.settle();
		assertEquals(0, UnityActivity.getAdContainer(game).getChildCount());
	}

	@Test
	public void typeOneHouseAdShowsBannerForItsUnitAndUnknownAppIdChangesNothing() throws Exception {
		Phone phone = new Phone(false);
		UnityActivity game = phone.startGame();
		RelativeLayout container = UnityActivity.getAdContainer(game);
		game.showHideAds(true);
		phone.settle();
		game.requestNewAd("house-banner");
		// The house ad arrives asynchronously, so the test keeps settling until the banner's text
		// changes to it.
		phone.settleUntil(() -> ((TextView) container.getChildAt(0)).getText().toString().endsWith("b"));
		View banner = container.getChildAt(0);
		assertEquals("Ad a1500000000000b", ((TextView) banner).getText().toString());
		// With the false flag, the container holds just the banner.
		assertEquals(1, container.getChildCount());

		game.requestNewAd("no-such-app");
		// Two seconds of simulated time pass without the unknown app id replacing the banner view
		// or adding a child.
		phone.advance(Duration.ofSeconds(2));
		assertEquals(banner, container.getChildAt(0));
		assertEquals(1, container.getChildCount());
	}

	@Test
	public void typeTwoHouseAdShowsPictureThatOpensItsLinkAndRemoveIcon() throws Exception {
		Phone phone = new Phone(true);
		UnityActivity game = phone.startGame();
		RelativeLayout container = UnityActivity.getAdContainer(game);
		game.showHideAds(true);
		game.requestNewAd("house-picture");
		phone.settleUntil(() -> container.getChildAt(0) instanceof ImageView);
		ImageView picture = (ImageView) container.getChildAt(0);
		assertEquals(320, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
		assertEquals(2, container.getChildCount());
		assertEquals(picture.getId(), at(container.getChildAt(1)).getRules()[RelativeLayout.ABOVE]);
		picture.performClick();
		phone.settle();
		// The intent started last is the one the picture click opened.
		Intent opened = phone.started.get(phone.started.size() - 1);
		assertEquals("http://play.google.com/store/apps/details?id=com.bobgame.chickenrun2.languagepack.china",
				opened.getDataString());
	}

	@Test
	public void removeAdIconAsksAndYesBuysRemoveAd() {
		Phone phone = new Phone(true);
		UnityActivity game = phone.startGame();
		game.showHideAds(true);
		phone.settle();
		// Child 1 is the remove-ad icon; clicking it raises a confirmation dialog.
		UnityActivity.getAdContainer(game).getChildAt(1).performClick();
		phone.settle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Only $0.99, remove ads permanently!", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		phone.settle();
		// The positive button leads to a Market buy intent for the remove-ad item.
		Intent buyPage = phone.started.get(phone.started.size() - 1);
		assertEquals("com.android.vending.billing.BUY", buyPage.getAction());
		assertEquals("com.bobgame.chickenrun.buyremovead", buyPage.getStringExtra("item"));
	}
}
