/*
 * Runs a full-screen game view and connects it to in-app billing and a fetched item price list,
 * keeping the results in public fields. onCreate chooses a billing implementation by API level. It
 * passes that implementation the last saved download response, read from shared preferences under
 * "DLDATA", and then starts the item list fetch. The billing and list callbacks all write the same
 * fields (syronor_billing_flag, syronor_billing_pattern, syronor_billing_point). A purchase begins
 * with startSyronorMarketBilling, and its result arrives back through onActivityResult, which
 * hands it on to billingmain.
 */
package syronor.wws.linkofhearts;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import syronor.sample.pac.BillingMain;
import syronor.sample.pac.BillingV3Main;
import syronor.sample.pac.http.itemcodeGet;
import syronor.sample.pac.inapp.savePreData;

public class wwsStartA extends Activity {

    /**
     * Game view created with this activity; the code here sets its DPI and pause_flg, reads its
     * lang, and drives its sound and teardown.
     */
    private wwsMainA wwsmain;

	public String[] syronor_item_codelist;
	public int[] syronor_item_pay;
	public int[] syronor_item_point;
	public int syronor_item_count;
	public int syronor_item_price_flag;
	itemcodeGet item;
	BillingMain billingmain;
	SharedPreferences pref;
	SharedPreferences.Editor editor;
	String dl_res;

	/**
	 * Bounds the search in getSyronorBillingItemNo over syronor_item_id, so it must equal that
	 * array's length of five.
	 */
	final int SYRONOR_ITEM_ID_MAX = 5;	//アイテム数
	String[] syronor_item_id = {
			"kemcoit00500001",
			"kemcoit00500002",
			"kemcoit00500003",
			"kemcoit00500004",
			"kemcoit00500005",
			};
	
	/**
	 * Set to 0 when a purchase starts, 1 when an item arrives, -1 on a billing or list error, and
	 * -2 when there is nothing to update.
	 */
	public int syronor_billing_flag = 0;
	public String syronor_billing_itemID = null;
	public String syronor_billing_respons = null;
	public String syronor_billing_pattern = null;
	public int syronor_billing_point = 0;
	
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
        wwsmain = new wwsMainA(this);
        
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        //端末解像度取得
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Averages both axes and truncates, so xdpi 320 and ydpi 318 give 319.
        wwsmain.DPI = (int)((metrics.xdpi + metrics.ydpi)/2);
        
		String pacName = getPackageName();
		// savePreData is constructed before the preferences are read; on first run dl_res falls
		// back to "".
		new savePreData(this,pacName);
		pref = getSharedPreferences(pacName,MODE_PRIVATE);
		editor = pref.edit();
		dl_res = pref.getString("DLDATA","");

		// ECLAIR_MR1 is API level 7, so API 8 and above get BillingV3Main.
		if(android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.ECLAIR_MR1){
			// Its callbacks match the ones in the else branch line for line, so a change to one
			// set must be made to both.
			billingmain = new BillingV3Main(this, dl_res){
				@Override
				public void notBilling(){
					syronor_billing_flag = -2;
					syronor_billing_pattern = null;
					syronor_billing_point = 0;
					Toast_messegDraw("コンテンツに更新が無い");
				}
				@Override
				public void item_Get(int point, String[] dlitem, String dlrespons, String[] flagitem){
					syronor_billing_flag = 1;
					syronor_billing_pattern = null;
					syronor_billing_point = point;
					// Stores the response so the next onCreate can pass it to the billing
					// constructor.
					save(dlrespons);
				}
				
				@Override
				public void biillingError(String err_code){
					syronor_billing_flag = -1;
					syronor_billing_pattern = err_code;
					syronor_billing_point = 0;
					Toast_messegDraw(err_code);
				}
			};		
		}
		else{	
			billingmain = new BillingMain(this, dl_res){
				@Override
				public void notBilling(){
					syronor_billing_flag = -2;
					syronor_billing_pattern = null;
					syronor_billing_point = 0;
					Toast_messegDraw("コンテンツに更新が無い");
				}
				@Override
				public void item_Get(int point, String[] dlitem, String dlrespons, String[] flagitem){
					syronor_billing_flag = 1;
					syronor_billing_pattern = null;
					syronor_billing_point = point;
					save(dlrespons);
				}
				
				@Override
				public void biillingError(String err_code){
					syronor_billing_flag = -1;
					syronor_billing_pattern = err_code;
					syronor_billing_point = 0;
					Toast_messegDraw(err_code);
				}
			} ;
		}
        
		//アイテムリストの初期化
		initSyronorItemList();
		// initSyronorItemList leaves syronor_item_price_flag at 0, so this call always starts a
		// fetch.
		getSyronorItemList();

        setContentView(wwsmain);
    }
    
	//アイテム情報の取得
	public void getSyronorItemList(){
		// item is built only once and then reused. A fetch runs only while syronor_item_price_flag
		// is below 1, meaning not loaded (0) or failed (-1), so calling this again after an error
		// retries.
		this.runOnUiThread(new Runnable() {
			public void run() {
				if(item==null){
					item = new itemcodeGet(wwsStartA.this){
						
						//リスト取得完了時の処理
						public void itemList( int itemCnt, String[] codelist, int[] pay, int[] point){
							
							syronor_item_codelist = new String[itemCnt];
							syronor_item_pay = new int[itemCnt];
							syronor_item_point = new int[itemCnt];
							
							syronor_item_count = 0;
							// Items with zero or negative points are dropped and the rest packed
							// to the front. The arrays keep itemCnt slots, so entries from
							// syronor_item_count on stay null or 0.
							for(int i=0; i<itemCnt; i++){
								//ポイントが0以下のアイテムは省く
								if(point[i]>0){
									syronor_item_codelist[syronor_item_count] = codelist[i];
									syronor_item_pay[syronor_item_count] = pay[i];
									syronor_item_point[syronor_item_count] = point[i];
									syronor_item_count++;
								}
							}
							// A value of 1 marks the list as ready and blocks any further fetch.
							syronor_item_price_flag = 1;
						}
    
						public void itemListError(String err_code){
							Toast_messegDraw(err_code);
							syronor_billing_flag = -1;
							syronor_billing_pattern = err_code;
							syronor_billing_point = 0;

							// Clears the arrays before setting -1, so callers see no list and a
							// later getSyronorItemList retries.
							initSyronorItemList();
							syronor_item_price_flag = -1;
						}
					};
				}
		   
				//アイテムリスト取得処理
				if(item!=null && syronor_item_price_flag < 1){
					item.listGet_start();
				}
			}
		});
	}
	
	//保存
	public void save(String dat){
		editor.putString("DLDATA",dat);
		// commit writes synchronously before returning.
		editor.commit();
	}
    
    @Override
    public void onStart()
    {
    	super.onStart();
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        // Sound resumes here only when the window has focus; otherwise onWindowFocusChanged
        // resumes it once focus returns.
        if(hasWindowFocus()){
        	wwsmain.pause_flg = 0;
        	wwsmain.resumeSound();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
    	if(hasFocus)
    	{
        	wwsmain.pause_flg = 0;
        	wwsmain.resumeSound();
    	}
    	super.onWindowFocusChanged(hasFocus);
    }
    
    @Override
    public void onPause()
    {
    	super.onPause();
    	wwsmain.pause_flg = 1;
    	wwsmain.stopSound();
    }
    
    @Override
    public void onStop()
    {
    	super.onStop();
    	wwsmain.pause_flg = 1;
    	wwsmain.stopSound();
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		wwsmain.onDestroy();
		// Ends the whole process after the view is torn down, so no static state carries into the
		// next launch.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	void initSyronorItemList(){
		syronor_item_codelist = null;
    	syronor_item_pay = null;
    	syronor_item_point = null;
    	syronor_item_count = 0;
    	syronor_item_price_flag = 0;
	}

	public void Toast_messegDraw(String text){
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Returns the index of syronor_billing_itemID among the fixed IDs: the third ID gives 2, and
	 * null or an unknown ID gives -1.
	 */
	public int getSyronorBillingItemNo(){
		int ret = -1;
		if(syronor_billing_itemID!=null){
			for(int i=0;i<SYRONOR_ITEM_ID_MAX;i++){
				if(syronor_billing_itemID.equals(syronor_item_id[i])){
					ret = i;

				}
			}
			return ret;
		}else{
			return ret;
		}
	}
	
	//マーケットビリング
	public void startSyronorMarketBilling(final int item_no){
		// Reset before posting to the UI thread, so the pending state is visible even before the
		// runnable runs.
		syronor_billing_flag = 0;
    	
		this.runOnUiThread(new Runnable() {
			public void run() {
				//マーケットビリング
				if(item_no >= 0){
					// When lang is 0, item_no indexes the fixed IDs (0 to 4). Otherwise it indexes
					// the fetched code list and must be below syronor_item_count.
					if(wwsmain.lang == 0){
						billingmain.start_Billing(syronor_item_id[item_no]);
					}else{
						billingmain.start_Billing(syronor_item_codelist[item_no]);
					}
				}else{
					// A negative item_no starts billing with an empty item code.
					billingmain.start_Billing("");
				}
			}
		});
	}

    //ビリング処理の結果取得
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 0 is handled; any other result is ignored.
        switch (requestCode) {
	        case 0:
	            if(data != null){
	            	String res = data.getStringExtra("RESPONS");
	            	// "RESULT" means the purchase went through; any other text is passed on as the
	            	// error code, and no text as "NULL".
	            	if("RESULT".equals(res)){
	            		billingmain.payInfo();
	            	}else{
	            		//エラー処理
	            		billingmain.payInfo_error(res == null ? "NULL" : res);
	            	}
	            }else{
	            	//エラー処理
	            	billingmain.payInfo_error("NULL");
	            }
	        break;
        }
    }
}
