/*
 * Shows a grid of cached Weibo pictures and downloads new ones in the background, saving each as a
 * PNG under external storage. On each resume, onCreatePhotoWall reads the serialized
 * file-name-to-info map and decodes every cache file into a wall slot. If the intent asks for it,
 * it then starts run on a new thread after a network check. run fetches timeline pages and keeps
 * picture posts not already in the map. It downloads their images into the drawables list,
 * index-aligned with picInfos, and reports progress to handler as numbered messages. Menu actions
 * either clean the cache or raise the page count, then restart the activity with new extras.
 */
package com.obtalia.weibopencil;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import weibo.PageRequest;
import weibo.PicInfo;
import weibo.Status;
import weibo.WeiboApi;
import weibo.WeiboException;
import weibo.oauth.AccessToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Acts as its own Runnable: startDownload hands this to a new Thread, so run fills picInfos and
 * drawables off the UI thread, and addOneNewImage later reads them back by index.
 */
public class PhotoTimeLineActivity extends PhotoWallActivity implements Runnable {

	// true表示已开始下载
	private boolean downloadStarted = false;

	// 菜单项
	protected MenuItem mItemCleanCacheAll;
	protected MenuItem mItemCleanCachePart;
	protected MenuItem mItemDownloadMore;

	/**
	 * Each path is appended to the external storage root string, hence the leading slash; the
	 * config file holds the serialized picInfoMap and the cache directory holds one PNG per
	 * picture.
	 */
	protected String CONFIG_FILE_PATH = "/TuLaiTuWang/.config/";
	protected String CONFIG_FILE_NAME = "PicInfo.ser";
	protected String CACHE_FILE_PATH = "/TuLaiTuWang/.cache/";
	/**
	 * Null makes run call weibo.getTimeline; any other value makes it call getUserTimeline for
	 * that uid instead.
	 */
	protected String STATIC_SOURCE_UID = null;
	/**
	 * Replaced on each resume by the num_of_pages_to_download extra when an extras bundle is
	 * present.
	 */
	protected int mNumOfPageToDownload = 2;

	// 存储PictureInfo
	private HashMap picInfoMap;
	/**
	 * Listing of the cache directory, refreshed in onCreatePhotoWall and cleanCache; listFiles
	 * yields null when the directory is missing.
	 */
	private File[] cacheFiles;
	ProgressDialog progressDialog;

	/**
	 * Info for each wall slot, index-aligned with the base class's mDrawables; a null entry marks
	 * a cached image whose file name had no entry in picInfoMap.
	 */
	protected Vector mActivePicSnsInfos;
	/**
	 * picInfos and drawables are filled in step by run, so entry i of each describes the same
	 * picture.
	 */
	List picInfos;
	List drawables;
	/**
	 * run sends it 0 with the picture count in arg2, 1 per image with done count in arg1 and total
	 * in arg2, 2 when finished, 3 when nothing was new, and -1 on failure.
	 */
	private Handler handler = new PhotoTimeLineHandler(this);

	/**
	 * Writes the drawable as a PNG named after the post id, so id 123 becomes 123.png, and stores
	 * the info under that same name, which is how run and onCreatePhotoWall match files to info.
	 * The drawable must be a BitmapDrawable or the cast throws before the try. Returns false if
	 * the directory can't be made, compression fails or any write error occurs; the map entry is
	 * added before the file is opened, so it remains even then.
	 */
	private Boolean saveBitmap(PicSnsInfo pi, Drawable dr) {
		Bitmap orig_bm = ((BitmapDrawable) dr).getBitmap();
		String fileName = pi.getId();
		Boolean ret = false;
		try {
			String pathRoot = Environment.getExternalStorageDirectory()
					.toString() + CACHE_FILE_PATH;
			File filePathDir = new File(pathRoot);
			if (!filePathDir.exists()) {
				filePathDir.mkdirs();
			}
			// Checked again because mkdirs can fail, in which case nothing is written and false is
			// returned.
			if (filePathDir.exists()) {
				fileName += ".png";
				picInfoMap.put(fileName, pi);
				File f = new File(pathRoot, fileName);
				FileOutputStream fos = new FileOutputStream(f);
				if (orig_bm.compress(Bitmap.CompressFormat.PNG, 90, fos)) {
					ret = true;
				}
				fos.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * Shows the progress dialog, then starts run on a fresh thread; the downloadStarted flag in
	 * onCreatePhotoWall is what stops a later resume from starting a second thread.
	 */
	final void startDownload() {
		progressDialog = new ProgressDialog(PhotoTimeLineActivity.this);
		progressDialog.setMessage(getString(R.string.progress_message));
		progressDialog.show();
		// 开启后台线程下载图片
		Thread t = new Thread(PhotoTimeLineActivity.this);
		t.start();
	}

	// 将第index张新下载的图片追加到图片墙末尾
	void addOneNewImage(int index) {
		// The new slot is the current end of the list: with 5 entries the picture goes to position
		// 5.
		int actualPos = mActivePicSnsInfos.size();
		mActivePicSnsInfos.add((PicSnsInfo) picInfos.get(index));
		// updateDrawableByPosition uses Vector.set, so the wall must already have a slot at
		// actualPos; a smaller count is only logged, and the info appended above stays in the
		// list.
		if (getPhotoNum() < actualPos) {
			Util.LogMsg(null, "addOneNewImage fail: getPhotoNum() < actualPos");
		} else {
			updateDrawableByPosition(actualPos, (Drawable) drawables.get(index));
			updateImageUIByPosition(actualPos);
			onDrawablesReady();
		}
	}

	/**
	 * Serializes the whole picInfoMap over the config file, replacing its contents; errors are
	 * only printed.
	 */
	final void saveConfig() {
		try {
			// 向文件写入PicInfo
			String pathRoot = Environment.getExternalStorageDirectory()
					.toString() + CONFIG_FILE_PATH;
			File filePathDir = new File(pathRoot);
			if (!filePathDir.exists()) {
				filePathDir.mkdirs();
			}
			if (filePathDir.exists()) {
				File f = new File(pathRoot, CONFIG_FILE_NAME);
				ObjectOutput out = new ObjectOutputStream(
						new FileOutputStream(f));
				out.writeObject(picInfoMap);
				out.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// 读取PicInfo文件，只接受其中应有的类
	private static ObjectInputStream openConfigStream(File f) throws IOException {
		// resolveClass is consulted for each class descriptor in the stream, so any class other
		// than HashMap, PicSnsInfo and String stops the read with InvalidClassException, which
		// onCreatePhotoWall turns into an empty map. This holds only while PicSnsInfo keeps
		// String-only fields.
		return new ObjectInputStream(new FileInputStream(f)) {
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc)
					throws IOException, ClassNotFoundException {
				String name = desc.getName();
				if (!name.equals(HashMap.class.getName())
						&& !name.equals(PicSnsInfo.class.getName())
						&& !name.equals(String.class.getName())) {
					throw new InvalidClassException(name,
							"Unexpected class in config file");
				}
				return super.resolveClass(desc);
			}
		};
	}

	// 下载结束或失败后，允许之后的onResume再次开始下载
	static void clearDownloadState(PhotoTimeLineActivity activity) {
		activity.downloadStarted = false;
	}

	// 在UI线程中执行刷新任务
	void refreshOnUiThread() {
		runOnUiThread(new PhotoTimeLineRefreshTask(this));
	}

	/**
	 * Each deleted file also loses its map entry by file name, and saveConfig then writes the
	 * reduced map. With cleanAll false, clean runs from -9 to -1 over the first nine files listed,
	 * so they survive, and from the tenth on clean++ >= 0 holds: a listing of 12 files deletes the
	 * last 3 in listFiles order.
	 */
	protected void cleanCache(boolean cleanAll) {
		// 部分清理时保留前9个缓存文件
		int clean = -9;
		// 重新列出缓存目录：包括本次下载的文件；目录不存在时没有文件
		cacheFiles = new File(Environment.getExternalStorageDirectory()
				.toString() + CACHE_FILE_PATH).listFiles();
		if (cacheFiles == null) cacheFiles = new File[0];
		for (File f : cacheFiles) {
			if (cleanAll || clean++ >= 0) {
				picInfoMap.remove(f.getName());
				f.delete();
			}
		}
		saveConfig();
	}

	/**
	 * The three items are kept in fields because onOptionsItemSelected tells them apart by
	 * identity.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		Log.i("PhotoTimeLineActivity", "onCreateOptionsMenu");
		mItemCleanCacheAll = menu.add(
			getBaseContext().getString(R.string.menu_item_clean_cache_all));
		mItemCleanCachePart = menu.add(
			getBaseContext().getString(R.string.menu_item_clean_cache_part));

		// Menu item to trigger "More Update" behavior
		mItemDownloadMore = menu.add(getBaseContext().getString(
				R.string.menu_item_download_more));
		return true;
	}

	/**
	 * Called from the base class on every resume, so it rebuilds from disk each time: first
	 * picInfoMap, then one wall slot per decodable cache file, then optionally a download.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreatePhotoWall(Bundle savedInstanceState) {
		Log.i("PhotoTimeLineActivity", "onCreatePhotoWall");
		lockOrientation();
		try {
			// 每次开启Activity，都会读取PictureInfo文件。用于加载本地图片，并且获得picInfo的信息。
			String pathRoot = Environment.getExternalStorageDirectory()
					.toString() + CONFIG_FILE_PATH;
			File f = new File(pathRoot, CONFIG_FILE_NAME);
			// A missing, corrupt or disallowed config file lands in the catch and yields an empty
			// map, so every cached image then shows with null info.
			ObjectInput oinput = openConfigStream(f);
			picInfoMap = (HashMap) oinput.readObject();
			oinput.close();
		} catch (Exception e) {
			picInfoMap = new HashMap();
		}

		mActivePicSnsInfos = new Vector();

		// 读取缓存目录下的所有文件
		String cacheRoot = Environment.getExternalStorageDirectory()
				.toString() + CACHE_FILE_PATH;
		File f = new File(cacheRoot);
		cacheFiles = f.listFiles();

		List bitmaps = new ArrayList();
		List npis = new ArrayList();

		if (cacheFiles != null && cacheFiles.length > 0) {
			for (File fc : cacheFiles) {
				// 根据路径加载图片
				Bitmap bitmap = BitmapFactory.decodeFile(fc.getPath());
				// Undecodable files are skipped before anything is added, keeping bitmaps and npis
				// the same length and in step.
				if(bitmap==null) continue;
				bitmaps.add(bitmap);
				PicSnsInfo pi = null;
				if (picInfoMap.containsKey(fc.getName())) {
					pi = (PicSnsInfo) picInfoMap.get(fc.getName());
					npis.add(pi);
				} else {
					// a null PicSnsInfo means the information of this
					// picture is unknown.
					npis.add(null);
				}
			}

			// 设置图片个数
			int bitmapsize = bitmaps.size();
			// setPhotoNum sizes mDrawables and installs a fresh adapter; mActivePicSnsInfos gets
			// the same size, so position i in both refers to the same file.
			setPhotoNum(bitmapsize);
			// 将读取到的图片和PictureInfo信息保存在内存中
			mActivePicSnsInfos.setSize(bitmapsize);
			// 加载图片
			for (int i = 0; i < bitmapsize; i++) {
				BitmapDrawable picLocal;
				picLocal = new BitmapDrawable((Bitmap) bitmaps.get(i));
				mActivePicSnsInfos.set(i, (PicSnsInfo) npis.get(i));
				updateDrawableByPosition(i, picLocal);
			}
			onDrawablesReady();
		}

		// ----------------------------------Load imgs from network-------------------------------------
		Bundle b = getIntent().getExtras();
		if (b != null) {
			// Defaults to 2 when the extra is absent; the download-more menu item passes one more
			// than the current value.
			mNumOfPageToDownload = b.getInt("num_of_pages_to_download",2);

			// downloadStarted blocks a second start across resumes until clearDownloadState resets
			// it.
			if (b.getBoolean("start_download") && !downloadStarted) {
				downloadStarted = true;
				ConnectivityManager mConnectivityManager = (ConnectivityManager) this
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo mNetworkInfo = mConnectivityManager
						.getActiveNetworkInfo();

				// With no active network, neither a download nor a dialog happens, and
				// downloadStarted stays set.
				if (mNetworkInfo != null) {
					// Wi-Fi downloads at once; any other network type first shows a dialog whose
					// buttons go to PhotoTimeLineConfirmListener and PhotoTimeLineDismissListener.
					if (mNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
						startDownload();
					} else {
						new AlertDialog.Builder(PhotoTimeLineActivity.this)
								.setTitle(R.string.dialog_title_hit)
								.setMessage(R.string.dialog_msg_cellular_notice)
								.setPositiveButton(
										R.string.dialog_positive_continue,
										new PhotoTimeLineConfirmListener(this))
								.setNegativeButton(
										R.string.dialog_negative_dismiss,
										new PhotoTimeLineDismissListener(this)
										).show();
					}
				}
			}
		}
		
	}


	/**
	 * 菜单项响应
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every choice starts a new instance of this activity and finishes the current one, so the
		// next onCreatePhotoWall sees the new extras; an unrecognized item passes an empty bundle,
		// which starts no download.
		Log.i("PhotoTimeLineActivity","Menu Item selected " + item);
		Intent intent_return = new Intent();
		intent_return.setClass(PhotoTimeLineActivity.this,
				PhotoTimeLineActivity.class);
		Bundle bundle = new Bundle();
		// cleanCache runs before the restart, so the new instance lists only the remaining files.
		if (mItemCleanCacheAll == item) {
			cleanCache(true);
			bundle.putBoolean("start_download", false);
		} else if (mItemCleanCachePart == item) {
			cleanCache(false);
			bundle.putBoolean("start_download", false);
		} else if (mItemDownloadMore == item) {
			bundle.putBoolean("start_download", true);
			// From 2 this passes 3, so the next run fetches pages 1 and 2; posts already cached
			// are skipped by id.
			bundle.putInt("num_of_pages_to_download",(mNumOfPageToDownload + 1));
			Log.i("PhotoTimeLineActivity","putInt num_of_pages_to_download " +
					String.valueOf(mNumOfPageToDownload + 1));
		}
		intent_return.putExtras(bundle);
		startActivity(intent_return);
		finish();
		return true;
	}

	/**
	 * 图片点击事件
	 */
	@Override
	protected void onPhotoClick(int position, View v) {
		// Null info means the cached file had no map entry and so no link; otherwise the bmiddle
		// URL goes to PencilActivity with DrawingType.Weibo.
		if (mActivePicSnsInfos.get(position) != null){
			PicSnsInfo pd = (PicSnsInfo) mActivePicSnsInfos.get(position);
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			intent.setClass(PhotoTimeLineActivity.this,
					PencilActivity.class);
			bundle.putString("link", pd.getBmiddle_pic());
			intent.putExtras(bundle);
			intent.putExtra("DrawingType", DrawingType.Weibo);
			startActivity(intent);
		}else{
			new AlertDialog.Builder(PhotoTimeLineActivity.this)
					.setTitle("错误")
					.setMessage("原始数据丢失，无法打开原始图片!")
					.setPositiveButton("确定", null)
					.show();
		}
	}

	@Override
	protected void onPhotoLongClick(int position, View v) {
	}

	/**
	 * First ensures an access token, then gathers new picture posts, then downloads them. It ends
	 * by sending -1 on a caught failure, 2 after downloading, or 3 when nothing new was found.
	 */
	@Override
	public void run() {
		WeiboApi weibo = OAuthConstant.getInstance(this.getBaseContext())
				.getWeibo();
		// When not yet authorized, the oauth_verifier query parameter of the intent's data URI is
		// exchanged through the stored request token for an access token.
		if (!OAuthConstant.getInstance(this.getBaseContext()).isReadyToAccess()) {
			Uri uri = getIntent().getData();
			try {
				AccessToken accessTokenTmp = OAuthConstant.getInstance(
						this.getBaseContext()).getRequestToken().getAccessToken(
						uri.getQueryParameter("oauth_verifier"));
				OAuthConstant.getInstance(this.getBaseContext()).setAccessToken(
						accessTokenTmp);
			} catch (WeiboException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(-1);
				return;
			}
		}

		picInfos = new ArrayList();

		try {
			// Starts at page 1 and stops before mNumOfPageToDownload, so the default of 2 fetches
			// only page 1.
			for (int pagecount = 1; pagecount < mNumOfPageToDownload; pagecount++) {
				PageRequest page = new PageRequest(pagecount);
				List status;
				if (STATIC_SOURCE_UID == null)
					status = weibo.getTimeline(page);
				else
					status = weibo.getUserTimeline(STATIC_SOURCE_UID,page);

				for (Iterator i = status.iterator(); i.hasNext();) {
					Status st = (Status) i.next();
					// A post whose id.png is already in picInfoMap is skipped whole, including its
					// PicInfo. Otherwise the post and its PicInfo are each kept only if they have
					// a thumbnail and their bmiddle URL contains no gif, and the PicInfo is also
					// checked against the map.
					if (!picInfoMap.containsKey(String.valueOf(st.getId())
							+ ".png")) {
						if (st.getThumbnailPic().length() != 0
								&& !st.getBmiddlePic().contains("gif")) {
							PicSnsInfo npi = new PicSnsInfo(st);
							picInfos.add(npi);
						}
						PicInfo pInfo = st.getPicInfo();
						if (pInfo != null) {
							if (pInfo.getThumbnailPic().length() != 0
									&& !pInfo.getBmiddlePic().contains("gif")
									&& !picInfoMap.containsKey(String.valueOf(pInfo.getId())
											+ ".png")) {
								PicSnsInfo npi = new PicSnsInfo(pInfo);
								picInfos.add(npi);
							}
						}
					}
				}
			}
		} catch (WeiboException ex) {
			ex.printStackTrace();
			handler.sendEmptyMessage(-1);
			return;
		}

		// Message 0 carries the number of pictures to fetch in arg2 before any download starts.
		if (picInfos.size() != 0) {
			Message msgLiteStart = new Message();
			msgLiteStart.what = 0;
			msgLiteStart.arg1 = 0;
			msgLiteStart.arg2 = picInfos.size();
			handler.sendMessage(msgLiteStart);

			// 开始加载图片
			if (drawables != null) {
				drawables.clear();
			} else {
				drawables = new ArrayList();
			}

			SaeHelper dh = new SaeHelper();
			List imgUrls = new ArrayList();
			int size = picInfos.size();
			for (int i = 0; i < size; i++) {
				imgUrls.add(((PicSnsInfo) picInfos.get(i)).getBmiddle_pic());
			}
			// Requests picwidth by picwidth images; a non-null result is indexed by i up to size,
			// so it is taken to hold one drawable per URL in the same order.
			List allDrawablesAtOnce = dh.downloadImages(
					imgUrls, picwidth, picwidth);
			if (allDrawablesAtOnce != null) {
				for (int i = 0; i < size; i++) {
					// Each image is cached and recorded before message 1 reports i + 1 of size,
					// such as 3 of 10; a half-second pause follows each message.
					saveBitmap((PicSnsInfo) picInfos.get(i),
							(Drawable) allDrawablesAtOnce.get(i));
					drawables.add(allDrawablesAtOnce.get(i));
					Message msgLiteOneFrame = new Message();
					msgLiteOneFrame.what = 1;
					msgLiteOneFrame.arg1 = i + 1;
					msgLiteOneFrame.arg2 = size;
					handler.sendMessage(msgLiteOneFrame);
					try {
						Thread.sleep(500L, 0);
					} catch (InterruptedException e) {
					}
				}
				handler.sendEmptyMessage(2);
				return;
			} else {
				// Used when the batch returns null: each picture is fetched alone from its
				// thumbnail URL, not the bmiddle one.
				int retry = 0;
				Drawable drawable = null;
				try {
					for (int i = 0; i < size; i++) {
						PicSnsInfo pn = (PicSnsInfo) picInfos.get(i);
						// Up to 50 tries, pausing 25 + 2 × retry ms, so from 25 ms to 123 ms and
						// about 3.7 s in all; only a successful read breaks out, so retry reaching
						// 50 means every try failed.
						for (retry = 0; retry < 50; retry++) {
							try {
								InputStream in = new URL(
										pn.getThumbnail_pic()).openStream();
								drawable = Drawable.createFromStream(in, "src");
								in.close();
								break;
							} catch (Exception e) {
								Thread.sleep(25 + retry * 2);
								continue;
							}
						}

						// Giving up on one image aborts the rest; images saved before it stay in
						// the cache and the map, and handler gets -1.
						if (retry == 50) {
							throw new Exception(
									"Retry for too many times while loading the pictures.");
						} else {
							saveBitmap((PicSnsInfo) picInfos.get(i), drawable);
							// 添加进drawables
							drawables.add(drawable);
							Message msg_ = new Message();
							msg_.what = 1;
							msg_.arg1 = i + 1;
							msg_.arg2 = size;
							// 发送消息
							handler.sendMessage(msg_);
							Thread.sleep(7L);
						}

					}

					// 发送一条完成的消息
					handler.sendEmptyMessage(2);
				} catch (Exception ex) {
					ex.printStackTrace();
					handler.sendEmptyMessage(-1);
					return;
				}
			}
		}

		else {
			// Code 3 means no new picture posts were found, so nothing was downloaded.
			handler.sendEmptyMessage(3);
		}

	}
	
}
