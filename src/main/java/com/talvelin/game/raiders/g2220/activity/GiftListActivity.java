/*
 * Lists gifts page by page from the "getgiftList" server action, optionally filtered by a keyword
 * from the search box. Every request goes through searchData, which runs one downloadGiftListTask
 * at a time. A successful page is appended to allList, which the adapter shares, and pagecount is
 * updated from the response. The search button and the Enter key restart at page 1 with the typed
 * keyword, while scrolling to the bottom asks for the next page with the last search's keyword.
 * Tapping a row opens GiftDetailActivity for that gift's id.
 */
package com.talvelin.game.raiders.g2220.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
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
import android.widget.Toast;

import com.game.raiders.adapter.GiftGameListAdapter;
import com.game.raiders.bll.GiftGameListAnalysis;
import com.game.raiders.common.AccessServer;
import com.game.raiders.common.SaveAppLog;
import com.game.raiders.common.Tools;
import com.game.raiders.entity.GiftEntity;
import com.talvelin.game.raiders.g2220.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GiftListActivity extends Activity {
	
	/**
	 * Accumulates every loaded page in order; the adapter is built over this same list, so changes
	 * here followed by notifyDataSetChanged update the screen.
	 */
	private ArrayList<GiftEntity> allList;
	private GiftGameListAdapter adapter;	 
	private int pageindex=1;      //当前页数
	private int pagecount=0;      //页数
	
	private ListView listview;
	private EditText keyword ;
	private ImageView btnsearch;
	/**
	 * Keyword of the search that last started a task; paging reuses it so later pages match page 1
	 * even if the text box has since changed.
	 */
	private String searchkeyword="";
	
	private downloadGiftListTask gameTask;
	private DisplayMetrics dm;
	
	/**
	 * False from a task's onPreExecute until its onPostExecute; onScroll requests a page only
	 * while it is true, so page requests cannot overlap.
	 */
	private boolean isRefersh=true;
	 
	    @Override
	    protected void onCreate(Bundle savedInstanceState) {	    
	    requestWindowFeature(Window.FEATURE_NO_TITLE);	    		    
		super.onCreate(savedInstanceState);
		setContentView(R.layout.packsgamelist);	
	                       dm=new DisplayMetrics();
	                       getWindowManager().getDefaultDisplay().getMetrics(dm);
	    	                  
	                       allList=new ArrayList<GiftEntity>();  
	                   listview=(ListView)findViewById(R.id.packslist);
	             keyword =(EditText)findViewById(R.id.txtkeyword);
	     btnsearch=(ImageView)findViewById(R.id.btnsearch);
	     btnsearch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Blank input is rejected here with a toast, whereas the Enter key path sends an
				// empty keyword just as the initial load does.
				if(keyword.getText().toString().trim().equals("")){
					Toast toast=Toast.makeText(GiftListActivity.this,"请输入搜索关键词",Toast.LENGTH_SHORT);  
	             	toast.setGravity(Gravity.CENTER, 0, 0);
	             	toast.show();  
				}
				else{										
				  	pageindex=1;
				    // Clears the list in place rather than replacing it, so the adapter, which
				    // holds this same object, sees the empty list on notify.
				    allList.removeAll(allList);	
				    if(adapter!=null) adapter.notifyDataSetChanged();
					Map<String,String> map = new HashMap<String, String>();
					map.put("pageindex",String.valueOf(pageindex) );
					map.put("keyword",keyword.getText().toString().trim());
					searchData(map);
				}
			  }
		   });
		listview.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long rowId) {
				String id =allList.get(position).getId();
				Intent intent=new Intent();
            	intent.putExtra("id",id);
        	  	intent.setClass(GiftListActivity.this,GiftDetailActivity.class);
        	  	GiftListActivity.this.startActivity(intent);
			}
        	});
		listview.setOnScrollListener(new OnScrollListener(){
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
			if (pagecount!=0&&pageindex!=pagecount){								
				// True when the last row is on screen; for example, 20 rows with first visible
				// index 14 and 6 visible give 14 + 6 = 20.
				if(firstVisibleItem + visibleItemCount == totalItemCount){
				    if(pageindex<pagecount){
					   if(isRefersh==true){
						  // pageindex is advanced before the request; onPostExecute steps it back
						  // if the page fails, so the next scroll asks for the same page again.
						  pageindex=pageindex+1;
						  Toast toast=Toast.makeText(GiftListActivity.this,pageindex+"页/"+pagecount+"页",Toast.LENGTH_SHORT);  
			              toast.setGravity(Gravity.CENTER, 0, 0);
			              toast.show();
			              Map<String,String> map = new HashMap<String, String>();
							map.put("pageindex",String.valueOf(pageindex) );
							map.put("keyword",searchkeyword);
							searchData(map);
						}
					 }
				}																	
			 }
		}
	  });
		keyword.setOnKeyListener(new OnKeyListener() {  
            @Override  
            public boolean onKey(View v, int keyCode, KeyEvent event) {  
            	boolean isKey=false;  
                // Only the key-down of Enter triggers a search and is consumed; every other key
                // returns false and reaches the EditText normally.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {  
                	isKey=true;
                	pageindex=1;
				   	allList.removeAll(allList);
				   	if(adapter!=null) adapter.notifyDataSetChanged();
					Map<String,String> map = new HashMap<String, String>();
					map.put("pageindex",String.valueOf(pageindex) );
					map.put("keyword",keyword.getText().toString().trim());
					searchData(map);							 	  

				}  
                return isKey;  
            }  
        }); 
		        Map<String,String> map=new HashMap<String,String>();
		        map.put("pageindex", String.valueOf(pageindex));
		        map.put("keyword", "");
		        searchData(map);     
		        SaveAppLog.saveVisit(this,"GiftListActivity","","");
	    }	 
	    /**
	     * A new search (page 1) forgets the old page count and cancels a page still loading. A later
	     * page asked for while a task is still running is dropped.
	     */
	    private void searchData(Map<String,String> map){
    		isRefersh=true;
    		// cancel(true) lets a page-1 search interrupt a running task; a cancelled AsyncTask
    		// gets onCancelled instead of onPostExecute.
    		if(pageindex==1){ pagecount=0; if(gameTask!=null) gameTask.cancel(true); }
	    	// The isCancelled check admits a new task right after a cancel, while the old one may
	    	// still report RUNNING.
	    	if(gameTask==null||gameTask.getStatus()==AsyncTask.Status.FINISHED||gameTask.isCancelled()){
	    		searchkeyword=map.get("keyword");
		    	gameTask=new downloadGiftListTask();			    	  
				Tools.dialog(this);
				gameTask.execute(map);
			 }	    	    
	   }
	  
	class downloadGiftListTask extends AsyncTask<Map<String,String>,GiftGameListAnalysis,GiftGameListAnalysis>{
		@Override
		protected void onPreExecute() {
			isRefersh=false;
			super.onPreExecute();
		}

		@Override
		protected GiftGameListAnalysis doInBackground(Map<String,String>...map) {		
	    	
			GiftGameListAnalysis allgiftAnalysis=new GiftGameListAnalysis();						
			if(Tools.isAccessNetwork(getApplicationContext())){
	    		JSONObject json=AccessServer.get(getApplicationContext(),map[0],"getgiftList");
	    		if(json!=null){
	    			allgiftAnalysis.parse(json);
	    			// publishProgress is called only for result "1", so the list and page count
	    			// change only on success; onPostExecute still receives the analysis either
	    			// way.
	    			if(allgiftAnalysis.getResult().equals("1")){
	    				publishProgress(allgiftAnalysis);
	    			}	    			
	    		}
	    	}	
			return allgiftAnalysis;
		}
		@Override
		protected void onProgressUpdate(GiftGameListAnalysis... values) {
			    if(values.length>0){				    	
				    if(values[0]!=null){     	
	             	   allList.addAll(values[0].getGiftList());				  
	             	   pagecount=values[0].getPageCount(); 
	             	   // Page 1 builds a new adapter over allList; later pages only notify, since
	             	   // their rows were appended to the list the adapter already holds.
	             	   if(pageindex==1){		             		  
	             		  adapter=new GiftGameListAdapter(getApplicationContext(),allList);
	             		  listview.setAdapter(adapter);
	             	   }else{	             		   	             		  
	             		 if(adapter!=null){	             		  		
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
			isRefersh=true;
			// For example, on page 2 of 5 a scroll sets page 3; if that response is not "1" it
			// drops back to 2. Page 1 is never decremented.
			if(!"1".equals(result.getResult())&&pageindex>1) pageindex--;
			Tools.ablishDialog();
			if(result!=null&&result.getGiftList()!=null&&result.getGiftList().size()==0){
      	        Toast.makeText(GiftListActivity.this,"很抱歉,没有搜索到相关礼包",Toast.LENGTH_LONG).show();
			}
			super.onPostExecute(result);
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
	    	super.onDestroy();
	    	System.gc();
	    }	
}
