/*
 * Lists the installed apps that have guides. Installed package names are matched against the
 * stored package map, and each match becomes a PackageEntity carrying its game code, guide
 * visibility and float-window flag; the result fills a ListView. getMyGameList reruns on every
 * onResume, reusing gamelist and adapter so that later passes refresh the same list in place.
 */
package com.talvelin.game.raiders.g2220.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.game.raiders.adapter.MyGameListAdapter;
import com.game.raiders.common.SaveAppLog;
import com.game.raiders.common.Tools;
import com.game.raiders.entity.PackageEntity;
import com.game.raiders.store.ShareStoreManager;
import com.game.raiders.store.SharedStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyGameFragment extends Fragment {
	/* 我的游戏列表适配器 */
	private MyGameListAdapter adapter;
	/** 我的游戏数据源 */
	private ArrayList<PackageEntity> gamelist;
	/** 我的游戏列表控件 */
	private ListView listview; 
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View contextView = inflater.inflate(R.layout.mygamefragment, container, false);
		listview = (ListView) contextView.findViewById(R.id.gamelist);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {
			}
		});
		SaveAppLog.saveVisit(getActivity(),"MyGameFragment", "","");
		return contextView;
	} 
	
	/** 加载我的游戏列表 */
	public void getMyGameList(){
		// An empty installed list ends with a toast and leaves any games shown by an earlier pass
		// on screen.
		List<String> list= Tools.getInstalledPackages(getActivity());
		if(list.size()!=0){
			//读取游戏总列表
			// packagelist holds entries split by "/", each "code,visible,package"; the map is
			// package→"code,visible", the first entry winning for a repeated package.
			Map<String,String> map=Tools.getSharedPackageList(getActivity());
			//取攻略列表中有对应攻略的游戏
			Map<String,String> resultmap=new HashMap<String,String>();
			for(String packagename:list){
				//用已安装列表中的包名去匹配有攻略的游戏
				if(map.containsKey(packagename)&&!resultmap.containsKey(packagename)){
					resultmap.put(packagename,map.get(packagename));
				}
			}
			//当前设备未安装有攻略的游戏
			if(resultmap.size()==0){
				Toast.makeText(getActivity(),"很抱歉,暂时未扫描到游戏",Toast.LENGTH_SHORT).show();
				return;
			}
			// Settings store read below with each game code as its key; a game with no stored
			// entry gets "1" as its float-window flag.
			SharedStore sharestore=ShareStoreManager.getSettingSharedStore(getActivity().getApplicationContext(), "isshowgamefloatwindow");
			// The list is cleared rather than replaced, so it stays the same object that was
			// handed to the adapter when the adapter was created.
			if(gamelist==null){
				gamelist=new ArrayList<PackageEntity>();
			}else{
				gamelist.clear();
			}
			for(Map.Entry<String, String> entry:resultmap.entrySet()){
				PackageEntity packageInfo=Tools.getPackageInfo(getActivity(),entry.getKey().toString());
				// A value such as "123,1" yields code "123" and visibility "1"; any value that
				// does not split into exactly two parts drops that game. HashMap iteration means
				// the order of the resulting list is not fixed.
				String[] temparray=entry.getValue().toString().split(",");
				if(temparray.length==2){
					packageInfo.setGameCode(temparray[0]);
					packageInfo.setRaidersVisible(temparray[1]);
					//游戏的浮标是否显示
					packageInfo.setIsShowFloatWindos(sharestore.getString(temparray[0],"1"));
					gamelist.add(packageInfo);
				}
			}
			if(adapter!=null){
				//已有适配器时刷新列表
				adapter.notifyDataSetChanged();
				return;
			}
			adapter=new MyGameListAdapter(getActivity(),gamelist);
			listview.setAdapter(adapter);
		}else{
			Toast.makeText(getActivity(),"很抱歉,暂时未扫描到游戏",Toast.LENGTH_SHORT).show();
			return;
		}	
	}

	@Override
	public void onResume() {
		super.onResume();
		getMyGameList();
	}
}
