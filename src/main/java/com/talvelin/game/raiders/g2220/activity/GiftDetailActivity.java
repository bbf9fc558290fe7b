/*
 * Shows one gift's details, fetched by the "id" intent extra, together with a list of recommended
 * gifts for that same id. onCreate binds the views and click handlers, then starts GiftTask and
 * GiftRecommendTask. Each task posts the id to a different server action on a background thread
 * and fills the screen in onPostExecute. GiftTask's result supplies giftname and url, which the
 * share and pick buttons read later. GiftRecommendTask supplies giftrecommendlist, which the
 * list's click handler reads by position, and dm is captured in onCreate so that list can be sized
 * in pixels.
 */
package com.talvelin.game.raiders.g2220.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.raiders.adapter.GiftRecommendListAdapter;
import com.game.raiders.bll.GiftDetailAnalysis;
import com.game.raiders.bll.GiftRecommendListAnalysis;
import com.game.raiders.common.AccessServer;
import com.game.raiders.common.SaveAppLog;
import com.game.raiders.common.Tools;
import com.game.raiders.entity.GiftEntity;
import com.talvelin.game.raiders.g2220.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GiftDetailActivity extends Activity{

	private GiftTask giftTask;
	private TextView giftTitle;
	
	private TextView fromsite;
	private WebView webcontent;
	
	private GiftDetailAnalysis giftdetailAnalysis;
	private ListView listview;
	private GiftRecommendListAdapter adapter;
	private ImageLoader imageDownloader;
    private DisplayImageOptions options;
    
    private ImageView gameback;
    private ImageView gameicon;
    
    private ImageView share;
    
    private String giftname;
    private String url;
    private ImageView pickbutton;
    
	private GiftRecommendTask recommendTask;
    
    private ArrayList<GiftEntity> giftrecommendlist;
    private GiftRecommendListAnalysis giftrecommendAnalysis;
    private DisplayMetrics dm;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// Window features must be requested before any content is set, so this comes ahead of
    	// setContentView.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);    	
        super.onCreate(savedInstanceState);
        setContentView(R.layout.giftdetail); 
        
        imageDownloader = ImageLoader.getInstance();
        // Icon options: placeholder drawables for an empty URI or a failed load, disc caching,
        // exact scaling with RGB_565 bitmaps and a 300 ms fade-in.
        options = new DisplayImageOptions.Builder()
        .showImageForEmptyUri(R.drawable.ic_empty)
        .showImageOnFail(R.drawable.ic_error)
        .resetViewBeforeLoading()			
        .cacheOnDisc()						
        .imageScaleType(ImageScaleType.EXACTLY)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .displayer(new FadeInBitmapDisplayer(300)) 
        .build();                            
        // All view binding, listeners and loading happen only when an "id" extra is present;
        // without it the layout shows with no handlers and nothing is fetched.
        if(getIntent().getExtras()!=null){
        	if(getIntent().getExtras().getString("id")!=null){
        		if(getIntent().getExtras().getString("id")!=null){
        		 String id=getIntent().getExtras().getString("id");
        		 // The screen density captured here is read by GiftRecommendTask.onPostExecute to
        		 // turn the row height into pixels.
        		 dm=new DisplayMetrics();
        		 getWindowManager().getDefaultDisplay().getMetrics(dm); 
        		 gameback=(ImageView)findViewById(R.id.back);       	        	
        	     gameback.setOnClickListener(new OnClickListener(){
        	     @Override
        	     public void onClick(View v) {
        	    	    GiftDetailActivity.this.finish();
        	     }
        	    });
        	    pickbutton=(ImageView)findViewById(R.id.pickbutton);
        	    pickbutton.setOnClickListener(new OnClickListener(){
            	     @Override
            	     public void onClick(View v) {
            	    	    // url is assigned only in GiftTask.onPostExecute, so until the detail
            	    	    // arrives the button does nothing.
            	    	    if(url==null) return;
            	    	    Intent intent=new Intent();
            	    	    intent.putExtra("url",url);
                       	  	intent.setClass(GiftDetailActivity.this,GiftWebActivity.class);
                       	  	GiftDetailActivity.this.startActivity(intent);
            	     }
            	   });    
                giftTitle=(TextView)findViewById(R.id.giftTitle);
        	    fromsite=(TextView)findViewById(R.id.fromsite);
        	    gameicon=(ImageView)this.findViewById(R.id.img);
                webcontent=(WebView)findViewById(R.id.webcontent);
                share=(ImageView)findViewById(R.id.share);
                share.setOnClickListener(new OnClickListener(){
               	     public void onClick(View v) {
                      // Read at click time from giftname, which is set only when GiftTask delivers
                      // the detail, plus the gamecode string resource.
                      String content ="我正在领取\""+giftname+"\","+"很好用,推荐给大家http://www.gameguide.example/app/gameguide_"+getString(R.string.gamecode)+".apk  ";
                	  Intent intent=new Intent(Intent.ACTION_SEND);
                	  intent.setType("text/*");
                	  intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
                	  intent.putExtra(Intent.EXTRA_TEXT, content);
                	  intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                	  startActivity(Intent.createChooser(intent, content));
               	     }
               	 });		 						 					
        		listview=(ListView)findViewById(R.id.othergiftslist);
        		listview.setOnItemClickListener(new OnItemClickListener(){
    				@Override
    				public void onItemClick(AdapterView<?> parent, View view,
    						int position, long rowId) {
    					// giftrecommendlist is set in the same step that attaches the adapter, so
    					// any clickable row has a matching entry at the same position.
    					String id =giftrecommendlist.get(position).getId();
    					Intent intent=new Intent();
                    	intent.putExtra("id",id );
                    	intent.setClass(GiftDetailActivity.this,GiftDetailActivity.class);
                    	// Opens a fresh detail screen for the chosen gift and finishes this one,
                    	// so hopping between recommendations replaces the screen instead of
                    	// stacking it.
                    	GiftDetailActivity.this.startActivityForResult(intent, 0);
                    	GiftDetailActivity.this.finish();
    				}
    			});
        		// In onCreate both task fields are still null, so both fetches start; the status
        		// checks matter only if this is reached while a task exists.
        		if(giftTask==null||giftTask.getStatus()==AsyncTask.Status.FINISHED){
            		// Opened only for the detail fetch, while Tools.ablishDialog is called from
            		// both tasks' onPostExecute.
            		Tools.dialog(this);
                	giftTask = new GiftTask();
                	giftTask.execute(id);
            	}
        		
        		if(recommendTask==null||recommendTask.getStatus()==AsyncTask.Status.FINISHED){
        			recommendTask = new GiftRecommendTask();
        			recommendTask.execute(id);
            	}
        		SaveAppLog.saveVisit(this,"GiftDetailActivity",id,"");	
        		}        		        														        	         		  		    	 
        	}		                   
        }
        	   
    }    
    class GiftTask extends AsyncTask<String,ArrayList<GiftEntity>,ArrayList<GiftEntity>>{
    	
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected ArrayList<GiftEntity> doInBackground(
				String...params) {
            // A fresh analysis on each run; if the network check fails or the server returns null,
            // its unparsed getGiftList is returned, and onPostExecute skips it when null or empty.
            giftdetailAnalysis=new GiftDetailAnalysis();			
			if(Tools.isAccessNetwork(GiftDetailActivity.this)){
				Map<String,String> map = new HashMap<String, String>();
				map.put("id",params[0]);
	    		JSONObject json=AccessServer.get(GiftDetailActivity.this,map,"getGiftDetail");
	    		if(json!=null){
	    			giftdetailAnalysis.parse(json);
	    			// The result code gates only publishProgress; the list returned below reaches
	    			// onPostExecute whatever the code was.
	    			if(giftdetailAnalysis.getResult().equals("1")){
	    				publishProgress(giftdetailAnalysis.getGiftList());
	    			}	    			
	    		}
	    	}	
			return giftdetailAnalysis.getGiftList();
		}		
		@Override
		protected void onProgressUpdate(ArrayList<GiftEntity>... values) {			
			super.onProgressUpdate(values);
		}		
		@Override
		protected void onPostExecute(ArrayList<GiftEntity> result) {
			super.onPostExecute(result);
				Tools.ablishDialog();
				 // Only the first entry is used, for the title, source line, icon, share name,
				 // pick url and HTML description.
				 if(result!=null&&result.size()>0){
					 giftTitle.setText(result.get(0).getTitle());
					 fromsite.setText("来自:"+result.get(0).getFromSite());
					 String imageUrl=result.get(0).getIcon();
					 if (imageUrl!=null&&imageUrl.length()>0) {
						 imageDownloader.displayImage(imageUrl, gameicon, options);
					 }
					 giftname=result.get(0).getTitle();
					 url=result.get(0).getUrl();
					 // The description is HTML rendered in place; with a null base URL, relative
					 // links and images in it have no base to resolve against.
					 webcontent.loadDataWithBaseURL(null, result.get(0).getGiftDesc(), "text/html","utf-8",null);
				}
			}		
		}
			    
    class GiftRecommendTask extends AsyncTask<String,ArrayList<GiftEntity>,ArrayList<GiftEntity>>{
    	
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected ArrayList<GiftEntity> doInBackground(
				String...params) {
            giftrecommendAnalysis=new GiftRecommendListAnalysis();			
			if(Tools.isAccessNetwork(GiftDetailActivity.this)){
				Map<String,String> map = new HashMap<String, String>();
				map.put("id",params[0]);
	    		JSONObject json=AccessServer.get(GiftDetailActivity.this,map,"getGuessYourGiftList");
	    		if(json!=null){
	    			giftrecommendAnalysis.parse(json);
	    			if(giftrecommendAnalysis.getResult().equals("1")){
	    				publishProgress(giftrecommendAnalysis.getGiftList());
	    			}	    			
	    		}
	    	}	
			return giftrecommendAnalysis.getGiftList();
		}		
		@Override
		protected void onProgressUpdate(ArrayList<GiftEntity>... values) {			
			super.onProgressUpdate(values);
		}		
		@Override
		protected void onPostExecute(ArrayList<GiftEntity> result) {
			super.onPostExecute(result);
				Tools.ablishDialog();
				 if(result!=null&&result.size()>0){
					 // Kept only for a non-empty result, so with no recommendations
					 // giftrecommendlist stays null and the list gets no adapter.
					 giftrecommendlist=result;
					 adapter=new GiftRecommendListAdapter(GiftDetailActivity.this.getApplicationContext(),giftrecommendlist);			    		     		
					 // Size the list to show every row (85dp each) without scrolling
					 RelativeLayout.LayoutParams editLayPara=(RelativeLayout.LayoutParams)listview.getLayoutParams();
					 // Height in pixels is 85 × rows × density; for example, 4 rows at density 2.0
					 // give 85×4×2 = 680 px, and the int cast drops any fraction.
					 editLayPara.height = ((int) (85*result.size()*dm.density));		    		     				
					 listview.setLayoutParams(editLayPara); 			        				         
					 listview.setAdapter(adapter);
				}
			}		
		}    	    
    
    
}
