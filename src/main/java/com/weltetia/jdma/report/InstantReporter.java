/*
 * Sends single events to the report server right away, off the calling thread, instead of batching
 * them through the database. reportInstantly queues a ReportTask on the thread pool, and that task
 * calls sendReport. sendReport wraps the event's map as the only item of a "data" array inside the
 * device's common info, reports the event JSON through onPrepared, compresses and encodes it when
 * enabled, and posts it to the resolved domain plus "/log/sdk". ReportResponseHandler then maps
 * the reply to onSuccess or onFailure and may clear httpsEnabled, which later sends read to pick
 * the scheme.
 */
package com.weltetia.jdma.report;

import android.content.Context;
import android.text.TextUtils;

import com.weltetia.jdma.common.codec.CodecUtils;
import com.weltetia.jdma.common.utils.Logger;
import com.weltetia.jdma.common.utils.ThreadPool;
import com.weltetia.jdma.domain.DomainManager;
import com.weltetia.jdma.http.HttpExecutor;
import com.weltetia.jdma.http.request.HttpRequestBuilder;
import com.weltetia.jdma.minterface.DomainInterface;
import com.weltetia.jdma.minterface.MaInitCommonInfo;
import com.weltetia.jdma.session.DeviceInfo;
import com.weltetia.jdma.strategy.StatConfig;
import com.weltetia.jdma.strategy.StrategyCache;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 即时上报器
 * 特性：
 * 1)每次上报数据后立即发送
 * 2)默认开启压缩
 * 3)https加密 当https功能不支持时自动切换至http
 */
public class InstantReporter {
    private boolean compressEnabled = true;
    /**
     * Package-private so ReportResponseHandler can clear it after an HTTPS setup failure; nothing
     * here sets it back to true.
     */
    boolean httpsEnabled = true;       //是否启用https功能，默认开启
    /**
     * volatile so the double-checked lock in getInstance never hands out a partly built reporter.
     */
    private static volatile InstantReporter instance;
    private Context context;
    private MaInitCommonInfo commonInfo;
    private InstantReporter(Context context) {
        this.context = context;
    }

    /**
     * Only the context from the first call is kept; later calls return the same instance whatever
     * context they pass. initConfig runs before the instance is published, so the strategy in slot
     * 0 is registered before any caller can send.
     */
    public static InstantReporter getInstance(Context context) {
        if(null == instance) {
            synchronized (InstantReporter.class) {
                if(null == instance) {
                    InstantReporter reporter = new InstantReporter(context);
                    reporter.initConfig();
                    instance = reporter;
                }
            }
        }
        return instance;
    }

    private void initConfig() {
        String defaultConfig = StatConfig.buildConfigString(
                30L,
                20L, 60L, 10L,
                60L, 10L, 60L, 10L,
                1, 30L, "0.0",
                0L, 2L, "stats.example"
        );
        // Registers the default strategy under slot 0, which buildReportUrl later reads back with
        // peekStrategy(0).
        StrategyCache.getStrategy(0, context, defaultConfig);
    }

    public void setCommonInfo(MaInitCommonInfo commonInfo) {
        this.commonInfo = commonInfo;
    }

    /**
     * Domain priority: first a non-default strategy with a domain, then DomainManager's report
     * domain, then the strategy's domain even if it is the default, else an empty string. For
     * example, a default strategy plus a report domain gives that report domain plus "/log/sdk".
     */
    private String buildReportUrl() {
        String url = "";
        StatConfig reportConfig = StrategyCache.peekStrategy(0);
        DomainInterface domainInterface = DomainManager.getInstance().getDomain();
        if (null != reportConfig && !reportConfig.isDefault && !TextUtils.isEmpty(reportConfig.getDomain())) {
            url = reportConfig.getDomain() + "/log/sdk";
        } else if (domainInterface != null && !TextUtils.isEmpty(domainInterface.mReportDomain)) {
            url = domainInterface.mReportDomain + "/log/sdk";
        } else if(null != reportConfig) {
            url = reportConfig.getDomain() + "/log/sdk";
        }

        return url;
    }

    /**
     * 即时上报
     **/
    public void reportInstantly(HashMap<String, String> data,ReportCallback callback) {
        ThreadPool.getInstance().execute(new ReportTask(this, data, callback));
    }

    /**
     * 同步发送上报
     **/
    final void sendReport(HashMap<String, String> data, ReportCallback callback) {
        String reportData = "";
        String payload = "";
        try {
            // Any error thrown while building the payload ends in onFailure without sending.
            DeviceInfo deviceInfo = DeviceInfo.getInstance(context,commonInfo);
            // json
            JSONObject jsonObj = deviceInfo.getCommonInfo(context);
            if (null == jsonObj){
                if(callback != null) callback.onFailure();
                return ;
            }
            JSONArray dataList = new JSONArray();
            // If toJson fails it returns an empty string, so the JSONObject constructor throws and
            // the catch below reports failure.
            reportData = toJson(data);
            dataList.put(new JSONObject(reportData));
            jsonObj.put("data", dataList);
            payload = jsonObj.toString();
            Logger.info("reportInstantly's data:" + payload);
        } catch (Throwable e) {
            e.printStackTrace();
            if(callback != null) callback.onFailure();
            return;
        }
        // onPrepared receives only the event's own JSON, not the full payload with common info,
        // and runs before any network call.
        if(callback != null) callback.onPrepared(reportData);

        HttpExecutor httpExecutor = new HttpExecutor();
        HashMap<String, String> headers = new HashMap<String, String>();
        // The JD-STD header is left out when setCommonInfo has not been called.
        if(null != commonInfo) {
            headers.put("JD-STD", commonInfo.site_id);
        }
        // The scheme is chosen on each send, so a downgrade by ReportResponseHandler takes effect
        // from the next report.
        String url = (httpsEnabled ? "https://" : "http://") + buildReportUrl();
        HttpRequestBuilder builder = new HttpRequestBuilder()
                .setUrl(url)
                .setMethod("POST")
                .setHeaders(headers);

        if(compressEnabled) {
            try {
                byte[] compressedData = CodecUtils.compress(payload.getBytes());
                // A null result from compress ends in onFailure rather than sending an
                // uncompressed body.
                if(null == compressedData) {
                    if(callback != null) callback.onFailure();
                    return;
                }
                builder.setBody(CodecUtils.encode(compressedData));
            } catch(Throwable throwable) {
                throwable.printStackTrace();
                if(callback != null) callback.onFailure();
                return;
            }
        } else {
            builder.setBody(payload);
        }


        httpExecutor.execute(builder.build(), new ReportResponseHandler(this, callback));

    }

    /**
     * Copies entries as strings, skipping any whose key or value is empty. A null key or value
     * becomes the text "null" through concatenation and is kept; for example, {a=1, b=""} gives
     * {"a":"1"}. A ClassCastException skips just that entry, and any other failure gives an empty
     * string.
     */
    private String toJson(HashMap<String, String> data){
        String result = "";
        try{
            JSONObject obj = new JSONObject();
            Iterator<Map.Entry<String, String>> iterator = data.entrySet().iterator();
            while (iterator.hasNext()) {
                try{
                    Map.Entry<String, String> entry = iterator.next();
                    String key = "" + entry.getKey();
                    String value = "" + entry.getValue();
                    if (!"".equals(key) && !"".equals(value))
                        obj.put(key, value);
                } catch (ClassCastException e){
                    e.printStackTrace();
                }
            }
            result = obj.toString();
        }catch (Throwable e){
            e.printStackTrace();
            result = "";
        }
        return result;
    }

    /**
     * 开启压缩功能
     **/
    public void enableCompress() {
        compressEnabled = true;
    }
}
