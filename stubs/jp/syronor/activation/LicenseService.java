/*
 * Stand-in for the activation library's licence service, which is not here. It always refuses.
 */
package jp.syronor.activation;

import android.content.Context;

public final class LicenseService {

	private LicenseService() {
	}

	public static boolean isLicensed(Context context) {
		return false;
	}
}
