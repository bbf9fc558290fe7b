/*
 * Builds the home page of the guide app: on its first display it sizes a guide-category grid and a
 * banner to the screen, then starts three background tasks that fetch recommended guides, guide
 * categories and game package data for the game code held in string resources. Each task hands its
 * parsed list to the UI thread through publishProgress, which fills the banner gallery and its dot
 * indicator, the category grid, and the start-game button. The start button either launches an
 * installed package or offers to download the APK through the inner DownloadGameAPK.
 * DownloadGameAPK reports progress, completion and failure back through its Handler, which calls
 * downloadcomplete and downloadfailed on the fragment. A push notification recorded in the
 * "pushmessage" shared preferences is routed each time the page is shown.
 */
package com.game.raiders.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.game.raiders.adapter.FirstFragmentFocusImgAdapter;
import com.game.raiders.adapter.RaidersClassListAdapter;
import com.game.raiders.bll.GamePackageAnalysis;
import com.game.raiders.bll.GameRaidersAnalysis;
import com.game.raiders.bll.RaidersClassListAnalysis;
import com.game.raiders.common.AccessServer;
import com.game.raiders.common.SaveAppLog;
import com.game.raiders.common.Tools;
import com.game.raiders.entity.GameEntity;
import com.game.raiders.entity.GameRaidersClassEntity;
import com.game.raiders.entity.GameRaidersEntity;
import com.game.raiders.utils.GoToActivity;
import com.game.raiders.utils.ViewPagerGallery;
import com.talvelin.game.raiders.g2220.activity.R;
import com.talvelin.game.raiders.g2220.activity.RaidersDetailActivity;
import com.talvelin.game.raiders.g2220.activity.SearchRaidersListActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FirstHomeFragment extends BaseFragment {
	private Context context;
	private Activity activity;
	private DisplayMetrics dm;
	private RelativeLayout focusimg_frame;
	private FirstFragmentFocusImgAdapter focusimgAdapter;
	private ViewPager mPager;
	private ArrayList<GameEntity> gameList;
	private ViewPagerGallery gallery;
	private GridView raiderslist;
	private ImageView search, startgame;
	private GoToActivity go;
	private ImageView topSelectorImage;
	/**
	 * Number of banner items added so far by focusRaidersTask; drawPoint uses it as the number of
	 * dots to draw.
	 */
	private int focusimage = 0;
	/**
	 * True until the first onChangeView, which does all view lookup and task startup once; later
	 * calls only handle pending push data.
	 */
	private boolean firstVisit = true;
	private RaidersClassTask raidersclassTask;
	private focusRaidersTask focusTask;
	private GamePackageTask gamepackageTask;
	/**
	 * Shared between GamePackageTask.onProgressUpdate and the start button listener; the listener
	 * resets it and re-checks the installed packages on every click.
	 */
	boolean isCanStart = false;
	/**
	 * True when no download is running; the positive dialog button clears it before starting a
	 * download so a second click only re-shows the progress dialog. It becomes true again in
	 * downloadcomplete, downloadfailed, or when the network check fails.
	 */
	private boolean downloadflag = true;
	/**
	 * Progress dialog of the running download; while it is non-null the start button re-shows it
	 * instead of asking again, and downloadcomplete and downloadfailed set it back to null.
	 */
	private AlertDialog alert;
	/**
	 * Created on the thread that builds the fragment; focusRaidersTask.onPostExecute posts the
	 * gallery adapter assignment through it.
	 */
	private Handler mHanlder = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (!Tools.isAccessNetwork(context)) {
			}
		}

	};

	/**
	 * Screen metrics are read once here and reused for all layout sizes and passed to both
	 * adapters.
	 */
	public FirstHomeFragment(Activity activity, ViewPager mPager) {
		super(activity);
		this.context = activity;
		this.activity = activity;
		this.mPager = mPager;
		dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		go = new GoToActivity(context);
	}

	@Override
	public void onChangeView(int index, View view) {
		// Push data is consumed by resetting "isfrompush" to "0" before routing, so a later call
		// does not open the same target again.
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"pushmessage", context.MODE_PRIVATE);
		if (sharedPreferences.getString("isfrompush", "0").equals("1")
				&& !firstVisit) {
			sharedPreferences.edit().putString("isfrompush", "0").commit();
			String pushtype = sharedPreferences.getString("pushtype", "");
			String pushValue = sharedPreferences.getString("pushvalue", "");
			// This early return only skips the push routing; it never skips setup, because this
			// branch runs only once firstVisit is already false.
			if (pushtype.length() == 0 || pushValue.length() == 0)
				return;
			go.goTo(pushtype, Tools.getPushValueParams(context, pushValue));
		}
		if (firstVisit) {
			firstVisit = false;
			raiderslist = (GridView) view.findViewById(R.id.raiderslist);
			RelativeLayout.LayoutParams list_param = (RelativeLayout.LayoutParams) raiderslist
					.getLayoutParams();
			// The grid fills the height left after a fixed dp margin and the banner. For example,
			// at 1080x1920 pixels with density 3: 135*3+0.5 gives 405, 1080*320/540 gives 640, so
			// the grid is 1920-405-640 = 875 pixels high.
			list_param.height = dm.heightPixels - (int) (135 * dm.density + 0.5f)
					- dm.widthPixels * 320 / 540;
			raiderslist.setLayoutParams(list_param);
			focusimg_frame = (RelativeLayout) view.findViewById(R.id.focusimg_frame);
			RelativeLayout.LayoutParams focusimg_frame_param = (RelativeLayout.LayoutParams) focusimg_frame
					.getLayoutParams();
			focusimg_frame_param.width = dm.widthPixels;
			// The banner keeps a 270:160 ratio to the screen width; a width of 1080 gives a height
			// of 640.
			focusimg_frame_param.height = (int) (dm.widthPixels * 160 / 270.0);
			focusimg_frame.setLayoutParams(focusimg_frame_param);

			topSelectorImage = (ImageView) view
					.findViewById(R.id.selector_imageview);
			gallery = (ViewPagerGallery) view.findViewById(R.id.focusimggallery);
			focusimgAdapter = new FirstFragmentFocusImgAdapter(context, dm);
			gallery.setmPager(mPager);
			gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					// Gallery positions can run past the item count, so the item is found modulo
					// the adapter's count; position 7 with 3 items opens item 1.
					GameRaidersEntity obj = ((FirstFragmentFocusImgAdapter) parent
							.getAdapter()).getItem(position
							% ((FirstFragmentFocusImgAdapter) parent.getAdapter())
									.getItemCount());
					Intent intent = new Intent();
					intent.putExtra("id", obj.getId());
					intent.putExtra("gamecode", FirstHomeFragment.this.context
							.getString(R.string.gamecode));
					intent.putExtra("gamename", FirstHomeFragment.this.context
							.getString(R.string.app_name));
					intent.putExtra("title", obj.getTitle());
					intent.setClass(FirstHomeFragment.this.context,
							RaidersDetailActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					FirstHomeFragment.this.context.startActivity(intent);

				}
			});
			gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					try {
						// Redraws the dot strip so the dot at position % count is red; the
						// NullPointerException catch covers selection events that fire while the
						// views or adapter are not ready.
						int count = ((FirstFragmentFocusImgAdapter) parent
								.getAdapter()).getItemCount();
						topSelectorImage.setImageBitmap(drawPoint(focusimage, position
								% count));
					} catch (NullPointerException e) {
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});

			search = (ImageView) view.findViewById(R.id.search);
			search.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(context, SearchRaidersListActivity.class);
					context.startActivity(intent);
				}
			});
			startgame = (ImageView) view.findViewById(R.id.homepage_startgame);
			gameList = new ArrayList<GameEntity>();
			// A task is only started when none exists or the previous one has finished, so
			// repeated visits cannot run two fetches of the same kind at once.
			if (focusTask == null
					|| focusTask.getStatus() == AsyncTask.Status.FINISHED) {
				// The dialog opened here is followed by Tools.ablishDialog in the completion of
				// RaidersClassTask and GamePackageTask, not in focusRaidersTask.
				Tools.dialog(context);
				focusTask = new focusRaidersTask();
				focusTask.execute(context.getString(R.string.gamecode));
			}
			if (raidersclassTask == null
					|| raidersclassTask.getStatus() == AsyncTask.Status.FINISHED) {
				raidersclassTask = new RaidersClassTask();
				raidersclassTask.execute(context.getString(R.string.gamecode));
			}
			if (gamepackageTask == null
					|| gamepackageTask.getStatus() == AsyncTask.Status.FINISHED) {
				gamepackageTask = new GamePackageTask();
				gamepackageTask.execute(context.getString(R.string.gamecode));
			}
			// Unlike the branch above, the first visit routes push data after starting the tasks
			// and does not check for empty type or value.
			if (sharedPreferences.getString("isfrompush", "0").equals("1")) {
				sharedPreferences.edit().putString("isfrompush", "0").commit();
				String pushtype = sharedPreferences.getString("pushtype", "");
				String pushValue = sharedPreferences.getString("pushvalue", "");
				go.goTo(pushtype, Tools.getPushValueParams(context, pushValue));
			}
			SaveAppLog.saveVisit(mActivity, "FisrtHomeFragment", "", "");
		}
	}

	@Override
	public View setBodyView(Context context, LayoutInflater inflater, int index) {
		// setBodyView can be called without an inflater, so one is created from the given context;
		// the layout is inflated with no parent.
		if (inflater == null) {
			inflater = LayoutInflater.from(context);
		}
		View view = inflater.inflate(R.layout.first_home_fragment, null);
		return view;
	}

	// 画点
	private Bitmap drawPoint(int num, int position) {
		// Draws num dots, each 28 pixels wide, in one strip with the dot at position in red. With
		// num 3 and position 1 the bitmap is 84x28 and the red dot starts at x = 28. With num 0
		// the bitmap is 1 pixel wide and a single dot is drawn, clipped to that width.
		Bitmap normal = ((BitmapDrawable) this.context.getResources()
				.getDrawable(R.drawable.whitecircle)).getBitmap();
		Bitmap select = ((BitmapDrawable) this.context.getResources()
				.getDrawable(R.drawable.redcircle)).getBitmap();
		Bitmap bitmap = Bitmap.createBitmap(
				(num > 0 ? num * 28 : 1), 28, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		int x = 0, y = 0;
		for (int i = 0; i < (num > 0 ? num : 1); i++) {
			if (i == position) {
				canvas.drawBitmap(select, x, y, null);
			} else {
				canvas.drawBitmap(normal, x, y, null);
			}
			x += 28;
		}
		return bitmap;
	}

	@Override
	public void onStop() {

	}

	@Override
	public void onPause() {

	}

	// 异步取攻略分类数据
	class RaidersClassTask
			extends
			AsyncTask<String, ArrayList<GameRaidersClassEntity>, ArrayList<GameRaidersClassEntity>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ArrayList<GameRaidersClassEntity> doInBackground(
				String... params) {
			// With no network, or when the server result is not "1", nothing is published and the
			// grid keeps its previous adapter; the task always returns null, so onPostExecute only
			// has the dialog call to make.
			if (Tools.isAccessNetwork(context)) {

				Map<String, String> map = new HashMap<String, String>();
				map.put("gamecode", params[0]);
				JSONObject data = AccessServer.get(context, map,
						"getRaidersClassList");
				if (data != null) {
					RaidersClassListAnalysis gameraidersanalysis = new RaidersClassListAnalysis();
					gameraidersanalysis.parse(data);
					if (gameraidersanalysis.getResult().equals("1")) {
						this.publishProgress(gameraidersanalysis
								.getRaidersclasslist());
					}
				}
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(
				ArrayList<GameRaidersClassEntity>... values) {
			// publishProgress is the only path for data, so an empty or null list is ignored here
			// rather than replacing the grid adapter.
			if (!(values.length > 0 && values[0] != null)) {
				return;
			}
			RaidersClassListAdapter raideradapter = new RaidersClassListAdapter(
					mActivity, values[0], dm);
			raiderslist.setAdapter(raideradapter);
		}

		@Override
		protected void onPostExecute(ArrayList<GameRaidersClassEntity> result) {
			Tools.ablishDialog();
			super.onPostExecute(result);
		}
	}

	// 异步取数据推荐攻略
	class focusRaidersTask
			extends
			AsyncTask<String, ArrayList<GameRaidersEntity>, ArrayList<GameRaidersEntity>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ArrayList<GameRaidersEntity> doInBackground(String... params) {
			// The analysis object is created outside the network check so its list can be returned
			// even when no request was made.
			GameRaidersAnalysis gameraidersanalysis = new GameRaidersAnalysis();
			if (Tools.isAccessNetwork(context)) {

				Map<String, String> map = new HashMap<String, String>();
				map.put("gamecode", params[0]);
				JSONObject data = AccessServer.get(context, map,
						"getRecommendRaidersList");
				if (data != null) {
					gameraidersanalysis.parse(data);
					if (gameraidersanalysis.getResult().equals("1")) {
						this.publishProgress(gameraidersanalysis
								.getRaidersList());
					}
				}
			}
			// onPostExecute uses this return value only to decide whether to attach the adapter;
			// the items themselves were added in onProgressUpdate, which runs before
			// onPostExecute.
			return gameraidersanalysis.getRaidersList();
		}

		@Override
		protected void onProgressUpdate(
				ArrayList<GameRaidersEntity>... values) {
			if (!(values.length > 0 && values[0] != null)) {
				return;
			}
			// Items are appended to the existing adapter and counted in focusimage, so a second
			// run of the task adds to the banner instead of replacing it.
			for (GameRaidersEntity raiders : values[0]) {
				focusimgAdapter.add(raiders);
				focusimage++;
			}
		}

		@Override
		protected void onPostExecute(ArrayList<GameRaidersEntity> result) {
			super.onPostExecute(result);
			// The adapter is attached only when the list has items, leaving the gallery without an
			// adapter when the fetch gave nothing.
			if (result != null && result.size() > 0) {
				mHanlder.post(new Runnable() {
					@Override
					public void run() {
						gallery.setAdapter(focusimgAdapter);
					}
				});
			}
		}
	}

	// 异步取启动游戏数据
	class GamePackageTask
			extends
			AsyncTask<String, ArrayList<GameEntity>, ArrayList<GameEntity>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ArrayList<GameEntity> doInBackground(String... params) {

			if (Tools.isAccessNetwork(context)) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("gamecode", params[0]);
				JSONObject data = AccessServer.get(context, map,
						"getGamePackage");
				if (data != null) {
					GamePackageAnalysis gamepackageanalysis = new GamePackageAnalysis();
					gamepackageanalysis.parse(data);
					if (gamepackageanalysis.getResult().equals("1")) {
						this.publishProgress(gamepackageanalysis.getGameList());
					}
				}
			}

			return null;

		}

		@Override
		protected void onProgressUpdate(ArrayList<GameEntity>... values) {
			if (!(values.length > 0 && values[0] != null)) {
				return;
			}
			// Only the first game entry is used below; its package name may hold several
			// candidates separated by colons.
			gameList = values[0];
			List<String> list = Tools
					.getInstalledPackages(FirstHomeFragment.this.context);
			// If any candidate, for example either part of "a.b:c.d", is installed, the game can
			// start; a button is also kept when a download URL exists, and otherwise the start
			// button is hidden.
			String[] array = values[0].get(0).getPackageName().split(":");
			for (String str : array) {
				if (list.contains(str)) {
					isCanStart = true;
					break;
				}
			}
			if (isCanStart || values[0].get(0).getAndroidUrl().length() != 0) {
				final String packagename = values[0].get(0).getPackageName();
				final String androidurl = values[0].get(0).getAndroidUrl();
				final String gamename = values[0].get(0).getGameName();
				final String gamecode = values[0].get(0).getGameCode();
				startgame.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The installed-package check is repeated at click time because the game
						// may have been installed or removed since the data arrived; the first
						// installed candidate in the list is the one launched.
						isCanStart = false;
						List<String> list = Tools
								.getInstalledPackages(FirstHomeFragment.this.context);
						String[] array = packagename.split(":");
						String startPackageName = "";
						for (String str : array) {
							if (list.contains(str)) {
								startPackageName = str;
								isCanStart = true;
								break;
							}
						}
						if (isCanStart) {
							Tools.openApp(FirstHomeFragment.this.context,
									startPackageName);
							SaveAppLog.saveStartGame(activity, gamecode,
									gamename, "");
						} else if (androidurl.length() > 0) {
							// A non-null alert means a download dialog already exists, so it is
							// shown again instead of asking to confirm a second download.
							if (alert != null) {
								alert.show();
							} else {
								AlertDialog.Builder adb = new AlertDialog.Builder(
										FirstHomeFragment.this.context);
								adb.setTitle("温馨提示");
								adb.setMessage("该游戏尚未安装需要下载此游戏吗");
								adb.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// When a download is already running, only the
												// existing alert is shown again.
												if (downloadflag) {
													downloadflag = false;
													View layout = LayoutInflater
															.from(FirstHomeFragment.this.context)
															.inflate(
																	R.layout.download_alert,
																	null);
													ProgressBar pb = (ProgressBar) layout
															.findViewById(R.id.progress);
													TextView num = (TextView) layout
															.findViewById(R.id.progressNum);
													TextView downloadgamename = (TextView) layout.findViewById(R.id.downloadgamename);
													downloadgamename.setText(gamename);
													// Without a network the flag is restored and the
													// method returns before the progress dialog is
													// created, so the next click asks again.
													if (!Tools.isAccessNetwork(context)) {
														Tools.netError(activity);
														downloadflag = true;
														return;
													} else {
														DownloadGameAPK dl = new DownloadGameAPK(
																activity,
																androidurl,
																pb,
																num,
																gamecode,
																gamename);
														dl.check();
													}
													// The progress dialog is kept in the field so
													// downloadcomplete and downloadfailed can dismiss
													// it; check() may start the download before this
													// dialog is shown.
													alert = new AlertDialog.Builder(
															FirstHomeFragment.this.context)
															.create();
													alert.setView(layout);
													alert.show();
												} else {
													alert.show();
												}
											}
										});
								adb.setNegativeButton("取消",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {

											}
										});
								adb.show();
							}
						}
					}
				});
			} else {
				startgame.setVisibility(View.GONE);
			}

		}

		@Override
		protected void onPostExecute(ArrayList<GameEntity> result) {
			Tools.ablishDialog();
			super.onPostExecute(result);
		}
	}

	/**
	 * Called through DownloadGameAPK's Handler on message 2; resets the download state so the
	 * start button asks again next time.
	 */
	public void downloadcomplete() {
		alert.dismiss();
		downloadflag = true;
		alert = null;
		Toast.makeText(context, "下载完成！", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Called through DownloadGameAPK's Handler on message 3 while a download is marked as running;
	 * resets the same state as downloadcomplete.
	 */
	public void downloadfailed() {
		alert.dismiss();
		downloadflag = true;
		alert = null;
		Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
	}

	// 下载游戏安装包
	class DownloadGameAPK {
		public Activity activity = null;
		public int versionCode = 0;
		public String versionName = "";

		private ProgressBar pb;
		private TextView num;
		public String strURL;
		String gamecode;
		String gamename;
		String cacheFilePath;
		private String fileNa = "";

		public DownloadGameAPK(Activity act, String strURL, ProgressBar pb,
				TextView num, String gamecode, String gamename) {
			this.activity = act;
			this.pb = pb;
			this.num = num;
			this.strURL = strURL;

			// Files go under the app's external cache directory in apk/<gamecode>/, and this whole
			// directory is cleared before each download.
			this.cacheFilePath = activity.getExternalCacheDir()
					+ "/apk/"
					+ activity.getString(R.string.gamecode) + "/";
			this.gamecode = gamecode;
			this.gamename = gamename;
		}

		/**
		 * If isNetworkAvailable returns false, nothing is downloaded and no message is sent, so
		 * the progress dialog stays open and downloadflag stays false.
		 */
		public void check() {
			if (isNetworkAvailable(activity)) {
				downloadTheFile(strURL);
			}
		}

		public boolean isNetworkAvailable(Context ctx) {
			boolean result = false;
			try {
				ConnectivityManager cm = (ConnectivityManager) ctx
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = cm.getActiveNetworkInfo();
				if (info != null && info.isConnected()) {
					result = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		private void downloadTheFile(final String strPath) {
			// The file name is the part of the URL after the last slash; for ".../files/game.apk"
			// it is "game.apk".
			fileNa = strURL.substring(strURL.lastIndexOf("/") + 1,
					strURL.length());
			try {
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// The download runs on its own thread; any exception there, including
							// a URL that is not http or https, is reported as message 3.
							Tools.deleteAllFile(cacheFilePath);
							doDownloadTheFile(strPath);
						} catch (Exception e) {
							Log.e(TAG, e.getMessage(), e);
							handler.sendMessage(handler.obtainMessage(3));
						}
					}
				}).start();
			} catch (Exception e) {
				e.printStackTrace();
				activity.finish();

			}
		}

		long length;

		// 下载APK文件
		private void doDownloadTheFile(String strPath) throws Exception {
			URL myURL;
			if (URLUtil.isNetworkUrl(strPath)) {
				myURL = new URL(strPath);
			} else {
				throw new MalformedURLException(strPath);
			}
			URLConnection conn = myURL.openConnection();
			conn.connect();
			InputStream is = conn.getInputStream();
			// The total length is read before any bytes arrive so the Handler can compute
			// percentages.
			totalLength = conn.getContentLength();
			if (is == null)
				throw new RuntimeException("stream is null");

			// 创建下载目录
			File path = new File(cacheFilePath);
			if (!path.exists())
				path.mkdirs();

			File myTempFile = new File(cacheFilePath + fileNa);
			FileOutputStream fos = new FileOutputStream(myTempFile);
			try {
				// The file is read in 1024-byte chunks, and after each chunk length is set from
				// the file's size on disk and a progress message is sent; a read of zero or less
				// ends the loop.
				byte buf[] = new byte[1024];
				do {
					// 循环读取
					int numread = is.read(buf);

					if (numread <= 0) {
						break;
					} else {
						fos.write(buf, 0, numread);
					}
					length = myTempFile.length();
					handler.sendMessage(handler.obtainMessage(1));

				} while (true);
			} finally {
				fos.close();
				try {
					is.close();
				} catch (Exception ex) {
					Log.e(TAG, "getDataSource() error: " + ex.getMessage(), ex);
				}
			}
			// Completion is reported before the installer is opened, so the dialog closes and
			// downloadflag is true even if opening the file later fails.
			handler.sendMessage(handler.obtainMessage(2));

			// The saved file is opened with an ACTION_VIEW intent using the APK MIME type returned
			// by getMIMEType, starting the system installer as a new task.
			openFile(myTempFile);
		}

		// 打开APK安装
		private void openFile(File f) {
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(android.content.Intent.ACTION_VIEW);

			String type = getMIMEType(f);
			intent.setDataAndType(Uri.fromFile(f), type);
			activity.startActivity(intent);
		}

		// 取文件类型
		private String getMIMEType(File f) {
			return "application/vnd.android.package-archive";
		}

		long totalLength;
		// 接收消息
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				// Messages 1, 2 and 3 mean progress, completion and failure; every other code is
				// handled as completion. For example, 512000 of 2048000 bytes sets the bar and
				// label to 25%.
				if (msg.what == 1) {
					// 未知长度(-1或0)不显示进度
					if (totalLength > 0) {
						pb.setProgress((int) (length * 100 / totalLength));
						num.setText((length * 100 / totalLength) + "%  ");
					}
				} else if (msg.what == 3) {
					// 安装界面打开失败时下载已完成,不再提示
					if (!downloadflag) {
						downloadfailed();
					}
				} else {
					// After the fragment is told the download finished, a download log entry is
					// saved for this game.
					downloadcomplete();
					SaveAppLog.saveDownLoad(activity, gamecode, gamename, "");
				}
			}
		};

		private static final String TAG = "AutoUpdate";
	}
}
