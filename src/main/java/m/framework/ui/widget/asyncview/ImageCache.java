/*
 * Uses the url as the key at two levels: an in-memory LruCache and files in cacheDir. getBitmap
 * only checks memory and never blocks. request runs on one of two daemon threads: it reads the
 * cache file or downloads and writes it, decodes the bytes, fills memory and calls back on that
 * same thread. setCacheDir must be called before the first request.
 */
package m.framework.ui.widget.asyncview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import m.framework.util.Md5Util;

/**
 * 图片的内存缓存与磁盘缓存（文件名为url的md5），请求在后台线程中下载
 */
public class ImageCache {

	/**
	 * The default sizeOf counts each entry as 1, so the limit is 64 bitmaps whatever their pixel
	 * size.
	 */
	private static final LruCache<String, Bitmap> memory = new LruCache<String, Bitmap>(64);

	private static final ExecutorService loader = Executors.newFixedThreadPool(2, runnable -> {
		Thread thread = new Thread(runnable, "ImageCache");
		thread.setDaemon(true);
		return thread;
	});

	/**
	 * Must be set before the first request, because load builds every cache file path from it.
	 */
	private static String cacheDir;

	public static void setCacheDir(String dir) {
		cacheDir = dir;
	}

	/**
	 * 只查内存缓存，没有时返回null
	 */
	public static Bitmap getBitmap(String url) {
		return memory.get(url);
	}

	/**
	 * 后台取图：先读磁盘缓存，没有再下载并写入磁盘；结果（失败为null）交给callback
	 */
	public static void request(final String url, final ImageLoadCallback callback) {
		loader.execute(() -> {
			Bitmap bitmap = null;
			try {
				// Only IOException is caught here. Undecodable bytes come back from load as a null
				// bitmap and still reach the callback.
				bitmap = load(url);
			} catch (IOException e) {
				e.printStackTrace();
			}
			// A null bitmap is not kept in memory, so the next request for that url tries again.
			if (bitmap != null) {
				memory.put(url, bitmap);
			}
			// Runs on the loader thread, not the UI thread.
			callback.onImageLoaded(url, bitmap);
		});
	}

	private static Bitmap load(String url) throws IOException {
		File file = new File(cacheDir, Md5Util.md5(url));
		byte[] data;
		// A file that is already there is used as is, with no age check.
		if (file.exists()) {
			data = Files.readAllBytes(file.toPath());
		} else {
			data = download(url);
			// The raw bytes are written to disk before they are decoded.
			try (OutputStream out = new FileOutputStream(file)) {
				out.write(data);
			}
		}
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	private static byte[] download(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			// Any answer other than 200 throws, so nothing is written to disk for it.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
			}
			try (InputStream in = connection.getInputStream()) {
				return in.readAllBytes();
			}
		} finally {
			connection.disconnect();
		}
	}
}
