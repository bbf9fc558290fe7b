/*
 * Shows price lists for the game named by R.string.gamecode: one main list with its image, plus up
 * to five more image-and-list slots that start hidden. onCreate builds the request from the stored
 * location and province, shows a loading dialog and starts downloadDisPriceDetailTask. The task
 * fetches "getDisPriceList" and parses it with DisPriceListAnalysis; on result "1" it hands the
 * parse to onProgressUpdate on the UI thread, which fills the main list and then one slot per map
 * entry. onPostExecute closes the dialog whatever the outcome.
 */
package com.talvelin.game.raiders.g2220.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;

import com.game.raiders.adapter.PriceDetailAdapter;
import com.game.raiders.bll.DisPriceListAnalysis;
import com.game.raiders.common.AccessServer;
import com.game.raiders.common.SaveAppLog;
import com.game.raiders.common.Tools;
import com.game.raiders.entity.PriceDetailEntity;
import com.game.raiders.store.ShareStoreManager;
import com.game.raiders.store.SharedStore;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONObject;

public class DisPriceActivity extends Activity {
	
	private String aid;
	private downloadDisPriceDetailTask loadDataTask;
	private ListView pricelist;
	private ImageView mainpic;
	private PriceDetailAdapter priceadapter;
	private ImageLoader imageloader;
	/**
	 * Shared by every displayImage call: empty URIs and failed loads show fixed drawables, images
	 * are cached on disc and decoded as RGB_565, and each one fades in over 300 ms.
	 */
	private DisplayImageOptions options;
	
	private ImageView mainpic1;
	private ImageView mainpic2;
	private ImageView mainpic3;
	private ImageView mainpic4;
	private ImageView mainpic5;
	
	private ListView dispricelist1;
	private ListView dispricelist2;
	private ListView dispricelist3;
	private ListView dispricelist4;
	private ListView dispricelist5;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.disprice);
		imageloader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error)
				.resetViewBeforeLoading()
				.cacheOnDisc()
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300)).build();		
		
		mainpic = (ImageView) this.findViewById(R.id.mainimg);
		pricelist = (ListView) this.findViewById(R.id.pricelist);
		
		mainpic1 = (ImageView) this.findViewById(R.id.mainimg1);
		dispricelist1 = (ListView) this.findViewById(R.id.dispricelist1);
		
		mainpic2 = (ImageView) this.findViewById(R.id.mainimg2);
		dispricelist2 = (ListView) this.findViewById(R.id.dispricelist2);
		
		mainpic3 = (ImageView) this.findViewById(R.id.mainimg3);
		dispricelist3 = (ListView) this.findViewById(R.id.dispricelist3);
		
		mainpic4 = (ImageView) this.findViewById(R.id.mainimg4);
		dispricelist4 = (ListView) this.findViewById(R.id.dispricelist4);
		
		mainpic5 = (ImageView) this.findViewById(R.id.mainimg5);
		dispricelist5 = (ListView) this.findViewById(R.id.dispricelist5);
		
		// All five extra slots stay hidden until onProgressUpdate has data for them, so unused
		// slots take no space.
		mainpic1.setVisibility(View.GONE);
		mainpic2.setVisibility(View.GONE);
		mainpic3.setVisibility(View.GONE);
		mainpic4.setVisibility(View.GONE);
		mainpic5.setVisibility(View.GONE);
		
		dispricelist5.setVisibility(View.GONE);
		dispricelist4.setVisibility(View.GONE);
		dispricelist3.setVisibility(View.GONE);
		dispricelist2.setVisibility(View.GONE);
		dispricelist1.setVisibility(View.GONE);
		
		aid = getResources().getString(R.string.gamecode);
		Map<String, String> map = new HashMap<String, String>();
		SharedStore sharestore = ShareStoreManager.getSettingSharedStore(getApplicationContext());
		
		// The location string holds longitude and latitude joined by a caret, e.g. "116.3^39.9"
		// gives longitude "116.3" and latitude "39.9"; the caret is escaped because split takes a
		// regex.
		String location = Tools.getLocation(getApplicationContext());
		// An empty location sends "0" for both coordinates instead of leaving them out.
		if (location.length() == 0) {
			map.put("longitude", "0");
			map.put("latitude", "0");
		}else {
			map.put("longitude", location.split("\\^")[0]);
			map.put("latitude", location.split("\\^")[1]);
		}
		
		map.put("aid", aid);
		// The province comes from the settings store and is sent as an empty string when it is
		// unset.
		map.put("province", sharestore.getString("province", ""));
		if (loadDataTask == null || loadDataTask.getStatus() == AsyncTask.Status.FINISHED) {
			// The dialog opened here is closed only in onPostExecute, so it stays up for the whole
			// request.
			Tools.dialog(this);
			loadDataTask = new downloadDisPriceDetailTask();
			loadDataTask.execute(map);
		}
		
		SaveAppLog.saveVisit(this, "DisPriceActivity", aid, "");
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}
	
	class downloadDisPriceDetailTask extends AsyncTask<Map<String, String>, DisPriceListAnalysis, DisPriceListAnalysis> {
		
		@Override
		protected void onPreExecute() {		
			super.onPreExecute();
		}

		@Override
		protected DisPriceListAnalysis doInBackground(Map<String, String>... params) {
			// Always returns null: results reach the screen only through publishProgress, and only
			// when the network is reachable, the response is non-null and its result is "1".
			if (Tools.isAccessNetwork(DisPriceActivity.this)) {
				JSONObject obj = AccessServer.get(DisPriceActivity.this, params[0], "getDisPriceList");
				if (obj != null) {
					DisPriceListAnalysis priceanalysis = new DisPriceListAnalysis(aid);
					priceanalysis.parse(obj);
					if (priceanalysis.getResult().equals("1")) {
						publishProgress(priceanalysis);
					}
				}
			}
			return null;
		}
		
		@Override
		protected void onProgressUpdate(DisPriceListAnalysis... values) {
			if (values.length > 0) {
				if (values[0] != null && values[0].getPriceList() != null) {					
					LayoutParams layoutParams = pricelist.getLayoutParams();
					// Each row is given 50 pixels, so 4 prices make the list 200 pixels tall; the
					// list is sized to its content rather than scrolling inside itself.
					layoutParams.height = values[0].getPriceList().size()*50;
					
					// The header image comes from the first price entry, so this step expects the
					// list to hold at least one row.
					imageloader.displayImage(values[0].getPriceList().get(0).getMainpic(), mainpic, options);		
					priceadapter = new PriceDetailAdapter(DisPriceActivity.this, values[0].getPriceList());
					pricelist.setAdapter(priceadapter);
				}
				
				// Each map entry fills the next slot in the map's iteration order: the slot is
				// shown, sized at 50 pixels per row, given that entry's first image and a new
				// adapter of its own.
				if (values[0] != null && values[0].getMap() != null && values[0].getMap().size() > 0) {
					//map不为空时显示其它区的信息,最多5个
					int i = 1;
					for (Entry<String, ArrayList<PriceDetailEntity>> entry : values[0].getMap().entrySet()) {
						switch (i) {
						case 1:
							mainpic1.setVisibility(View.VISIBLE);
							dispricelist1.setVisibility(View.VISIBLE);
							LayoutParams layoutParams1 = dispricelist1.getLayoutParams();
							layoutParams1.height = entry.getValue().size()*50;
							imageloader.displayImage(entry.getValue().get(0).getMainpic(), mainpic1, options);						
							// priceadapter is overwritten for every slot; each list keeps its own
							// adapter, and the field holds only the last one created.
							priceadapter = new PriceDetailAdapter(DisPriceActivity.this, entry.getValue());
							dispricelist1.setAdapter(priceadapter);
							break;
						case 2:
							mainpic2.setVisibility(View.VISIBLE);
							dispricelist2.setVisibility(View.VISIBLE);
							LayoutParams layoutParams2 = dispricelist2.getLayoutParams();
							layoutParams2.height = entry.getValue().size()*50;
							imageloader.displayImage(entry.getValue().get(0).getMainpic(), mainpic2, options);						
							priceadapter = new PriceDetailAdapter(DisPriceActivity.this, entry.getValue());
							dispricelist2.setAdapter(priceadapter);
							break;
						case 3:
							mainpic3.setVisibility(View.VISIBLE);
							dispricelist3.setVisibility(View.VISIBLE);
							LayoutParams layoutParams3 = dispricelist3.getLayoutParams();
							layoutParams3.height = entry.getValue().size()*50;
							imageloader.displayImage(entry.getValue().get(0).getMainpic(), mainpic3, options);						
							priceadapter = new PriceDetailAdapter(DisPriceActivity.this, entry.getValue());
							dispricelist3.setAdapter(priceadapter);
							break;
						case 4:
							mainpic4.setVisibility(View.VISIBLE);
							dispricelist4.setVisibility(View.VISIBLE);
							LayoutParams layoutParams4 = dispricelist4.getLayoutParams();
							layoutParams4.height = entry.getValue().size()*50;
							imageloader.displayImage(entry.getValue().get(0).getMainpic(), mainpic4, options);						
							priceadapter = new PriceDetailAdapter(DisPriceActivity.this, entry.getValue());
							dispricelist4.setAdapter(priceadapter);
							break;
						case 5:
							mainpic5.setVisibility(View.VISIBLE);
							dispricelist5.setVisibility(View.VISIBLE);
							LayoutParams layoutParams5 = dispricelist5.getLayoutParams();
							layoutParams5.height = entry.getValue().size()*50;
							imageloader.displayImage(entry.getValue().get(0).getMainpic(), mainpic5, options);						
							priceadapter = new PriceDetailAdapter(DisPriceActivity.this, entry.getValue());
							dispricelist5.setAdapter(priceadapter);
							break;
						}
						i++;
						// Stops after the fifth entry, since there are only five slots; any later
						// entries are not shown.
						if (i > 5) {
							break;
						}
					}
				}
			}
		}
		
		@Override
		protected void onPostExecute(DisPriceListAnalysis result) {
			Tools.ablishDialog();
			super.onPostExecute(result);
		}	
	}
	
}
