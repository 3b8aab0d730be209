package syronor.wws.linkofhearts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import jp.syronor.activation.LicenseService;

// The activation step: the game starts only when the licence service lets this copy run.
public class SyronorAuthActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (LicenseService.isLicensed(this)) {
			startActivity(new Intent(this, wwsStartA.class));
		} else {
			Toast.makeText(this, "認証できませんでした", Toast.LENGTH_LONG).show();
		}
		finish();
	}
}
