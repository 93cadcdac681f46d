/*
 * Robolectric tests drive MainActivity through its screen and check the results: stream volumes,
 * dialog texts, vibration, started intents and saved preferences. Setup sets music volume to 3
 * before the activity is created, so the first screen shows that value. AsyncTask work runs on a
 * paused executor, so a test decides when a boost task's background part runs. The test then
 * drains the main looper to see each progress text. Helpers grant notification policy access,
 * register a fake store for market links and pick burger menu items.
 */
package com.peldetra.volume.booster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.audiofx.Equalizer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEqualizer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * The market link that every rating path must open; it is compared as a parsed Uri with the
	 * started intent's data.
	 */
	private static final String MARKET = "market://details?id=com.peldetra.volume.booster";
	/**
	 * Both the share button and the menu's share item must send exactly this text.
	 */
	private static final String SHARE_TEXT = "Hey, check out this cool app: https://market.android.com/details?id=com.peldetra.volume.booster";
	/**
	 * Background work queued here runs only when runAll is called, so a test can click, inspect
	 * the dialog and then let the task go on.
	 */
	private final PausedExecutorService background = new PausedExecutorService();
	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private AudioManager audio;

	@Before
	public void launch() {
		// This is installed before the activity is built, so tasks started from the screen queue
		// on the paused executor instead of running at once.
		ShadowPausedAsyncTask.overrideExecutor(background);
		controller = Robolectric.buildActivity(MainActivity.class);
		// The audio service comes from the not-yet-created activity, so the volume can be set
		// before onCreate reads it; launchShowsEachStreamAndItsBar then expects "3/max".
		audio = (AudioManager) controller.get().getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
		activity = controller.setup().get();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Without this the shadow reports no notification policy access, and the activity refuses to
	 * change volumes, as withoutAccessNothingChangesAndTheDialogAsksForIt shows.
	 */
	private void grantAccess() {
		shadowOf(activity.getSystemService(NotificationManager.class)).setNotificationPolicyAccessGranted(true);
	}

	/**
	 * Adds an activity that answers VIEW intents with the market scheme, so the app's market
	 * intent resolves; before this call, menu item 0 starts nothing.
	 */
	private void installStore() throws Exception {
		ComponentName store = new ComponentName("store", "store.Main");
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("market");
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(store);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(store, filter);
	}

	/** Clicks a boost button, runs the task and returns the progress dialog's texts in turn. */
	private List<String> boost(int buttonId) {
		activity.findViewById(buttonId).performClick();
		// The dialog's text view is taken before the task runs, so every later update is read from
		// the same view.
		TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.text);
		// Runs the queued background work; its progress updates and its completion are posted to
		// the main looper.
		background.runAll();
		// The list starts with the text shown before any posted update, "Loading..." in the music
		// test.
		List<String> steps = new ArrayList<>(List.of(text.getText().toString()));
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// Posted tasks run one at a time, and only texts not seen before are added, so steps holds
		// the distinct texts in first-seen order; the loop stops when the main looper is idle.
		while (!looper.isIdle()) {
			looper.runOneTask();
			if (!steps.contains(text.getText().toString()))
				steps.add(text.getText().toString());
		}
		return steps;
	}

	private Intent nextStarted() {
		// This returns the oldest recorded activity start, or null if there is none; each call
		// uses one up.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void launchShowsEachStreamAndItsBar() {
		int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		assertEquals("3/" + max, text(R.id.textViewMusicProgress));
		SeekBar music = activity.findViewById(R.id.musicSeekBar);
		assertEquals(3, music.getProgress());
		assertEquals(max, music.getMax());
		// No voice volume is set here, so the expected label is built from whatever the service
		// reports.
		assertEquals(audio.getStreamVolume(AudioManager.STREAM_VOICE_CALL) + "/"
				+ audio.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), text(R.id.voiceTextProgressView));
		// The notification stream is never set, so its shadow volume is 0 and the label reads
		// "0/max".
		assertEquals("0/" + audio.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION), text(R.id.textViewAlertProgress));
	}

	@Test
	public void sliderSetsVolumeAndVibratesOnRelease() {
		grantAccess();
		SeekBar ring = activity.findViewById(R.id.ringSeekBar);
		// setProgress fires the change listener as a user drag would, and with access granted the
		// ring volume becomes 5.
		ring.setProgress(5);
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_RING));
		assertEquals("5/" + audio.getStreamMaxVolume(AudioManager.STREAM_RING), text(R.id.textViewRingProgress));
		// The listener's release callback is called directly, and the activity answers with a 20
		// ms vibration.
		shadowOf(ring).getOnSeekBarChangeListener().onStopTrackingTouch(ring);
		assertEquals(20, shadowOf(activity.getSystemService(Vibrator.class)).getMilliseconds());
	}

	@Test
	public void withoutAccessNothingChangesAndTheDialogAsksForIt() {
		((SeekBar) activity.findViewById(R.id.musicSeekBar)).setProgress(9);
		// Without access, a drag to 9 leaves the music volume at 3 and its label unchanged.
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertTrue(text(R.id.textViewMusicProgress).startsWith("3/"));

		// Without access, a click on the alarm boost icon opens the permission dialog and does not
		// start a boost.
		activity.findViewById(R.id.imageViewAlarm).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("To change the volume, please grant the Notification Access to Volume Booster.",
				((TextView) dialog.findViewById(R.id.dialog_text)).getText().toString());
		TextView left = dialog.findViewById(R.id.button_dialog_left);
		assertEquals("Grant Permission", left.getText().toString());
		left.performClick();
		assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS, nextStarted().getAction());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void boostingOneStreamStepsThroughItsTextsAndEndsAtMax() {
		grantAccess();
		List<String> steps = boost(R.id.imageViewMusic);
		// The steps are listed in the order they appear, and the last one is the completion
		// message.
		assertEquals(List.of("Loading...", "Accessing MUSIC stream...", "Increasing MUSIC volume slider", "Boosting MUSIC volume",
				"Volumes SAVED.\nThank you for your support!"), steps);
		int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(max, ((SeekBar) activity.findViewById(R.id.musicSeekBar)).getProgress());
		assertEquals(max + "/" + max, text(R.id.textViewMusicProgress));

		// Once the task has finished, the latest dialog is the rating dialog that replaced the
		// progress dialog.
		Dialog rate = ShadowDialog.getLatestDialog();
		assertTrue(rate.isShowing());
		assertTrue(((TextView) rate.findViewById(R.id.dialog_text)).getText().toString()
				.startsWith("Your device volume stream(s) are now at maximum levels."));
		assertEquals("Rate us *****", ((TextView) rate.findViewById(R.id.button_dialog_left)).getText().toString());
		TextView close = rate.findViewById(R.id.button_dialog_right);
		assertEquals("CLOSE", close.getText().toString());
		close.performClick();
		assertFalse(rate.isShowing());
	}

	@Test
	public void boostEndingAfterTheScreenIsDestroyedShowsNoDialog() {
		grantAccess();
		activity.findViewById(R.id.imageViewMusic).performClick();
		// The screen is paused, stopped and destroyed before the background work runs, so the task
		// finishes with no live activity. The volume still reaches max, but the latest dialog must
		// not be showing.
		controller.pause().stop().destroy();
		background.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** Keeps the equalizer that is enabled: on SDK 35 Robolectric's own shadow does not list it. */
	@Implements(Equalizer.class)
	public static class EnabledEqualizer extends ShadowEqualizer {
		/**
		 * This field is static so the test can reach the equalizer that the activity created
		 * inside the boost task.
		 */
		static Equalizer last;
		@RealObject private Equalizer real;

		@Implementation
		protected int native_setEnabled(boolean enabled) {
			// The equalizer is recorded before the call is passed on, so the shadow's enabled
			// state still updates.
			last = real;
			return super.native_setEnabled(enabled);
		}
	}

	@Test
	@Config(shadows = EnabledEqualizer.class)
	public void boostAllRaisesEveryStreamAndTheEqualizer() {
		grantAccess();
		// Only this one step text is checked, among the distinct texts the boost showed.
		assertTrue(boost(R.id.buttonBoost).contains("Boosting Volumes + Android Equalizer"));
		// Seven streams must reach max, including system and DTMF, which have no slider on the
		// screen.
		for (int stream : new int[] {AudioManager.STREAM_MUSIC, AudioManager.STREAM_ALARM, AudioManager.STREAM_VOICE_CALL,
				AudioManager.STREAM_RING, AudioManager.STREAM_NOTIFICATION, AudioManager.STREAM_SYSTEM, AudioManager.STREAM_DTMF})
			assertEquals(audio.getStreamMaxVolume(stream), audio.getStreamVolume(stream));
		int voiceMax = audio.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
		assertEquals(voiceMax + "/" + voiceMax, text(R.id.voiceTextProgressView));

		Equalizer eq = EnabledEqualizer.last;
		assertTrue(eq.getEnabled());
		assertTrue(eq.getNumberOfBands() > 0);
		// Each band must be at index 1 of the level range, the top level.
		for (short band = 0; band < eq.getNumberOfBands(); band++)
			assertEquals(eq.getBandLevelRange()[1], eq.getBandLevel(band));
	}

	@Test
	public void ratingOpensTheStoreAndHidesTheButtonFromThenOn() throws Exception {
		grantAccess();
		installStore();
		boost(R.id.imageViewRing);
		// The left button of the rating dialog from the ring boost opens the store and saves
		// "prefsgivedrating" as true.
		ShadowDialog.getLatestDialog().findViewById(R.id.button_dialog_left).performClick();
		Intent market = nextStarted();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals(Uri.parse(MARKET), market.getData());
		assertTrue(activity.getSharedPreferences(MainActivity.PREFS_NAME, Context.MODE_PRIVATE)
				.getBoolean("prefsgivedrating", false));

		// The alert boost runs after the rating is saved, so its rating dialog hides the left
		// button.
		boost(R.id.imageViewAlert);
		Dialog next = ShadowDialog.getLatestDialog();
		assertEquals(View.GONE, next.findViewById(R.id.button_dialog_left).getVisibility());
		// Pausing the screen must close the dialog that is still open.
		controller.pause();
		assertFalse(next.isShowing());
	}

	@Test
	public void shareOnlineOffersAChooser() {
		activity.findViewById(R.id.imageButtonShareApp).performClick();
		Intent chooser = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Share via", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		assertEquals("Volume Booster", share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(SHARE_TEXT, share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void shareOfflineOnlyToasts() {
		// A null active network makes the activity treat the device as offline.
		shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		activity.findViewById(R.id.imageButtonShareApp).performClick();
		assertEquals("No internet connection available!", ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted());
	}

	/** Opens the burger menu and picks the item at the given place. */
	private Intent pick(int item) {
		activity.findViewById(R.id.burgerMenu).performClick();
		// Items are clicked by position: 0 rates, 1 shares, 2 opens the privacy screen, as the
		// tests below use them.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		return nextStarted();
	}

	@Test
	public void menuRatesSharesAndOpensThePrivacyScreen() throws Exception {
		// Before the store is installed, rating from the menu starts no activity.
		assertNull(pick(0));
		installStore();
		assertEquals(Uri.parse(MARKET), pick(0).getData());
		Intent share = pick(1).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(SHARE_TEXT, share.getStringExtra(Intent.EXTRA_TEXT));

		assertEquals(PrivacyActivity.class.getName(), pick(2).getComponent().getClassName());
	}

	@Test
	public void privacyScreenLoadsTheShippedPage() throws Exception {
		// The intent from the menu's privacy item builds the screen, just as a real start would.
		PrivacyActivity screen = Robolectric.buildActivity(PrivacyActivity.class, pick(2)).setup().get();
		WebView web = screen.findViewById(R.id.simpleWebView);
		assertEquals("file:///android_asset/privacy.html", shadowOf(web).getLastLoadedUrl());
		// The first byte read must be positive, so the shipped asset exists and does not start at
		// end of file.
		assertTrue(screen.getAssets().open("privacy.html").read() > 0);
	}

	@Test
	public void backKeyClosesTheScreen() {
		// Only an ACTION_DOWN event is sent, and that alone must finish the activity.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}
}
