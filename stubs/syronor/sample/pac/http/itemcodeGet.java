/*
 * Stand-in for the maker's item-list server client, which is not here. It reads the list that the
 * server would send from LIST_FILE in the app's files directory, one item a line:
 * code,price,points.
 */
package syronor.sample.pac.http;

import android.app.Activity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public abstract class itemcodeGet {

	public static final String LIST_FILE = "itemlist.txt";

	private final Activity activity;

	public itemcodeGet(Activity activity) {
		this.activity = activity;
	}

	public abstract void itemList(int itemCnt, String[] codelist, int[] pay, int[] point);

	public abstract void itemListError(String err_code);

	public void listGet_start() {
		List<String[]> items = new ArrayList<String[]>();
		try {
			BufferedReader in = new BufferedReader(new FileReader(new File(activity.getFilesDir(), LIST_FILE)));
			try {
				String line;
				while ((line = in.readLine()) != null) {
					items.add(line.split(","));
				}
			} finally {
				in.close();
			}
		} catch (FileNotFoundException e) {
			itemListError("NO_LIST");
			return;
		} catch (IOException e) {
			itemListError("READ_ERROR");
			return;
		}
		int n = items.size();
		String[] codelist = new String[n];
		int[] pay = new int[n];
		int[] point = new int[n];
		try {
			for (int i = 0; i < n; i++) {
				String[] item = items.get(i);
				if (item.length != 3) {
					throw new NumberFormatException();
				}
				codelist[i] = item[0].trim();
				pay[i] = Integer.parseInt(item[1].trim());
				point[i] = Integer.parseInt(item[2].trim());
			}
		} catch (NumberFormatException e) {
			itemListError("BAD_LIST");
			return;
		}
		itemList(n, codelist, pay, point);
	}
}
