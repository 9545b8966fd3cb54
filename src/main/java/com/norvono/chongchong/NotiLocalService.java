/*
 * Posts two daily reminder notifications, at 11:30 and 20:00 device local time, but only while the
 * app is not in the foreground. onStart sets the running flag, starts a single daemon polling
 * thread, creates the handler on the calling thread's looper and reloads the notification counter
 * from shared preferences. On each poll the thread compares the current time with the previous
 * poll's time and sends the handler a message whose what is 1 or 2. The handler checks foreground
 * state, advances and persists the counter, and posts the notification with the counter as its id,
 * so each reminder gets its own entry. onDestroy clears the handler and the flag, which ends the
 * thread's loop.
 */
package com.norvono.chongchong;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.norvono.bugszdmm.baidu.R;

import java.util.Calendar;
import java.util.List;

public class NotiLocalService extends Service{
	private String TAG = "NotiLocalService";
	//消息时间检查线程
	private MessageThread mThread = null;
	//消息处理类，判断是否当前在游戏中，如果不是显示通知
	// volatile: MessageThread reads it in its busy-spin, which must see it set and cleared
	private volatile MessageHandle mMsgHandle = null;
	//消息序号，依次累计
	private int mMsgIndex = 0;
    /**
     * Polling loop condition: true from onStart until onDestroy. Once it is false,
     * MessageThread.run exits after its current pass.
     */
    private boolean mIsInTask = false;
    

    @Override
    public void onCreate() 
    {
    	super.onCreate();

    }
    
    @Override
    public void onDestroy() 
    {
    	try{
    		// Cleared before the thread is stopped, so a poll already in progress finds no handler
    		// to send to.
    		mMsgHandle=null;
    		if(mThread!=null&&mThread.isAlive()){
    		   mThread.stop();
    		   mThread=null;
    		}
    	}catch(Exception ex){
    	}
  
    	mIsInTask=false;
        super.onDestroy();
    }
    
    public void onStart(Intent intent, int startId) 
    {
    	// Must be set before the thread starts; otherwise run() would see false and return
    	// immediately.
    	mIsInTask = true;
    	// A repeated onStart reuses the running thread instead of starting a second poller, which
    	// would post each reminder twice.
    	if(mThread==null){
    		mThread = new MessageThread();
    		mThread.start();
    	}
    	
    	if(mMsgHandle==null){
    		// The no-argument Handler binds to the looper of the calling thread, here the one
    		// delivering onStart. handleMessage therefore runs there, not on MessageThread.
    		mMsgHandle =  new MessageHandle();
    	}
    	
    	// Reloads the counter on every start, so ids continue from the last saved value across
    	// service restarts.
    	read();

        super.onStart(intent, startId);
    }
    
    class MessageHandle extends Handler{
    	public MessageHandle(){
    		
    	}
    	public MessageHandle(Looper looper){
    		super(looper);
    		
    	}
    	
		@Override
		public void handleMessage(Message msg) {
			
			//如果程序在前台不发消息
			if(isAppOnForeground()){
				return;
			}
			// The counter is advanced and saved before the switch, so a message with any other
			// what value still uses up an index.
			mMsgIndex++;
			save();
			//该处生成文案		
			String description="";
			String tickerText="";
			switch(msg.what)
			{
				case 1:
					tickerText = "虫虫快讯：";
					description = " 报告老大，午饭时间临近，轻松一下，来玩我吧！";
					break;
				case 2:
					tickerText = "虫虫晚报：";
					description = "劳累了一天，轻松时间到了，是时候来帮助下虫虫们了！";
					break;
					default:
					return;
			}
			
	        Intent intent = new Intent(NotiLocalService.this, Bugs.class);  
	        // Tapping the notification opens Bugs through this pending intent.
	        PendingIntent pi = PendingIntent.getActivity(NotiLocalService.this, 0, intent, 0);  
	        Notification notification = new Notification();
			notification.icon = R.drawable.icon;
			notification.when = System.currentTimeMillis();
			notification.tickerText = tickerText;
			// FLAG_AUTO_CANCEL removes the notification when it is tapped. DEFAULT_ALL applies the
			// default sound, vibration and lights.
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			notification.defaults = Notification.DEFAULT_ALL;
			notification.setLatestEventInfo(NotiLocalService.this, "点击查看", description,
				pi);
			
			NotificationManager notificationMgr = (NotificationManager) NotiLocalService.this.getSystemService(Context.NOTIFICATION_SERVICE);
			//发送消息
			notificationMgr.notify(mMsgIndex, notification);
		}
    }
    
    /**
     * Returns true only if a running process is named exactly as this package and has
     * IMPORTANCE_FOREGROUND. A null process list counts as background.
     */
    public boolean isAppOnForeground() {   
    	ActivityManager am = (ActivityManager) getApplicationContext()   
        .getSystemService(Context.ACTIVITY_SERVICE);   
	    String packageName = getApplicationContext().getPackageName();   
	    List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am   
	        .getRunningAppProcesses();   
	    if (runningAppProcesses == null) 
	    {   
	        return false;   
	    }   
	    for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : runningAppProcesses) 
	    {   
	    if (runningAppProcessInfo.processName.equals(packageName)
	        && runningAppProcessInfo.importance ==ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {   
	        return true;
	    }   
    }   
    return false;
} 

    
    class MessageThread extends Thread{
       // Time of the previous check; a reminder is due when its time falls after it
       private long mLastCheckTime = System.currentTimeMillis();
       public MessageThread(){
          super.setDaemon(true);
       }
    	public void run(){
    		while(mIsInTask){
    			MessageHandle handle = mMsgHandle;
    			if(handle==null){
    				continue;
    			}
    			
				// Polls about every second and posts each reminder whose time was passed since the
				// previous check, so a late wakeup still posts it, and only once.
				long now = System.currentTimeMillis();
				// For example, with previous poll 11:29:59.5 and now 11:30:00.5 this returns true;
				// on the next poll the previous time is 11:30:00.5, so it returns false.
				if(isMeet1130Time(mLastCheckTime, now)){
					Message msg = handle.obtainMessage();
					if(msg!=null){
						msg.what = 1;
						msg.sendToTarget();
					}
				}
				
				if(isMeet2000Time(mLastCheckTime, now)){
					Message msg = handle.obtainMessage();
					if(msg!=null){
						msg.what = 2;
						msg.sendToTarget();
					}
				}
				// Advancing the window after both checks keeps each reminder from firing again on
				// the next poll.
				mLastCheckTime = now;
				
				try {
					sleep(1000);
				} catch (Exception ex) {
				}
    		}
    	}
    }
    
    /**
     * True when the latest 11:30:00 (device's local time zone) up to time falls after last.
     */
    private boolean isMeet1130Time(long last, long time){
    	
    	Calendar c = Calendar.getInstance();
    	c.setTimeInMillis(time);
    	//时分秒
    	c.set(Calendar.HOUR_OF_DAY, 11);
    	c.set(Calendar.MINUTE, 30);
    	c.set(Calendar.SECOND, 0);
    	c.set(Calendar.MILLISECOND, 0);
    	if(c.getTimeInMillis()>time){
    		// If today's target is still ahead, the latest past occurrence is yesterday's. At
    		// 10:00 on day D the target becomes 11:30 on D-1, and any last after that yields
    		// false.
    		c.add(Calendar.DAY_OF_MONTH, -1);
    	}
    	if(last<c.getTimeInMillis()){
    		return true;
    	}
    	
    	return false;
    }
    
    /**
     * True when the latest 20:00:00 (device's local time zone) up to time falls after last.
     */
    private boolean isMeet2000Time(long last, long time){
    	Calendar c = Calendar.getInstance();
    	c.setTimeInMillis(time);
    	//时分秒
    	c.set(Calendar.HOUR_OF_DAY, 20);
    	c.set(Calendar.MINUTE, 0);
    	c.set(Calendar.SECOND, 0);
    	c.set(Calendar.MILLISECOND, 0);
    	if(c.getTimeInMillis()>time){
    		c.add(Calendar.DAY_OF_MONTH, -1);
    	}
    	if(last<c.getTimeInMillis()){
    		return true;
    	}
    	
    	return false;
    }
    
    private void read(){
       
    	try{
    	    SharedPreferences prefs = getApplicationContext().getSharedPreferences("notinum", Context.MODE_PRIVATE);
        	if(prefs!=null){
          	  // Defaults to 1 when no value has been saved yet; the first notification therefore
          	  // uses id 2.
          	  mMsgIndex=prefs.getInt("mMsgIndex", 1);
            	}
    	}catch(Exception ex){
    		mMsgIndex=1;
    	}
    	
    }
    
    private void save(){
    	try{
    		SharedPreferences prefs = getApplicationContext().getSharedPreferences("notinum", Context.MODE_PRIVATE);
        	if(prefs!=null){
        		// commit writes synchronously, so the saved value is current before the
        		// notification is posted.
        		prefs.edit().putInt("mMsgIndex",mMsgIndex).commit();
        	}
    	}catch(Exception ex){
    	}

    }
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started, not bound.
		return null;
	}
}
