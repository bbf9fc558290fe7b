/*
 * Lists games in rows that can open a game's guide, open its detail page, and either launch the
 * game or download its APK. getView binds each row and attaches click listeners that capture that
 * row's game code, name, package names and download URL. A tap on an uninstalled game calls
 * downloadgame, which asks for confirmation and then starts a DownloadGameAPK. That helper
 * downloads on a worker thread and reports back through a Handler to downloadcomplete or
 * downloadfailed. The field alert holds the progress dialog and downloadflag is false while a
 * download runs, so only one download runs at a time.
 */
package com.game.raiders.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.game.raiders.common.SaveAppLog;
import com.game.raiders.common.Tools;
import com.game.raiders.entity.GameEntity;
import com.talvelin.game.raiders.g2220.activity.GameDetailActivity;
import com.talvelin.game.raiders.g2220.activity.R;
import com.talvelin.game.raiders.g2220.activity.RaidersIndexActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class CooperationGameListAdapter extends BaseAdapter {
    /**
     * The caller's list is held by reference; getView reads it by position on every bind.
     */
    private ArrayList<GameEntity> leve1List;
    private Activity context;

    private ImageLoader imageDownloader;
    private DisplayImageOptions options;

    /**
     * Progress dialog of the running or last download; null means the next download request shows
     * the confirmation dialog again.
     */
    private AlertDialog alert;
    /**
     * True when no download is running; set false when one starts and reset by downloadcomplete,
     * downloadfailed or a failed network check.
     */
    private boolean downloadflag = true;

    /**
     * Runs on the main thread from the download handler; clearing alert makes the next
     * downloadgame call build a fresh confirmation dialog.
     */
    public void downloadcomplete() {
        alert.dismiss();
        this.downloadflag = true;
        alert = null;
        Toast.makeText(context, "下载完成！", Toast.LENGTH_SHORT).show();

    }

    public void downloadfailed() {
        alert.dismiss();
        this.downloadflag = true;
        alert = null;
        Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
    }

    public CooperationGameListAdapter(Activity context,
                                      ArrayList<GameEntity> leve1List) {
        this.leve1List = leve1List;
        this.context = context;

        imageDownloader = ImageLoader.getInstance();
        // The same options are reused for every row: fallback images for an empty URL or a failed
        // load, the old bitmap cleared before loading so a recycled row shows no stale icon, and
        // images cached on disk.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_error)
                .resetViewBeforeLoading()
                .cacheOnDisc()
                .build();
    }

    @Override
    public int getCount() {
        return leve1List.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the GameEntity.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Hodler hodler;
        LayoutInflater inflater = LayoutInflater.from(context);
        if (convertView == null) {
            hodler = new Hodler();
            convertView = inflater.inflate(R.layout.cooperationgamelist_item, null);
            hodler.gamename = (TextView) convertView.findViewById(R.id.gamename);
            hodler.raidersimg = (ImageView) convertView.findViewById(R.id.raiders);
            hodler.img = (ImageView) convertView.findViewById(R.id.img);
            hodler.gamedescimg = (ImageView) convertView.findViewById(R.id.gamedesc);
            hodler.startgameimg = (ImageView) convertView.findViewById(R.id.startgame);

            hodler.raiderstext = (TextView) convertView.findViewById(R.id.raiderstext);
            hodler.gamedesctext = (TextView) convertView.findViewById(R.id.gamedesctext);
            convertView.setTag(hodler);
        } else {
            hodler = (Hodler) convertView.getTag();
        }
        // These are final so the anonymous listeners below can capture this row's values; the
        // listeners are set again on every bind, so a recycled row never acts on its previous
        // game.
        final String gamecode = leve1List.get(position).getGameCode();
        final String gamename = leve1List.get(position).getGameName();
        final String packageName = leve1List.get(position).getPackageName();
        final String androidurl = leve1List.get(position).getAndroidUrl();

        String imageUrl = leve1List.get(position).getIcon();
        // A null or empty URL gets the options' empty-URL image.
        imageDownloader.displayImage(imageUrl, hodler.img, options);
        hodler.gamename.setText(leve1List.get(position).getGameName());

        // The guide icon and label are hidden when the raiders-visible field equals this literal;
        // a null field would throw here.
        if (leve1List.get(position).getRaidersVisible().equals("不可见")) {
            hodler.raidersimg.setVisibility(View.GONE);
            hodler.raiderstext.setVisibility(View.GONE);
        } else {
            hodler.raidersimg.setVisibility(View.VISIBLE);
            hodler.raiderstext.setVisibility(View.VISIBLE);
            // 攻略
            hodler.raidersimg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The guide screen opens only when package name, game code and game name are
                    // all non-empty; otherwise the tap does nothing.
                    if (!packageName.equals("") && !gamecode.equals("") && !gamename.equals("")) {
                        Intent it = new Intent();
                        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        it.putExtra("gamecode", gamecode);
                        it.putExtra("gamename", gamename);
                        it.putExtra("packagename", packageName);
                        it.putExtra("androidurl", androidurl);
                        it.setClass(context, RaidersIndexActivity.class);
                        context.startActivity(it);
                    }
                }
            });
        }
        // 下载按钮
        hodler.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The package name may list several candidates joined by ':', and the first one
                // found among the installed packages is launched. For example, with "a.b:c.d" and
                // only c.d installed, c.d is opened and a start-game log entry is saved.
                if (!packageName.equals("")) {
                    boolean startFlag = false;
                    List<String> packagelist = Tools.getInstalledPackages(context);
                    String[] temp = packageName.split(":");

                    String startPackageName = "";
                    for (String temp2 : temp) {
                        if (packagelist.contains(temp2)) {
                            startPackageName = temp2;
                            startFlag = true;
                            break;
                        }
                    }
                    if (startFlag) {
                        Tools.openApp(context, startPackageName);
                        SaveAppLog.saveStartGame(context, gamecode, gamename, "");
                    } else {
                        // No candidate is installed, so the game is offered for download instead.
                        downloadgame(androidurl, gamename, gamecode);
                    }
                } else {
                    downloadgame(androidurl, gamename, gamecode);
                }
            }
        });
        // 开始游戏
        hodler.startgameimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!packageName.equals("")) {
                    boolean startFlag = false;
                    List<String> packagelist = Tools.getInstalledPackages(context);
                    String[] temp = packageName.split(":");

                    String startPackageName = "";
                    for (String temp2 : temp) {
                        if (packagelist.contains(temp2)) {
                            startPackageName = temp2;
                            startFlag = true;
                            break;
                        }
                    }
                    if (startFlag) {
                        Tools.openApp(context, startPackageName);
                        SaveAppLog.saveStartGame(context, gamecode, gamename, "");
                    } else {
                        downloadgame(androidurl, gamename, gamecode);
                    }
                } else {
                    downloadgame(androidurl, gamename, gamecode);
                }
            }
        });
        //游戏详情
        hodler.gamedescimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen gets only the game code and name, not the package or download
                // URL.
                Intent it = new Intent();
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                it.putExtra("gamecode", gamecode);
                it.putExtra("gamename", gamename);
                it.setClass(context, GameDetailActivity.class);
                context.startActivity(it);
            }
        });
        return convertView;
    }

    /**
     * Does nothing when the URL is empty. When a progress dialog already exists, a download has
     * started and its dialog is shown again instead of a second confirmation.
     */
    public void downloadgame(String androidurl, String gamename, String gamecode) {
        if (androidurl.length() > 0) {
            if (alert != null) {
                alert.show();
            } else {
                AlertDialog.Builder adb = new AlertDialog.Builder(context);
                adb.setTitle("温馨提示");
                adb.setMessage("该游戏尚未安装需要下载此游戏吗");
                adb.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // downloadflag blocks a second download while one is running; a
                                // confirmation tapped during a download only re-shows the progress
                                // dialog.
                                if (downloadflag) {
                                    downloadflag = false;
                                    LayoutInflater inflater = LayoutInflater.from(context);
                                    // 可以使用ListView、GridView等来自定义对话框的内容
                                    View layout = inflater.inflate(
                                            R.layout.download_alert, null);
                                    ProgressBar pb = (ProgressBar) layout
                                            .findViewById(R.id.progress);
                                    TextView num = (TextView) layout
                                            .findViewById(R.id.progressNum);
                                    TextView downloadgamename = (TextView) layout
                                            .findViewById(R.id.downloadgamename);
                                    downloadgamename.setText(gamename.replace("攻略", ""));
                                    boolean flag = Tools
                                            .isAccessNetwork(context);
                                    // Offline: the error is shown and the flag reset, and the
                                    // method returns before the progress dialog is created, so
                                    // alert stays as it was.
                                    if (!flag) {
                                        Tools.netError(context);
                                        downloadflag = true;
                                        return;
                                    } else {
                                        // 执行线程下载游戏apk
                                        DownloadGameAPK dataTask = new DownloadGameAPK(
                                                context, androidurl, pb, num, gamecode,
                                                gamename);
                                        // check starts the worker thread before alert is assigned.
                                        // This is fine because the handler's messages are handled
                                        // on this main thread only after the click returns, so
                                        // downloadcomplete and downloadfailed always find alert
                                        // set.
                                        dataTask.check();
                                    }
                                    alert = new AlertDialog.Builder(context)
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
                            public void onClick(DialogInterface dialog,
                                                int which) {

                            }
                        });
                adb.show();
            }
        }
    }

    /**
     * 复用控件类
     */
    private class Hodler {
        TextView gamename;
        TextView raiderstext;
        TextView gamedesctext;
        ImageView img;
        ImageView raidersimg;
        ImageView startgameimg;
        ImageView gamedescimg;
    }

    /**
     * Downloads one APK into the cache folder on a background thread and posts progress,
     * completion and failure to the adapter through handler. Message 1 updates the progress, 2
     * means done and 3 means failed.
     */
    class DownloadGameAPK {

        private static final String TAG = "AutoUpdate";

        public Activity activity = null;

        public int versionCode = 0;

        public String versionName = "";

        public String strURL;
        String cacheFilePath;
        private ProgressBar pb;
        private TextView num;

        long totalLength;
        long length;

        private String fileNa = "";
        String gamecode;
        String gamename;


        public DownloadGameAPK(Activity activity, String strURL, ProgressBar pb, TextView num, String gamecode, String gamename) {
            this.activity = activity;
            this.pb = pb;
            this.num = num;
            this.strURL = strURL;
            // Folder under the external cache dir for this app's game code; every download first
            // empties it, so only the latest APK is kept.
            this.cacheFilePath = activity.getExternalCacheDir() + "/apk/" + activity.getString(R.string.gamecode) + "/";
            this.gamecode = gamecode;
            this.gamename = gamename;
        }

        /**
         * 线程通知更新下载进度
         */
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Percent is computed in long before the cast, so length*100 cannot overflow int;
                // e.g. 512000 of 1024000 bytes gives 50.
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
                    // Message 2 (and any code other than 1 or 3) closes the progress dialog and
                    // saves a download log entry.
                    downloadcomplete();
                    // 保存下载日志
                    SaveAppLog.saveDownLoad(activity, gamecode, gamename, "");
                }

            }
        };

        /**
         * 开始下载游戏apk
         */
        public void check() {
            // When no network is active nothing starts, so no message ever arrives and the
            // progress dialog stays open.
            boolean b = isNetworkAvailable(activity);
            if (b) {
                downloadTheFile(strURL);
            }
        }

        /**
         * 判断网络是否可用 true-可用；false-不可用
         */
        public boolean isNetworkAvailable(Context ctx) {
            boolean result = false;
            try {
                ConnectivityManager connManager = (ConnectivityManager) ctx
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = connManager.getActiveNetworkInfo();
                // Any exception while querying connectivity leaves the result false.
                result = (info != null && info.isConnected()) ? true : false;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        /**
         * 启动线程下载apk
         */
        private void downloadTheFile(final String strPath) {
            // 从URL获取文件名
            fileNa = strURL.substring(strURL.lastIndexOf("/") + 1,
                    strURL.length());
            try {
                // 启动文件下载线程
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Emptying the folder before downloading removes earlier APKs; any
                            // exception here or in the download is turned into message 3 for the
                            // main thread.
                            Tools.deleteAllFile(cacheFilePath); // 删除缓存文件
                            doDownloadTheFile(strPath);
                        } catch (Exception e) {
                            Log.e(TAG, e.getMessage(), e);
                            handler.sendMessage(handler.obtainMessage(3));
                        }
                    }
                }).start();
            } catch (Exception e) {
                e.printStackTrace();
                // Only failure to create or start the thread lands here, and it closes the hosting
                // activity.
                activity.finish();
            }
        }

        /**
         * 根据URL下载文件到缓存目录，完成后打开该文件
         *
         * @throws Exception
         */
        private void doDownloadTheFile(String strPath) throws Exception {
            // Only http and https style URLs are downloaded; any other string throws, which the
            // thread turns into a failure message.
            boolean tt = URLUtil.isNetworkUrl(strPath);
            if (tt) {
                URL myURL = new URL(strPath);
                URLConnection conn = myURL.openConnection();
                conn.connect();
                InputStream is = conn.getInputStream();
                // getContentLength gives -1 when the server sends no length, which makes the
                // handler skip progress updates.
                this.totalLength = conn.getContentLength();
                if (is == null) {
                    throw new RuntimeException("stream is null");
                }
                File file1 = new File(cacheFilePath);
                if (!file1.exists()) {
                    // 目录不存在则创建
                    file1.mkdirs();

                }
                // 文件下载
                File myTempFile = new File(cacheFilePath + fileNa);
                FileOutputStream fos = new FileOutputStream(myTempFile);
                try {
                    byte buf[] = new byte[1024];
                    do {
                        // 循环读取
                        int numread = is.read(buf);

                        // 下载完成
                        if (numread <= 0) {
                            // 通知目前已经下载完成
                            handler.sendMessage(handler.obtainMessage(2));
                            // The done message is sent before the installer is opened, so if
                            // openFile throws, downloadflag is already reset and the later failure
                            // message is ignored.
                            openFile(myTempFile);
                            break;
                        }
                        // 写入文件
                        fos.write(buf, 0, numread);
                        // Progress is taken from the file's size on disk after each write, not
                        // from summed read counts.
                        this.length = myTempFile.length();
                        handler.sendMessage(handler.obtainMessage(1));// 通知更新下载进度
                    } while (true);
                } finally {
                    try {
                        is.close();
                        // The input stream is closed before the output stream; a close error is
                        // only logged and does not fail the download.
                        fos.close();
                    } catch (Exception ex) {
                        Log.e(TAG, "getDataSource() error: " + ex.getMessage(), ex);
                    }
                }
            } else {
                throw new MalformedURLException(strPath);
            }
        }

        /**
         * 启动应用apk
         */
        private void openFile(File f) {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // ACTION_VIEW on a file Uri with the APK MIME type opens the system package installer
            // for the downloaded file.
            intent.setAction(android.content.Intent.ACTION_VIEW);

            String type = getMIMEType(f);
            intent.setDataAndType(Uri.fromFile(f), type);
            activity.startActivity(intent);
        }

        /**
         * 获取文件类型
         */
        private String getMIMEType(File f) {
            // Always returns the APK MIME type, whatever the file.
            return "application/vnd.android.package-archive";
        }
    }
}
