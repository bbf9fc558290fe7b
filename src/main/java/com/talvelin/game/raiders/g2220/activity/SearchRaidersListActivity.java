/*
 * Runs a search screen that asks a server for games with guides and shows them in a list that
 * loads the next page when scrolled to the bottom, or shows a floating cloud of hot keywords
 * fetched from the server. The search button, the Enter key and a tapped cloud keyword each reset
 * to page 1, empty allList and call searchData, which starts at most one
 * downloadSearchRaidersListTask at a time. That task fetches in the background, appends the parsed
 * games to allList on the UI thread, then closes the progress dialog and steps pageindex back if
 * the request failed. The fields pageindex, pagecount, isRefersh and searchkeyword are shared
 * between the listeners and both tasks, and flings on the screen reshuffle the keyword cloud.
 */
package com.talvelin.game.raiders.g2220.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.game.raiders.adapter.SearchRaidersListAdapter;
import com.game.raiders.bll.SearchKeywordListAnalysis;
import com.game.raiders.bll.SearchRaidersListAnalysis;
import com.game.raiders.common.AccessServer;
import com.game.raiders.common.KeywordsFlow;
import com.game.raiders.common.SaveAppLog;
import com.game.raiders.common.Tools;
import com.game.raiders.entity.GameEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class SearchRaidersListActivity extends Activity implements OnGestureListener{
	private ImageView gameback=null;
	private ArrayList<GameEntity> allList;
	/**
	 * Latest search task; searchData reads its status to decide whether a new task may start.
	 */
	private downloadSearchRaidersListTask gameTask; //攻略列表异步加载
	private SearchRaidersListAdapter adapter;
	private ListView listview;//攻略列表
	/**
	 * 1-based page last asked for; it is raised before a request and lowered again in
	 * onPostExecute if that request fails.
	 */
	private int pageindex=1;
	/**
	 * Total pages reported by the server; 0 means no page count is known yet, and onScroll will
	 * not page while it is 0.
	 */
	private int pagecount=0;
	/**
	 * False from a task's onPreExecute until its onPostExecute, so onScroll does not ask for
	 * another page while a search or keyword load is running.
	 */
	private boolean isRefersh = true;
	private EditText keyword;
	private ImageView btnsearch;
	private KeywordsFlow keywordsFlow;
	private GestureDetector detector;
	private ImageView keywordsearch;
	private DownloadKeywordListTask getkeywordTask;
	private DisplayMetrics dm;
	/**
	 * Hot keywords cached after the first successful keyword load; null until then, and reused on
	 * later taps and flings.
	 */
	private String[] keywordArray;
	/**
	 * Keyword of the search most recently started, so later pages use the same term even if the
	 * text box has been edited since.
	 */
	private String searchkeyword = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// Must be called before setContentView, or Android rejects the window feature.
    	requestWindowFeature(Window.FEATURE_NO_TITLE); // 设置无标题
		super.onCreate(savedInstanceState);
			setContentView(R.layout.searchraiderslist); 
			dm = new DisplayMetrics();  
			getWindowManager().getDefaultDisplay().getMetrics(dm);
					allList=new ArrayList<GameEntity>();
					listview=(ListView) findViewById(R.id.gamelist);
					keyword=(EditText)findViewById(R.id.txtkeyword);
					btnsearch=(ImageView)findViewById(R.id.btnsearch);
					btnsearch.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if(keyword.getText().toString().trim().equals(""))
							{
								Toast toast =Toast.makeText(SearchRaidersListActivity.this, "请输入搜索关键词", Toast.LENGTH_SHORT); 
								toast.setGravity(Gravity.CENTER, 0, 0); 
								toast.show();
								return;
							}
							pageindex=1;
							// Removing the list from itself empties it; the adapter is told at
							// once so no stale rows stay on screen while the new search loads.
							allList.removeAll(allList);
							if(adapter!=null) adapter.notifyDataSetChanged();
							Map<String, String> searchmap=new HashMap<String, String>();
							searchmap.put("pageindex", String.valueOf(pageindex));
							searchmap.put("keyword",keyword.getText().toString().trim());
							//搜索数据
							searchData(searchmap);
							listview.setVisibility(View.VISIBLE);
							keywordsearch.setVisibility(View.VISIBLE);
							keywordsFlow.setVisibility(View.GONE);
						}
					});
					//添加点击列表
					listview.setOnItemClickListener(new OnItemClickListener(){

						@Override
						public void onItemClick(AdapterView<?> adapterview,
								View view, int position, long id) {
							// position indexes allList directly, which works because the adapter
							// is built on this same list.
							String gamecode=allList.get(position).getGameCode();
							String gamename=allList.get(position).getGameName();
							Intent intent=new Intent();
							intent.putExtra("gamecode",gamecode);
							intent.putExtra("gamename", gamename);
							intent.putExtra("androidurl",allList.get(position).getAndroidUrl());
							intent.putExtra("packagename",allList.get(position).getPackageName());
							intent.setClass(SearchRaidersListActivity.this, RaidersIndexActivity.class);
							startActivity(intent);
						}
						
					});
					//监听列表是否滚动
					listview.setOnScrollListener(new OnScrollListener(){

						@Override
						public void onScrollStateChanged(AbsListView view,
								int scrollState) {
						}

						@Override
						public void onScroll(AbsListView view, int firstVisibleItem,
								int visibleItemCount, int totalItemCount) {
							//滑动到最后
							if(pagecount!=0&&pageindex!=pagecount&&(firstVisibleItem+visibleItemCount)==totalItemCount)
							{
								//判断页数是否小于总数
								if(pageindex<pagecount&&isRefersh)
								{
									// Raised before the request is sent; onPostExecute lowers it
									// again if the page fails to load.
									pageindex+=1;
									Toast toast =Toast.makeText(SearchRaidersListActivity.this, pageindex + "页/" + pagecount + "页", Toast.LENGTH_SHORT); 
									toast.setGravity(Gravity.CENTER, 0, 0); 
									toast.show();
									Map<String, String> searchmap=new HashMap<String, String>();
									searchmap.put("pageindex", String.valueOf(pageindex));
									searchmap.put("keyword",searchkeyword);
									//搜索数据
									searchData(searchmap);
								}
							}
						}
					});
					
					//添加初始化数据
					Map<String, String> searchmap=new HashMap<String, String>();
					// The first load asks for page 1 with an empty keyword, so the list has
					// content before the user searches.
					searchmap.put("pageindex", String.valueOf(pageindex));
					searchmap.put("keyword","");
					//搜索数据
					searchData(searchmap);
					
					gameback=(ImageView)this.findViewById(R.id.back);
					gameback.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							SearchRaidersListActivity.this.finish();
						}
					});
					// The activity is its own gesture listener; onTouchEvent feeds touches to this
					// detector, which calls onFling.
					detector = new GestureDetector(this);
					keywordsearch=(ImageView)findViewById(R.id.keywordsearch);
					keywordsearch.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							listview.setVisibility(View.GONE);
							keywordsearch.setVisibility(View.INVISIBLE);
							keywordsFlow.setVisibility(View.VISIBLE);
							keyword.setText("");
							// Keywords are fetched only the first time; later taps reshuffle the
							// cached array without a network call.
							if(keywordArray==null||keywordArray.length<=0)
							{
								Map<String, String> searchmap=new HashMap<String, String>();
								//搜索数据
								getKeywordData(searchmap);
							}
							else
							{
								feedKeywordsFlow(keywordsFlow, keywordArray);
								keywordsFlow.go2Show(1);
							}
						}
					});
					// Assigned after the listeners above that use it; they only read it when
					// clicked, which is after onCreate has finished.
					keywordsFlow=(KeywordsFlow)findViewById(R.id.key_words_flow);
					keywordsFlow.setDuration(800);
					keywordsFlow.setOnItemClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							String str=((TextView) v).getText().toString().trim();
							if(str.trim().equals(""))
							{
								Toast toast =Toast.makeText(SearchRaidersListActivity.this, "请选择搜索关键词", Toast.LENGTH_SHORT); 
								toast.setGravity(Gravity.CENTER, 0, 0); 
								toast.show();
								return;
							}
							keyword.setText(str);
							pageindex=1;
							allList.removeAll(allList);
							if(adapter!=null) adapter.notifyDataSetChanged();
							Map<String, String> searchmap=new HashMap<String, String>();
							searchmap.put("pageindex", String.valueOf(pageindex));
							searchmap.put("keyword",str);
							//搜索数据
							searchData(searchmap);
							keywordsFlow.setVisibility(View.GONE);
							listview.setVisibility(View.VISIBLE);
							keywordsearch.setVisibility(View.VISIBLE);
						}
					});
					keyword.setOnKeyListener(new OnKeyListener(){
						public boolean onKey(View v, int keyCode, KeyEvent event){
							// Only the key-down of Enter starts a search; returning true consumes
							// it so the EditText does not also handle it.
							if (event.getAction() == KeyEvent.ACTION_DOWN)
								if (keyCode == KeyEvent.KEYCODE_ENTER)
								{
									pageindex=1;
									allList.removeAll(allList);
									if(adapter!=null) adapter.notifyDataSetChanged();
									Map<String, String> searchmap=new HashMap<String, String>();
									searchmap.put("pageindex", String.valueOf(pageindex));
									searchmap.put("keyword",keyword.getText().toString().trim());
									//搜索数据
									searchData(searchmap);
									keywordsFlow.setVisibility(View.GONE);
									listview.setVisibility(View.VISIBLE);
									keywordsearch.setVisibility(View.VISIBLE);
									return true;
								}
							return false;
						}
					});
					SaveAppLog.saveVisit(SearchRaidersListActivity.this,"SearchRaidersListActivity","","");
    }
    //搜索攻略
  	private void searchData(Map<String, String> searchmap)
  	{
  		// Set true here; the new task's onPreExecute clears it again if a task actually starts.
  		isRefersh = true;
  		// Only one search runs at a time. A new search (page 1) forgets the old page count and
  		// cancels a page still loading; a later page asked for while a task runs is dropped.
  		if (pageindex == 1) { pagecount = 0; if (gameTask != null) gameTask.cancel(true); }
  		// After cancel(true) isCancelled() is true, so a page-1 search always starts a fresh task
  		// even while an older one is still running.
  		if (gameTask == null
  				|| gameTask.getStatus() == Status.FINISHED || gameTask.isCancelled()) {
  			// Stored only when a task really starts, so a dropped request leaves the previous
  			// keyword in place.
  			searchkeyword = searchmap.get("keyword");
  			gameTask = new downloadSearchRaidersListTask();
  			// The dialog opened here is closed by Tools.ablishDialog in onPostExecute.
  			Tools.dialog(SearchRaidersListActivity.this);
  			gameTask.execute(searchmap);
  		}
  	}
  
  	//分析搜索到的游戏列表
  	class downloadSearchRaidersListTask extends AsyncTask<Map<String, String>, SearchRaidersListAnalysis, SearchRaidersListAnalysis>
  	{
  		@Override
  		protected void onPreExecute() {
  			isRefersh = false;
  			super.onPreExecute();
  		}
  		@Override
  		protected SearchRaidersListAnalysis doInBackground(Map<String, String>... params) {
  			//服务器列表信息对象
  			SearchRaidersListAnalysis allraidersAnalysis = new SearchRaidersListAnalysis();
  			//查看网络是否可用
  			if (Tools.isAccessNetwork(getApplicationContext())) {
  				org.json.JSONObject jsonobject = AccessServer.get(
  						getApplicationContext(),params[0], "getGameListContainRaiders");
  				if (jsonobject != null) {
  					//分析
  					allraidersAnalysis.parse(jsonobject);
  					// Only a result code of "1" is published, so onProgressUpdate sees only
  					// successful pages; the analysis is still returned so onPostExecute can read
  					// the code.
  					if (allraidersAnalysis.getResult().equals("1")) {
  						publishProgress(allraidersAnalysis);
  					}
  				}
  			}
  			return allraidersAnalysis;
  		}
  		@Override
  		protected void onProgressUpdate(SearchRaidersListAnalysis... values) {
  			if (values.length > 0)
  			{
  				if(values[0]!=null)
  				{
  					// Runs on the UI thread. Page 1 binds a new adapter to allList; later pages
  					// were appended to the same list, so notifying the existing adapter is enough.
  					allList.addAll(values[0].getGameList());
  					pagecount=values[0].getPageCount();
  					if(pageindex==1)
  					{
  						adapter=new SearchRaidersListAdapter(getApplicationContext(),allList);
  						listview.setAdapter(adapter);
  					}
  					else
  					{
  						if(adapter!=null)
  						{
  							adapter.notifyDataSetChanged();
  						}
  					}
  				}
  				else
  				{
  					pageindex=1;
  					pagecount=0;
  				}
  			}
  		}
  		@Override
  		protected void onPostExecute(SearchRaidersListAnalysis result) {
  			isRefersh = true;
  			// result is never null here, since doInBackground always returns the object it
  			// created. Example: page 3 fails, so pageindex goes back to 2 and the next scroll to
  			// the bottom asks for page 3 again.
  			if (!"1".equals(result.getResult()) && pageindex > 1) pageindex--;
  			Tools.ablishDialog();
  			// The toast appears for any page whose analysis holds a non-null but empty game list.
  			if(result!=null&&result.getGameList()!=null&&result.getGameList().size()==0)
  			{
  				Toast.makeText(SearchRaidersListActivity.this, "很抱歉,没有搜索到相关攻略", Toast.LENGTH_LONG).show();
  			}
  			super.onPostExecute(result);
  		}
  	}
  	//搜索关键词
  	private void getKeywordData(Map<String, String> searchmap)
  	{
  		// Unlike searchData, a running keyword load is never cancelled; a tap while it runs is
  		// ignored.
  		if (getkeywordTask == null
  				|| getkeywordTask.getStatus() == Status.FINISHED) {
  			getkeywordTask = new DownloadKeywordListTask();
  			Tools.dialog(SearchRaidersListActivity.this);
  			getkeywordTask.execute(searchmap);
  		}
  	}
    
  	//分析热门攻略关键词列表
  	class DownloadKeywordListTask extends AsyncTask<Map<String, String>, SearchKeywordListAnalysis, SearchKeywordListAnalysis>
  	{
  		@Override
  		protected void onPreExecute() {
  			// Also blocks paging in onScroll while the keywords load.
  			isRefersh = false;
  			super.onPreExecute();
  		}
  		@Override
  		protected SearchKeywordListAnalysis doInBackground(Map<String, String>... params) {
  			//服务器列表信息对象
  			SearchKeywordListAnalysis allraidersAnalysis = new SearchKeywordListAnalysis();
  			//查看网络是否可用
  			if (Tools.isAccessNetwork(getApplicationContext())) {
  				org.json.JSONObject jsonobject = AccessServer.get(
  						getApplicationContext(),params[0], "getHotRaidersList");
  				if (jsonobject != null) {
  					//分析
  					allraidersAnalysis.parse(jsonobject);
  					if (allraidersAnalysis.getResult().equals("1")) {
  						// onProgressUpdate does nothing for this task; the keywords are used in
  						// onPostExecute.
  						publishProgress(allraidersAnalysis);
  					}
  				}
  			}
  			return allraidersAnalysis;
  		}
  		@Override
  		protected void onProgressUpdate(SearchKeywordListAnalysis... values) {
  		}
  		@Override
  		protected void onPostExecute(SearchKeywordListAnalysis result) {
  			isRefersh = true;
  			Tools.ablishDialog();
  			if(result==null||result.getKeywordList()==null||result.getKeywordList().size()==0)
  			{
  				Toast.makeText(SearchRaidersListActivity.this, "很抱歉,没有相关热门攻略", Toast.LENGTH_LONG).show();
  			}
  			else
  			{
  				// Copied into the cached array so later taps and flings can refill the cloud
  				// without another request.
  				keywordArray =new String[result.getKeywordList().size()]; 
  				for(int i=0;i<result.getKeywordList().size();i++)
  				{
  					keywordArray[i]=result.getKeywordList().get(i);
  				}
  				feedKeywordsFlow(keywordsFlow, keywordArray);
  				keywordsFlow.go2Show(1);
  			}
  			super.onPostExecute(result);
  		}
  	}
  	@Override
  	protected void onStop() {
  		super.onStop();
  	}  
  
  	public void onBackPressed() {
  		super.onBackPressed();
  	}  
  
  	@Override
  	protected void onDestroy() {
  		// Cancelled tasks run onCancelled instead of onPostExecute, so neither touches this
  		// activity's views or dialog after it is destroyed.
  		if (gameTask != null) gameTask.cancel(true);
  		if (getkeywordTask != null) getkeywordTask.cancel(true);
  		super.onDestroy();
  		System.gc();
  	}
	/**
	 * 填充搜索关键词
	 */
	private static void feedKeywordsFlow(KeywordsFlow keywordsFlow, String[] arr) {
		// Fills each of KeywordsFlow.MAX slots with an independently chosen random keyword, so a
		// keyword can repeat. Example: with 3 keywords, every slot draws from the same 3. An empty
		// array makes nextInt(0) throw, and a null array throws too; the callers above pass only
		// non-empty arrays.
		Random random = new Random();
		for (int i = 0; i < KeywordsFlow.MAX; i++) {
			int ran = random.nextInt(arr.length);
			String tmp = arr[ran];
			keywordsFlow.feedKeyword(tmp);
		}
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only touches that no child view consumes reach the activity and the gesture detector.
		return detector.onTouchEvent(event);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Distances are in pixels. Example: a fling from x 300 to x 200 gives a difference of 100,
		// which is more than 60, so keywords enter with mode 1.
		if (e1.getX() - e2.getX() > 60 || e1.getY() - e2.getY() > 60) {
            // 向左滑
            try {
                    // The try block also absorbs the exception thrown when keywordArray is still
                    // null because no keywords have loaded yet.
                    keywordsFlow.rubKeywords();//清除
                    feedKeywordsFlow(keywordsFlow, keywordArray);
                    keywordsFlow.go2Show(1);//染重集数据
            } catch (Exception e) {
            }
        } else if (e1.getX() - e2.getX() > -60 || e1.getY() - e2.getY() > -60) {
            // Reached whenever either difference is above -60. Example: a fling 100 px right with
            // no vertical move gives -100 and 0, and 0 > -60, so mode 2 is used; only flings at
            // least 60 px both right and down reach neither branch.
            try {
                keywordsFlow.rubKeywords();
                feedKeywordsFlow(keywordsFlow, keywordArray);
                keywordsFlow.go2Show(2);
            } catch (Exception e) {
            }
        }
		// Returning false leaves the fling unconsumed, so onTouchEvent also returns false.
		return false;
	}
	
}
