/*
 * Checks which Flurry and Firebase calls AdWrapper and FirebaseWrapper make, read back as log
 * lines under the tags "Flurry" and "Firebase". Both tests show that nothing is sent before the
 * service is switched on.
 */
package com.pridavik.restaurantdreams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belvelia.tools.FirebaseWrapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
	@Before
	public void launch() throws Exception {
		GameHost.launch();
	}

	@Test
	public void flurrySessionsAndEventsStartWithInitFlurry() {
		// Session calls made before InitFlurry log nothing.
		AdWrapper.onStart();
		AdWrapper.onStop();
		assertTrue(GameHost.logs("Flurry").isEmpty());

		AdWrapper.InitFlurry();
		AdWrapper.LogEvent("Tutorial");
		AdWrapper.LogEvent("Level", "number", "3");
		AdWrapper.LogEvent("Buy", "item", "oven", "price", "40");
		AdWrapper.onStop();
		AdWrapper.onStart();
		// InitFlurry turns Flurry logging off, initialises with the key and starts a session at
		// once. Event parameters arrive as key, value pairs, so "item", "oven", "price", "40"
		// becomes {item=oven, price=40}.
		assertEquals(Arrays.asList("setLogEnabled(false)", "init(placeholder-flurry-key)",
				"onStartSession(placeholder-flurry-key)", "logEvent(Tutorial)", "logEvent(Level, {number=3})",
				"logEvent(Buy, {item=oven, price=40})", "onEndSession()", "onStartSession(placeholder-flurry-key)"),
				GameHost.logs("Flurry"));
	}

	@Test
	public void firebaseSendsEventsOnceEnabled() {
		// InitFirebase alone does not enable sending. Events logged before EnableFirebase are
		// dropped, not queued, because they never appear later.
		AdWrapper.InitFirebase();
		AdWrapper.LogFirebaseEvent("early", "k", "v");
		FirebaseWrapper.LogFirebaseLevelUp(2);
		assertTrue(GameHost.logs("Firebase").isEmpty());

		FirebaseWrapper.EnableFirebase();
		AdWrapper.LogFirebaseEvent("shop", "item", "oven");
		FirebaseWrapper.LogFirebaseEvent("start");
		FirebaseWrapper.LogFirebaseEvent("two", "a", "1", "b", "2");
		FirebaseWrapper.LogFirebaseEvent("three", "a", "1", "b", "2", "c", "3");
		FirebaseWrapper.LogFirebaseLevelUp(5);
		FirebaseWrapper.LogFirebaseContentSelect("dish", "pizza");
		FirebaseWrapper.LogFirebaseSpendCurrency("oven", "coins", 250);
		// An event with no parameters is sent with a null Bundle, and the spend value arrives as a
		// double (250 becomes 250.0). A content selection sends the item as both item_name and
		// item_id.
		assertEquals(Arrays.asList("shop Bundle[{item=oven}]", "start null", "two Bundle[{a=1, b=2}]",
				"three Bundle[{a=1, b=2, c=3}]", "level_up Bundle[{level=5}]",
				"select_content Bundle[{item_name=pizza, content_type=dish, item_id=pizza}]",
				"spend_virtual_currency Bundle[{item_name=oven, virtual_currency_name=coins, value=250.0}]"),
				GameHost.logs("Firebase"));
	}
}
