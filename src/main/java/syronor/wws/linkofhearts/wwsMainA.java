package syronor.wws.linkofhearts;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;

import java.util.Locale;

// The game's view. The game's own scenes, art and scripts are not part of this project: the view
// plays its music and draws nothing else.
public class wwsMainA extends View {

	public int DPI;
	public int pause_flg;
	// The game's language: 0 when the device's language is Japanese, else 1.
	public int lang;
	MediaPlayer bgm;

	public wwsMainA(Context context) {
		super(context);
		lang = Locale.getDefault().getLanguage().equals("ja") ? 0 : 1;
		bgm = MediaPlayer.create(context, R.raw.bgm_01);
		bgm.setLooping(true);
		bgm.start();
	}

	public void stopSound() {
		bgm.pause();
	}

	public void resumeSound() {
		bgm.start();
	}

	public void onDestroy() {
		bgm.release();
	}
}
