/*
 * Displays a single game guide entry and lets the user move to the neighbouring entries, share the
 * game and save the entry as a favourite. onCreate reads the id, gamecode, gamename and title
 * extras and loads the entry's page into the WebView. It then starts
 * downloadRaidersNextPreviousTask, whose result shows the previous and next links. Each link
 * relaunches this activity with the neighbour's id and finishes the current screen. The nested
 * detail task can render entry HTML fetched as JSON. URLImageParser and URLDrawable give Html a
 * placeholder image that is later swapped for one downloaded in the background.
 */
package com.talvelin.game.raiders.g2220.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.game.raiders.bll.RaidersDetailAnalysis;
import com.game.raiders.bll.RaidersNextPreviousAnalysis;
import com.game.raiders.common.AccessServer;
import com.game.raiders.common.SaveAppLog;
import com.game.raiders.common.Tools;
import com.game.raiders.entity.GameRaidersEntity;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class RaidersDetailActivity extends Activity{
	private WebView content;
	/**
	 * The previous and next links start invisible and are shown only when the neighbour task
	 * returns an entry marked "-1" or "1".
	 */
	private TextView previous, next, previoustitle, nexttitle, showTitle;
	private ImageView share, raiderscollect, gameback, download;
	/**
	 * gamecode, gamename and classname are read from the extras in onCreate and passed on
	 * unchanged to a neighbouring entry, so the new screen keeps the same heading and game.
	 */
	private String gamecode;
	private String gamename;
	private String classname;
	private downloadRaidersDetailTask raidersdetailTask;
	/**
	 * Kept so that onCreate starts a neighbour lookup only when none exists or the earlier one has
	 * reached FINISHED.
	 */
	private downloadRaidersNextPreviousTask raidersnextpreviousTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must come before setContentView; calling it after content is added
		// makes the framework throw an AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.raidersdetail);
        content = (WebView) findViewById(R.id.content);
        previous = (TextView) findViewById(R.id.previous);
        previoustitle = (TextView) findViewById(R.id.previoustitle);
        next = (TextView) findViewById(R.id.next);
        nexttitle = (TextView) findViewById(R.id.nexttitle);
        share = (ImageView) findViewById(R.id.share);
        raiderscollect = (ImageView) findViewById(R.id.collect);
        previoustitle.getPaint().setFakeBoldText(true);
        nexttitle.getPaint().setFakeBoldText(true);
        showTitle = (TextView) findViewById(R.id.showTitle);
        // Hiding these first means a first or last entry, or a failed lookup, leaves no empty
        // navigation label on screen.
        previous.setVisibility(View.INVISIBLE);
        previoustitle.setVisibility(View.INVISIBLE);
        next.setVisibility(View.INVISIBLE);
        nexttitle.setVisibility(View.INVISIBLE);
		gameback = (ImageView) findViewById(R.id.back);
		download = (ImageView) findViewById(R.id.downloadimg);
		download.setVisibility(View.GONE);
		download.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		gameback.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
 
		// id, gamecode, gamename and title are all required. If any is missing, only the back
		// button is wired, the WebView stays blank, and share, favourite and navigation do
		// nothing.
		if(getIntent().getExtras() == null || getIntent().getExtras().getString("id") == null
				|| getIntent().getExtras().getString("gamecode") == null
				|| getIntent().getExtras().getString("gamename") == null
			|| getIntent().getExtras().getString("title") == null){
			return;
		}else{
			gamecode = getIntent().getExtras().getString("gamecode");
			gamename = getIntent().getExtras().getString("gamename");
			// classname is optional: when present it becomes the heading, otherwise the game name
			// is shown.
			if(getIntent().getExtras().getString("classname") != null){
				classname = getIntent().getExtras().getString("classname");
				showTitle.setText(classname);
			}else{
				showTitle.setText(gamename);
			}
			final String id = getIntent().getExtras().getString("id");
			final String title = getIntent().getExtras().getString("title");
			// The entry page is requested from the content host by id; for example, id 42 loads
			// the content host followed by /Raiders/ViewRaiders?id=42.
			content.loadUrl(AccessServer.getContentHost()+"/Raiders/ViewRaiders?id="+id);
			share.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// The share text embeds gamename and gamecode, and the same string is also
					// used as the chooser's title.
					String s = "我正在使用\"" + gamename + "\",很好用,推荐给大家http://www.gameguide.example/app/gameguide_"+gamecode+".apk  ";
					
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("text/*");
					intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
					intent.putExtra(Intent.EXTRA_TEXT, s);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					startActivity(Intent.createChooser(intent, s));
				}
			});
			if(raidersnextpreviousTask == null || raidersnextpreviousTask.getStatus() == AsyncTask.Status.FINISHED){
				raidersnextpreviousTask = new downloadRaidersNextPreviousTask();
				raidersnextpreviousTask.execute(id);
			}
				
			
		
			// Favourites are stored per gamecode and matched against this entry by id with equals.
			// When a match is found, the favourited icon is set and no click listener is attached.
			ArrayList<GameRaidersEntity> favoritedaAllList = Tools.getFavoritedRaidersList(this, gamecode);
			boolean flag = false;
			for (GameRaidersEntity gameraiders : favoritedaAllList) {
				if (gameraiders.getId().equals(id)) {

					flag = true;
					break;
				}
			}
			if (flag) {
				raiderscollect
						.setBackgroundResource(R.drawable.favorited);
			} else {
				raiderscollect.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						// Saves gamecode, id and title, then switches the icon and shows a short
						// confirmation toast.
						Tools.saveFavoritedRaiders(RaidersDetailActivity.this,gamecode, id, title);
						raiderscollect
								.setBackgroundResource(R.drawable.favorited);
						Toast.makeText(RaidersDetailActivity.this.getApplicationContext(), "攻略已收藏",
								Toast.LENGTH_SHORT).show();
					}
				});
			}
			// Records a visit under this activity's name together with the entry id.
			SaveAppLog.saveVisit(this, "RaidersDetailActivity", id, "");
		}
	}
	
	 /**
	  * Asks the server's getRaidersDetail call for the entry by id and renders the content of the
	  * first returned item as HTML in the WebView, replacing whatever page was loaded.
	  */
	 class downloadRaidersDetailTask extends AsyncTask<String, ArrayList<GameRaidersEntity>, ArrayList<GameRaidersEntity>>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ArrayList<GameRaidersEntity> doInBackground(String... params) {
			ArrayList<GameRaidersEntity> list = null;
			// doInBackground returns null when there is no network, the JSON reply is null, or the
			// result code is anything but "1". In each of these cases onPostExecute leaves the
			// view as it was.
			if(Tools.isAccessNetwork(getApplicationContext())){
				Map<String, String> map = new HashMap<String, String>();
				map.put("id", params[0]);
				JSONObject json = AccessServer.get(getApplicationContext(), map, "getRaidersDetail");
				if(json != null){
					RaidersDetailAnalysis raidersdetail = new RaidersDetailAnalysis();
					raidersdetail.parse(json);
					if(raidersdetail.getResult().equals("1")){
						
						list = raidersdetail.getRaidersList();
					}
				}
			}
			return list;
		}

		@Override
		protected void onProgressUpdate(ArrayList<GameRaidersEntity>... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(ArrayList<GameRaidersEntity> result) {
			super.onPostExecute(result);
			
			if(result != null && result.size() > 0){
				
				if(result.size() == 0){
					Toast.makeText(RaidersDetailActivity.this, "很抱歉,该攻略没有维护.", Toast.LENGTH_SHORT).show();
				}else{
					// Only the first item's content is used. A null base URL makes relative
					// references in the HTML resolve against about:blank.
					content.loadDataWithBaseURL(null, result.get(0).getContent(), "text/html", "utf-8", null);
					content.getSettings().setSupportZoom(true);
					content.getSettings().setBuiltInZoomControls(true);
					content.getSettings().setUseWideViewPort(true);
					// The initial scale is a percentage, so 40 starts the page at 40 percent.
					// Together with the wide viewport and built-in zoom controls, this fits a wide
					// page on screen and lets the user zoom in.
					content.setInitialScale(40);
					Tools.ablishDialog();
				}
			}
		}
		
	}
	 
	 /**
	  * Asks the server's getNextPrevious call for the entries next to this one and wires the
	  * previous and next labels from the result.
	  */
	 class downloadRaidersNextPreviousTask extends AsyncTask<String, ArrayList<GameRaidersEntity>, ArrayList<GameRaidersEntity>>{

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected ArrayList<GameRaidersEntity> doInBackground(String... params) {
				ArrayList<GameRaidersEntity> list = null;
				if(Tools.isAccessNetwork(getApplicationContext())){
					Map<String, String> map = new HashMap<String, String>();
					map.put("id", params[0]);
					// This follows the same flow as the detail task. Any failure yields null, and
					// the navigation labels stay hidden.
					JSONObject json = AccessServer.get(getApplicationContext(), map, "getNextPrevious");
					if(json != null){
						RaidersNextPreviousAnalysis nextpreviousa = new RaidersNextPreviousAnalysis();
						nextpreviousa.parse(json);
						if(nextpreviousa.getResult().equals("1")){
							
							list = nextpreviousa.getRaidersList();
						}
					}
				}
				return list;
			}

			@Override
			protected void onProgressUpdate(ArrayList<GameRaidersEntity>... values) {
				super.onProgressUpdate(values);
			}

			@Override
			protected void onPostExecute(ArrayList<GameRaidersEntity> result) {
				super.onPostExecute(result);
				if(result != null && result.size() > 0){
					
					//for循环
					for(GameRaidersEntity getobj : result){
						// These values are copied into finals so each click listener captures this
						// item's id and title.
						final String nextpreviousid = getobj.getId();
						final String nextprevioustitle = getobj.getTitle();
						// getNextprevious gives the direction: "-1" fills the previous link, "1"
						// fills the next link, and any other value is skipped. If two items carry
						// the same mark, the later item's title and listener replace the earlier
						// ones.
						if(getobj.getNextprevious().equals("-1")){
							previous.setVisibility(View.VISIBLE);
							previoustitle.setVisibility(View.VISIBLE);
							previoustitle.setText(getobj.getTitle());
							previoustitle.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									
									// Relaunches this activity with the neighbour's id and title
									// plus the same game extras, then finishes the current screen.
									// Pressing back therefore skips the entries already browsed.
									Intent intent = new Intent();
									intent.putExtra("id", nextpreviousid);
									intent.putExtra("title", nextprevioustitle);
									intent.putExtra("classname", classname);
									intent.putExtra("gamecode", gamecode);
									intent.putExtra("gamename", gamename);
									intent.setClass(RaidersDetailActivity.this, RaidersDetailActivity.class);
									startActivityForResult(intent, 0);
									RaidersDetailActivity.this.finish();
								}
							});
						}else if(getobj.getNextprevious().equals("1")){
							next.setVisibility(View.VISIBLE);
						    nexttitle.setVisibility(View.VISIBLE);
						    nexttitle.setText(getobj.getTitle());
						    nexttitle.setOnClickListener(new OnClickListener() {
						    	
						    	@Override
								public void onClick(View v) {

						    		// Same relaunch as the previous link, but for the next entry.
						    		Intent intent = new Intent();
						    		intent.putExtra("id", nextpreviousid);
						    		intent.putExtra("title", nextprevioustitle);
						    		intent.putExtra("classname", classname);
									intent.putExtra("gamecode", gamecode);
									intent.putExtra("gamename", gamename);
						    		intent.setClass(RaidersDetailActivity.this, RaidersDetailActivity.class);
						    		startActivityForResult(intent, 0);
						    		
						    		RaidersDetailActivity.this.finish();
								}
							});
						}
					}
					
				}
			}
			
		}
	
	/**
	 * An Html.ImageGetter that hands back a placeholder drawable at once and fills it later with
	 * an image downloaded from the image host. Each change invalidates the TextView so it redraws.
	 */
	class URLImageParser implements Html.ImageGetter {  
	    
	    TextView content;  
	    Context context;  
	    DisplayMetrics dm;
	    private Drawable mDefaultDrawable;  
	  
	    /** 
	     * Construct 构造函数，需要传入TextView 
	     * @param content 
	     * @param dm 
	     */  
	    public URLImageParser(TextView content, Context context, DisplayMetrics dm){ 
	    	
	        this.context = context;  
	        this.content = content;
	        this.dm = dm;  
	        try{
	        	
	        	// If the loading resource is missing, mDefaultDrawable stays null. getDrawable
	        	// then catches the resulting exception and still returns an empty URLDrawable with
	        	// its bounds set.
	        	mDefaultDrawable = context.getResources().getDrawable(R.drawable.loading); //获得默认背景  
	        	
	        } catch (Resources.NotFoundException e1) {
				mDefaultDrawable = null;
				e1.printStackTrace();
			}
	    }
	    
	    @Override
	    public Drawable getDrawable(String source) {  
	        URLDrawable urlDrawable = new URLDrawable(); 
	        try {  
	        	// Every image gets the same box: screen width minus 10dp wide, and width × 290 /
	        	// 470 tall. On a 1080-pixel-wide screen at density 3, that is 1080 − 30 = 1050 by
	        	// 313200 / 470 = 666 pixels (integer division).
	        	mDefaultDrawable.setBounds(0, 0, dm.widthPixels - (int) (dm.density*10), dm.widthPixels * 290 / 470);
	        	urlDrawable.drawable = mDefaultDrawable;  
	            this.content.invalidate();  
	        } catch (Exception e) {  
	            e.printStackTrace();  
	        }
	        urlDrawable.setBounds(0, 0, dm.widthPixels - (int) (dm.density*10), dm.widthPixels * 290 / 470);
	        // get the actual source  
	        ImageGetterAsyncTask asyncTask = new ImageGetterAsyncTask( urlDrawable);  
	  
	        // Each image tag starts its own download task. The returned URLDrawable reserves the
	        // box immediately and shows the placeholder until the download completes.
	        asyncTask.execute(source);  
	  
	        // return reference to URLDrawable which will asynchronously load the image specified in the src tag  
	        return urlDrawable;  
	    }  
	  
	 
	    /**
	     * Downloads one image off the UI thread and swaps it into the URLDrawable it was created
	     * with.
	     */
	    public class ImageGetterAsyncTask extends AsyncTask<String, Void, Drawable>  {  
	        URLDrawable urlDrawable;  
	  
	        public ImageGetterAsyncTask(URLDrawable d) {  
	            this.urlDrawable = d;  
	        }  
	  
	        @SuppressWarnings("unchecked")
			@Override  
	        protected Drawable doInBackground(String... params) {  
	        	
	            // Escaped quotes are stripped from the src value, and the rest is taken as a path
	            // relative to the image host.
	            String source = params[0].replace("\\\"", ""); 
	            // The stripped src is appended directly to the image host, so a src of /img/a.png
	            // becomes the image host followed by /img/a.png.
	            source =  AccessServer.getImgHost() + source;
	            
	            return fetchDrawable(source);  
	        }  
	  
	        @Override  
	        protected void onPostExecute(Drawable result) { 
	        	
	            // A failed download returns null, so the placeholder stays in place.
	            if (result != null) {  
	            	urlDrawable.setBounds(0, 0, dm.widthPixels - (int) (dm.density*10), dm.widthPixels * 290 / 470);
	                urlDrawable.drawable = result;  
	                content.invalidate();  
	            }
	        }  
	  
	        @Override  
	        protected void onPreExecute() {  
	        	// onPreExecute runs on the UI thread before the download starts. It resets the
	        	// bounds and the placeholder, then redraws.
	        	urlDrawable.setBounds(0, 0, dm.widthPixels - (int) (dm.density*10), dm.widthPixels * 290 / 470);
	            urlDrawable.drawable = mDefaultDrawable;  
	            content.invalidate();  
	            super.onPreExecute();
	        }  
	  
	        public Drawable fetchDrawable(String urlString) {
	        	
	            try {  
	            	

	                InputStream is = fetch(urlString); 
	                if(is == null) return null;
	                // createFromStream returns null for data it cannot decode. That null, or any
	                // exception from fetch, makes this method return null.
	                Drawable drawable = Drawable.createFromStream(is, "src");  
	                if(drawable == null) return null;
	                drawable.setBounds(0, 0, dm.widthPixels - (int) (dm.density*10), dm.widthPixels * 290 / 470);
	                
	                return drawable;  
	            } catch (Exception e) {  
	                return null;  
	            }  
	        }  
	  
	        /* 不能直接在主线程中请求HTTP请求,所以要在子线程中完成下载等耗时操作 */  
	        InputStream fetch(String urlString) throws MalformedURLException, IOException {  
	            // A fresh client is made for each image, and the finally block shuts its
	            // connection manager down whether or not the request succeeds. The body is
	            // returned whatever the status code is.
	            DefaultHttpClient httpClient = new DefaultHttpClient();  
	            try {
	                HttpGet request = new HttpGet(urlString);  
	                HttpResponse response = httpClient.execute(request);  
	                // The body is read whole, so the connection can be closed before the image is decoded.
	                return new ByteArrayInputStream(EntityUtils.toByteArray(response.getEntity()));  
	            } finally {
	                httpClient.getConnectionManager().shutdown();
	            }
	        }
	    }  
	  
	}  
	
	/**
	 * A drawable whose content can be swapped after Html has already placed it. draw delegates to
	 * the current inner drawable and draws nothing while it is null. The outer bounds set the
	 * space reserved in the text.
	 */
	class URLDrawable extends BitmapDrawable {  
	  
	    protected Drawable drawable;  
	    
	    @Override  
	    public void draw(Canvas canvas) {  
	        if (drawable != null) {  
	            drawable.draw(canvas);  
	        }  
	    }  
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
	    // System.gc only requests a collection after the activity is destroyed; the VM may ignore
	    // the request.
	    super.onDestroy(); System.gc();
	}
}
