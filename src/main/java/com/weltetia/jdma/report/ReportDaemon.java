/*
 * Base for background uploaders that send stored statistics to the report server in batches. A
 * subclass's run loop calls reportCycle, which calls reportFromDb. reportFromDb collects cached
 * rows plus statistic-table rows, wraps them in the device's common info, optionally compresses
 * them, and POSTs them with a BatchReportCallback. That callback writes resultCode, lastRecordId
 * and useHttps back into this object. reportCycle then passes the outcome to the listener and
 * blocks on this object's monitor until notified or interrupted.
 */
package com.weltetia.jdma.report;

import android.content.Context;

import com.weltetia.jdma.common.codec.CodecUtils;
import com.weltetia.jdma.common.utils.Logger;
import com.weltetia.jdma.common.utils.NetworkUtils;
import com.weltetia.jdma.db.DbManager;
import com.weltetia.jdma.domain.DomainManager;
import com.weltetia.jdma.http.HttpExecutor;
import com.weltetia.jdma.http.request.HttpRequestBuilder;
import com.weltetia.jdma.minterface.DomainInterface;
import com.weltetia.jdma.minterface.MaInitCommonInfo;
import com.weltetia.jdma.session.DeviceInfo;
import com.weltetia.jdma.session.ReportData;
import com.weltetia.jdma.strategy.StatConfig;
import com.weltetia.jdma.strategy.StrategyCache;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据上报抽象类
 */
public abstract class ReportDaemon implements Runnable {
	private static boolean wifiOnly = false;
	/**
	 * Static, so enableCompression turns compression on for every daemon in the process.
	 */
	private static boolean compressed = false;//是否压缩  false:不压缩    true:压缩
	protected Context context;
	protected DeviceInfo commonInfoProvider;
	/**
	 * volatile so a stop() call from another thread is seen by the run loop.
	 */
	protected volatile boolean stopped = false;//线程停止标志
	protected StatConfig reportConfig;//上传策略
	protected String siteId = "";
	/**
	 * lastRecordId, resultCode and useHttps are package-private because BatchReportCallback writes
	 * them.
	 */
	long lastRecordId = 0;
	ReportProgressListener listener = null;
	int resultCode = 0;
	boolean useHttps = true;
	public ReportDaemon(Context context, MaInitCommonInfo commonInfo, String defaultConfig, ReportProgressListener listener) {
		// Prefers the application context and falls back to the given context when that is null.
		this.context = context.getApplicationContext();
		if(this.context == null) {
			this.context = context;
		}
		this.commonInfoProvider = DeviceInfo.getInstance(context,commonInfo);
		this.listener = listener;
		this.reportConfig = StrategyCache.getStrategy(0, context, defaultConfig);
		this.siteId = commonInfo.site_id;
	}

	public static void enableCompression() {
		compressed = true;
	}

	public void stop() {
		this.stopped = true;
	}

	/**
	 * Codes 0, -1 and -3 reach the listener; -2, meaning nothing was attempted, reports nothing.
	 * In every case the thread then waits on this object's monitor, and an interrupt just ends the
	 * wait.
	 */
	public void reportCycle(boolean active) {
		int result = this.reportFromDb(active);
		switch (result) {
		case 0: // 上传成功
			if (this.listener != null) {
				this.listener.onReported(lastRecordId);
			}
			break;
		case -1: // 上传失败
			if (this.listener != null) {
				this.listener.onFailed(-1);
			}
			break;
		case -3: // SSL错误
			if (this.listener != null) {
				this.listener.onFailed(-3);
			}
			break;
		}

		try {
			synchronized(this){
				wait();
			}
		} catch (InterruptedException e) {}
	}
	
	/**
	 * Uses the same priority as InstantReporter: first a non-default strategy domain, then the
	 * DomainManager report domain, then the strategy domain regardless. For example, a default
	 * strategy "x" with report domain "y" gives "y/log/sdk".
	 */
	public String buildUrl(StatConfig config, DomainInterface domain, String subPath) {
		return !config.isDefault && !"".equals(config.getDomain()) ? config.getDomain() + subPath : domain != null && !"".equals(domain.mReportDomain) ? domain.mReportDomain + subPath : config.getDomain() + subPath;
	}
	
	protected int reportFromDb(boolean active) {
		// -2 means no upload was attempted, and it stays the result if no callback has changed it
		// by the time execute returns.
		resultCode = -2;
		if (null == reportConfig) {
			return -2;
		}
		
		if(!reportConfig.isReportEnabled()) {
			return -2;
		}
		
		// 检查网络参数
		Long minCount = reportConfig.getReportCount(NetworkUtils.getNetworkType(context));
		Logger.debug("ReportDemon", "reportDemonMain[count" + minCount + "]");
		if (0 == minCount) {
			return -2;
		}
		
		if (!NetworkUtils.isWifi(context) && wifiOnly) {
			return -1;
		}
		
		
		// 获得当前这一批统计项
		ArrayList<ReportData> header = DbManager.getInstance(context).queryCachedRecords(10);
		int headerCount = header.size();
		long cnt = minCount - headerCount;
		ArrayList<ReportData> tailer = new ArrayList<ReportData>();
		if (cnt > 0) {
			tailer = DbManager.getInstance(context).queryRecords("statistic", cnt);
			header.addAll(tailer);
		}
		
		if (header.isEmpty()) {
			return -2;
		}

		long firstId = -1;
		long tailerId = -1;
		
		
		// 构造JSON数据
		String post = "";
		try {
			JSONObject jsonObj = commonInfoProvider.getCommonInfo(context);
			JSONArray dataList = new JSONArray();
			for (int i = 0, size = header.size(); i < size; ++i) {
				ReportData report = header.get(i);
				dataList.put(new JSONObject(report.getJson()));
				// Both ids come from the combined list, so when cached rows are present firstId
				// comes from a cached row.
				if (i == 0) {
					firstId = Long.parseLong(report.getHeader());
				}
				if (i == size - 1) {
					tailerId = Long.parseLong(report.getHeader());
				}
			}
			jsonObj.put("data", dataList);
			post = jsonObj.toString();
		} catch (JSONException e) {
			// json拼接出错，这一次迭代跳出。
			e.printStackTrace();
			return -1;
		} catch (OutOfMemoryError error) {
			return -1; 
		}
		
		// 获得域名
		DomainInterface webDomain = DomainManager.getInstance().getDomain();
		// Fails when neither source has a non-empty domain, so buildUrl is only reached with at
		// least one usable domain.
		if (!(webDomain != null && !"".equals(webDomain.mReportDomain) || !"".equals(reportConfig.getDomain()))) {
			return -1;
		}
		String reportUrl = buildUrl(reportConfig, webDomain, "/log/sdk");
		// 发送POST请求
		HttpExecutor httpExecutor = new HttpExecutor();
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("JD-STD", siteId);
		String url = (useHttps ? "https://" : "http://") + reportUrl;
		HttpRequestBuilder builder = new HttpRequestBuilder()
				.setUrl(url)
				.setMethod("POST")
				.setHeaders(headers);

		Logger.debug("MASDK", "reportFromDB:" + post);
		//压缩上报
		if(compressed) {
			try {
				byte[] compressedData = CodecUtils.compress(post.getBytes());
				builder.setBody(CodecUtils.encode(compressedData));
			} catch(Exception e) {
				e.printStackTrace();
				return -1;
			}
		} else {
			builder.setBody(post);
		}

		httpExecutor.execute(builder.build(), new BatchReportCallback(this, tailer, firstId, tailerId, headerCount, minCount));
		// Returns resultCode as it stands once execute returns: 0, -1 or -3 if the callback has
		// run, otherwise the -2 set above.
		return resultCode;
	}

}
