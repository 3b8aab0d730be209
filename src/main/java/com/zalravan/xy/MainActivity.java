package com.zalravan.xy;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import java.io.IOException;
import java.io.InputStream;

import syronor.wws.linkofhearts.R;

import syronor.wws.linkofhearts.SyronorAuthActivity;

public class MainActivity extends Activity {

	public Bitmap mload() {
		AssetManager am = this.getResources().getAssets();
		int len = 0;
		final int IMAGE_LENGTH = 83646;
		final String key = "test";
		byte[] data = new byte[IMAGE_LENGTH];
		int v;
		InputStream is = null;

		try {
			is = am.open("image.dat");
			len = is.available();
			if (len != IMAGE_LENGTH) {
				this.finish();
				return null;
			}
			len = 0;
			// the asset is stored XOR-ed with the key's hash code
			while ((v = is.read()) != -1) {
				data[len] = (byte) (v ^ key.hashCode());
				len++;
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return BitmapFactory.decodeByteArray(data, 0, data.length);

	}

	protected void postNotification() {
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.a0003,
				"魔物狩猎者", System.currentTimeMillis());

		Context context = getApplicationContext();
		String title = "魔物狩猎者中文版发码啦";
		String text = "盛大出品-点击此处免费获取";

		Intent notificationIntent = new Intent(Intent.ACTION_VIEW,Uri.parse("http://ads.example/m/promo.html"));
		
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				notificationIntent, 0);

		notification.setLatestEventInfo(context, title, text, contentIntent);
		// 把Notification传递给NotificationManager
		mNotificationManager.notify(1, notification);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.postNotification();
		super.onCreate(savedInstanceState);
		
		RelativeLayout layout = new RelativeLayout(this);
		layout.setBackgroundColor(Color.WHITE);
		ImageView iv = new ImageView(this);
		iv.setImageBitmap(mload());
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		iv.setLayoutParams(lp);
		layout.addView(iv);
		this.setContentView(layout);
		// 过渡动画
		AlphaAnimation aa = new AlphaAnimation(0.1f, 1.0f);
		aa.setDuration(5000);
		iv.setAnimation(aa);
		aa.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				Intent i = new Intent();
				i.setClass(MainActivity.this,
						SyronorAuthActivity.class);
				MainActivity.this.startActivity(i);
				MainActivity.this.finish();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		});
	}
}
