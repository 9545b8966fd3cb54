/*
 * filter receives the requesting UrlProvider, the loaded bitmap and its url.
 */
package m.framework.ui.widget.asyncview;

import android.graphics.Bitmap;

/**
 * 得到图片后、显示之前的处理；返回null表示不显示
 */
public interface OnImageGotListener {

	Bitmap filter(UrlProvider view, Bitmap origin, String url);

}
