/*
 * Stand-in for the billing's helper, which is not here. Only its constructor is called.
 */
package syronor.sample.pac.inapp;

import android.content.Context;

public class savePreData {

	public savePreData(Context context, String packageName) {
	}
}
