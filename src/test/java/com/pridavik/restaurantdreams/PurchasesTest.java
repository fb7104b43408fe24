/*
 * Tests PurchasesManagerImplementation against BillingService, which GameHost binds as the Play
 * billing service. Prices, owned items and store errors are set on BillingService in each test.
 * The manager's results come back as game log lines, and what stays owned is read through
 * GameHost.billing.
 */
package com.pridavik.restaurantdreams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.android.vending.billing.BillingService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Method;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PurchasesTest {
	private static final String PACKAGE = "com.pridavik.restaurantdreams";
	private Restaurants game;

	@Before
	public void launch() throws Exception {
		game = GameHost.launch();
		// Only coins and oven have prices, so other ids have none.
		BillingService.setPrice("coins", "$0.99");
		BillingService.setPrice("oven", "$1.99");
	}

	@After
	public void storeAnswersAgain() {
		// Store errors are turned off after every test so that the next test's store answers.
		BillingService.setStoreError(false);
	}

	/** The game calls these private statics through JNI. */
	private static void call(String method, String... args) throws Exception {
		// Gives one String parameter per argument, so methods with no arguments, like
		// restorePurchases and consume, are found too.
		Class<?>[] types = new Class<?>[args.length];
		Arrays.fill(types, String.class);
		Method m = PurchasesManagerImplementation.class.getDeclaredMethod(method, types);
		m.setAccessible(true);
		m.invoke(null, (Object[]) args);
	}

	@Test
	public void pricesComeFromTheStore() throws Exception {
		// Each product gets a notifyPurchasePrice line, and notifyPurchasePricesPulled marks the
		// end.
		PurchasesManagerImplementation.pullPurchasesPrice(new String[] {"coins", "oven"});
		GameHost.awaitGame("notifyPurchasePricesPulled()");
		assertTrue(GameHost.logs("game").containsAll(Arrays.asList(
				"notifyPurchasePrice(coins, $0.99)", "notifyPurchasePrice(oven, $1.99)")));
	}

	@Test
	public void aMissingPriceMakesEveryPriceNotAvailable() throws Exception {
		// One id with no price (castle) turns every price into N/A, including the known one.
		PurchasesManagerImplementation.pullPurchasesPrice(new String[] {"coins", "castle"});
		GameHost.awaitGame("notifyPurchasePricesPulled()");
		assertTrue(GameHost.logs("game").containsAll(Arrays.asList(
				"notifyPurchasePrice(coins, N/A)", "notifyPurchasePrice(castle, N/A)")));
	}

	@Test
	public void aStoreErrorMakesTheMarketUnavailable() throws Exception {
		BillingService.setStoreError(true);
		PurchasesManagerImplementation.pullPurchasesPrice(new String[] {"coins"});
		// A store error gives notifyMarketUnavailable plus a toast asking the player to check the
		// connection.
		GameHost.awaitGame("notifyMarketUnavailable()");
		GameHost.awaitToast("Unable to connect Play Store. Please check your Internet connection and try again later.");
	}

	@Test
	public void purchaseGoesThroughTheStoreScreenAndIsReported() throws Exception {
		call("makePurchase", "coins");
		ShadowActivity.IntentSenderRequest request = null;
		// The store screen starts after a delay, so the test polls for it for about ten seconds.
		// Its request code 1001 is the one the result below must come back with.
		for (int i = 0; i < 1000 && (request = shadowOf(game).getLastIntentSenderRequest()) == null; i++)
			Thread.sleep(10);
		assertEquals(1001, request.requestCode);

		BillingService.setOwned("coins", "token-1");
		// The purchase data is JSON. Its productId, given twice, and its purchaseToken are
		// reported along with the package name.
		shadowOf(game).callOnActivityResult(1001, Activity.RESULT_OK, new Intent().putExtra("INAPP_PURCHASE_DATA",
				"{\"productId\":\"coins\",\"purchaseToken\":\"token-1\"}"));
		GameHost.awaitGame("reportPurchaseWithData(coins, coins, token-1, " + PACKAGE + ")");
		// After the report the item is consumed, so nothing stays owned.
		awaitOwned(0);
	}

	@Test
	public void anOwnedItemIsReportedAtOnce() throws Exception {
		// An item that is already owned is reported straight away with its stored token.
		BillingService.setOwned("oven", "token-2");
		call("makePurchase", "oven");
		GameHost.awaitGame("reportPurchaseWithData(oven, oven, token-2, " + PACKAGE + ")");
	}

	@Test
	public void purchaseDataWithoutAProductFails() throws Exception {
		// Data without a productId ends in reportPurchaseFailed.
		shadowOf(game).callOnActivityResult(1001, Activity.RESULT_OK,
				new Intent().putExtra("INAPP_PURCHASE_DATA", "{\"purchaseToken\":\"token-3\"}"));
		GameHost.awaitGame("reportPurchaseFailed()");
	}

	@Test
	public void restoreReportsWhatIsOwned() throws Exception {
		BillingService.setOwned("vip", "token-4");
		// Restore reports the owned item and then shows a success toast.
		call("restorePurchases");
		GameHost.awaitGame("reportPurchaseWithData(vip, vip, token-4, " + PACKAGE + ")");
		GameHost.awaitToast("Purchases restored successfully");
	}

	@Test
	public void consumeEmptiesWhatIsOwned() throws Exception {
		BillingService.setOwned("coins", "token-5");
		BillingService.setOwned("oven", "token-6");
		// With two items owned, consume must leave none.
		call("consume");
		awaitOwned(0);
	}

	private static void awaitOwned(int count) throws Exception {
		int owned = -1;
		// Asks the service, billing API version 3, for owned inapp items until the count matches
		// or about ten seconds pass. Starting at -1 makes at least one query run.
		for (int i = 0; i < 1000 && owned != count; i++, Thread.sleep(10))
			owned = GameHost.billing.getPurchases(3, PACKAGE, "inapp", null).getStringArrayList("INAPP_PURCHASE_ITEM_LIST").size();
		assertEquals(count, owned);
	}
}
