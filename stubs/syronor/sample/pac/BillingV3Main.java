/*
 * Stand-in for the maker's billing client of the newer store interface, which is not here. It
 * behaves as BillingMain.
 */
package syronor.sample.pac;

import android.app.Activity;

public abstract class BillingV3Main extends BillingMain {

	public BillingV3Main(Activity activity, String dlData) {
		super(activity, dlData);
	}
}
