/*
 * Stand-in for the maker's billing client, which is not here. No store stands behind it: every
 * item is unpaid until a test's own call to pay() pays it.
 */
package syronor.sample.pac;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BillingMain {

	public static final String ACTION_BILLING = "syronor.sample.pac.BILLING";
	public static final String EXTRA_ITEM_ID = "ITEM_ID";

	private final Activity activity;
	private String dlData;
	private String itemId;
	private final Map<String, Integer> paid = new HashMap<String, Integer>();

	// dlData: the ids delivered so far, comma-separated, as item_Get hands them on.
	public BillingMain(Activity activity, String dlData) {
		this.activity = activity;
		this.dlData = dlData;
	}

	public abstract void notBilling();

	public abstract void item_Get(int point, String[] dlitem, String dlrespons, String[] flagitem);

	public abstract void biillingError(String err_code);

	// Asks the store for the item; its answer comes back to the activity's onActivityResult.
	public void start_Billing(String itemId) {
		this.itemId = itemId;
		Intent intent = new Intent(ACTION_BILLING);
		intent.putExtra(EXTRA_ITEM_ID, itemId);
		activity.startActivityForResult(intent, 0);
	}

	// Pays the item at the store, with its points. Only tests call it.
	public void pay(String itemId, int point) {
		paid.put(itemId, point);
	}

	public void payInfo() {
		Integer point = paid.get(itemId);
		if (point == null) {
			biillingError("NOT_PAID");
			return;
		}
		List<String> delivered = new ArrayList<String>();
		if (dlData.length() > 0) {
			delivered.addAll(Arrays.asList(dlData.split(",")));
		}
		if (delivered.contains(itemId)) {
			notBilling();
			return;
		}
		delivered.add(itemId);
		dlData = TextUtils.join(",", delivered);
		item_Get(point, delivered.toArray(new String[0]), dlData, new String[0]);
	}

	public void payInfo_error(String err_code) {
		biillingError(err_code);
	}
}
