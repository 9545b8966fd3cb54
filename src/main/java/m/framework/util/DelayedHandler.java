/*
 * Lets any Handler.Callback receive a message after a delay through one static Handler.
 * sendDelayed wraps the message together with its requester, and the handler's callback unwraps it
 * and calls that requester.
 */
package m.framework.util;

import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;

/**
 * 
 * 用来提供延迟消息的工具类。<br/>
 * 调用{@link DelayedHandler#sendDelayed(Message, long, Callback)}
 * 之前必须保证调用过{@link DelayedHandler#ensureHandler()}方法
 *
 */
public class DelayedHandler {

	private static Handler handler;
	
	private static Message wrapMessage(Message orig, Callback requester) {
		Message newOne = new Message();
		// The wrapper's what stays 0; the caller's own what travels inside orig.
		newOne.obj = new Object[] {orig, requester};
		return newOne;
	}
	
	/**
	 * 保证要发送的消息类有个这样的消息，否则程序走到{@link DelayedHandler#sendDelayed(Message, long, Callback)}时会抛出异常。
	 * 作用就是在主线程提供一个含有Looper的handler，DelayedHandler引用它，其消息的分发也是由它来做。
	 */
	public static void ensureHandler() {
		if (handler == null) {
			// new Handler binds to the calling thread's Looper, so the first call must come from a
			// thread that has one.
			handler = new Handler(new Callback() {

				@Override
				public boolean handleMessage(Message msg) {
					dispatch(msg);
					return false;
				}
				
			});
		}
	}
	
	/**
	 * 延迟发送消息，并且在{@link Callback#handleMessage(Message)}中得到
	 */
	public static boolean sendDelayed(Message msg, long delayMills, Callback requester) {
		// This throws NullPointerException if ensureHandler was never called.
		return handler.sendMessageDelayed(wrapMessage(msg, requester), delayMills);
	}
	
	private static void dispatch(Message msg) {
		Object[] holder = (Object[]) msg.obj;
		Message orig = (Message) holder[0];
		Callback requester = (Callback) holder[1];
		
		if (requester != null) {
			requester.handleMessage(orig);
		}
		
	}
}
