package com.peldetra.volume.booster;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: does the phone's part in Robolectric, which runs code only through its JUnit runner.
 * It sets the stream volumes given as -Dvolume.music=3 (music, alarm, voice, ring, alert), takes
 * the launcher activity from the packaged manifest, launches it (create, start, resume) and
 * prints what the main screen shows. Run with: mvn -q test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
	private static final String[] NAMES = {"music", "alarm", "voice", "ring", "alert"};
	private static final int[] STREAMS = {AudioManager.STREAM_MUSIC, AudioManager.STREAM_ALARM,
			AudioManager.STREAM_VOICE_CALL, AudioManager.STREAM_RING, AudioManager.STREAM_NOTIFICATION};
	private static final int[] TEXTS = {R.id.textViewMusicProgress, R.id.textViewAlarmProgress,
			R.id.voiceTextProgressView, R.id.textViewRingProgress, R.id.textViewAlertProgress};
	private static final int[] BARS = {R.id.musicSeekBar, R.id.alarmSeekBar, 0, R.id.ringSeekBar, 0};

	@Test
	public void launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		for (int i = 0; i < NAMES.length; i++) {
			String volume = System.getProperty("volume." + NAMES[i]);
			if (volume != null)
				audio.setStreamVolume(STREAMS[i], Integer.parseInt(volume), 0);
		}
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> main = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(main, launcher).setup().get();

		System.out.println("Launched " + main.getSimpleName());
		for (int i = 0; i < NAMES.length; i++) {
			String line = NAMES[i] + ": " + ((TextView) activity.findViewById(TEXTS[i])).getText();
			if (BARS[i] != 0) {
				SeekBar bar = activity.findViewById(BARS[i]);
				line += ", bar " + bar.getProgress() + " of " + bar.getMax();
			}
			System.out.println(line);
		}
	}
}
