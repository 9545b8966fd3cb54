/*
 * Shows a remote image in an ImageView, with a resource as fallback while loading or on failure.
 * loadImageWithDefault records the url and uses ImageCache's bitmap if it is still usable;
 * otherwise it queues a request with this view as callback. onImageLoaded filters the result and
 * routes it through DelayedHandler, after a random pause, to handleMessage, which applies it only
 * if the view still wants that url. cacheDir and defaultBitmap are static and shared by all
 * instances.
 */
package m.framework.ui.widget.asyncview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.Random;

import m.framework.util.DelayedHandler;
import m.framework.util.StorageUtil;

/**
 * 进行图片的异步加载、缓存、显示的封装<br/><br/>
 * 
 * 在有复用机制的列表等组件中，若使用又有filter判断的话，要注意自己实现{@link UrlProvider#getUrl()}方法。
 * 因为每次请求图片后都会根据图片的url决定是否显示。<br/><br/>
 * 
 * 有需要特殊处理的图片，如需要做缩略图显示，需要自己实现{@link OnImageGotListener#filter(UrlProvider, Bitmap, String)}方法
 *
 */
public class AsyncImageView extends ImageView implements Handler.Callback, UrlProvider,
		ImageLoadCallback {

	private OnImageGotListener onImageGotListener;
	private static String cacheDir;
	
	private String imageUrl;
	
	private static Bitmap defaultBitmap;
	
	private int defaultResId;
	
	private static final Random random = new Random();

	public AsyncImageView(Context context) {
		super(context);
		init(context);
	}

	public AsyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public AsyncImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	private Bitmap getResBitmap(int resId) {
		Bitmap result;
		switch (resId) {
		case android.R.color.transparent:
			// Only the transparent colour is decoded once and kept in the shared static; any other
			// id is decoded again on every call.
			if (defaultBitmap == null) {
				defaultBitmap = BitmapFactory.decodeResource(getResources(), resId);
			}
			result = defaultBitmap;
			break;
		default:
			result = BitmapFactory.decodeResource(getResources(), resId);
			break;
		}
		return result;
	}

	private void init(Context context) {
		// 保证主线程的handler已经初始化
		DelayedHandler.ensureHandler();

		// The first instance resolves the images cache path; later ones reuse it but still hand it
		// to ImageCache.
		if (TextUtils.isEmpty(cacheDir)) {
			cacheDir = StorageUtil.getCachePath(getContext(), "images");
		}
		ImageCache.setCacheDir(cacheDir);
		
		setOnImageGotListener(UrlMatchFilter.INSTANCE);
	}

	@Override
	public String getUrl() {
		return imageUrl;
	}

	public void loadImage(String url) {
		loadImageWithDefault(url, 0);
	}

	public void loadImageWithDefault(String url, int defaultResId) {
		imageUrl = url;
		this.defaultResId = defaultResId;

		if (StorageUtil.isEmpty(url)) {
			// url为空时，直接用默认图
			setImageResource(defaultResId);
		} else {
			Bitmap image = ImageCache.getBitmap(url);
			// A recycled bitmap cannot be drawn, so it counts as a miss. A defaultResId of 0,
			// which loadImage passes, leaves the current image in place while loading.
			if (image == null || image.isRecycled()) {
				if (defaultResId > 0) {
					setImageBitmap(getResBitmap(defaultResId));
				}

				// 图片加入请求队列
				ImageCache.request(url, this);
				return;
			}

			setImageBitmap(image);
		}
	}

	@Override
	public void onImageLoaded(String url, Bitmap bitmap) {
		
		Bitmap filtered = onImageGotListener != null ? onImageGotListener.filter(this, bitmap, url) : bitmap;
		// 回到主线程去加载图片
		Message msg = new Message();
		msg.what = 1;
		// handleMessage unpacks this pair by position: index 0 is the url and index 1 is the
		// filtered bitmap, which may be null.
		msg.obj = new Object[] { url, filtered };
		// 在回调中，随机稍微停留一下
		DelayedHandler.sendDelayed(msg, random.nextInt(300), this);
		
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			Object url = ((Object[])msg.obj)[0];
			Object resultBitmap = ((Object[])msg.obj)[1];
			// imageUrl may change during the delay. For example, if a reused row loads A and then
			// B, A's late result matches neither branch and is dropped.
			if (resultBitmap != null && url != null && url.equals(imageUrl)) {
				setImageBitmap((Bitmap) resultBitmap);
			} else if (url != null && url.equals(imageUrl)) {
				// 取图失败时显示默认图；旧url的回调不改动当前显示
				setImageResource(defaultResId);
			}
			break;
		}
		
		return false;
	}

	public void setOnImageGotListener(
			OnImageGotListener onImageGotListener) {
		this.onImageGotListener = onImageGotListener;
	}
	
}
