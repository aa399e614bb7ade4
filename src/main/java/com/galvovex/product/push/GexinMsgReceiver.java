/*
 * Handles broadcasts from a push SDK and branches on the integer extra "action". For 10001, if the
 * pushState preference allows it, the payload is parsed as JSON; when it carries a news id, a
 * notification is built with custom collapsed and expanded layouts, and tapping it starts the
 * ReceiveGeTuiData service. For 10002, a client id, a device MAC address and app identifiers are
 * put into a registration URL. That URL is requested on a background thread when no successful
 * send is recorded or the last one was at least 24 hours ago.
 */
package com.galvovex.product.push;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.galvovex.product.BuildConfig;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.http.HttpUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Push Demo Receiver 用于接收个推消息。
 */
public class GexinMsgReceiver extends BroadcastReceiver {

	private String logTag = "GexinMsgReceiver"; // 消息接收者日志TAG
	private RemoteViews bigNotificationViews ;
	public ApplicationInfo appInfo;
	/**
	 * Static prefix of the registration URL built for action 10002, shared by every instance of
	 * this receiver.
	 */
	public static String baseUrl = "";
	public String macAddress ;
	private String appId ;
    public String geTuiAppId = null;
    /**
     * checkStatePrefs holds the user's pushState switch. sendTimePrefs holds "sendtime", the
     * millisecond time of the last registration whose request returned a non-null result.
     */
    private SharedPreferences checkStatePrefs,sendTimePrefs;
    private ReaderApplication app;
    
	/**
	 * 设备信息是否需要发送
	 */
    private boolean isSendDevice = false;
    private boolean pendingFlag = false;
    /**
     * Set true for every non-empty payload and then passed in the tap intent's extras.
     */
    private boolean isFromGeTui = false;
	@Override
	public void onReceive(Context context, Intent intent) {
		// Assumes the application object is a ReaderApplication; any other class would throw
		// ClassCastException here.
		app = (ReaderApplication) context.getApplicationContext();
		Bundle bundle = intent.getExtras();
		Log.d("GexinSdkDemo", "onReceive() action=" + bundle.getInt("action"));
			checkStatePrefs = context.getSharedPreferences("checkStateMsg", Context.MODE_PRIVATE);// 获得Preferences
		    // Push defaults to on when pushState was never saved. When it is false, payload
		    // broadcasts are logged and then dropped.
		    boolean pushState = checkStatePrefs.getBoolean("pushState", true);
		    // 存储设备发送时间
		    sendTimePrefs = context.getSharedPreferences("save_device_send_time", Context.MODE_PRIVATE);
			switch (bundle.getInt("action")) {
			case 10001:// 获取透传（payload）数据
				Log.d(logTag, "收到透传数据");
				if (pushState) {
					// 获取透传（payload）数据
					byte[] payload = bundle.getByteArray("payload");
					
					if (payload != null) {
						// Decoded with the platform default charset. An empty string is skipped
						// without a notification.
						String data = new String(payload);
						Log.i(logTag,"有消息推送==="+data);
						Log.d("GexinSdkDemo", "Got Payload:" + data);
						if(!data.equals("")){
							isFromGeTui = true;
							//解析data
							String geTuiTitle = null;
							int theNewsID = -1;
							String contentData = null;
							String pushLogo=null;
							// Missing keys give "" from optString and -1 from optInt, so a payload
							// without theNewsID shows nothing. Malformed JSON leaves theNewsID at
							// -1 and is likewise dropped after the stack trace.
							try {
								JSONObject json = new JSONObject(data);
								geTuiTitle = json.optString("getui_title");
								contentData = json.optString("content");
								theNewsID = json.optInt("theNewsID", -1);
							    pushLogo = json.optString("picUlr");
							 
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// A blank or missing title or content falls back to the app_name_plus
							// string.
							if(geTuiTitle == null||geTuiTitle.trim().equals("")){
								geTuiTitle = context.getResources().getString(R.string.app_name_plus);
							}
							if(contentData==null||contentData.trim().equals("")){
								contentData = context.getResources().getString(R.string.app_name_plus);
							}
							if(theNewsID != -1){
								NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
								//设置用户提示信息
								Bundle mbundle = new Bundle();
								mbundle.putBoolean("isFromGeTui", isFromGeTui);
								mbundle.putInt("theNewsID",theNewsID );
								mbundle.putString("getui_title",geTuiTitle );
								mbundle.putString("getuiData", data); 
								
								Intent mintent = new Intent(context,ReceiveGeTuiData.class);
								mintent.putExtras(mbundle);
								mintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								
								// theNewsID serves as both the PendingIntent request code and the
								// notification id. A second push for the same news replaces the
								// first, and FLAG_CANCEL_CURRENT discards the old intent so a tap
								// carries the newest extras.
								PendingIntent resultPendingIntent = PendingIntent.getService(context, theNewsID , mintent, PendingIntent.FLAG_CANCEL_CURRENT);
			                	// contentView is the collapsed layout and bigNotificationViews the
			                	// expanded one. Both get the same title, content, time and black
			                	// text.
			                	RemoteViews contentView = new RemoteViews(BuildConfig.APPLICATION_ID, R.layout.getui_notification_new);
			                	bigNotificationViews = new RemoteViews(BuildConfig.APPLICATION_ID, R.layout.getui_notification_new_big);
				            	
								//内容页面和标题部分
				            	contentView.setTextViewText(R.id.content_title, geTuiTitle);
				            	contentView.setTextViewText(R.id.content_tv, contentData);
				            	// The timestamp is formatted in the device's default time zone and
				            	// is shown at the top right of both views.
				            	SimpleDateFormat dateFormat = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss"); 
								Date curDate =  new Date(System.currentTimeMillis());
				            	contentView.setTextViewText(R.id.right_top_time,dateFormat.format(curDate));
				            	contentView.setTextColor(R.id.right_top_time, Color.BLACK);
				            	contentView.setTextColor(R.id.left_top_name, Color.BLACK);
				            	contentView.setTextColor(R.id.content_tv, Color.BLACK);
				            	contentView.setTextColor(R.id.content_title, Color.BLACK);
				            	
								
								Bitmap bm = null;
								// 允许在主线程下载推送图片
				                if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
				                	StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
									StrictMode.setThreadPolicy(policy);
									URL url = null;
									try {
										// An empty or malformed picUlr throws
										// MalformedURLException, and a failed fetch throws
										// IOException. Both leave bm null, and that null is still
										// passed to the image view.
										url = new URL(pushLogo);
										URLConnection conn = url.openConnection();
										conn.setConnectTimeout(5000); // 图片服务器慢或不通时最多等5秒
										conn.setReadTimeout(5000);
										conn.connect(); 
										BufferedInputStream bis; 
										bis = new BufferedInputStream(conn.getInputStream());
										bm = BitmapFactory.decodeStream(bis);
										bis.close();
									} catch (MalformedURLException e) {
										e.printStackTrace();
									} catch (IOException e) {
										e.printStackTrace();
									}// 获得图片的BitMap
				                	bigNotificationViews.setImageViewBitmap(R.id.right_bottom_icon,bm); // 图片
				                }
				            	bigNotificationViews.setTextViewText(R.id.content_title, geTuiTitle);
				            	bigNotificationViews.setTextViewText(R.id.content_tv, contentData);
				            	bigNotificationViews.setTextViewText(R.id.right_top_time,dateFormat.format(curDate));
				            	bigNotificationViews.setTextColor(R.id.right_top_time, Color.BLACK);
			                	bigNotificationViews.setTextColor(R.id.left_top_name, Color.BLACK);
			                	bigNotificationViews.setTextColor(R.id.content_tv, Color.BLACK);
			                	bigNotificationViews.setTextColor(R.id.content_title, Color.BLACK);
				               
								// The small and large icons and the app-name title are fixed,
								// geTuiTitle is the text, and setContent installs the collapsed
								// custom view.
								NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
								.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.splash))
				                .setContentTitle(context.getResources().getString(R.string.app_name_plus))
								 .setContentText(geTuiTitle)
								 .setContent(contentView);
				                
				                // The expanded custom view is set only above JELLY_BEAN, that is
				                // from API 17.
				                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN){
				                	builder.setCustomBigContentView(bigNotificationViews);
				                }
				                
				                // Both branches use the same small icon; only API 21 and later
				                // also get the red accent color.
				                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				                	builder.setSmallIcon(R.drawable.icon);
				                	builder.setColor(context.getResources().getColor(R.color.red));
				                } else {
				                	builder.setSmallIcon(R.drawable.icon);
				                }
				                
				                builder.setTicker(context.getResources().getString(R.string.app_name_plus));
				                builder.setWhen(System.currentTimeMillis());
								builder.setAutoCancel(true);
				                builder.setContentIntent(resultPendingIntent);
					            // The expanded style repeats the full title as big text under the
					            // app name.
					            NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
					            style.setBigContentTitle(context.getResources().getString(R.string.app_name_plus))
					            .bigText(geTuiTitle);
					            builder.setStyle(style); 
					            style.setBuilder(builder);
					            // From API 16 the priority is maximum. The empty vibrate pattern
					            // set here does not take effect, because DEFAULT_VIBRATE in
					            // setDefaults below selects the default vibration.
					            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
					            	 builder.setPriority(NotificationCompat.PRIORITY_MAX);
					            	 builder.setVibrate(new long[0]);
					            }
					            builder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS);
								// Posting under theNewsID replaces any notification already shown
								// for the same news item.
								nm.notify(theNewsID, builder.build());
							
							}						
						}
					}			
				}
				break;
			case 10002:// 获取ClientID(CID = ContextId)
				String cid = bundle.getString("clientid");
				Log.i(logTag,"广播接收者中的cid===="+cid);
				
				// Wi-Fi is queried only when readMacAddress returns "". If the Wi-Fi manager or
				// its connection info is null, macAddress stays "".
				macAddress = readMacAddress();
				if(macAddress.equals("")){
					WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
					WifiInfo info = (wifiManager == null) ? null : wifiManager.getConnectionInfo();
					String wifiMac = null;
					if (info != null) {
						wifiMac = info.getMacAddress();
						macAddress = wifiMac;
					}
					System.out.println("mac:" + wifiMac);     		
				}
				// appId comes from resources and geTuiAppId from the PUSH_APPID meta-data. If the
				// package lookup fails or the meta-data is absent, geTuiAppId keeps its current
				// value, null at first.
				appId = context.getString(R.string.app_Id);
				try {
					appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
					if (appInfo.metaData != null) {
						geTuiAppId = appInfo.metaData.getString("PUSH_APPID");
					}
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace(); 
				}	
				 Log.i(logTag,"mac地址==="+macAddress);
				 Log.i(logTag,"geTuiAppId==="+geTuiAppId);
				 Log.i(logTag,"cid==="+cid);
				 Log.i(logTag,"appID==="+appId);
				
				// Parameters are joined in as they are, so a null geTuiAppId or cid appears as the
				// text "null".
				String url = baseUrl + "addAndroidGeTui?appID="+appId+"&GeTuiAppId="+geTuiAppId+"&deviceID="+macAddress+"&geTuiClientId="+cid+"&pushLogo=file:///android_asset/icon.png";
				//设备信息 没有发送过，或隔24h（毫秒计）发送
				Long preValue = sendTimePrefs.getLong("sendtime", 0);
				Long currentTime = System.currentTimeMillis();
				// Worked cases: preValue 0 means never sent, so the result is true. A send 10
				// hours ago gives 36,000,000 < 86,400,000, so false. A send 25 hours ago gives
				// 90,000,000, so true.
				if((currentTime - preValue < 3600 * 24 * 1000L) && (preValue != 0)){
					isSendDevice = false;
				} else {
					isSendDevice = (currentTime - preValue >= 3600 * 24 * 1000L) || (preValue == 0);
				}

				Log.i("AAA", "AAA-isSendDevice:" + isSendDevice);
				if (isSendDevice) {
					// Only the request is started here; sendtime is written later, from the worker
					// thread.
					sendDevice(url);
				}
				break;
			default:
				break;
			}
	}

	/** Registers the device with the news server off the main thread; a sent registration stores its time. */
	private void sendDevice(final String url) {
		// The preferences are captured in a final local, so the thread writes to the same object
		// even if the field is later reassigned.
		final SharedPreferences prefs = sendTimePrefs;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// sendtime is updated only when doGet returns non-null. A null result leaves it
				// unchanged, so the next 10002 broadcast sends again.
				if (HttpUtil.doGet(url) != null) {
					prefs.edit().putLong("sendtime", System.currentTimeMillis()).commit();
				}
			}
		}).start();
	}

	/**
	 * Reads up to 8192 bytes from the wlan0 address file, falls back to eth0 if that gave nothing,
	 * and returns the trimmed text. Any exception, such as a missing eth0 file, is swallowed, and
	 * whatever was read so far is returned, usually "".
	 */
	public String readMacAddress() {
		String macSerial = "";
		try {
			// Only the wlan0 file is checked for existence. eth0 is opened directly and relies on
			// the catch below when it is absent.
			if ((new File("sys/class/net/wlan0/address")).exists()) {
				FileInputStream in = new FileInputStream(
						"sys/class/net/wlan0/address");

				byte[] buffer = new byte[8192];
				int byteCount = in.read(buffer);
				in.close();
				// One read is enough for the short address text, and the final trim removes
				// trailing whitespace such as a newline.
				if (byteCount > 0) {
					macSerial = new String(buffer, 0, byteCount,
							"utf-8");
				}
			}

			if (macSerial.length() == 0) {
				FileInputStream in = new FileInputStream(
						"sys/class/net/eth0/address"); // 以字节流方式读取数据
				byte[] buffer = new byte[8192];
				int byteCount = in.read(buffer);
				in.close();
				if (byteCount > 0) {
					macSerial = new String(buffer, 0,byteCount, "utf-8");
				}
			}
			if (macSerial.length() == 0) {
				return "";
			}
		} catch (Exception e) {
		}
		return macSerial.trim();
	}
}
