/*
 * Checks the refusal branch of the activation step, the one taken here because isLicensed returns
 * false for every context.
 */
package syronor.wws.linkofhearts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SyronorAuthActivityTest {

	@Test
	public void refusedLicenceTellsTheUserAndDoesNotStartTheGame() {
		// setupActivity runs create, start and resume, so finish() has already been called.
		SyronorAuthActivity activity = Robolectric.setupActivity(SyronorAuthActivity.class);

		assertEquals("認証できませんでした", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertTrue(activity.isFinishing());
	}
}
