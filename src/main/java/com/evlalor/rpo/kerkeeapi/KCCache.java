/*
 * Answers page requests for cached H5 data coming through the kerkee JS bridge. getCache reads the
 * entry for the page's "cacheKey" from CacheUtil. When that entry is empty and the key is
 * "olindexData_0", it sends a fixed JSON payload to the page callback named by "callbackId". In
 * every other case it hands the untouched argument list to the parent KCApiCache.getCache. The
 * three clear methods have empty bodies, so getCache is the only method here that reads arguments
 * or calls back into the page.
 */
package com.evlalor.rpo.kerkeeapi;

import android.text.TextUtils;

import com.evlalor.framework.kerkeeapi.KCApiCache;
import com.evlalor.framework.utils.CacheUtil;
import com.evlalor.rpo.utils.DLog;
import com.cyvarex.kerkee.bridge.KCArgList;
import com.cyvarex.kerkee.browser.KCJSBridge;
import com.cyvarex.kerkee.webview.KCWebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so no instance state is kept between bridge calls. Each method receives
 * the calling web view and the argument list built from the page's call, and any result goes back
 * through KCJSBridge.callbackJS on that same web view.
 */
public class KCCache extends KCApiCache {

    /**
     * Evaluates to "KCCache", the simple class name. The error log in getCache passes its own
     * "getCache" tag rather than this constant.
     */
    private static final String TAG = KCCache.class.getSimpleName();

    /**
     * Takes the same web view and argument list as getCache, but the body is empty. It reads no
     * arguments, touches no cache and sends no callback, so a page calling it gets no reply.
     */
    public static void clearCache(KCWebView aWebView, KCArgList aArgList) {

    }

    /**
     * Empty body like clearCache: no arguments are read, nothing is cleared and no callback
     * reaches the page.
     */
    public static void clearMemoryCache(KCWebView aWebView, KCArgList aArgList) {

    }

    /**
     * Empty body like the other clear methods: it changes nothing and calls nothing back.
     */
    public static void clearAllCache(KCWebView aWebView, KCArgList aArgList) {

    }

    /**
     * Expects "cacheKey" and "callbackId" in the argument list. It gives exactly one answer path
     * per call: either this method calls the page back itself, or the parent's getCache receives
     * the request. For example, key "olindexData_0" with nothing stored returns the built-in
     * five-task payload. Key "olindexData_1" with nothing stored, or "olindexData_0" with stored
     * data, goes to the parent unchanged.
     */
    public static void getCache(KCWebView aWebView, KCArgList aArgList) {
        // Key looked up in the H5 cache. It is also compared against "olindexData_0" to decide
        // whether the built-in payload may be used.
        String cacheKey = aArgList.getString("cacheKey");
        // Identifies the JavaScript callback that receives the result. It must be passed back
        // unchanged, or the page cannot match the reply to its request.
        String callbackId = aArgList.getString("callbackId");
        // The lookup result can be null or an empty string. TextUtils.isEmpty below treats both
        // the same, so either one counts as "no cache" for the fallback test.
        String response = CacheUtil.getInstance(aWebView.getContext().getApplicationContext())
                .getH5Cache(cacheKey);
        // 首页数据无缓存时返回内置的默认数据
        if (TextUtils.isEmpty(response) && "olindexData_0".equals(cacheKey)) {
            // The payload is a constant literal, so the catch branch runs only if that literal is
            // edited into JSON that org.json cannot parse.
            try {
                // The payload has top-level "code", "msg" and "data". The outer "data" holds
                // paging fields and an inner "data" array of five task objects, and "total" is 5
                // to match that array. Field names and value types are read by the page as
                // written, so edits here must keep the same keys and nesting the page expects from
                // a real cached response.
                JSONObject jsonResponse = new JSONObject(
                        "{\n" +
                                "    \"code\": 1000,\n" +
                                "    \"msg\": \"success\",\n" +
                                "    \"data\": {\n" +
                                "        \"total\": 5,\n" +
                                "        \"per_page\": 20,\n" +
                                "        \"curent_page\": 0,\n" +
                                "        \"last_page\": 1,\n" +
                                "        \"from\": 0,\n" +
                                "        \"to\": 20,\n" +
                                "        \"data\": [\n" +
                                "            {\n" +
                                "                \"company_id\": 231408,\n" +
                                "                \"modify_at\": 1471002690,\n" +
                                "                \"weight\": 266,\n" +
                                "                \"cookie_id\": \"\",\n" +
                                "                \"tag_status\": 0,\n" +
                                "                \"finish_time\": 3600,\n" +
                                "                \"create_at\": 1471002280,\n" +
                                "                \"task_device\": 0,\n" +
                                "                \"task_type\": 6,\n" +
                                "                \"listing_status\": 5,\n" +
                                "                \"task_limit\": 0,\n" +
                                "                \"service_fee_percent\": 50,\n" +
                                "                \"audit_remark\": \"审核通过\",\n" +
                                "                \"ip\": 3405803777,\n" +
                                "                \"audit_at\": 1471002791,\n" +
                                "                \"id\": 17168,\n" +
                                "                \"relation_task_ids\": \",14508,,14655,,14902,,14986,,14993,,15743,,15947,,16509,,16644,,16739,\",\n" +
                                "                \"title\": \"密室逃脱线上报名线下体验\",\n" +
                                "                \"salary_unit\": 3,\n" +
                                "                \"end_at\": 1471420800,\n" +
                                "                \"source\": 0,\n" +
                                "                \"description\": \"微信扫码进入链接+QQ登录进行答题，答案“D苏眉”  输入手机号报名即可；\",\n" +
                                "                \"vip_audit_term\": 172800,\n" +
                                "                \"audit_status\": 1,\n" +
                                "                \"ext_status\": 4,\n" +
                                "                \"left_stock\": \"80\",\n" +
                                "                \"deadline\": \"08-17截止\",\n" +
                                "                \"amount\": 1.5,\n" +
                                "                \"old_amount\": 1.5\n" +
                                "            },\n" +
                                "            {\n" +
                                "                \"company_id\": 170847,\n" +
                                "                \"modify_at\": 1469888022,\n" +
                                "                \"weight\": 217,\n" +
                                "                \"cookie_id\": \"\",\n" +
                                "                \"tag_status\": 0,\n" +
                                "                \"finish_time\": 3600,\n" +
                                "                \"create_at\": 1469177760,\n" +
                                "                \"task_device\": 0,\n" +
                                "                \"task_type\": 6,\n" +
                                "                \"listing_status\": 5,\n" +
                                "                \"task_limit\": 0,\n" +
                                "                \"service_fee_percent\": 50,\n" +
                                "                \"audit_remark\": \"审核通过\",\n" +
                                "                \"ip\": 3405803778,\n" +
                                "                \"audit_at\": 1469178398,\n" +
                                "                \"id\": 15412,\n" +
                                "                \"relation_task_ids\": \",13477,\",\n" +
                                "                \"title\": \"“示例联盟”代言人上传个人生活照片\",\n" +
                                "                \"salary_unit\": 4,\n" +
                                "                \"end_at\": 1472630400,\n" +
                                "                \"source\": 0,\n" +
                                "                \"description\": \"活动：示例联盟公益形象代言人选拔大赛\\n报名人群要求：限女性，年龄18-25周岁，在校大学生/有本科学历的；\\n报名要求：通过微信扫描二维码进入链接选择所在地址进行上传个人清晰照片，报名信息必须个人真实信息（如电话号码与照片等）\\n活动地区：北京、上海、成都、武汉、沈阳、长春、郑州、西安；\",\n" +
                                "                \"vip_audit_term\": 259200,\n" +
                                "                \"audit_status\": 1,\n" +
                                "                \"ext_status\": 4,\n" +
                                "                \"left_stock\": \"199\",\n" +
                                "                \"deadline\": \"08-31截止\",\n" +
                                "                \"amount\": 2,\n" +
                                "                \"old_amount\": 2\n" +
                                "            },\n" +
                                "            {\n" +
                                "                \"company_id\": 499498,\n" +
                                "                \"modify_at\": 1470796740,\n" +
                                "                \"weight\": 47,\n" +
                                "                \"cookie_id\": \"\",\n" +
                                "                \"tag_status\": 0,\n" +
                                "                \"finish_time\": 14400,\n" +
                                "                \"create_at\": 1470795780,\n" +
                                "                \"task_device\": 0,\n" +
                                "                \"task_type\": 2,\n" +
                                "                \"listing_status\": 5,\n" +
                                "                \"task_limit\": 0,\n" +
                                "                \"service_fee_percent\": 50,\n" +
                                "                \"audit_remark\": \"审核通过\",\n" +
                                "                \"ip\": 3405803779,\n" +
                                "                \"audit_at\": 1470797106,\n" +
                                "                \"id\": 16900,\n" +
                                "                \"relation_task_ids\": \"\",\n" +
                                "                \"title\": \"微信朋友圈分享\",\n" +
                                "                \"salary_unit\": 1,\n" +
                                "                \"end_at\": 1473321600,\n" +
                                "                \"source\": 0,\n" +
                                "                \"description\": \"在微信朋友圈公开分享规定的文本信息和图片，并至少保留3小时。\",\n" +
                                "                \"vip_audit_term\": 172800,\n" +
                                "                \"audit_status\": 1,\n" +
                                "                \"ext_status\": 4,\n" +
                                "                \"left_stock\": \"472\",\n" +
                                "                \"deadline\": \"09-08截止\",\n" +
                                "                \"amount\": 0.5,\n" +
                                "                \"old_amount\": 0.5\n" +
                                "            },\n" +
                                "            {\n" +
                                "                \"company_id\": 26110,\n" +
                                "                \"modify_at\": 1471229348,\n" +
                                "                \"weight\": 0,\n" +
                                "                \"cookie_id\": \"\",\n" +
                                "                \"tag_status\": 0,\n" +
                                "                \"finish_time\": 3600,\n" +
                                "                \"create_at\": 1471229161,\n" +
                                "                \"task_device\": 0,\n" +
                                "                \"task_type\": 6,\n" +
                                "                \"listing_status\": 5,\n" +
                                "                \"task_limit\": 0,\n" +
                                "                \"service_fee_percent\": 50,\n" +
                                "                \"audit_remark\": \"审核通过\",\n" +
                                "                \"ip\": 3405803780,\n" +
                                "                \"audit_at\": 1471229433,\n" +
                                "                \"id\": 17290,\n" +
                                "                \"relation_task_ids\": \",16993,,17211,,17090,\",\n" +
                                "                \"title\": \"示例理财网页注册（不需下载）\",\n" +
                                "                \"salary_unit\": 3,\n" +
                                "                \"end_at\": 1471271400,\n" +
                                "                \"source\": 0,\n" +
                                "                \"description\": \"扫描二维码，注册，提交截图\",\n" +
                                "                \"vip_audit_term\": 259200,\n" +
                                "                \"audit_status\": 1,\n" +
                                "                \"ext_status\": 4,\n" +
                                "                \"left_stock\": 0,\n" +
                                "                \"deadline\": \"今日截止\",\n" +
                                "                \"amount\": 1.5,\n" +
                                "                \"old_amount\": 1.5\n" +
                                "            },\n" +
                                "            {\n" +
                                "                \"company_id\": 321122,\n" +
                                "                \"modify_at\": 1470886700,\n" +
                                "                \"weight\": 1152,\n" +
                                "                \"cookie_id\": \"\",\n" +
                                "                \"tag_status\": 0,\n" +
                                "                \"finish_time\": 3600,\n" +
                                "                \"create_at\": 1470858554,\n" +
                                "                \"task_device\": 0,\n" +
                                "                \"task_type\": 6,\n" +
                                "                \"listing_status\": 5,\n" +
                                "                \"task_limit\": 0,\n" +
                                "                \"service_fee_percent\": 50,\n" +
                                "                \"audit_remark\": \"审核通过\",\n" +
                                "                \"ip\": 3405803781,\n" +
                                "                \"audit_at\": 1470887104,\n" +
                                "                \"id\": 16973,\n" +
                                "                \"relation_task_ids\": \"\",\n" +
                                "                \"title\": \"示例售货发短信（限移动）\",\n" +
                                "                \"salary_unit\": 8,\n" +
                                "                \"end_at\": 1472630400,\n" +
                                "                \"source\": 0,\n" +
                                "                \"description\": \"移动手机号，需要消耗移动积分840分，成功后提交兑换码\",\n" +
                                "                \"vip_audit_term\": 259200,\n" +
                                "                \"audit_status\": 1,\n" +
                                "                \"ext_status\": 4,\n" +
                                "                \"left_stock\": \"128\",\n" +
                                "                \"deadline\": \"08-31截止\",\n" +
                                "                \"amount\": 4,\n" +
                                "                \"old_amount\": 4\n" +
                                "            }\n" +
                                "        ]\n" +
                                "    }\n" +
                                "}\n");
                // Sends the parsed default object to the page under the request's callback id. The
                // page receives it in the same slot as a real cache hit, so it cannot tell the two
                // apart.
                KCJSBridge.callbackJS(aWebView, callbackId, jsonResponse);
            } catch (JSONException e) {
                // Records the parse failure under the literal tag "getCache" before the fallback
                // reply below.
                DLog.e("getCache", e);
                // Still answers the request, with an empty JSON object, so the callback for this
                // callbackId fires even when the built-in payload fails to parse. The page then
                // sees an object with no "code" or "data" keys.
                KCJSBridge.callbackJS(aWebView, callbackId, new JSONObject());
            }
        } else {
            // Reached for any key other than "olindexData_0", or for that key when CacheUtil
            // returned a non-empty value. The response read above is not passed along. The parent
            // receives the original web view and argument list and handles the lookup and callback
            // itself, so a cache hit here is read twice.
            KCApiCache.getCache(aWebView, aArgList);
        }
    }
}
