package m.framework.ui.widget.asyncview;

/**
 * 提供url
 *
 */
public interface UrlProvider {
	
	/**
	 * 制定自己对象标识的url
	 * 内部非常希望这个值与ImageLoadCallback.onImageLoaded()中的url是同一个字符串的引用或拷贝，然而也有同样内容不同引用的情况，所以内部比较时最好用equals<br/><br/>
	 */
	String getUrl();
	
}
