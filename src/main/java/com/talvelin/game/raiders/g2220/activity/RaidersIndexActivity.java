/*
 * Shows the guide home screen for one game, picked by the "gamecode" and "gamename" extras.
 * Without both extras, onCreate sets only the layout. It sizes a focus-image carousel to a 540:320
 * ratio of the screen width and gives the guide-class grid most of the remaining height. It then
 * starts two AsyncTasks: one fills the carousel from "getRecommendRaidersList" and sets
 * focusimage, which drawPoint uses for the dot strip, and the other fills the grid from
 * "getRaidersClassList". The start button launches an installed package or offers a download,
 * sharing alert and downloadflag with downloadcomplete and downloadfailed. Favourites and viewed
 * games are kept as comma-separated gamecode lists in shared stores.
 */
package com.talvelin.game.raiders.g2220.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.game.raiders.adapter.RaidersIndexClassListAdapter;
import com.game.raiders.adapter.RaidersIndexFocusImgAdapter;
import com.game.raiders.bll.GameRaidersAnalysis;
import com.game.raiders.bll.RaidersClassListAnalysis;
import com.game.raiders.common.AccessServer;
import com.game.raiders.common.SaveAppLog;
import com.game.raiders.common.Tools;
import com.game.raiders.entity.GameRaidersClassEntity;
import com.game.raiders.entity.GameRaidersEntity;
import com.game.raiders.store.ShareStoreManager;
import com.game.raiders.store.SharedStore;
import com.game.raiders.utils.DownloadGameAPK;
import com.game.raiders.utils.ViewPagerGallery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 游戏攻略首页
 */
public class RaidersIndexActivity extends Activity {
	private GridView raiderslist;	//攻略列表组件
	private RelativeLayout focusimg_frame;	//轮播视图组件
	private ImageView gameback;
	private ImageView gamestart;	//开始游戏组件
	private ImageView search; // 搜索
	private ImageView gamecollect;	//收藏组件
	private ImageView topSelectorImage;	//焦点组件
	private ViewPagerGallery gallery;
	private TextView title; //标题栏标题
	private GameRaidersAnalysis focusraidersanalysis;
	private focusRaidersTask focusTask;
	private RaidersClassTask raidersclassTask;
	/**
	 * Number of recommended guides, written by focusRaidersTask on its background thread and read
	 * by the carousel selection listener. It stays 0 until a load succeeds, so drawPoint then
	 * draws a single dot.
	 */
	private int focusimage=0;
	private String gamecode;
	private String gamename;
	private String androidurl="";	//游戏下载url
	private String packagename="";	//游戏包名，多个以冒号分隔
	/**
	 * Progress dialog built on the first OK press that reaches the download, then reused while
	 * that download runs. It is null before that and again after downloadcomplete or
	 * downloadfailed.
	 */
	private AlertDialog alert;
	private DisplayMetrics dm; //屏幕信息
	/**
	 * True while no download is running; the OK handler sets it false before starting one.
	 */
	private boolean downloadflag=true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.raidersindex_layout);
		// All setup below runs only when the extras carry both gamecode and gamename; otherwise no
		// listeners are bound and nothing is loaded.
		if(getIntent().getExtras()!=null){
			if(getIntent().getExtras().getString("gamecode")!=null&&getIntent().getExtras().getString("gamename")!=null){
				gamecode=getIntent().getExtras().getString("gamecode");
				gamename=getIntent().getExtras().getString("gamename");
				if(getIntent().getExtras().getString("androidurl")!=null){
					androidurl=getIntent().getExtras().getString("androidurl");
				}
				if(getIntent().getExtras().getString("packagename")!=null){
					packagename=getIntent().getExtras().getString("packagename");
				}

				dm=new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				
				raiderslist=(GridView)findViewById(R.id.raiderslist);
				LayoutParams list_param=(LayoutParams)raiderslist.getLayoutParams();
				// Grid height is the screen height minus 95dp minus the carousel height. For
				// example, 1080x1920 at density 3 gives 1920 - 285 - 640 = 995 px.
				list_param.height=(int) (dm.heightPixels-95*dm.density-dm.widthPixels*320/540d);
				raiderslist.setLayoutParams(list_param);
				
				focusimg_frame=(RelativeLayout)findViewById(R.id.focusimg_frame);
				LayoutParams focusimg_frame_param=(LayoutParams)focusimg_frame.getLayoutParams();
				focusimg_frame_param.width=dm.widthPixels;
				// Keeps the 540:320 aspect ratio, so a 1080 px wide screen gives a 640 px high
				// carousel; the grid height above subtracts the same value.
				focusimg_frame_param.height=(int)(dm.widthPixels*320/540d);
				focusimg_frame.setLayoutParams(focusimg_frame_param);
				
				title = (TextView) findViewById(R.id.showTitle);
				title.setText(gamename);
				
				// 绑定搜索点击事件
				search = (ImageView) findViewById(R.id.search);
				search.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent=new Intent();
						intent.setClass(getApplicationContext(), SearchRaidersListActivity.class);
						startActivity(intent);
					}
				});
				
				gameback=(ImageView)findViewById(R.id.back);
				
				gamestart=(ImageView)findViewById(R.id.gamestart);
        		// With neither a package name nor a download url there is nothing to start or
        		// fetch, so the button is hidden and gets no listener.
        		if(packagename.length()==0&&androidurl.length()==0){
        			gamestart.setVisibility(View.GONE);
        		}else{
        			gamestart.setOnClickListener(new View.OnClickListener() {
        				@Override
        				public void onClick(View v) {
        					boolean isCanStart=false;
        					List<String> list=Tools.getInstalledPackages(getApplicationContext());
        					// Candidates are tried in order and the first installed one wins. For
        					// example, "a:b" with only b installed launches b.
        					String[] array=packagename.split(":");
        					String startPackageName="";
        					for(String item:array){
        						if(list.contains(item)){
        							startPackageName=item;
        							isCanStart=true;
        							break;
        						}
        					}
        					
        					if(isCanStart){
        						openApp(startPackageName);
        						SaveAppLog.saveStartGame(RaidersIndexActivity.this, gamecode, gamename, "");
        					}else{
        						// If nothing is installed and there is no url, the click does
        						// nothing.
        						if(androidurl.length()>0){
        							// Once a download dialog exists, a click re-shows its progress
        							// instead of asking again.
        							if(alert!=null){
        								alert.show();
        							}else{
                            			AlertDialog.Builder adb=new AlertDialog.Builder(RaidersIndexActivity.this);
                    					adb.setTitle("温馨提示");
                    					adb.setMessage("该游戏尚未安装需要下载此游戏吗");
                    					adb.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            
                    						@Override
                    						public void onClick(DialogInterface dialog, int which) {
                    							// downloadflag stays false until downloadcomplete
                    							// or downloadfailed runs, or is reset at once without a network. Until then, pressing OK only shows the
                    							// existing progress dialog again.
                    							if(downloadflag){
                    								downloadflag=false;	//下载进行中，防止重复下载
                        							View layout = LayoutInflater.from(RaidersIndexActivity.this).inflate(R.layout.download_alert, null);  

                        							ProgressBar pb=(ProgressBar)layout.findViewById(R.id.progress);
                        							TextView num=(TextView)layout.findViewById(R.id.progressNum);
                        							TextView downloadgamename=(TextView)layout.findViewById(R.id.downloadgamename);
                        							downloadgamename.setText(gamename.replace("攻略", ""));

                        							// The network is checked only after downloadflag was
                        							// cleared. The failure branch therefore restores the
                        							// flag and returns before alert is created, so a
                        							// later OK press can retry.
                        							if(Tools.isAccessNetwork(RaidersIndexActivity.this)){
                        								
                            							new DownloadGameAPK(RaidersIndexActivity.this,androidurl,pb,num,gamecode,gamename).check();
                        							}else{
                        								Tools.netError(RaidersIndexActivity.this);
                        								downloadflag=true;
                        								return;
                        							}
                        							// The dialog is created only after
                        							// DownloadGameAPK.check() has been called with the
                        							// progress views from layout. Those views live
                        							// inside this dialog.
                        							alert=new AlertDialog.Builder(RaidersIndexActivity.this).create();
                        							alert.setView(layout);  
                        							alert.show();
                    							}else{
                    								alert.show();
                    							}
                    						}
                    					});
                    					adb.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                            
                    						@Override
                    						public void onClick(DialogInterface dialog, int which) {
                    						}
                    					});
                    					adb.show();
        							}
        						}
        					}
        				}
        			});
        		}
        		
        		gameback.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						finish();
					}
				});
        		
        		gamecollect=(ImageView)findViewById(R.id.collect);
        		//已收藏
        		String favoritedgameids=ShareStoreManager.getSettingSharedStore(getApplicationContext(), "favoriteraiderslist").getString("gameids", "");
        		// Splitting an empty stored string yields one empty entry, which matches no
        		// non-empty gamecode, so an empty list counts as not favourited.
        		boolean flag=false;
        		String[] array=favoritedgameids.split(",");
        		for(String id:array){
        			if(id.equals(gamecode)){
        				flag=true;
        				break;
        			}
        		}
        		// An already favourited game only shows the favourited icon. No click listener is
        		// attached, so this screen cannot remove it.
        		if(flag){
        			gamecollect.setBackgroundResource(R.drawable.favorited);
        		}else{
	        		gamecollect.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							//收藏
							SharedStore sharedstore=ShareStoreManager.getSettingSharedStore(getApplicationContext(), "favoriteraiderslist");
							String gameids=sharedstore.getString("gameids", "");
							if(!gameids.equals("")){
								boolean isInsertFlag=true;
								//判断该游戏是否已经收藏
								String[] array=gameids.split(",");
								for(int i=0;i<array.length;i++){
									if(array[i].equals(gamecode)){
										isInsertFlag=false;
										break;
									}
								}
								// If gamecode is already in the stored list, nothing is written,
								// no toast appears and the icon is left unchanged.
								if(isInsertFlag){
									sharedstore.putString("gameids", gameids+","+gamecode);
									//显示提示
									Toast.makeText(getApplicationContext(), gamename+"已收藏", Toast.LENGTH_SHORT).show();
									gamecollect.setBackgroundResource(R.drawable.favorited);
								}
							}else{
								// The first entry is written without a leading comma, so the
								// stored list keeps the "a,b,c" form that the splits above expect.
								sharedstore.putString("gameids", gamecode);
								Toast.makeText(getApplicationContext(), gamename+"已收藏", Toast.LENGTH_SHORT).show();
								gamecollect.setBackgroundResource(R.drawable.favorited);
							}
					
						}
					});
        		}
        		
        		topSelectorImage=(ImageView)findViewById(R.id.selector_imageview);
        		gallery=(ViewPagerGallery)findViewById(R.id.focusimggallery);
        		
        		// Final copies of the fields for the anonymous click listener below.
        		final String code=gamecode;
        		final String name=gamename;
        		
        		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    				// The Intent and Bundle are created once per listener and reused, so each
    				// click overwrites the same keys before starting the detail screen.
    				Intent intent=new Intent();
    				Bundle bundle=new Bundle();
    				@Override
    				public void onItemClick(AdapterView<?> parent, View view,
    						int position, long id) {
    					try{
							// The position modulo the adapter's item count maps a gallery position
							// back to a list entry. For example, count 5 and position 12 give
							// entry 2.
							int count=((RaidersIndexFocusImgAdapter)parent.getAdapter()).getItemCount();
	    					// Reads the analysis that focusRaidersTask filled. Any exception, for
	    					// example before an adapter is set, is printed and the click is
	    					// ignored.
	    					bundle.putString("id", focusraidersanalysis.getRaidersList().get(position%count).getId());	//id
	    					bundle.putString("gamecode", code);
	    					bundle.putString("gamename", name);
	    					bundle.putString("title", focusraidersanalysis.getRaidersList().get(position%count).getTitle());
	    					intent.putExtras(bundle);
	    					intent.setClass(RaidersIndexActivity.this, RaidersDetailActivity.class);
	    					startActivity(intent);
    					}catch(Exception e){
    						e.printStackTrace();
    					}
    				}
    			});
        		
        		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

    				@Override
    				public void onItemSelected(AdapterView<?> parent, View view,
    						int position, long id) {
    					try{
    						int count=((RaidersIndexFocusImgAdapter)parent.getAdapter()).getItemCount();
		    				// Redraws the whole dot strip on each selection. Before the carousel
		    				// has an adapter, getAdapter() is null and the resulting
		    				// NullPointerException is swallowed.
		    				topSelectorImage.setImageBitmap(drawPoint(focusimage,position%count));
    					}catch(java.lang.NullPointerException e){
    						
    					}
    				}

    				@Override
    				public void onNothingSelected(AdapterView<?> parent) {
    				}
        		});
        		
        	//线程
        		if(focusTask==null||focusTask.getStatus()== AsyncTask.Status.FINISHED){
        			// Opens a loading dialog. Tools.ablishDialog in RaidersClassTask.onPostExecute
        			// closes it; focusRaidersTask does not.
        			Tools.dialog(this);
        			focusTask = new focusRaidersTask();
        			focusTask.execute(gamecode);
        		}
        		
        		if(raidersclassTask==null||raidersclassTask.getStatus()== AsyncTask.Status.FINISHED){
        			raidersclassTask = new RaidersClassTask();
        			raidersclassTask.execute(gamecode);
        		}
            	
        		//判断当前游戏是否浏览过
        		SharedStore sharedstore=ShareStoreManager.getSettingSharedStore(getApplicationContext(), "viewedraiderslist");
				String gameids=sharedstore.getString("gameids", "");
				if(!gameids.equals("")){
					boolean isInsertFlag=true;
					String[] gameidarray=gameids.split(",");
					for(int i=0;i<gameidarray.length;i++){
						if(gameidarray[i].equals(gamecode)){
							isInsertFlag=false;
							break;
						}
					}
					if(isInsertFlag){
						sharedstore.putString("gameids", gameids+","+gamecode);
					}
				}else{
					sharedstore.putString("gameids", gamecode);
				}
				SaveAppLog.saveVisit(this, "RaidersIndexActivity", gamecode, "");
			}
		}
	}
	
	/**
	 * 动态绘制焦点
	 * @param num
	 * @param position 
	 * @return Bitmap
	 */
	private Bitmap drawPoint(int num,int position){
		// Builds a strip num*28 px wide and 28 px high, with a red circle at position and white
		// circles elsewhere. For example, num 3 and position 1 draw white, red and white at x 0,
		// 28 and 56. A position outside 0..num-1 leaves every dot white.
		Bitmap c=((BitmapDrawable)this.getResources().getDrawable(R.drawable.whitecircle)).getBitmap();
		Bitmap s=((BitmapDrawable)this.getResources().getDrawable(R.drawable.redcircle)).getBitmap();
		// A width of at least 1 px is used when num is 0 or less, because Bitmap.createBitmap
		// rejects a zero width.
		Bitmap bitmap=Bitmap.createBitmap(num<=0?1:num*28, 28, Bitmap.Config.ARGB_8888);
		Canvas canvas=new Canvas(bitmap);
		int x=0;
		for(int i=0;i<(num<=0?1:num);i++){
			if(i==position){
				canvas.drawBitmap(s, x, 0, null);
			}else{
				canvas.drawBitmap(c, x, 0,null);
			}
			x+=28;
		}
		return bitmap;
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
	
	/**
	 * Loads the guide classes for the gamecode. The list is handed over through publishProgress so
	 * the grid adapter is set on the UI thread, and doInBackground always returns null.
	 */
	class RaidersClassTask extends AsyncTask<String,ArrayList<GameRaidersClassEntity>, ArrayList<GameRaidersClassEntity>> {
				
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ArrayList<GameRaidersClassEntity> doInBackground(String... params) {
			if(Tools.isAccessNetwork(RaidersIndexActivity.this)){
		
				Map<String,String> map=new HashMap<String,String>();
				map.put("gamecode", params[0]);
				JSONObject data=AccessServer.get(RaidersIndexActivity.this,map,"getRaidersClassList");
				if(data!=null){
					RaidersClassListAnalysis gameraidersanalysis=new RaidersClassListAnalysis();
					gameraidersanalysis.parse(data);
					// Only result "1" counts as success. Any other result, a null response or no
					// network leaves the grid without an adapter.
					if(gameraidersanalysis.getResult().equals("1")){
						publishProgress(gameraidersanalysis.getRaidersclasslist());
					}
				}
			}
			return null;
		}
		
		protected void onProgressUpdate(ArrayList<GameRaidersClassEntity>... values) { 
			//刷新游戏列表
			if(values.length>0&&values[0]!=null){
    			// Each update replaces the grid adapter with a new one built from the published
    			// list.
    			RaidersIndexClassListAdapter raideradapter = new RaidersIndexClassListAdapter(RaidersIndexActivity.this,values[0],dm,gamecode,gamename);
    			raiderslist.setAdapter(raideradapter);
    		}
		}
		
		protected void onPostExecute(ArrayList<GameRaidersClassEntity> result) {
			// Runs whether or not the load succeeded, so the loading dialog opened in onCreate is
			// always closed here.
			Tools.ablishDialog();
			super.onPostExecute(result);
		}
	}
	
	
	/**
	 * Loads the recommended guides for the carousel and keeps the parsed result in
	 * focusraidersanalysis, which the carousel click listener reads.
	 */
	class focusRaidersTask extends AsyncTask<String, ArrayList<GameRaidersEntity>, ArrayList<GameRaidersEntity>> {

		@Override
		protected void onPreExecute() { 
			super.onPreExecute();
		}

		@Override
		protected ArrayList<GameRaidersEntity> doInBackground(String... params) {
			// A new analysis object is assigned before the network check, so the click listener
			// sees this object even when no data arrives.
			focusraidersanalysis = new GameRaidersAnalysis();
			if(Tools.isAccessNetwork(RaidersIndexActivity.this)){
		
				Map<String,String> map=new HashMap<String,String>();
				map.put("gamecode", params[0]);
				JSONObject data=AccessServer.get(RaidersIndexActivity.this,map,"getRecommendRaidersList");
				if(data!=null){
					focusraidersanalysis.parse(data);
					if(focusraidersanalysis.getResult().equals("1")){
						// focusimage is set before publishing, so the dot count is ready when the
						// adapter is set and selection events start.
						focusimage=focusraidersanalysis.getRaidersList().size();
						publishProgress(focusraidersanalysis.getRaidersList());
					}
				}
			}
			return focusraidersanalysis.getRaidersList();
		}
		
		protected void onProgressUpdate(ArrayList<GameRaidersEntity>... values) { 
			//刷新焦点图
    		if(values.length>0&&values[0]!=null){
    			// An empty list sets no adapter, so the carousel listeners keep hitting their
    			// catch blocks.
    			if(values[0].size()>0){
	    			RaidersIndexFocusImgAdapter focusimgAdapter=new RaidersIndexFocusImgAdapter(RaidersIndexActivity.this,dm,values[0]);
	    			gallery.setAdapter(focusimgAdapter);
    			}
    			
    		}
		}
		
		protected void onPostExecute(ArrayList<GameRaidersEntity> result) {
			super.onPostExecute(result);
		}
	}
	
	//开始游戏
	private void openApp(String packageName){
		PackageInfo pi;
		try {
			pi = getPackageManager().getPackageInfo(packageName, 0);
			Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
			resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			resolveIntent.setPackage(pi.packageName);

			PackageManager pManager = getApplicationContext().getPackageManager();
			List<ResolveInfo> apps = pManager.queryIntentActivities(resolveIntent, 0);

			ResolveInfo ri = apps.iterator().next();
			if (ri != null) {
				String className = ri.activityInfo.name;

				Intent intent = new Intent();
				// FLAG_ACTIVITY_NEW_TASK opens the game in its own task rather than on top of this
				// screen's task.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ComponentName cn = new ComponentName(packageName, className);

				intent.setComponent(cn);
				startActivity(intent);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Dismisses the progress dialog and clears alert and downloadflag. The next start click then
	 * asks for confirmation again instead of re-showing the old dialog.
	 */
	public void downloadcomplete(){
		alert.dismiss();
		alert=null;
		downloadflag=true;
		Toast.makeText(this, "下载完成！", Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * A failed download: resets state as downloadcomplete does, so the next start click can try again.
	 */
	public void downloadfailed(){
		alert.dismiss();
		alert=null;
		downloadflag=true;
		Toast.makeText(this, "下载失败", Toast.LENGTH_SHORT).show();
	}
}
