/*
 * Static helpers for a notice ad feature, all driven from the calling thread. Device facts are
 * gathered into one pipe-joined string, posted to a server, and the XML reply is parsed into a
 * NoticeItem that is delivered to a Handler. Images are fetched and cached under a private
 * directory, and display text for dates, sizes and download counts is formatted. Timestamps, flags
 * and statistics strings live in the default SharedPreferences under fixed keys, so each getter
 * pairs with the setter using the same key. Every network call builds its own client with
 * createHttpClient and shuts its connections down in a finally block.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;
import android.text.format.Formatter;
import android.util.DisplayMetrics;

import com.jb.noticead.NoticeService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class NoticeUtils {

	/**
	 * Null or empty rating text gives 4.0. Any other text goes to Float.parseFloat, which throws
	 * on non-numeric input.
	 */
	public static float parseRatingOrDefault(String rate) {
		if (rate == null || rate.length() <= 0)
			return 4.0f;
		else
			return Float.parseFloat(rate);
	}

	// 获取SDK版本号
	public static int getSdkVersion() {
		return android.os.Build.VERSION.SDK_INT;
	}

	/**
	 * Returns 1 or 0 rather than a boolean because the value is appended into the request string.
	 * It is 1 when a context can be created for the named package.
	 */
	public static int isVendingInstalled(Context ctx) {
		try {
			ctx.createPackageContext("com.android.vending", Context.CONTEXT_IGNORE_SECURITY);
			return 1;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * Reads the value written by setLastNoticeTime, or 0 when it was never set.
	 */
	public static long getLastNoticeTime(Context context) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		long preTime = sp.getLong("key6_time_noticead", 0l);
		return preTime;
	}

	/**
	 * Returns null instead of throwing when the package is not installed, which lets
	 * startNoticeService use it as an installed check.
	 */
	public static Context createContextForPackage(Context context, String packageName) {
		Context pluginContext = null;
		try {
			pluginContext = context.createPackageContext(packageName,
					Context.CONTEXT_IGNORE_SECURITY);
		} catch (PackageManager.NameNotFoundException e1) {

		}
		return pluginContext;
	}

	/**
	 * Reads from the private noticead directory when a cached file exists, otherwise downloads.
	 * Bytes are written to the cache only after they decode into a bitmap, so undecodable
	 * downloads are never stored. Returns null when the download or the decoding fails.
	 */
	public static Bitmap loadCachedBitmap(Context context, String strUrl) {
		Bitmap bitmap = null;

		File fdir = context.getDir("noticead", Context.MODE_PRIVATE);
		String filename = strUrl.substring(strUrl.lastIndexOf("/"));
		String fullname = fdir.getAbsolutePath() + filename;

		// A name that resolves outside the directory, such as /.., is never read from or written
		// to the cache, but it is still downloaded.
		boolean cacheable = isInsideDir(fdir, new File(fullname));
		boolean bCached = cacheable && FileStorage.fileExists(fullname);
		byte[] bytes = null;
		if (bCached) {
			bytes = FileStorage.readBytes(fullname);
		} else {
			bytes = downloadBytes(strUrl);
		}
		if (null != bytes) {
			bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, null);

			if (null != bitmap) {
				if (!bCached && cacheable) {
					// 没有缓存?添加缓存.
					FileStorage.writeBytes(fullname, bytes);
				}
			}
		}

		return bitmap;
	}

	/**
	 * Compares canonical paths with a trailing separator, so a sibling such as noticead2 does not
	 * count as inside noticead. An IOException counts as outside.
	 */
	private static boolean isInsideDir(File dir, File file) {
		try {
			String base = dir.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * A null or unparseable input falls back to the current time. Chinese-language locales get
	 * yyyy-MM-dd, and every other locale gets MMM,dd,yyyy.
	 */
	public static CharSequence formatDate(String dt) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date refDate;
		try {
			if (dt != null)
				refDate = dateFormat.parse(dt);
			else
				refDate = new Date();
		} catch (ParseException e) {
			refDate = new Date();
		}

		Locale loc = Locale.getDefault();
		if (Locale.CHINESE.getLanguage().equals(loc.getLanguage()))
			return DateFormat.format("yyyy-MM-dd", refDate);
		else
			return DateFormat.format("MMM,dd,yyyy", refDate);
	}

	/**
	 * Compares whole locales with equals, so only zh, zh_CN, ja, ja_JP, ko and ko_KR map to their
	 * own codes. zh_TW, for example, returns en.
	 */
	public static String getLanguageCode() {
		if (Locale.getDefault().equals(Locale.CHINESE)
				|| Locale.getDefault().equals(Locale.CHINA)) {
			return "zh";
		} else if (Locale.getDefault().equals(Locale.JAPANESE)
				|| Locale.getDefault().equals(Locale.JAPAN)) {
			return "ja";
		} else if (Locale.getDefault().equals(Locale.KOREAN)
				|| Locale.getDefault().equals(Locale.KOREA)) {
			return "ko";
		}
		return "en";
	}

	/**
	 * Keeps the leading digit and zeroes the rest. For example, 2500 gives 2,000+, 25000 gives
	 * 20,000+, and 3400000 gives 3million+ (300万+ in Chinese). Counts of 1000 or less come back
	 * unchanged.
	 */
	private static String formatDownloadCount(int count) {
		String strDownload = String.valueOf(count);
		if (count > 1000000) {
			if (getLanguageCode().equals("zh")) {
				// For 12345678 (8 digits), zeroPad(2) adds one 0, giving 1000万+ here or 10million+
				// below.
				strDownload = strDownload.substring(0, 1) + zeroPad(strDownload.length() - 6)
						+ "00万+";
			} else {
				strDownload = strDownload.substring(0, 1) + zeroPad(strDownload.length() - 6)
						+ "million+";
			}
		} else if (count > 1000) {
			strDownload = strDownload.substring(0, 1) + zeroPad(strDownload.length() - 3) + ","
					+ "000+";
		}
		return strDownload;
	}

	public static String getStatisticsValue(Context ctx) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
		String est = sp.getString("key6_statistices_noticead", "");
		return est;
	}

	/**
	 * Sends vps (the buildRequestParams string) and pversion=1 as a UTF-8 form. Only a 200 reply
	 * is read, and its body must be gzip. Any other status or an I/O error gives null.
	 */
	public static String postForNotice(Context ctx, String url) {
		DefaultHttpClient client = createHttpClient();
		try {
			HttpPost request = new HttpPost(url);
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("vps", buildRequestParams(ctx)));
			nvps.add(new BasicNameValuePair("pversion", "1"));
			request.setEntity(new UrlEncodedFormEntity(nvps, org.apache.http.protocol.HTTP.UTF_8));
			HttpResponse response = client.execute(request);
			if (response.getStatusLine().getStatusCode() == 200) {
				return readGzipString(response.getEntity().getContent());
			}
		} catch (ClientProtocolException e1) {
			e1.printStackTrace();
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
		} catch (IOException e2) {
			e2.printStackTrace();
		} finally {
			// Shuts the connections down on every path, including early returns.
			client.getConnectionManager().shutdown();
		}
		return null;
	}

	/**
	 * Reads 256-byte chunks until read returns -1 and decodes them with the platform default
	 * charset. A body that is not gzip makes the GZIPInputStream constructor throw IOException.
	 */
	public static String readGzipString(InputStream in) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		GZIPInputStream inputStream = new GZIPInputStream(in);
		byte buffer[] = new byte[256];
		while (true) {
			int len = inputStream.read(buffer);
			if (len < 0)
				break;
			baos.write(buffer, 0, len);
		}
		inputStream.close();
		return baos.toString();
	}

	/**
	 * Returns the text of the last respond element. It returns null when there is none or when any
	 * parsing error occurs.
	 */
	public static String parseRespond(String xml) {
		String value = null;
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();
			xpp.setInput(new StringReader(xml));
			int eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if (xpp.getName().equals("respond")) {
						value = xpp.nextText();
					}
					break;
				case XmlPullParser.TEXT:
					break;
				case XmlPullParser.END_TAG:
					break;
				}
				eventType = xpp.next();
			}
		} catch (Exception e) {
			value = null;
		}
		return value;
	}

	/**
	 * Each call makes a fresh client with 10-second connect and read timeouts and stale checks
	 * off. Only the http scheme on port 80 is registered. Callers must shut its connection manager
	 * down themselves.
	 */
	public static final DefaultHttpClient createHttpClient() {
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setStaleCheckingEnabled(httpParams, false);
		HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
		HttpConnectionParams.setSoTimeout(httpParams, 10000);
		HttpConnectionParams.setSocketBufferSize(httpParams, 8192);

		// 设置 HttpClient 支持 HTTP 模式
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));

		// 使用线程安全的连接管理来创建 HttpClient
		ClientConnectionManager conMgr = new ThreadSafeClientConnManager(httpParams, schemeRegistry);
		return new DefaultHttpClient(conMgr, httpParams);
	}

	/**
	 * For the one host package named here, the service is skipped when the local remove-ads
	 * preference is set or the remove-ads plugin package is installed. Any other package always
	 * starts NoticeService.
	 */
	public static void startNoticeService(Context context) {
		if (context.getPackageName().equals("com.jb.gokeyboard")) {
			if (NoticeUtils.isRemoveAdsLocal(context)
					|| NoticeUtils.createContextForPackage(context,
							"com.jb.gokeyboard.plugin.removeads") != null) {
				return;
			}
		}
		context.startService(new Intent(context, NoticeService.class));
	}

	public static void setLastNoticeTime(Context context, long value) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// commit writes synchronously before returning. The same applies to the other setters in
		// this class.
		sp.edit().putLong("key6_time_noticead", value).commit();
	}

	public static void setNoticeFailed(Context ctx, Boolean failed) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
		sp.edit().putBoolean("key6_fail_getnotice", failed).commit();
	}

	public static void setStatistics(Context ctx, String str) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
		sp.edit().putString("key6_statistices_noticead", str).commit();
	}

	/**
	 * Blocks on the network, which is why NoticeQueryTask calls it from a background thread. On
	 * success it sends what=1001 with the parsed item or null in obj and the interval in arg1. A
	 * null reply, or any exception while parsing, sends what=1002 with no data.
	 */
	public static void fetchNotice(Context context, String url, Handler handler) {
		String respond = postForNotice(context, url);
		NoticeItem item = null;
		if (null != respond) {
			try {
				// The interval used when the reply has no ntime element.
				int time = 86400000;
				String data = null;

				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				factory.setNamespaceAware(true);
				XmlPullParser xpp = factory.newPullParser();

				xpp.setInput(new StringReader(respond));
				int eventType = xpp.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						if (xpp.getName().equals("ntime")) {
							time = Integer.parseInt(xpp.nextText());
							// An ntime of 0 is replaced by 900000. Non-numeric ntime text throws
							// and ends in the 1002 message.
							if (time == 0) {
								time = 900000;
							}
						} else if (xpp.getName().equals("date")) {
							// The date text reaches an item only when an ad tag opens after it, so
							// a date element placed after the ad is not applied.
							data = xpp.nextText();
						} else if (xpp.getName().equals("ad")) {
							// Each ad element starts a new item and discards the previous one, so
							// only the last ad in the reply reaches the handler.
							item = new NoticeItem();
							if (data != null) {
								item.setMessage(data);
							}
						}
						// Child tags are matched only once an item exists. nextText leaves the
						// parser on the element's end tag, and then the loop's next call moves
						// past it.
						if (null != item) {
							if (xpp.getName().equals("id")) {
								item.setTitle(xpp.nextText());
							} else if (xpp.getName().equals("push_type")) {
								item.setId(xpp.nextText());
							} else if (xpp.getName().equals("package_name")) {
								item.setPackageName(xpp.nextText());
							} else if (xpp.getName().equals("url")) {
								item.setImagePath(xpp.nextText());
							} else if (xpp.getName().equals("app_title")) {
								item.setDescription(xpp.nextText());
							} else if (xpp.getName().equals("app_content")) {
								item.setButtonText(xpp.nextText());
							} else if (xpp.getName().equals("notify_title")) {
								item.setStartTime(xpp.nextText());
							} else if (xpp.getName().equals("notify_content")) {
								item.setEndTime(xpp.nextText());
							} else if (xpp.getName().equals("app_icon")) {
								item.setLastShown(xpp.nextText());
							} else if (xpp.getName().equals("size")) {
								item.setUrl(xpp.nextText());
							} else if (xpp.getName().equals("number")) {
								item.setType(xpp.nextText());
							} else if (xpp.getName().equals("update_time")) {
								item.setExtra(xpp.nextText());
							} else if (xpp.getName().equals("app_preview")) {
								item.addUrls(xpp.nextText());
							} else if (xpp.getName().equals("grade")) {
								item.setIconUrl(xpp.nextText());
							} else if (xpp.getName().equals("pixel")) {
								item.setEnabled(Boolean.parseBoolean(xpp.nextText()));
							}

						}
						break;
					case XmlPullParser.TEXT:
						break;
					case XmlPullParser.END_TAG:
						break;
					}
					eventType = xpp.next();
				}
				// Both branches send 1001, so a well-formed reply with no ad still counts as a
				// success and carries the interval.
				if (null != item) {
					Message message = Message.obtain();
					message.what = 1001;
					message.obj = item;
					message.arg1 = time;
					handler.sendMessage(message);
				} else {
					Message message = Message.obtain();
					message.what = 1001;
					message.obj = null;
					message.arg1 = time;
					handler.sendMessage(message);
				}
				return;
			} catch (Exception e) {
			}
		}
		Message message = Message.obtain();
		message.what = 1002;
		handler.sendMessage(message);
		return;
	}

	public static boolean isNoticeFailed(Context ctx) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
		boolean isFail = sp.getBoolean("key6_fail_getnotice", false);
		return isFail;
	}

	/**
	 * Posts the same vps and pversion fields plus rst and est. Returns true only for status 200
	 * with an XML body whose respond text is exactly success. Unlike postForNotice, this body is
	 * read without gunzipping.
	 */
	public static boolean reportResult(Context context, String url, String rst,
			String est) {
		DefaultHttpClient client = createHttpClient();
		try {
			HttpPost request = new HttpPost(url);
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("vps", buildRequestParams(context)));
			nvps.add(new BasicNameValuePair("pversion", "1"));
			nvps.add(new BasicNameValuePair("rst", rst));
			nvps.add(new BasicNameValuePair("est", est));
			request.setEntity(new UrlEncodedFormEntity(nvps, org.apache.http.protocol.HTTP.UTF_8));
			HttpResponse response = client.execute(request);
			if (response.getStatusLine().getStatusCode() == 200) {
				String value = EntityUtils.toString(response.getEntity());
				value = parseRespond(value);
				if (value != null && value.equals("success")) {
					return true;
				}
			}
		} catch (UnsupportedEncodingException e2) {
			e2.printStackTrace();
		} catch (ClientProtocolException e1) {
			e1.printStackTrace();
		} catch (IOException e2) {
			e2.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
		return false;
	}

	/**
	 * A plain GET that returns the whole body for status 200, and null for any other status or an
	 * I/O error.
	 */
	public static byte[] downloadBytes(String url) {
		DefaultHttpClient client = createHttpClient();
		try {
			HttpGet request = new HttpGet(url);
			HttpResponse response = client.execute(request);
			if (response.getStatusLine().getStatusCode() == 200) {
				return EntityUtils.toByteArray(response.getEntity());
			}
		} catch (ClientProtocolException e1) {
			e1.printStackTrace();
		} catch (IOException e2) {
			e2.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
		return null;
	}

	/**
	 * Null or empty input gives null, not an empty array. String.split drops trailing empty parts,
	 * so a|b| gives [a, b] while a||b gives [a, , b].
	 */
	public static String[] splitPipe(String varStr) {
		if (varStr == null || varStr.length() == 0)
			return null;
		return varStr.split("\\|");
	}

	public static int isSdCardMounted() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return 1;
		} else {
			return 0;
		}
	}

	// 1: wifi, 2: 2G, 3: 3G, 4: 4G/wimax, 0: none or unknown
	public static int getNetworkType(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network gives 0. Connection types other than wifi, wimax and mobile also end
		// at 0.
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info != null) {
			int type = info.getType();
			int mrtype = 0;

			if (type == ConnectivityManager.TYPE_WIFI)
				mrtype = 1;
			else if (type == ConnectivityManager.TYPE_WIMAX) {
				return 4;
			} else if (type == ConnectivityManager.TYPE_MOBILE) {
				int nwType = ((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE))
						.getNetworkType();
				// Mobile subtypes not listed here, such as 1xRTT or EHRPD, match no case and leave
				// 0.
				switch (nwType) {
				case TelephonyManager.NETWORK_TYPE_GPRS:
				case TelephonyManager.NETWORK_TYPE_EDGE:
				case TelephonyManager.NETWORK_TYPE_IDEN:
					mrtype = 2;
					break;
				case TelephonyManager.NETWORK_TYPE_UMTS:
				case TelephonyManager.NETWORK_TYPE_CDMA:
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
				case TelephonyManager.NETWORK_TYPE_HSDPA:
				case TelephonyManager.NETWORK_TYPE_HSUPA:
				case TelephonyManager.NETWORK_TYPE_HSPA:
				case TelephonyManager.NETWORK_TYPE_EVDO_B:
				case TelephonyManager.NETWORK_TYPE_HSPAP:
					mrtype = 3;
					break;
				case TelephonyManager.NETWORK_TYPE_UNKNOWN:
					mrtype = 0;
					break;
				case TelephonyManager.NETWORK_TYPE_LTE:
					mrtype = 4;
					break;
				}
			}
			return mrtype;
		}
		return 0;
	}

	public static long getNextNoticeTime(Context ctx) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
		long time = sp.getLong("key6_nexttime_noticead", 0);
		return time;
	}

	public static String getOsVersionString() {
		return "android" + Build.VERSION.RELEASE;
	}

	/**
	 * Returns one fewer zero than length, so zeroPad(3) gives 00. A length of 1 or less gives an
	 * empty string.
	 */
	private static String zeroPad(int length) {
		String tmp = "";
		for (int i = 1; i < length; i++) {
			tmp += "0";
		}
		return tmp;
	}

	public static String getNoShowStatistics(Context ctx) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
		String esn = sp.getString("key6_statistices_noshow", "");
		return esn;
	}

	/**
	 * Null or empty size gives the fixed text 1M. Otherwise the text is parsed as a byte count,
	 * which throws if it is not numeric.
	 */
	public static String formatFileSize(Context ctx, String size) {
		if (size == null || size.length() <= 0)
			return "1M";
		else
			return Formatter.formatFileSize(ctx, Long.parseLong(size));
	}

	/**
	 * Count text shorter than six characters is replaced by 100000, so small or missing counts
	 * show as 100,000+ with the language suffix.
	 */
	public static String formatDownloadText(String len) {
		if (len == null || len.length() < 6) {
			len = "100000";
		}
		if (getLanguageCode().equals("zh"))
			return formatDownloadCount(Integer.parseInt(len)) + "下载";
		else
			return formatDownloadCount(Integer.parseInt(len)) + "downloads";
	}

	public static void setLastNoticeTimeNow(Context context) {
		long value = System.currentTimeMillis();
		setLastNoticeTime(context, value);
	}

	public static void setNextNoticeTime(Context ctx, long time) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
		sp.edit().putLong("key6_nexttime_noticead", time).commit();
	}

	public static void setNoShowStatistics(Context ctx, String esn) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
		sp.edit().putString("key6_statistices_noshow", esn).commit();
	}

	/**
	 * The initial true is always overwritten. An unset preference reads as false.
	 */
	public static boolean isRemoveAdsLocal(Context ctx) {
		boolean needRemoveAds = true;
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
		needRemoveAds = sp.getBoolean("Remove_Ad_With_Local", false);
		return needRemoveAds;
	}

	/**
	 * Looks for a file named su in each PATH directory. Returns 1 on the first hit and 0
	 * otherwise, as an int for the request string.
	 */
	public static int hasSuBinary() {
		String binaryName = "su";

		String[] pathEnvironmentString = System.getenv("PATH").split("\\:");
		for (int i = 0; i < pathEnvironmentString.length; ++i) {
			String pathEnvironment = pathEnvironmentString[i] + File.separator
					+ binaryName;
			if (new File(pathEnvironment).exists()) {
				return 1;
			}
		}
		return 0;
	}

	public static long getFirstNoticeTime(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		long preTime = sp.getLong("key6_first_notice_time", 0l);
		return preTime;
	}

	public static String getDeviceModel() {
		String model = android.os.Build.MODEL;
		String manufacturer = android.os.Build.MANUFACTURER;
		return manufacturer + " " + model;
	}

	/**
	 * The fields are positional and joined by |, starting with the constant 2: OS release,
	 * manufacturer and model, user id, client key, resolution, app version name, SDK level, SIM
	 * operator, vending flag, SD card flag, language, country, network type and su flag. Inserting
	 * or moving a field shifts every later position. Both postForNotice and reportResult send this
	 * string as vps.
	 */
	public static String buildRequestParams(Context ctx) {
		StringBuilder sb = new StringBuilder();
		sb.append(2).append("|")
				.append(getOsVersionString()).append("|")
				.append(getDeviceModel()).append("|")
				.append(getChannel(ctx)).append("|")
				.append("YOUR_CLIENT_KEY").append("|")
				.append(getScreenResolution(ctx)).append("|")
				.append(getAppVersionName(ctx)).append("|")
				.append(getSdkVersion()).append("|")
				.append(getSimOperator(ctx)).append("|")
				.append(isVendingInstalled(ctx)).append("|")
				.append(isSdCardMounted()).append("|")
				.append(getLanguage()).append("|").append(getSimCountry(ctx))
				.append("|").append(getNetworkType(ctx)).append("|")
				.append(hasSuBinary());
		return sb.toString();
	}

	public static void setFirstNoticeTime(Context context, long value) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		sp.edit().putLong("key6_first_notice_time", value).commit();
	}

	public static boolean isSmallScreen(Context ctx) {
		DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
		// Tests the total pixel count, so orientation does not change the result.
		if (dm.widthPixels * dm.heightPixels <= 153600)
			return true;
		return false;
	}

	public static String getLanguage() {
		String language = Locale.getDefault().getLanguage();
		return language;
	}

	public static String getChannel(Context ctx) {
		return UserIdHelper.getUserId(ctx);
	}

	public static String getScreenResolution(Context ctx) {
		DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
		return dm.widthPixels + "_" + dm.heightPixels;
	}

	/**
	 * Keeps 1.0 if the app's own package info cannot be read.
	 */
	public static String getAppVersionName(Context context) {
		String versionName = "1.0";
		try {

			versionName = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}


	public static String getSimOperator(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Without a ready SIM this returns an empty string, so the field still holds its place in
		// the request string.
		if (tm.getSimState() == TelephonyManager.SIM_STATE_READY)
			return tm.getSimOperator();
		return "";
	}

	public static String getSimCountry(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Without a ready SIM, the default locale's country is used instead.
		if (tm.getSimState() == TelephonyManager.SIM_STATE_READY)
			return tm.getSimCountryIso();
		return Locale.getDefault().getCountry();
	}
}
