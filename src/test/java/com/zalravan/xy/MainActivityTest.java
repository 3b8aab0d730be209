/*
 * Drives the splash activity under Robolectric in two stages. After create() alone it expects a
 * notification under id 1, a 240 by 120 bitmap in the content layout and no started activity. Only
 * once start, postCreate, resume and visible have run does it expect the activation activity to be
 * started and the splash to be finishing.
 */
package com.zalravan.xy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import syronor.wws.linkofhearts.R;
import syronor.wws.linkofhearts.SyronorAuthActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void splashPostsNotificationShowsImageThenStartsActivation() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
		MainActivity activity = controller.get();
		// image.dat has the expected length, so the splash does not finish before its fade.
		assertFalse(activity.isFinishing());

		NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		// getNotification(1) looks up the notification posted under id 1, so another id leaves n
		// null.
		Notification n = shadowOf(nm).getNotification(1);
		assertNotNull(n);
		assertEquals(R.drawable.a0003, n.icon);
		assertEquals("魔物狩猎者", n.tickerText.toString());
		assertNotNull(n.contentIntent);

		RelativeLayout layout = (RelativeLayout) shadowOf(activity).getContentView();
		// The casts expect a RelativeLayout whose first child is an ImageView holding a
		// BitmapDrawable; any other arrangement fails with a ClassCastException.
		Bitmap shown = ((BitmapDrawable) ((ImageView) layout.getChildAt(0)).getDrawable()).getBitmap();
		assertEquals(240, shown.getWidth());
		assertEquals(120, shown.getHeight());

		assertNull(shadowOf(activity).getNextStartedActivity());
		controller.start().postCreate(null).resume().visible();
		assertEquals(SyronorAuthActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}
}
