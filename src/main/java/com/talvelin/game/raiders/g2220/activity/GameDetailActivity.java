/*
 * Shows one game's detail screen for the "gamecode" and "gamename" intent extras. onCreate binds
 * views and listeners, then starts four AsyncTasks that each query AccessServer.get and push
 * results to the UI thread through onProgressUpdate. GameTask fills the header and screenshot
 * gallery and stores apkurl and packageName, which the download button reads later.
 * AlsoLikeGameTask fills the recommendation gallery and RaidersClassTask fills the raiders grid.
 * DownloadGiftListTask loads the gift list page by page into the shared allList, with pageindex
 * and pagecount shared between it and the list's scroll listener. onCreate also appends the game
 * to a comma-separated history of viewed games.
 */
package com.talvelin.game.raiders.g2220.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvelin.game.raiders.g2220.R;
import com.game.raiders.adapter.GameDetailAlsoLikeAdapter;
import com.game.raiders.adapter.GameDetailScreenShotImgAdapter;
import com.game.raiders.adapter.GiftGameListAdapter;
import com.game.raiders.adapter.RaidersIndexClassListAdapter;
import com.game.raiders.bll.GameAnalysis;
import com.game.raiders.bll.GameDetailAnalysis;
import com.game.raiders.bll.GiftGameListAnalysis;
import com.game.raiders.bll.RaidersClassListAnalysis;
import com.game.raiders.common.AccessServer;
import com.game.raiders.common.MyGallery;
import com.game.raiders.common.SaveAppLog;
import com.game.raiders.common.Tools;
import com.game.raiders.entity.GameEntity;
import com.game.raiders.entity.GameRaidersClassEntity;
import com.game.raiders.entity.GiftEntity;
import com.game.raiders.store.ShareStoreManager;
import com.game.raiders.store.SharedStore;
import com.game.raiders.utils.DownloadAPK;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GameDetailActivity extends Activity {
	private GiftGameListAdapter adapter;
	private RelativeLayout download_linearLayout,index_content,index_raiderslist,index_giftlist;
	/**
	 * Accumulates gifts from every loaded page; the gift adapter wraps this same list, so
	 * appending and calling notifyDataSetChanged shows a new page, and the item click handler
	 * indexes into it by position.
	 */
	private ArrayList<GiftEntity> allList;
	private MyGallery gallery, recommendgamelist;
	private GridView raidersclasslist;
	private ImageView gameback, gameicon, search;
	private TextView title, name, detail,gameclass, downloadtimes, developer, desc_more, tabgamedesc, tabgameraiders, gamedesc,download, tishi, tishi2;
	private GameTask gameTask;
	private ScrollView scrollview;
	private AlsoLikeGameTask alsolikegameTask;
	private RaidersClassTask raidersclassTask;
	private DownloadGiftListTask giftlistTask;
	private ImageLoader imageDownloader1;
	private DisplayImageOptions options;
	private GameDetailAnalysis gamedetailAnalysis;
	private ListView giftlistview;
	private View tabline2;
    /**
     * tabindex is 1 for the description tab and 2 for the raiders tab. pageindex is the 1-based
     * gift page to request next. pagecount comes from the server and stays 0 until a page arrives,
     * which keeps onScroll from paging.
     */
    private int tabindex = 1, pageindex=1,pagecount=0;
    /**
     * Both stay empty until GameTask.onPostExecute fills them. packageName may hold several
     * candidate package names joined by ':'.
     */
    private String apkurl = "",packageName="";
    /**
     * Filled only inside the extras branch of onCreate; its density converts the collapsed
     * description height to pixels, and it is passed to the adapters.
     */
    private DisplayMetrics dm;
    
    
	/**
	 * All setup after the image options runs only when both extras are present; otherwise the
	 * layout shows with no data or listeners. requestWindowFeature has to run before
	 * setContentView, or Android rejects the feature request.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gamedetail);
		imageDownloader1 = ImageLoader.getInstance();
		// Used only for the game icon: an empty URL shows ic_empty, a failed load shows ic_error,
		// files are cached on disc, RGB_565 uses two bytes per pixel, and images fade in over 300
		// ms.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).resetViewBeforeLoading()
				.cacheOnDisc().imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300)).build();
		if (getIntent().getExtras() != null) {
			if (getIntent().getExtras().getString("gamecode")!=null&&getIntent().getExtras().getString("gamename")!=null) {
				// Declared final because the listeners and the task calls below capture them.
				final String gamecode = getIntent().getExtras().getString("gamecode");
				final String gamename = getIntent().getExtras().getString("gamename");
				dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				allList = new ArrayList<GiftEntity>();
	    		giftlistview = (ListView) findViewById(R.id.gamegiftlist);
	    	    giftlistview.setOnItemClickListener(new OnItemClickListener() {
	    		    	 
	                @Override
	                public void onItemClick(AdapterView<?> parent, View view,
	                		int position, long id) {
	                	 // Position maps straight into allList because the list's adapter is built
	                	 // over allList itself.
	                	 String giftid=allList.get(position).getId();
	                	 Intent intent = new Intent();
	                	 intent.putExtra("id", giftid);
	    				 intent.setClass(GameDetailActivity.this, GiftDetailActivity.class);
	    				 startActivity(intent);
	                }
	            });									
	    	    giftlistview.setOnScrollListener(new OnScrollListener(){
					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
					}

					@Override
					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {
						// Loads the next gift page once the last row is visible, the current page
						// is not the last, and no gift task is still running, because onScroll
						// fires repeatedly while the bottom is showing. Example: pagecount 3 and
						// pageindex 1, so reaching the bottom raises pageindex to 2, shows "2页/3页"
						// and starts a task. pageindex is raised before execute because
						// doInBackground reads the field.
						if (pagecount != 0&&pageindex!=pagecount) {
							if (firstVisibleItem + visibleItemCount == totalItemCount) {
								if (pageindex < pagecount) {
									if (giftlistTask == null || giftlistTask.getStatus() == AsyncTask.Status.FINISHED) {
										pageindex++;
										Toast toast = Toast.makeText(GameDetailActivity.this, pageindex + "页/" + pagecount + "页", Toast.LENGTH_SHORT);
										toast.setGravity(Gravity.CENTER, 0, 0);
										toast.show();
										giftlistTask = new DownloadGiftListTask();
										giftlistTask.execute(new String[] { gamecode});
									}
								}
							}
						}
					}    	    	
	    	    	});
				title = (TextView) findViewById(R.id.showTitle);
				title.setText(gamename);
				gameback = (ImageView) findViewById(R.id.back);
				gameback.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
			    gameicon = (ImageView) findViewById(R.id.img);
				name = (TextView) findViewById(R.id.gamename);			
				detail= (TextView) findViewById(R.id.detail);
				gameclass= (TextView) findViewById(R.id.gameclass);
				developer = (TextView) findViewById(R.id.developer);
				gamedesc = (TextView) findViewById(R.id.desc);
				gallery = (MyGallery) findViewById(R.id.imggallery);
				recommendgamelist = (MyGallery) findViewById(R.id.recomond_game_gallery);
				index_content = (RelativeLayout) findViewById(R.id.index_content);	
				index_raiderslist = (RelativeLayout) findViewById(R.id.index_raiderslist);	
				// Only the description tab starts visible (tabindex 1).
				index_raiderslist.setVisibility(View.GONE);	
				index_giftlist= (RelativeLayout) findViewById(R.id.index_giftlist);	
				index_giftlist.setVisibility(View.GONE);
				raidersclasslist = (GridView) findViewById(R.id.gameraidersclasslist);
				scrollview = (ScrollView) findViewById(R.id.scrollview);
				tabgamedesc = (TextView) findViewById(R.id.gamedesc);
				tabgameraiders = (TextView) findViewById(R.id.gameraiders);
				tabline2 = findViewById(R.id.line2);
				tabgamedesc.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Highlights this tab, resets the other, and shows the scroll view. Both
						// tab handlers hide index_giftlist; it becomes visible again only when
						// DownloadGiftListTask publishes a page.
						if (tabindex != 1) {
							tabindex = 1;
							tabgamedesc.setBackgroundResource(R.drawable.bottom_nav_background_drawable_hl);
							tabgamedesc.setTextColor(getResources().getColor(R.color.bottom_nav_text_pressed));
							tabgameraiders.setBackgroundResource(R.drawable.bottom_nav_background_drawable);
							tabgameraiders.setTextColor(getResources().getColor(R.color.black));
							scrollview.setVisibility(View.VISIBLE);
							index_raiderslist.setVisibility(View.GONE);
							index_giftlist.setVisibility(View.GONE);								
						}
					}
				});
				tabgameraiders.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (tabindex != 2) {
							tabindex = 2;
							tabgameraiders.setBackgroundResource(R.drawable.bottom_nav_background_drawable_hl);
							tabgameraiders.setTextColor(getResources().getColor(R.color.bottom_nav_text_pressed));
							tabgamedesc.setBackgroundResource(R.drawable.bottom_nav_background_drawable);
							tabgamedesc.setTextColor(getResources().getColor(R.color.black));	
							scrollview.setVisibility(View.GONE);
							index_raiderslist.setVisibility(View.VISIBLE);
							index_giftlist.setVisibility(View.GONE);
						}
					}
				});					
				this.desc_more = (TextView) findViewById(R.id.desc_more);
				desc_more.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The button's own text holds the state: "展开" means collapsed. Expanding
						// switches the description to WRAP_CONTENT; collapsing sets 100 dp in
						// pixels, e.g. density 2.0 gives 200 px. The cast needs gamedesc's parent
						// to be a RelativeLayout.
						if (desc_more.getText().toString().equals("展开")) {
							desc_more.setText("收起");
				            RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams)gamedesc.getLayoutParams();
				            linearParams.height = LayoutParams.WRAP_CONTENT;	
				            gamedesc.setLayoutParams(linearParams);
						} else {
							desc_more.setText("展开");
				            RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams)gamedesc.getLayoutParams();
				            linearParams.height = (int)(100*dm.density);	
				            gamedesc.setLayoutParams(linearParams);
						}
					}
				});
				downloadtimes = (TextView) findViewById(R.id.downloadtimes);
				tishi = (TextView) findViewById(R.id.tishi);
				tishi.setVisibility(View.GONE);
				tishi2 = (TextView) findViewById(R.id.tishi2);
				tishi2.setVisibility(View.GONE);
				search = (ImageView) findViewById(R.id.search);
				// Opens the search screen and finishes this one, so Back from search does not
				// return here.
				search.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(getApplicationContext(),SearchGameListActivity.class);
						startActivity(intent);
						finish();
					}
				});
			    download_linearLayout= (RelativeLayout) findViewById(R.id.download_linearLayout);
			    download = (TextView) findViewById(R.id.download);
				download.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						//标记是否检测到已经安装了
						boolean startFlag=false;
						//已安装的包名
						String startPackageName="";
						// Splits packageName on ':' and launches the first candidate that is
						// installed, e.g. "com.a:com.b" with only com.b installed opens com.b and
						// logs a game start. If none is installed and the network is reachable, a
						// dialog asks before downloading; without network Tools.netError runs
						// instead.
						List<String> packagelist = Tools.getInstalledPackages(GameDetailActivity.this);
						String[] array = packageName.split(":");
					    for(String str : array){
					    	if(packagelist.contains(str)){
					    		startFlag=true;
					    		startPackageName=str;
					    		break;
					    	}
					    }
						if(startFlag){
							Tools.openApp(GameDetailActivity.this, startPackageName);
							//统计分析的接口
							SaveAppLog.saveStartGame(GameDetailActivity.this, gamecode, gamename, "");
						}else{
						  if(Tools.isAccessNetwork(GameDetailActivity.this)){
							  AlertDialog.Builder adb = new AlertDialog.Builder(
									GameDetailActivity.this);
							  adb.setTitle("温馨提示");
							  adb.setMessage("该游戏尚未安装需要下载此游戏吗");
							  adb.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											// Swaps the button for the download progress layout
											// before DownloadAPK.check runs with the apkurl that
											// GameTask stored; showDownLoadButton reverses this
											// swap.
											download.setVisibility(View.GONE);
											download_linearLayout.setVisibility(View.VISIBLE);
											DownloadAPK downloadapk=new DownloadAPK(GameDetailActivity.this,apkurl,gamecode,gamename);
											downloadapk.check();									
										}
									});
							  adb.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {												
										}
									});	
							  adb.show();							
						   }else{
							 Tools.netError(GameDetailActivity.this);
						   }
						}
					 }
				});
				
				// In onCreate these fields are always null, so all four tasks start. The loading
				// dialog shown here is dismissed in GameTask.onPostExecute and
				// RaidersClassTask.onPostExecute, whichever runs first.
				if (gameTask == null || gameTask.getStatus() == AsyncTask.Status.FINISHED) {
					Tools.dialog(this);
					gameTask = new GameTask();
					gameTask.execute(new String[] { gamecode });
				}	
				if (alsolikegameTask == null || alsolikegameTask.getStatus() == AsyncTask.Status.FINISHED) {
					alsolikegameTask = new AlsoLikeGameTask();
					alsolikegameTask.execute(new String[] { gamecode });
				}
				if (raidersclassTask == null || raidersclassTask.getStatus() == AsyncTask.Status.FINISHED) {
					raidersclassTask = new RaidersClassTask();
					raidersclassTask.execute(new String[] { gamecode });
				}	
				// The gift list's first page; the scroll listener asks for the later ones.
				giftlistTask = new DownloadGiftListTask();
				giftlistTask.execute(new String[] { gamecode });
				//记录最近浏览历史
				SharedStore sharedstore = ShareStoreManager.getSettingSharedStore(getApplicationContext(), "viewedgamelist");
				String gameids = sharedstore.getString("gameids", "");
				if (!gameids.equals("")) {
					String[] idsarray = gameids.split(",");
					boolean savestatus = true;
					for (int i = 0; i < idsarray.length; i++) {
						if (idsarray[i].equals(gamecode)) {
							savestatus = false;
							break;
						}
					}
					if (savestatus) {
						sharedstore.putString("gameids", gameids + "," + gamecode);
					}
				} else {
					sharedstore.putString("gameids", gamecode);
				}	
				SaveAppLog.saveVisit(GameDetailActivity.this,"GameDetailActivity",gamecode,"");
			}
		}
	}	
	
/**
 * Undoes the swap made by the download dialog: it hides the progress layout and shows the button
 * again, relabelled "启动游戏" (start game).
 */
public void showDownLoadButton() {
		download_linearLayout.setVisibility(View.GONE);
		download.setText("启动游戏");
		download.setVisibility(View.VISIBLE);
}

/**
 * Loads the game's detail record. The screenshot gallery is built in onProgressUpdate only when
 * the server result is "1". The text fields are filled in onPostExecute from whatever list the
 * analysis holds, including when there is no network.
 */
class GameTask extends AsyncTask<String, ArrayList<GameEntity>, ArrayList<GameEntity>> {
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected ArrayList<GameEntity> doInBackground(String... params) {
		// Assigned to the activity field from the background thread on each run.
		gamedetailAnalysis = new GameDetailAnalysis();
		if (Tools.isAccessNetwork(GameDetailActivity.this)) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("gamecode", params[0]);
			JSONObject js = AccessServer.get(GameDetailActivity.this, map,"getGameDetail");
			if (js != null) {
				gamedetailAnalysis.parse(js);
				if (gamedetailAnalysis.getResult().equals("1")) {
					publishProgress(gamedetailAnalysis.getGameList());
				}
			}
		}
		return gamedetailAnalysis.getGameList();

	}

	@Override
	protected void onProgressUpdate(ArrayList<GameEntity>... values) {
		super.onProgressUpdate(values);
		if(values!=null&&values.length>0){
		  ArrayList<String> imglist=new ArrayList<String>();
          // The screenshot field is a '|'-separated list of relative paths, and each gets the
          // image host prefixed: "a.jpg|b.jpg" yields host+"a.jpg" and host+"b.jpg". The pipe is
          // escaped because split takes a regex, where a bare '|' is alternation. get(0) assumes
          // the published list holds at least one game.
          String[] imgarray=values[0].get(0).getScreenShot().split("\\|");
          for(int j=0;j<imgarray.length;j++){
        	  imglist.add(AccessServer.getImgHost()+imgarray[j]);
          }		
		  GameDetailScreenShotImgAdapter gameimgadapter = new GameDetailScreenShotImgAdapter(GameDetailActivity.this.getApplicationContext(),dm,imglist);
		  gallery.setLayoutMarginLeft(5);
		  gallery.setLayoutMarginRight(5);			  	    
		  gallery.setAdapter(gameimgadapter);
		  // Opens the full-screen viewer with every screenshot URL and the tapped position, which
		  // is passed as a String.
		  gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			   @Override
			   public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				   Intent intent = new Intent();
				   intent.setClass(GameDetailActivity.this.getApplicationContext(),ShowImgActivity.class); 
				   intent.putStringArrayListExtra("imglist", imglist);
				   intent.putExtra("position", String.valueOf(position));
				   startActivityForResult(intent,0);
			   }});
		}
	}

	@Override
	protected void onPostExecute(ArrayList<GameEntity> result) {
		super.onPostExecute(result);
		// Dismisses the loading dialog on every outcome, because onPostExecute runs whether or not
		// the request succeeded.
		Tools.ablishDialog();
		if (result!=null&&result.size()>0) {
			name.setText(result.get(0).getGameName());
			gameclass.setText(result.get(0).getGameClass());
			// Counts below 10000 are shown as they are; larger counts are divided by 10000 and
			// labelled in 万 (ten-thousand) units.
			if(result.get(0).getDownloadtimes()<10000){
				downloadtimes.setText("下载次数:"+result.get(0).getDownloadtimes()+"次");
			}else{
				downloadtimes.setText("下载次数:"+result.get(0).getDownloadtimes()/10000+"万次");
			}
			detail.setText(result.get(0).getAppversion() + "  |  " + result.get(0).getLanguage() + "  |  " + result.get(0).getPackageSize() + "MB");
		    developer.setText("作者:" + result.get(0).getDeveloper());
		    gamedesc.setText("【游戏简介】\n" + Html.fromHtml(result.get(0).getDesc()));
		    String imageUrl=result.get(0).getIcon();
		    if(imageUrl!=null&&imageUrl.length()>0){
		    	imageDownloader1.displayImage(imageUrl, gameicon,options);
		    }	    
	        // Until this runs, apkurl and packageName hold their empty defaults, so the download
	        // button works with empty values if it is pressed earlier.
	        if(result.get(0)!=null){
	        	apkurl=result.get(0).getAndroidUrl();
	        	packageName=result.get(0).getPackageName();
	        }
		}
	}
}

/**
 * Always returns null; all UI work happens in onProgressUpdate, which runs only when the server
 * result is "1".
 */
class AlsoLikeGameTask extends AsyncTask<String, ArrayList<GameEntity>, ArrayList<GameEntity>> {
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected ArrayList<GameEntity> doInBackground(String... params) {
		if (Tools.isAccessNetwork(GameDetailActivity.this)) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("gamecode", params[0]);
			JSONObject js = AccessServer.get(GameDetailActivity.this, map,"getAlsoLikeGame");
			if (js != null) {
				GameAnalysis gameanalysis=new GameAnalysis();
				gameanalysis.parse(js);
				if (gameanalysis.getResult().equals("1")) {
					publishProgress(gameanalysis.getGameList());
				}
			}
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(final ArrayList<GameEntity>... values) {
		if (values.length>0&&values[0] != null) {
			GameDetailAlsoLikeAdapter adapter = new GameDetailAlsoLikeAdapter(GameDetailActivity.this.getApplicationContext(), values[0],dm);
			recommendgamelist.setLayoutMarginLeft(10);
			recommendgamelist.setLayoutMarginRight(10);			  	    
			// Tapping a recommendation opens another GameDetailActivity for that game on top of
			// this one, using the list captured from this publish.
			recommendgamelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				   @Override
				   public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					   Intent intent = new Intent();
					   intent.setClass(GameDetailActivity.this.getApplicationContext(),GameDetailActivity.class); 
					   intent.putExtra("gamecode", values[0].get(position).getGameCode());
					   intent.putExtra("gamename", values[0].get(position).getGameName());
					   startActivityForResult(intent,0);
				   }});
			recommendgamelist.setAdapter(adapter);
		}
	}

	@Override
	protected void onPostExecute(ArrayList<GameEntity> result) {
		super.onPostExecute(result);
	}
}

/**
 * Loads the raider categories for the grid; onPostExecute dismisses the shared loading dialog on
 * every path, including failure and no network.
 */
class RaidersClassTask extends AsyncTask<String, ArrayList<GameRaidersClassEntity>, ArrayList<GameRaidersClassEntity>> {
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected ArrayList<GameRaidersClassEntity> doInBackground(String... params) {
		if (Tools.isAccessNetwork(GameDetailActivity.this)) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("gamecode", params[0]);
			JSONObject js = AccessServer.get(GameDetailActivity.this, map,"getRaidersClassList");
			if (js != null) {
				RaidersClassListAnalysis gameraidersanalysis=new RaidersClassListAnalysis();
				gameraidersanalysis.parse(js);
				if (gameraidersanalysis.getResult().equals("1")) {
			     	publishProgress(gameraidersanalysis.getRaidersclasslist());
		    	}
		    }
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(final ArrayList<GameRaidersClassEntity>... values) {
		if (values.length>0&&values[0] != null) {
          // An empty category list shows the tishi hint, but the grid still gets an adapter over
          // the empty list.
          if(values[0].size()==0){
  		    tishi.setVisibility(View.VISIBLE);
  	      }		
	      // The game code and name are read again from the launching intent and handed to the
	      // adapter.
	      RaidersIndexClassListAdapter raideradapter=new RaidersIndexClassListAdapter(GameDetailActivity.this,values[0],dm,getIntent().getStringExtra("gamecode"),getIntent().getStringExtra("gamename"));
	      raidersclasslist.setAdapter(raideradapter);
	    }
	} 	
		
	@Override
	protected void onPostExecute(ArrayList<GameRaidersClassEntity> result) {
		Tools.ablishDialog();
		super.onPostExecute(result);
	}
}

//礼包列表任务
class DownloadGiftListTask extends AsyncTask<String, GiftGameListAnalysis, GiftGameListAnalysis> {
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected GiftGameListAnalysis doInBackground(String... params) {
	    // Reads the pageindex field when it runs, so the page requested is whatever the scroll
	    // listener set before calling execute. The analysis is returned even without network, so
	    // onPostExecute always gets a non-null object.
	    GiftGameListAnalysis allgiftAnalysis = new GiftGameListAnalysis();
		if (Tools.isAccessNetwork(getApplicationContext())) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("gamecode", params[0]);
			map.put("pageindex", String.valueOf(pageindex));
			JSONObject js = AccessServer.get(getApplicationContext(), map,"getgiftListbygamecode");
			if (js != null) {
				allgiftAnalysis.parse(js);
				if (allgiftAnalysis.getResult().equals("1")) {
					publishProgress(allgiftAnalysis);
				}
			}
		}
		return allgiftAnalysis;
	}

	@Override
	protected void onProgressUpdate(GiftGameListAnalysis... values) {
		if (values.length>0) {
			if (values[0] != null) {
			  // Pages are appended to allList; page 1 builds the adapter over that list, and later
			  // pages only notify it of the change.
			  allList.addAll(values[0].getGiftList());
			  // Sets pagecount from each page, which is what allows onScroll to start paging.
			  pagecount = values[0].getPageCount();
			  index_giftlist.setVisibility(View.VISIBLE);
			  if(pageindex==1){
			     adapter = new GiftGameListAdapter(getApplicationContext(), allList);
			     giftlistview.setAdapter(adapter);
		   	   }else{
			     if (adapter != null) {
				   adapter.notifyDataSetChanged();
			     }
			  }
		   }else{
			 pageindex=1;
			 pagecount=0;
		   }
		}
	}

	@Override
	protected void onPostExecute(GiftGameListAnalysis result) {
		// If a later page fails, pageindex steps back so the next bottom scroll asks for the same
		// page again: a failed request for page 3 leaves pageindex at 2, and the next scroll
		// requests 3 again.
		if(!"1".equals(result.getResult())&&pageindex>1) pageindex--;
		Tools.ablishDialog();
        // A returned gift list with no entries shows the tishi2 hint.
        if(result!=null&&result.getGiftList()!=null&&result.getGiftList().size()==0){
		   tishi2.setVisibility(View.VISIBLE);
	   }
		super.onPostExecute(result);
	}
}

}
