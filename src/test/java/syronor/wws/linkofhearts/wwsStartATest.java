/*
 * Exercises the game activity and its view under Robolectric: window flags and DPI, how lifecycle
 * steps and window focus set pause_flg and pause or play the music, language choice, and the
 * item-list and purchase flow. Helpers write the item list file, build billing answers and read
 * the item id of the last purchase request. The purchase tests rely on BillingMain raising
 * NOT_PAID for any item not paid through pay() on the same billing object.
 */
package syronor.wws.linkofhearts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import syronor.sample.pac.BillingMain;
import syronor.sample.pac.http.itemcodeGet;

// Starts the game itself, as the activation step would once it lets this copy run.
@RunWith(RobolectricTestRunner.class)
public class wwsStartATest {

	@Before
	public void music() {
		// The view's constructor creates its player from R.raw.bgm_01, so each test first
		// registers that resource with ShadowMediaPlayer: a 500 ms track with no preparation
		// delay.
		ShadowMediaPlayer.addMediaInfo(
				DataSource.toDataSource("android.resource://syronor.wws.linkofhearts/" + R.raw.bgm_01),
				new MediaInfo(500, 0));
	}

	/**
	 * Expects the game view to be the first child of the content frame; another layout gives a
	 * ClassCastException.
	 */
	static wwsMainA view(Activity activity) {
		return (wwsMainA) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void gameStartsFullScreenWithTheViewAndItsDpi() {
		shadowOf(ShadowDisplay.getDefaultDisplay()).setXdpi(320f);
		shadowOf(ShadowDisplay.getDefaultDisplay()).setYdpi(316f);
		wwsStartA activity = Robolectric.setupActivity(wwsStartA.class);

		assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		// The expected 318 is the mean of the two densities: (320 + 316) / 2.
		assertEquals(318, view(activity).DPI);
		assertTrue(view(activity).bgm.isPlaying());
	}

	@Test
	public void pauseStopsTheMusicResumeAndFocusPlayItDestroyEndsTheProcess() {
		ActivityController<wwsStartA> controller = Robolectric.buildActivity(wwsStartA.class).setup();
		wwsMainA view = view(controller.get());

		// After pause and stop the test expects the music paused, and restart plus resume alone
		// leaves it so; only gaining window focus clears pause_flg and plays it again.
		controller.pause().stop();
		assertEquals(1, view.pause_flg);
		assertFalse(view.bgm.isPlaying());
		controller.restart().resume();
		assertEquals(1, view.pause_flg);
		assertFalse(view.bgm.isPlaying());
		controller.windowFocusChanged(true);
		assertEquals(0, view.pause_flg);
		assertTrue(view.bgm.isPlaying());

		// A pause followed directly by resume, with no stop between, is expected to play the music
		// again without a focus change.
		controller.pause();
		assertEquals(1, view.pause_flg);
		assertFalse(view.bgm.isPlaying());
		controller.resume();
		assertEquals(0, view.pause_flg);
		assertTrue(view.bgm.isPlaying());

		controller.pause().stop().destroy();
		// END is the shadow player's state after release(), which wwsMainA.onDestroy calls.
		assertEquals(State.END, shadowOf(view.bgm).getState());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void turningTheDeviceKeepsTheGameRunning() {
		ActivityController<wwsStartA> controller = Robolectric.buildActivity(wwsStartA.class).setup();
		wwsStartA activity = controller.get();
		// Swaps orientation and the width and height in dp to imitate turning the device.
		Configuration turned = new Configuration(activity.getResources().getConfiguration());
		turned.orientation = turned.orientation == Configuration.ORIENTATION_LANDSCAPE
				? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
		turned.screenWidthDp = turned.screenHeightDp;
		turned.screenHeightDp = activity.getResources().getConfiguration().screenWidthDp;
		// configurationChange recreates the activity unless the activity declares it handles these
		// changes, so the same instance afterwards, with no process kill that destroy would bring,
		// shows the game was not restarted.
		controller.configurationChange(turned);

		assertTrue(controller.get() == activity);
		assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void billingErrorReachesTheUserAsAToast() {
		wwsStartA activity = Robolectric.setupActivity(wwsStartA.class);
		// An answer with no Intent at all is expected to surface as the pattern "NULL" and as a
		// toast.
		activity.onActivityResult(0, Activity.RESULT_OK, null);

		assertEquals(-1, activity.syronor_billing_flag);
		assertEquals("NULL", activity.syronor_billing_pattern);
		assertEquals("NULL", ShadowToast.getTextOfLatestToast());
	}

	@Test
	@Config(qualifiers = "ja")
	public void langIsZeroUnderJapanese() {
		assertEquals(0, view(Robolectric.setupActivity(wwsStartA.class)).lang);
	}

	@Test
	public void langIsOneUnderAnotherLanguage() {
		assertEquals(1, view(Robolectric.setupActivity(wwsStartA.class)).lang);
	}

	// Item list, purchase and its result, through the billing stand-ins.

	static void writeItemList(String list) throws IOException {
		Context context = RuntimeEnvironment.getApplication();
		// listGet_start reads this same file in the files directory, so a test must write it
		// before the activity is set up.
		FileWriter out = new FileWriter(new File(context.getFilesDir(), itemcodeGet.LIST_FILE));
		out.write(list);
		out.close();
	}

	static Intent answer(String respons) {
		return new Intent().putExtra("RESPONS", respons);
	}

	static String requestedItem(wwsStartA activity) {
		// getNextStartedActivityForResult removes the intent it returns, so each call sees the
		// latest purchase request.
		return shadowOf(activity).getNextStartedActivityForResult().intent.getStringExtra(BillingMain.EXTRA_ITEM_ID);
	}

	@Test
	public void itemListKeepsItemsWithPointsPackedToTheFront() throws IOException {
		// Four items are read, but c2 has 0 points and c3 has -1, so only c1 and c4 are kept,
		// packed to indexes 0 and 1; the arrays stay four long, with null and 0 in the unused
		// slots.
		writeItemList("c1,100,5\nc2,200,0\nc3,300,-1\nc4,400,7\n");
		wwsStartA activity = Robolectric.setupActivity(wwsStartA.class);

		assertEquals(2, activity.syronor_item_count);
		assertEquals(1, activity.syronor_item_price_flag);
		assertArrayEquals(new String[] {"c1", "c4", null, null}, activity.syronor_item_codelist);
		assertArrayEquals(new int[] {100, 400, 0, 0}, activity.syronor_item_pay);
		assertArrayEquals(new int[] {5, 7, 0, 0}, activity.syronor_item_point);
	}

	@Test
	public void itemListErrorResetsTheListAndItIsFetchedAgainUntilItSucceeds() throws IOException {
		// No list file was written, so listGet_start reports NO_LIST.
		wwsStartA activity = Robolectric.setupActivity(wwsStartA.class);

		assertEquals(-1, activity.syronor_billing_flag);
		assertEquals("NO_LIST", activity.syronor_billing_pattern);
		assertEquals("NO_LIST", ShadowToast.getTextOfLatestToast());
		assertNull(activity.syronor_item_codelist);
		assertEquals(0, activity.syronor_item_count);
		assertEquals(-1, activity.syronor_item_price_flag);

		writeItemList("c1,100,5\n");
		activity.getSyronorItemList();
		assertEquals(1, activity.syronor_item_count);
		// A second list written after one fetch has succeeded is expected to leave the count at 1.
		writeItemList("c1,100,5\nc2,200,6\n");
		activity.getSyronorItemList();
		assertEquals(1, activity.syronor_item_count);
	}

	@Test
	public void purchaseAsksForTheFixedIdTheFetchedCodeOrNothing() throws IOException {
		writeItemList("c1,100,5\nc2,200,6\n");
		wwsStartA activity = Robolectric.setupActivity(wwsStartA.class);
		// Set to -1 so the test can see that starting a purchase resets the flag to 0.
		activity.syronor_billing_flag = -1;

		// With lang 0 index 1 maps to a fixed id, with lang 1 to the fetched code at index 1
		// ("c2"), and index -1 to an empty id.
		view(activity).lang = 0;
		activity.startSyronorMarketBilling(1);
		assertEquals(0, activity.syronor_billing_flag);
		assertEquals("kemcoit00500002", requestedItem(activity));
		view(activity).lang = 1;
		activity.startSyronorMarketBilling(1);
		assertEquals("c2", requestedItem(activity));
		activity.startSyronorMarketBilling(-1);
		assertEquals("", requestedItem(activity));
	}

	@Test
	@Config(qualifiers = "ja")
	public void paidItemIsDeliveredAndSavedSoThatTheNextStartHasNoUpdate() {
		wwsStartA activity = Robolectric.setupActivity(wwsStartA.class);
		// Pays the item on this activity's billing object before asking for it, so the RESULT
		// answer delivers its 30 points and saves the id under DLDATA.
		activity.billingmain.pay("kemcoit00500003", 30);
		activity.startSyronorMarketBilling(2);
		activity.onActivityResult(0, Activity.RESULT_OK, answer("RESULT"));

		assertEquals(1, activity.syronor_billing_flag);
		assertEquals(30, activity.syronor_billing_point);
		assertEquals("kemcoit00500003", activity.pref.getString("DLDATA", ""));

		// A new activity reads DLDATA back, so the same purchase is expected to find the item
		// already delivered and give flag -2 with no points.
		wwsStartA next = Robolectric.setupActivity(wwsStartA.class);
		next.billingmain.pay("kemcoit00500003", 30);
		next.startSyronorMarketBilling(2);
		next.onActivityResult(0, Activity.RESULT_OK, answer("RESULT"));
		assertEquals(-2, next.syronor_billing_flag);
		assertEquals(0, next.syronor_billing_point);
	}

	@Test
	@Config(qualifiers = "ja")
	public void unpaidItemOrAnotherAnswerIsABillingError() {
		wwsStartA activity = Robolectric.setupActivity(wwsStartA.class);
		// Nothing was paid, so RESULT is expected to end as an error and leave DLDATA empty.
		activity.startSyronorMarketBilling(0);
		activity.onActivityResult(0, Activity.RESULT_OK, answer("RESULT"));
		assertEquals(-1, activity.syronor_billing_flag);
		assertEquals("", activity.pref.getString("DLDATA", ""));

		activity.startSyronorMarketBilling(0);
		activity.onActivityResult(0, Activity.RESULT_OK, answer("CANCELED"));
		assertEquals(-1, activity.syronor_billing_flag);
		assertEquals("CANCELED", activity.syronor_billing_pattern);

		activity.syronor_billing_flag = 0;
		// An Intent without a RESPONS extra is expected to give the pattern "NULL".
		activity.onActivityResult(0, Activity.RESULT_OK, new Intent());
		assertEquals(-1, activity.syronor_billing_flag);
		assertEquals("NULL", activity.syronor_billing_pattern);
	}

	@Test
	public void billingItemNoIsTheIndexOfAFixedId() {
		// get() without create() is enough, as the lookup only compares syronor_billing_itemID
		// against the fixed ids; no match gives -1.
		wwsStartA activity = Robolectric.buildActivity(wwsStartA.class).get();
		assertEquals(-1, activity.getSyronorBillingItemNo());
		activity.syronor_billing_itemID = "kemcoit00500004";
		assertEquals(3, activity.getSyronorBillingItemNo());
		activity.syronor_billing_itemID = "unknown";
		assertEquals(-1, activity.getSyronorBillingItemNo());
	}
}
