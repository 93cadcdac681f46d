/*
 * Lets the user view and raise Android stream volumes: music, ring, alarm, voice call and
 * notification. onCreate reads each stream's current and maximum level into seek bars and
 * "current/max" labels, then wires the music, ring and alarm bars to set volume directly. Boost
 * buttons go through activateBoosterTask, which requires notification policy access and then runs
 * a BoostDialogTask: a timed progress dialog whose third step raises the chosen streams to
 * maximum, ending in a rating dialog. The fields progressDialog, minimizeDialog, eq and the static
 * myPrefs hold state shared between the dialogs, the task and the lifecycle callbacks.
 */
package com.peldetra.volume.booster;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.audiofx.Equalizer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Objects;

public class MainActivity extends Activity {
	private SeekBar musicSeekBar;
	private SeekBar ringSeekBar;
	private SeekBar alarmSeekBar;
	private TextView textViewMusicProgress;
	private TextView textViewAlarmProgress;
	private TextView voiceTextProgressView;
	private TextView textViewRingProgress;
	private TextView textViewAlertProgress;
	private AudioManager audio;
	private Vibrator vib;
	private Dialog progressDialog;
	private NotificationManager notificationManager;
	public static final String PREFS_NAME = "PersistentDataSoundBoost";
	/**
	 * Assigned in onCreate and read by showInfoDialog, so any dialog built by showInfoDialog
	 * relies on onCreate having run first.
	 */
	private static SharedPreferences myPrefs;
	/**
	 * Boolean key set to true when the rating dialog's left button is tapped; once true, later
	 * rating dialogs hide that button.
	 */
	private static final String PREFS_GIVED_RATING = "prefsgivedrating";

	private ImageView burgerMenu;
	private Dialog minimizeDialog;
	/**
	 * Kept across boosts so boostEqualizer can release the previous instance before creating a new
	 * one.
	 */
	private Equalizer eq;
	
	/**
	 * Order matters: audio must be set before updateGUI, and initGUIReferences must fill the view
	 * fields before updateGUI and initBarListener read them. The voice and notification streams
	 * have no seek bar, so null is passed and only their labels are filled.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		vib = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		initGUIReferences();

		// GUI INIT
		updateGUI(AudioManager.STREAM_MUSIC, musicSeekBar, textViewMusicProgress);
		updateGUI(AudioManager.STREAM_ALARM, alarmSeekBar, textViewAlarmProgress);
		updateGUI(AudioManager.STREAM_VOICE_CALL, null, voiceTextProgressView);
		updateGUI(AudioManager.STREAM_RING, ringSeekBar, textViewRingProgress);
		updateGUI(AudioManager.STREAM_NOTIFICATION, null, textViewAlertProgress);

		// Register Seek Bar Listeners
		initBarListener(AudioManager.STREAM_MUSIC, musicSeekBar, textViewMusicProgress);
		initBarListener(AudioManager.STREAM_RING, ringSeekBar, textViewRingProgress);
		initBarListener(AudioManager.STREAM_ALARM, alarmSeekBar, textViewAlarmProgress);

		myPrefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

		// ContextMenu
		burgerMenu = findViewById(R.id.burgerMenu);
		// Lets openMenu's showContextMenu on the burger icon reach onCreateContextMenu.
		registerForContextMenu(burgerMenu);
	}

	public void shareClick(View view) {
		shareApp();
	}

	/**
	 * When offline, shows a toast and stops. Otherwise it opens a share chooser with a store link
	 * built from the package name. Any exception from starting the chooser is passed to showAds,
	 * which only logs.
	 */
	private void shareApp() {
		if (!isOnline()) {
			Toast.makeText(this, "No internet connection available!", Toast.LENGTH_SHORT).show();
		} else {
			try {
				Intent share = new Intent(android.content.Intent.ACTION_SEND);
				share.setType("text/plain");
				share.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
				share.putExtra(Intent.EXTRA_TEXT, "Hey, check out this cool app: https://market.android.com/details?id=" + getApplicationContext().getPackageName());
				startActivity(Intent.createChooser(share, "Share via"));
			} catch (Exception e) {
				showAds();
			}
		}
	}

	private void initGUIReferences() {
		musicSeekBar = findViewById(R.id.musicSeekBar);
		ringSeekBar = findViewById(R.id.ringSeekBar);
		alarmSeekBar = findViewById(R.id.alarmSeekBar);

		// One typeface is loaded from assets once and applied to every title and progress label
		// below.
		Typeface neris = Typeface.createFromAsset(getAssets(), "fonts/neris_semibold.otf");
		((TextView) findViewById(R.id.voiceTextView)).setTypeface(neris);
		voiceTextProgressView = findViewById(R.id.voiceTextProgressView);
		voiceTextProgressView.setTypeface(neris);
		((TextView) findViewById(R.id.textViewRing)).setTypeface(neris);
		textViewRingProgress = findViewById(R.id.textViewRingProgress);
		textViewRingProgress.setTypeface(neris);
		((TextView) findViewById(R.id.textViewAlarm)).setTypeface(neris);
		textViewAlarmProgress = findViewById(R.id.textViewAlarmProgress);
		textViewAlarmProgress.setTypeface(neris);
		((TextView) findViewById(R.id.textViewAlert)).setTypeface(neris);
		textViewAlertProgress = findViewById(R.id.textViewAlertProgress);
		textViewAlertProgress.setTypeface(neris);
		((TextView) findViewById(R.id.textViewMusic)).setTypeface(neris);
		textViewMusicProgress = findViewById(R.id.textViewMusicProgress);
		textViewMusicProgress.setTypeface(neris);
		((TextView) findViewById(R.id.textViewMusicBar)).setTypeface(neris);
		((TextView) findViewById(R.id.textViewRingBar)).setTypeface(neris);
		((TextView) findViewById(R.id.textViewAlarmBar)).setTypeface(neris);
		((TextView) findViewById(R.id.buttonBoost)).setTypeface(neris);
	}

	/**
	 * Example: if music has max 15 and current 7, the bar gets max 15 and progress 7, and the
	 * label reads "7/15". A null bar or label is skipped.
	 */
	private void updateGUI(int streamType, SeekBar seekBar, TextView textViewProgress) {
		int maxLevel = audio.getStreamMaxVolume(streamType);
		int currentLevel = audio.getStreamVolume(streamType);
		if (seekBar != null) {
			seekBar.setMax(maxLevel);
			seekBar.setProgress(currentLevel);
		}
		if (textViewProgress != null)
			textViewProgress.setText(String.valueOf(currentLevel) + "/" + String.valueOf(maxLevel));
	}

	/**
	 * onProgressChanged also fires for programmatic setProgress, such as boostVolumes moving the
	 * bar to maximum, which sets the same level again. Without notification policy access, the bar
	 * moves but neither the volume nor the label changes.
	 */
	private void initBarListener(final int stream, SeekBar bar, final TextView text) {
		bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (notificationManager.isNotificationPolicyAccessGranted()) {
					int maxLevel = audio.getStreamMaxVolume(stream);
					// FLAG_PLAY_SOUND makes the system play a sample tone at the new level.
					audio.setStreamVolume(stream, progress, AudioManager.FLAG_PLAY_SOUND);
					text.setText(String.valueOf(progress) + "/" + String.valueOf(maxLevel));
				}
			}

			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			// Gives a short 20 ms vibration when the user releases the bar.
			public void onStopTrackingTouch(SeekBar seekBar) {
				vib.vibrate(20);
			}
		});
	}

	/**
	 * The access check comes first: when access is missing, the permission dialog opens with
	 * toPermission true and no task starts. Each allowed call starts a new task.
	 */
	public void activateBoosterTask(String stream) {
		if (!notificationManager.isNotificationPolicyAccessGranted()) {
			showInfoDialog("To change the volume, please grant the Notification Access to Volume Booster.", "Grant Permission", true);
			return;
		}
		new BoostDialogTask(stream).execute();
	}

	/**
	 * Builds a new dialog on every call and overwrites minimizeDialog, so onPause dismisses only
	 * the most recent one. The dialog cannot be cancelled by back or an outside touch, so one of
	 * the two buttons must close it.
	 */
	public void showInfoDialog(String message, String action, Boolean toPermission) {
		minimizeDialog = new Dialog(new ContextThemeWrapper(this, android.R.style.Theme_Dialog));

		minimizeDialog.setContentView(R.layout.minimize_dialog);
		minimizeDialog.setCancelable(false);
		minimizeDialog.setCanceledOnTouchOutside(false);

		// requireNonNull throws if the dialog has no window, instead of failing later on lp.
		WindowManager.LayoutParams lp = Objects.requireNonNull(minimizeDialog.getWindow()).getAttributes();
		lp.dimAmount = 0.6f; // dim amount value between 0 and 1
		minimizeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		TextView text = minimizeDialog.findViewById(R.id.dialog_text);
		text.setText(message);
		// The buttons are looked up after show; this works because the content view was already
		// set.
		minimizeDialog.show();
		// LEFT Button
		Button left_button = minimizeDialog.findViewById(R.id.button_dialog_left);
		left_button.setText(action);
		left_button.setOnClickListener(view -> {
			minimizeDialog.cancel();
			// If access was granted while the dialog was open, a tap here falls through to the
			// store branch below.
			if (toPermission && !notificationManager.isNotificationPolicyAccessGranted()) {
				startActivity(new Intent(android.provider.Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS));
			} else {
				try {
					// Market link
					Intent i = new Intent(Intent.ACTION_VIEW);
					// The store page opens only if some app can handle the market URI. The rating
					// flag below is set even when nothing opened.
					i.setData(Uri.parse("market://details?id=" + getApplicationContext().getPackageName()));
					if (i.resolveActivity(getPackageManager()) != null) {
						startActivity(i);
					}
					SharedPreferences.Editor editor = myPrefs.edit();
					editor.putBoolean(PREFS_GIVED_RATING, true);
					editor.apply();
				} catch (Exception e) {
					e.printStackTrace();
					showAds();
				}
			}
		});
		// Once the flag is set, the left button is hidden in every rating dialog built here, leaving
		// only CLOSE. The permission prompt keeps it.
		if (!toPermission && myPrefs.getBoolean(PREFS_GIVED_RATING, false)) {
			Log.d("XXXXX","GIVED RATING TRUE");
			left_button.setVisibility(View.GONE);
		} else {
			Log.d("XXXXX","GIVED RATING FALSE");
		}
		// RIGHT Button
		Button right_button = minimizeDialog.findViewById(R.id.button_dialog_right);
		right_button.setText("CLOSE");
		right_button.setOnClickListener(view -> {
			minimizeDialog.cancel();
			showAds();
		});
	}

	/**
	 * Sets every band to the top of the device's band level range. For example, with a range of
	 * -1500 to 1500 millibels, each band gets 1500.
	 */
	protected void boostEqualizer() {
		// Priority 5 on audio session 0, the global output mix. The one from the previous press is
		// released first, so only one is held.
		if (eq != null)
			eq.release();
		eq = new Equalizer(5, 0);
		short bands = eq.getNumberOfBands();
		for (short i = 0; i < bands; i++) {
			eq.setBandLevel(i, eq.getBandLevelRange()[1]);
		}
		eq.setEnabled(true);
	}

	/**
	 * Sets the stream to its maximum and mirrors it in the UI. For example, a stream with max 7
	 * gets volume 7, bar progress 7 and label "7/7". A null bar or label is skipped.
	 */
	private void boostVolumes(int streamType, SeekBar seekBar, TextView textViewProgress) {
		int maxLevel = audio.getStreamMaxVolume(streamType);
		audio.setStreamVolume(streamType, maxLevel, AudioManager.FLAG_PLAY_SOUND);
		if (seekBar != null) {
			seekBar.setProgress(maxLevel);
		}
		if (textViewProgress != null)
			textViewProgress.setText(String.valueOf(maxLevel) + "/" + String.valueOf(maxLevel));
	}

	/**
	 * Each button handler vibrates for 50 ms and passes a key string that onProgressUpdate
	 * compares to choose which streams to boost.
	 */
	public void onBoostButtonClick(View target) {
		vib.vibrate(50);
		activateBoosterTask("ALL");
	}

	public void musicButtonClicked(View target) {
		vib.vibrate(50);
		activateBoosterTask("MUSIC");
	}

	public void voiceButtonClicked(View target) {
		vib.vibrate(50);
		activateBoosterTask("VOICE");
	}

	public void ringButtonClicked(View target) {
		vib.vibrate(50);
		activateBoosterTask("RING");
	}

	public void alarmButtonClicked(View target) {
		vib.vibrate(50);
		activateBoosterTask("ALARM");
	}

	public void alertButtonClicked(View target) {
		vib.vibrate(50);
		activateBoosterTask("ALERT");
	}

	/**
	 * Returns false when there is no active network; a network that is still connecting counts as
	 * online.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Dismissed here so the windows are not left attached to a paused activity. A running task
		// still calls dismiss and opens a new dialog when it finishes, unless the screen is closing or
		// destroyed by then.
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
		if (minimizeDialog != null && minimizeDialog.isShowing())
			minimizeDialog.dismiss();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Consumes the back key and routes it through onBackPressed; other keys go to the default
	 * handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackPressed();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Shows the context menu of the tapped view; for the registered burger icon,
	 * onCreateContextMenu inflates the options menu.
	 */
	public void openMenu(View view) {
		view.showContextMenu();
	}
	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, view, menuInfo);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.options_menu, menu);
	}

	/**
	 * Rate opens the market_link resource when an app can handle it, and otherwise calls showAds;
	 * share sends the http_market_link text through a chooser; privacy opens PrivacyActivity.
	 * Unmatched items go to super.onOptionsItemSelected.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem menuItem) {
		int itemId = menuItem.getItemId();

		if (itemId == R.id.item_rate) {
			try {
				Intent market = new Intent(Intent.ACTION_VIEW);
				market.setData(Uri.parse(getResources().getString(R.string.market_link)));
				if (market.resolveActivity(getPackageManager()) != null) {
					startActivity(market);
				} else {
					showAds();
				}
			} catch (Exception e) {
				showAds();
			}
			return true;
		}

		if (itemId == R.id.item_share) {
			try {
				Intent share = new Intent(android.content.Intent.ACTION_SEND);
				share.setType("text/plain");
				share.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
				share.putExtra(Intent.EXTRA_TEXT, "Hey, check out this cool app: " + getResources().getString(R.string.http_market_link));
				startActivity(Intent.createChooser(share, "Share via"));
			} catch (Exception e) {
				showAds();
			}
			return true;
		}

		if (itemId == R.id.item_privacy) {
			startActivity(new Intent(this, PrivacyActivity.class));
			return true;
		}

		return super.onOptionsItemSelected(menuItem);
	}



	//ASYNC
	private class BoostDialogTask extends AsyncTask<Integer, Integer, Integer> {
		/**
		 * Label inside progressDialog, found in onPreExecute and rewritten at each progress step.
		 */
		private TextView text;
		/**
		 * One of MUSIC, VOICE, RING, ALARM, ALERT or ALL. Any other value leaves the text and the
		 * volumes unchanged at every step.
		 */
		private String stream;

		public BoostDialogTask(String stream) {
			super();
			this.stream = stream;
		}

		// sleep(x) e tot.
		protected Integer doInBackground(Integer... task) {
			// Runs off the UI thread and only sleeps and publishes step numbers 1 to 4, about 7
			// seconds in total (1+1+1+2+2). The volume changes happen in onProgressUpdate on the
			// UI thread, because they also update views.
			SystemClock.sleep(1000);
			publishProgress(1); // ProgressUpdate(1) -> Accessing STREAM

			SystemClock.sleep(1000);
			publishProgress(2); // ProgressUpdate(2) -> Increasing volume

			SystemClock.sleep(1000);
			publishProgress(3); // ProgressUpdate(3) -> BoostVolume

			SystemClock.sleep(2000);
			publishProgress(4); // ProgressUpdate(4) -> SAVED Thank you for Support
			SystemClock.sleep(2000);
			return null;
		}

		// post execute chiusura dialog
		protected void onPostExecute(Integer result) {
			// Runs before the finishing check, so the progress window is always dismissed.
			progressDialog.dismiss();
			// A screen that is closing or was destroyed (e.g. rotated) meanwhile has no window for it.
			if (isFinishing() || isDestroyed())
				return;
			showInfoDialog("Your device volume stream(s) are now at maximum levels.\nIf you like this app, consider giving us a nice rating", "Rate us *****", false);
		}

		// declarations di dialogo
		protected void onPreExecute() {
			// Created on the UI thread before the background sleeps begin. It is not cancelable,
			// so the user cannot close it during the steps.
			progressDialog = new Dialog(MainActivity.this);
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressDialog.setContentView(R.layout.progress_dialog);
			text = progressDialog.findViewById(R.id.text);
			text.setText("Loading...");
			progressDialog.setCancelable(false);
			progressDialog.show();
			super.onPreExecute();
		}

		protected void onProgressUpdate(Integer... item) {
			// Steps 1 and 2 only change the text, step 3 applies the boost, and step 4 shows the
			// final message.
			switch (item[0]) {
				case 1:
					if (stream.equals("MUSIC")) {
						text.setText("Accessing MUSIC stream...");
					} else if (stream.equals("VOICE")) {
						text.setText("Accessing VOICE stream...");
					} else if (stream.equals("RING")) {
						text.setText("Accessing RING stream...");
					} else if (stream.equals("ALARM")) {
						text.setText("Accessing ALARM stream...");
					} else if (stream.equals("ALERT")) {
						text.setText("Accessing ALERT stream...");
					} else if (stream.equals("ALL")) {
						text.setText("Accessing volume streams...");
					}
					break;

				case 2:
					if (stream.equals("MUSIC")) {
						text.setText("Increasing MUSIC volume slider");
					} else if (stream.equals("VOICE")) {
						text.setText("Increasing VOICE volume slider");
					} else if (stream.equals("RING")) {
						text.setText("Increasing RING volume slider");
					} else if (stream.equals("ALARM")) {
						text.setText("Increasing ALARM volume slider");
					} else if (stream.equals("ALERT")) {
						text.setText("Increasing ALERT volume slider");
					} else if (stream.equals("ALL")) {
						text.setText("Increasing volume sliders");
					}
					break;

				case 3:
					if (stream.equals("MUSIC")) {
						boostVolumes(AudioManager.STREAM_MUSIC, musicSeekBar, textViewMusicProgress);
						vib.vibrate(20);
						text.setText("Boosting MUSIC volume");
					} else if (stream.equals("VOICE")) {
						boostVolumes(AudioManager.STREAM_VOICE_CALL, null, voiceTextProgressView);
						vib.vibrate(20);
						text.setText("Boosting VOICE volume");
					} else if (stream.equals("RING")) {
						boostVolumes(AudioManager.STREAM_RING, ringSeekBar, textViewRingProgress);
						vib.vibrate(20);
						text.setText("Boosting RING volume");
					} else if (stream.equals("ALARM")) {
						boostVolumes(AudioManager.STREAM_ALARM, alarmSeekBar, textViewAlarmProgress);
						vib.vibrate(20);
						text.setText("Boosting ALARM volume");
					} else if (stream.equals("ALERT")) {
						boostVolumes(AudioManager.STREAM_NOTIFICATION, null, textViewAlertProgress);
						vib.vibrate(20);
						text.setText("Boosting ALERT volume");
					} else if (stream.equals("ALL")) {
						// ALL boosts the five visible streams plus system and DTMF, then sets the
						// equalizer to its maximum band levels.
						boostVolumes(AudioManager.STREAM_MUSIC, musicSeekBar, textViewMusicProgress);
						boostVolumes(AudioManager.STREAM_ALARM, alarmSeekBar, textViewAlarmProgress);
						boostVolumes(AudioManager.STREAM_VOICE_CALL, null, voiceTextProgressView);
						boostVolumes(AudioManager.STREAM_RING, ringSeekBar, textViewRingProgress);
						boostVolumes(AudioManager.STREAM_NOTIFICATION, null, textViewAlertProgress);
						// System and DTMF have no bar or label, so both arguments are null.
						boostVolumes(AudioManager.STREAM_SYSTEM, null, null);
						boostVolumes(AudioManager.STREAM_DTMF, null, null);
						vib.vibrate(20);
						boostEqualizer();
						text.setText("Boosting Volumes + Android Equalizer");
					}
					break;

				case 4:
					text.setText("Volumes SAVED.\nThank you for your support!");
					break;
			}
		}
	}

	/**
	 * Every fallback path in this activity ends here, and this method only writes a debug log
	 * line.
	 */
	public void showAds() {

		Log.d("APP", "showAds");
	}
}
