/*
 * ImageCache.request calls this after storing a decoded bitmap in memory.
 */
package m.framework.ui.widget.asyncview;

import android.graphics.Bitmap;

/**
 * 图片请求完成的回调，在加载线程中调用；失败时bitmap为null
 */
public interface ImageLoadCallback {

	void onImageLoaded(String url, Bitmap bitmap);

}
