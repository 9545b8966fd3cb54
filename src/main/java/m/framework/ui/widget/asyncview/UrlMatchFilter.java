/*
 * Default image filter, shared as one instance, that passes a loaded bitmap through only while the
 * view still reports the same url.
 */
package m.framework.ui.widget.asyncview;

import android.graphics.Bitmap;

/**
 * 默认的filter，只要get到的url与要显示的url匹配则显示（内部用equals比较）<br/><br/>
 * 
 * 在有复用机制下做了url判断，数据观察者变化后，就取新数据给剩余的不回收的对象们设置就正确了，而不用进行多余的判断
 *
 */
public class UrlMatchFilter implements OnImageGotListener {

	public static final UrlMatchFilter INSTANCE = new UrlMatchFilter();
	
	private UrlMatchFilter() {}
	
	@Override
	public Bitmap filter(UrlProvider view, Bitmap origin, String url) {
		// Null, empty or blank urls always give null.
		if (url != null && url.trim().length() > 0) {
			if (url.equals(view.getUrl())) {
				return origin;
			}
		}
		
		return null;
	}

}
