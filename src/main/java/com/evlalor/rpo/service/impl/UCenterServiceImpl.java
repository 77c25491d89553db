/*
 * Implements the user-center service as a lazily created singleton that sends account, resume,
 * binding, chat-discussion and message-receipt requests through inherited request helpers and
 * reports back through each caller's success and error listeners. Most methods build a URL from
 * JZUrlConfig, add a JSON body, a map or query parameters, and turn the reply into a domain object
 * with Gson or org.json before calling the success listener; transport failures pass through
 * transformError to the error listener. Login, registration and reset capture the session cookie
 * from response headers through saveCookie and store the parsed LogInData in UCenterDataManger.
 * getHeadersForRequest, isLogin, isExpiredCookie and logOut read or clear that same stored state.
 * Several lookups check a local DAO first, go to the network only on a miss, and write fresh
 * results back.
 */
package com.evlalor.rpo.service.impl;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.evlalor.rpo.JZApplication;
import com.evlalor.rpo.R;
import com.evlalor.rpo.config.JZUrlConfig;
import com.evlalor.rpo.data.ucenter.UCenterDataManger;
import com.evlalor.rpo.domain.ucenter.LogInData;
import com.evlalor.rpo.domain.ucenter.PutUserResume;
import com.evlalor.rpo.domain.ucenter.Tags;
import com.evlalor.rpo.domain.ucenter.UserResume;
import com.evlalor.rpo.http.Response;
import com.evlalor.rpo.http.error.NetError;
import com.evlalor.rpo.http.error.ParseError;
import com.evlalor.rpo.http.error.ServerError;
import com.evlalor.rpo.service.UCenterService;
import com.evlalor.rpo.utils.DLog;
import com.evlalor.rpo.utils.NetworkUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.cyvarex.kernet.http.KCHttpRequest;
import com.cyvarex.kernet.http.KCHttpResponse;
import com.cyvarex.kernet.http.KCHttpResult;
import com.cyvarex.kernet.http.base.KCHeader;
import com.cyvarex.kernet.http.base.KCHeaderGroup;
import com.cyvarex.kernet.http.base.KCStatusLine;
import com.cyvarex.kernet.http.cookie.KCCookie;
import com.cyvarex.kernet.http.cookie.KCCookieManager;
import com.cyvarex.kernet.http.cookie.KCCookieOrigin;
import com.cyvarex.kernet.http.cookie.KCCookieSpec;
import com.cyvarex.kernet.http.error.KCNetError;
import com.cyvarex.kernet.http.listener.KCHttpListener;
import com.cyvarex.kernet.uri.KCURI;

import io.rong.imkit.db.DaoFactory;
import io.rong.imkit.db.dao.impl.DiscussionInfoDao;
import io.rong.imkit.db.dao.impl.MessageStatusDao;
import io.rong.imkit.db.dao.impl.UserDao;
import io.rong.imkit.model.DiscussionInfo;
import io.rong.imkit.model.MessageStatus;
import io.rong.imlib.model.UserInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UCenterServiceImpl extends BaseServiceImpl implements UCenterService
{

    private static final String TAG = UCenterServiceImpl.class.getSimpleName();
    /**
     * Single shared instance, created on the first getInstance call and never replaced afterwards.
     */
    private static UCenterServiceImpl instance;
    /**
     * The manager and the spec taken from it are static and created together with the instance;
     * saveCookie and isExpiredCookie both parse headers with this one spec.
     */
    private static KCCookieManager kcCookieManager;
    private static KCCookieSpec kcCookieSpec;

    /**
     * Private so that getInstance is the only way to obtain the service.
     */
    private UCenterServiceImpl()
    {

    }

    /**
     * Synchronized, so two threads calling first at the same moment cannot create two instances or
     * two cookie managers. The cookie spec is assigned before the instance is published, so every
     * instance method can rely on it being set.
     */
    public static synchronized UCenterServiceImpl getInstance()
    {
        if (null == instance)
        {
            kcCookieManager = new KCCookieManager();
            kcCookieSpec = kcCookieManager.getCookieSpec();
            instance = new UCenterServiceImpl();
        }
        return instance;
    }

    /**
     * Posts {"mobile": value} to the mobile-code URL and hands the raw JSON reply to
     * aResultListener. If an error listener is present, an empty mobile is rejected locally with a
     * NetError and no request is sent.
     */
    @Override
    public void getMobileCode(final String mobile, final Response.Listener<JSONObject> aResultListener, final Response.ErrorListener aListener)
    {
        Uri url = Uri.parse(JZUrlConfig.getMobileUrl());
        if (TextUtils.isEmpty(mobile) && aListener != null)
        {
            aListener.onErrorResponse(new NetError("mobile number should not be null"));
        }
        else
        {
            JSONObject jsonObject = null;
            try
            {
                jsonObject = new JSONObject();
                jsonObject.put("mobile", mobile);
            }
            catch (JSONException e)
            {
                DLog.e(TAG, e);
            }
            // The body is null only if building it threw above; in that case the method ends
            // without a request or a callback.
            if (null != jsonObject)
            {
                requestByPost(url.toString(), jsonObject, new KCHttpResult.KCHttpResultListener<JSONObject>()
                {

                    @Override
                    public void onHttpResult(KCHttpResponse aResponse, JSONObject aResult)
                    {
                        if (aResultListener != null)
                        {
                            aResultListener.onResponse(aResult);
                        }
                    }
                }, new KCHttpListener()
                {

                    // Headers are not inspected here, so requesting a code never changes the
                    // stored session cookie.
                    @Override
                    public void onResponseHeaders(KCStatusLine aStatusLine, KCHeaderGroup aHeaders)
                    {

                    }

                    @Override
                    public void onHttpError(KCNetError aError)
                    {
                        if (aListener != null)
                        {
                            // transformError converts the transport error into the NetError type
                            // that listeners and getNetErrorMessage work with.
                            aListener.onErrorResponse(transformError(aError));
                        }
                    }

                    @Override
                    public void onHttpComplete(KCHttpRequest<?> aRequest, KCHttpResponse aResponse)
                    {

                    }
                });
            }
        }
    }

    /**
     * Builds the login body from the fixed fields plus any extra entries in json and posts it with
     * platform and an empty token in the query string. It then stores the parsed LogInData and
     * saves the session cookie from the response headers.
     */
    @Override
    public void logIn(String verifyCode, String mobile, String password, JSONObject json, String inviteCode, final Response.Listener<LogInData> listener, final Response.ErrorListener aListener)
    {
        Uri url = Uri.parse(JZUrlConfig.getLoginUrl());
        // Only mobile is always present; code, invite_code and password are added when non-empty.
        // For example, a password login with no verify code sends just mobile and password.
        HashMap<String, String> jsonMap = new HashMap<>();
        jsonMap.put("mobile", mobile);
        if (!TextUtils.isEmpty(verifyCode))
        {
            jsonMap.put("code", verifyCode);
        }
        if (!TextUtils.isEmpty(inviteCode))
        {
            jsonMap.put("invite_code", inviteCode);
        }
        if (!TextUtils.isEmpty(password))
        {
            jsonMap.put("password", password);
        }
        Iterator<String> iter;
        // Extra entries are copied after the fixed fields, so a key such as "mobile" in json
        // replaces the value set above. Empty values are skipped, and a key whose value getString
        // cannot read is logged and dropped while the loop continues.
        if (json != null)
        {
            iter = json.keys();
            while (iter.hasNext())
            {
                String key = iter.next();
                try
                {
                    String value = json.getString(key);
                    if (!TextUtils.isEmpty(value))
                    {
                        jsonMap.put(key, value);
                    }
                }
                catch (JSONException e)
                {
                    DLog.e(TAG, e);
                }
            }
        }
        // Every value in the map is a String, so each field reaches the server as a JSON string.
        JSONObject jsonObject = new JSONObject(jsonMap);
        StringBuilder sb = new StringBuilder(url.toString());
        // The separator depends on whether the configured URL already has a query. A URL ending in
        // /login becomes /login?platform=android&token=, while one ending in ?a=1 becomes
        // ?a=1&platform=android&token=. The token parameter always goes out with an empty value.
        if (!url.toString().contains("?"))
        {
            sb.append("?");
        }
        else
        {
            sb.append("&");
        }
        sb.append("platform=android&token=");
        requestByPost(sb.toString(), jsonObject, new KCHttpResult.KCHttpResultListener<JSONObject>()
        {
            @Override
            public void onHttpResult(KCHttpResponse aResponse, JSONObject aResult)
            {
                DLog.d(TAG, aResult.toString());
                if (listener != null)
                {
                    // The JSON object is turned back into text and mapped onto LogInData by Gson;
                    // the anonymous TypeToken subclass supplies the target type.
                    Gson gson = new Gson();// 创建 Gson 对象
                    Type type = new TypeToken<LogInData>()
                    {
                    }.getType();
                    try
                    {
                        LogInData logInData = gson.fromJson(aResult.toString(), type);
                        // Login data is stored before the listener runs, so code inside onResponse
                        // already sees it through UCenterDataManger. Parsing and storing happen
                        // only when a success listener was given.
                        UCenterDataManger.getInstance().setUserLoginData(logInData);
                        listener.onResponse(logInData);
                    }
                    catch (JsonSyntaxException pE)
                    {
                        DLog.e(TAG, pE);
                        if (aListener != null)
                        {
                            // Malformed fields are reported as ParseError, which
                            // getNetErrorMessage maps to its data-parse message.
                            aListener.onErrorResponse(new ParseError());
                        }
                    }
                }
            }
        }, new KCHttpListener()
        {
            @Override
            public void onResponseHeaders(KCStatusLine aStatusLine, KCHeaderGroup aHeaders)
            {
                // The cookie is captured in the header callback, apart from whether the body later
                // parses.
                saveCookie(aStatusLine, aHeaders);
            }

            @Override
            public void onHttpComplete(KCHttpRequest<?> aRequest, KCHttpResponse aResponse)
            {

            }

            @Override
            public void onHttpError(KCNetError aError)
            {
                if (aListener != null)
                {
                    aListener.onErrorResponse(transformError(aError));
                }
            }
        });
    }

    /**
     * GETs the user-center index and passes the body through as a string with no parsing.
     */
    @Override
    public void getUCenterIndex(final Response.Listener<String> aResultListener, final Response.ErrorListener aListener)
    {
        Uri.Builder builder = Uri.parse(JZUrlConfig.getUCenterIndex()).buildUpon();

        // The Map cast on null selects the requestByGet overload whose listener receives the body
        // as a String.
        requestByGet(builder.toString(), (Map<String, String>) null, new KCHttpResult.KCHttpResultListener<String>()
        {
            @Override
            public void onHttpResult(KCHttpResponse aResponse, String aResult)
            {
                if (aResultListener != null)
                {
                    aResultListener.onResponse(aResult);
                }
            }
        }, new KCHttpListener()
        {

            @Override
            public void onResponseHeaders(KCStatusLine aStatusLine, KCHeaderGroup aHeaders)
            {

            }

            @Override
            public void onHttpError(KCNetError aError)
            {
                if (aListener != null)
                {
                    aListener.onErrorResponse(transformError(aError));
                }
            }

            @Override
            public void onHttpComplete(KCHttpRequest<?> aRequest, KCHttpResponse aResponse)
            {
            }
        });
    }

    /**
     * Looks up the inviting user by posting {"invite_code": code}. An empty code sends nothing; if
     * an error listener exists, it gets a NetError with a fixed message instead.
     */
    @Override
    public void getUserInfoWithInviteCode(String inviteCode, final Response.Listener<JSONObject> aResultListener, final Response.ErrorListener aListener)
    {
        Uri.Builder builder = Uri.parse(JZUrlConfig.getInviteUser()).buildUpon();
        if (!TextUtils.isEmpty(inviteCode))
        {
            HashMap<String, String> jsonMap = new HashMap<>();
            jsonMap.put("invite_code", inviteCode);
            requestByPost(builder.toString(), new JSONObject(jsonMap), new KCHttpResult.KCHttpResultListener<JSONObject>()
            {
                @Override
                public void onHttpResult(KCHttpResponse aResponse, JSONObject aResult)
                {
                    if (aResultListener != null)
                    {
                        aResultListener.onResponse(aResult);
                    }
                }
            }, new KCHttpListener()
            {
                @Override
                public void onResponseHeaders(KCStatusLine aStatusLine, KCHeaderGroup aHeaders)
                {

                }

                @Override
                public void onHttpComplete(KCHttpRequest<?> aRequest, KCHttpResponse aResponse)
                {

                }

                @Override
                public void onHttpError(KCNetError aError)
                {
                    if (aListener != null)
                    {
                        aListener.onErrorResponse(transformError(aError));
                    }
                }
            });
        }
        else if (aListener != null)
        {
            aListener.onErrorResponse(new NetError("邀请码不能未空"));
        }
    }

    /**
     * GETs the resume as text and maps it onto UserResume with Gson; a null success listener skips
     * parsing entirely.
     */
    @Override
    public void getUCenterResume(final Response.Listener<UserResume> aResultListener, final Response.ErrorListener aListener)
    {
        Uri.Builder builder = Uri.parse(JZUrlConfig.getResumeUrl()).buildUpon();

        requestByGet(builder.toString(), (Map<String, String>) null, new KCHttpResult.KCHttpResultListener<String>()
        {
            @Override
            public void onHttpResult(KCHttpResponse aResponse, String aResult)
            {
                DLog.d(TAG, aResult.toString());
                if (aResultListener != null)
                {
                    Gson gson = new Gson();// 创建 Gson 对象
                    Type type = new TypeToken<UserResume>()
                    {
                    }.getType();
                    try
                    {
                        UserResume userResume = gson.fromJson(aResult, type);
                        aResultListener.onResponse(userResume);
                    }
                    catch (JsonSyntaxException pE)
                    {
                        DLog.e(TAG, pE);
                        if (aListener != null)
                        {
                            // A parse failure is reported as a plain NetError rather than
                            // ParseError. getNetErrorMessage therefore files it under its generic
                            // request-error branch, not the data-parse branch.
                            aListener.onErrorResponse(new NetError("简历数据解析失败"));
                        }
                    }
                }
            }
        }, new KCHttpListener()
        {

            @Override
            public void onResponseHeaders(KCStatusLine aStatusLine, KCHeaderGroup aHeaders)
            {

            }

            @Override
            public void onHttpError(KCNetError aError)
            {
                if (aListener != null)
                {
                    aListener.onErrorResponse(transformError(aError));
                }
            }

            @Override
            public void onHttpComplete(KCHttpRequest<?> aRequest, KCHttpResponse aResponse)
            {

            }
        });
    }

    /**
     * Sends the resume with PUT to the same URL that getUCenterResume reads from and passes the
     * JSON reply through unchanged.
     */
    @Override
    public void putUCenterResume(PutUserResume userResume, final Response.Listener<JSONObject> aResultListener, final Response.ErrorListener aListener)
    {
        Uri.Builder builder = Uri.parse(JZUrlConfig.getResumeUrl()).buildUpon();
        Gson gson = new Gson();
        // Gson serializes the object to text, which is then re-parsed into an org.json JSONObject
        // because requestByPut takes that type. Fields that Gson omits, such as null fields under
        // its default settings, are absent from the body.
        String putStr = gson.toJson(userResume);
        JSONObject jsonObject = null;
        try
        {
            jsonObject = new JSONObject(putStr);
        }
        catch (JSONException e)
        {
            DLog.e(TAG, e);
        }
        requestByPut(builder.toString(), jsonObject, new KCHttpResult.KCHttpResultListener<JSONObject>()
        {

            @Override
            public void onHttpResult(KCHttpResponse aResponse, JSONObject aResult)
            {
                if (aResultListener != null)
                {
                    aResultListener.onResponse(aResult);
                }
            }
        }, new KCHttpListener()
        {
            @Override
            public void onResponseHeaders(KCStatusLine aStatusLine, KCHeaderGroup aHeaders)
            {

            }

            @Override
            public void onHttpComplete(KCHttpRequest<?> aRequest, KCHttpResponse aResponse)
            {

            }

            @Override
            public void onHttpError(KCNetError aError)
            {
                if (aListener != null)
                {
                    aListener.onErrorResponse(transformError(aError));
                }
            }
        });
    }

    /**
     * Turns any NetError into a ServerError with name, message and sometimes code for display. The
     * branches are tested in order, so a lack of connectivity overrides every error type.
     */
    @Override
    public ServerError getNetErrorMessage(NetError error)
    {
        ServerError serverError = new ServerError();
        // Connectivity is checked first. With no network, the localized connect_net_error string
        // is used no matter what the error was.
        boolean isNormalNet = NetworkUtil.isNetworkAvailable(JZApplication.getInstance());
        if (!isNormalNet)
        {
            String str = null;
            str = JZApplication.getInstance().getResources().getString(R.string.connect_net_error);
            serverError.message = str;
            serverError.name = "error";
        }
        else if (error instanceof ParseError)
        {
            serverError.message = "数据解析出错";
            serverError.name = "error";
        }
        else if (error instanceof ServerError)
        {
            try
            {
                // The error body is read as UTF-8 JSON and must contain message, code and name. A
                // missing key or invalid JSON jumps to the catch below.
                String str = new String(error.getContent(), "utf-8");
                JSONObject json = new JSONObject(str);
                serverError.message = json.getString("message").trim();
                serverError.code = json.getInt("code");
                serverError.name = json.getString("name");
                // A server code of 0 is replaced by -1, so this path never reports 0. For example,
                // a body with "code":0 yields serverError.code == -1.
                if (serverError.code == 0)
                {
                    serverError.code = -1;
                }
                // The message was trimmed above, so one made only of spaces also falls back to the
                // fixed text here.
                if (TextUtils.isEmpty(serverError.message))
                {
                    serverError.message = "请求出错";
                }
                if (TextUtils.isEmpty(serverError.name))
                {
                    serverError.name = "错误";
                }
            }
            catch (Exception e)
            {
                // Only name and message are reset on failure. If code was read before the throw,
                // for instance when just name is missing, the parsed code stays.
                DLog.e(TAG, e);
                serverError.name = "错误";
                serverError.message = "请求出错";
            }
        }
        else
        {
                // Any other NetError ends here, including the plain NetError objects this class
                // creates for local input checks and resume parse failures.
                serverError.name = "请求出错";
                serverError.message = "网络请求出错";
        }
        return serverError;
    }

    /**
     * Joins tags into one string. For the UI it shows at most the first two names, plus "..." when
     * there are more; otherwise it joins every id with commas.
     */
    @Override
    public String resolveTags(boolean isForUi, ArrayList<Tags> tags)
    {
        // A null list returns the empty string, and an empty list gives the same result because
        // neither loop runs.
        String label = "";
        if (null == tags)
        {
            return label;
        }
        if (isForUi)
        {
            // Example for the UI with names A, B, C, D: index 0 adds "A,", index 1 adds "B", index
            // 2 adds "..." and index 3 adds nothing, giving "A,B...". One tag gives "A" with no
            // comma, and two give "A,B".
            for (int i = 0; i < tags.size(); i++)
            {
                if (i == 0)
                {
                    if (tags.size() == 1)
                    {
                        label += tags.get(i).getName();
                    }
                    else
                    {
                        label += tags.get(i).getName() + ",";
                    }
                }
                else if (i == 1)
                {
                    label += tags.get(i).getName();
                }
                else if (i == 2)
                {
                    label += "...";
                }

            }
        }
        else
        {
            // Ids are separated by commas with none at the end. For example, ids 4, 7, 9 give
            // "4,7,9" and a single id 4 gives "4".
            for (int i = 0; i < tags.size(); i++)
            {
                if (i == tags.size() - 1)
                {
                    label += tags.get(i).getId();
                }
                else
                {
                    label += tags.get(i).getId() + ",";
                }
            }
        }
        return label;
    }

    /**
     * GETs one page of the apply list and passes the raw body on. The page number goes out as a
     * query parameter; page 3 appends page=3.
     */
    @Override
    public void getApplyList(int page, final Response.Listener<String> aResultListener, final Response.ErrorListener aListener)
    {
        Uri.Builder builder = Uri.parse(JZUrlConfig.getApplyList()).buildUpon();
        builder.appendQueryParameter("page", String.valueOf(page));
        requestByGet(builder.toString(), (Map<String, String>) null, new KCHttpResult.KCHttpResultListener<String>()
        {
            @Override
            public void onHttpResult(KCHttpResponse aResponse, String aResult)
            {
                if (aResultListener != null)
                {
                    aResultListener.onResponse(aResult);
                }
            }
        }, new KCHttpListener()
        {
            @Override
            public void onResponseHeaders(KCStatusLine aStatusLine, KCHeaderGroup aHeaders)
            {

            }

            @Override
            public void onHttpComplete(KCHttpRequest<?> aRequest, KCHttpResponse aResponse)
            {

            }

            @Override
            public void onHttpError(KCNetError aError)
            {
                if (aListener != null)
                {
                    aListener.onErrorResponse(transformError(aError));
                }
            }
        });
    }

    /**
     * Reports whether a stored cookie string holds any cookie past its expiry. Empty input, or
     * input that the cookie spec fails to parse, counts as not expired.
     */
    public boolean isExpiredCookie(String cookie)
    {
        if (!TextUtils.isEmpty(cookie))
        {
            try
            {
                KCURI kcuri = KCURI.parse("http://www.jobportal.example");
                // The string is wrapped in a header so that the shared cookie spec, which parses
                // headers, can read it. The fixed URI serves only as the parse origin.
                KCHeader header = new KCHeader("cookie", cookie);
                List<KCCookie> kcCookies = kcCookieSpec.parse(header, new KCCookieOrigin(kcuri));
                Date now = new Date();
                for (KCCookie kcCookie : kcCookies)
                {
                    // One expired cookie in the parsed list is enough to return true, checked
                    // against the current time.
                    if (kcCookie.isExpired(now))
                    {
                        return true;
                    }
                }
            }
            catch (Exception e)
            {
                // Parse failures are logged and end in false, so isLogin then decides only by
                // whether the string is empty.
                DLog.e(TAG, e);
            }
        }
        return false;
    }

    /**
     * Treats the user as logged in when a stored cookie exists and has not expired. An expired
     * cookie triggers a full logOut before false is returned, so a call here can clear the
     * session, post a logout and send a broadcast.
     */
    @Override
    public boolean isLogin()
    {
        String cookie = UCenterDataManger.getInstance().getCookie();

        if (isExpiredCookie(cookie))
        {
            logOut();
            return false;
        }
        else if (!TextUtils.isEmpty(cookie))
        {
            return true;
        }
        return false;
    }

    /**
     * Ends the local session. It clears the cookie, notifies the server, wipes the stored login
     * data, auth flag, user id and IM token, then broadcasts the change.
     */
    @Override
    public void logOut()
    {
        UCenterDataManger.getInstance().setCookie(null);
        // postLogOut must run before setUserLoginData(null) below, because it reads userId and
        // mobile from the stored login data. If the order were swapped, it would find no data and
        // send nothing.
        postLogOut(null, null);

        UCenterDataManger.getInstance().setUserLoginData(null);
        UCenterDataManger.getInstance().setUserIsAuth(false);
        UCenterDataManger.getInstance().removeUserId();
        UCenterDataManger.getInstance().removeIMToken();
        // Receivers registered for this action get the int extra userStatus set to 2.
        Intent intent = new Intent();
        intent.setAction("com.evlalor.rpo_action.USER_STATUS");
        intent.putExtra("userStatus", 2);
        JZApplication.getInstance().sendBroadcast(intent);
    }

    /**
     * Adds the stored session cookie to the base-class headers. A null map from super is replaced
     * by a new one, and no Cookie header is added when nothing is stored.
     */
    @Override
    protected Map<String, String> getHeadersForRequest()
    {
        Map<String, String> headers = super.getHeadersForRequest();
        if (null == headers)
        {
            headers = new HashMap<>();
        }
        String cookie = UCenterDataManger.getInstance().getCookie();
        if (TextUtils.isEmpty(cookie))
        {
            cookie = UCenterDataManger.getInstance().getCookie();
        }
        if (!TextUtils.isEmpty(cookie))
        {
            headers.put("Cookie", cookie);
        }
        return headers;
    }

    /**
     * Labels each year from startYear to endYear inclusive with the 年 suffix. Inserting each label
     * at index 0 puts the newest first: 5 to 7 gives 7年, 6年, 5年. A startYear above endYear gives
     * an empty list.
     */
    @Override
    public ArrayList<String> getYearArray(int startYear, int endYear)
    {
        ArrayList<String> years = new ArrayList<>();
        for (int i = startYear; i <= endYear; i++)
        {
            years.add(0, String.valueOf(i) + "年");
        }
        return years;
    }

    /**
     * Builds the same kind of labels for months with the 月 suffix, but in ascending order; 1 to 3
     * gives 1月, 2月, 3月. A start above the end gives an empty list.
     */
    @Override
    public ArrayList<String> getMonthArray(int startMonth, int endMonth)
    {
        ArrayList<String> years = new ArrayList<>();
        for (int i = startMonth; i <= endMonth; i++)
        {
            years.add(String.valueOf(i) + "月");
        }
        return years;
    }

    /**
     * GETs the binding status. The JSONObject cast on null selects the overload that delivers a
     * parsed JSONObject, which is logged when non-null and passed on unchanged, even if null.
     */
    public void getWxFollowStatus(final Response.Listener<JSONObject> aResultListener, final Response.ErrorListener aListener)
    {
        String url = JZUrlConfig.getWxBindStatus();
        requestByGet(url, (JSONObject)null, new KCHttpResult.KCHttpResultListener<JSONObject>()
        {
            @Override
            public void onHttpResult(KCHttpResponse kcHttpResponse, JSONObject jsonObject)
            {
                if(jsonObject!=null)
                    DLog.i(TAG, "getWxBindStatus(onHttpResult): " + jsonObject.toString());
                if (aResultListener != null)
                {
                    aResultListener.onResponse(jsonObject);
                }
            }
        }, new KCHttpListener()
        {
            @Override
            public void onHttpComplete(KCHttpRequest<?> kcHttpRequest, KCHttpResponse kcHttpResponse)
            {

            }

            @Override
            public void onHttpError(KCNetError kcNetError)
            {
                // The raw error body is logged only when the error, its network response and the
                // content all exist. The bytes are decoded with the platform default charset.
                if(kcNetError!=null&&kcNetError.networkResponse!=null&&kcNetError.networkResponse.getContent()!=null)
                DLog.i(TAG, "getWxBindStatus(onHttpError): " + new String(kcNetError.networkResponse.getContent()));
                if (aListener != null)
                {
                    aListener.onErrorResponse(transformError(kcNetError));
                }
            }

            @Override
            public void onResponseHeaders(KCStatusLine kcStatusLine, KCHeaderGroup headers)
            {

            }
        });
    }

    /**
     * Sends a DELETE with no body to the unbind URL and passes the JSON reply, possibly null, to
     * the listener.
     */
    public void unbindWeixin(final Response.Listener<JSONObject> aResultListener, final Response.ErrorListener aListener)
    {
        String url = JZUrlConfig.unbindWx();
        requestByDeletet(url, null, new KCHttpResult.KCHttpResultListener<JSONObject>()
        {
            @Override
            public void onHttpResult(KCHttpResponse kcHttpResponse, JSONObject jsonObject)
            {
                if(jsonObject!=null)
                    DLog.i(TAG, "getWxBindStatus(onHttpResult): " + jsonObject.toString());
                if (aResultListener != null)
                {
                    aResultListener.onResponse(jsonObject);
                }
            }
        }, new KCHttpListener()
        {
            @Override
            public void onHttpComplete(KCHttpRequest<?> kcHttpRequest, KCHttpResponse kcHttpResponse)
            {

            }

            @Override
            public void onHttpError(KCNetError kcNetError)
            {
                if(kcNetError!=null&&kcNetError.networkResponse!=null&&kcNetError.networkResponse.getContent()!=null)
                DLog.i(TAG, "getWxBindStatus(onHttpError): " + new String(kcNetError.networkResponse.getContent()));
                if (aListener != null)
                {
                    aListener.onErrorResponse(transformError(kcNetError));
                }
            }

            @Override
            public void onResponseHeaders(KCStatusLine kcStatusLine, KCHeaderGroup headers)
            {

            }
        });
    }

    /**
     * Posts caller-built content to the bind URL. With null content, nothing is sent and neither
     * listener is called.
     */
    public void bindWeixin(JSONObject content, final Response.Listener<JSONObject> aResultListener, final Response.ErrorListener aListener)
    {
        if(content!=null)
        {
            String url = JZUrlConfig.bindWx();
            requestByPost(url, content, new KCHttpResult.KCHttpResultListener<JSONObject>()
            {
                @Override
                public void onHttpResult(KCHttpResponse kcHttpResponse, JSONObject jsonObject)
                {
                    if(jsonObject!=null)
                        DLog.i(TAG, "bindWeixin(onHttpResult): " + jsonObject.toString());
                    if (aResultListener != null)
                    {
                        aResultListener.onResponse(jsonObject);
                    }
                }
            }, new KCHttpListener()
            {
                @Override
                public void onHttpComplete(KCHttpRequest<?> kcHttpRequest, KCHttpResponse kcHttpResponse)
                {

                }

                @Override
                public void onHttpError(KCNetError kcNetError)
                {
                    if(kcNetError!=null&&kcNetError.networkResponse!=null&&kcNetError.networkResponse.getContent()!=null)
                    DLog.i(TAG, "bindWeixin(onHttpError): " + new String(kcNetError.networkResponse.getContent()));
                    if (aListener != null)
                    {
                        aListener.onErrorResponse(transformError(kcNetError));
                    }
                }

                @Override
                public void onResponseHeaders(KCStatusLine kcStatusLine, KCHeaderGroup headers)
                {

                }
            });
        }
    }
    /**
     * Posts userId and mobile from the stored login data to the logout URL, but only when both are
     * non-empty. No result or error callbacks are attached, so the outcome of the request is not
     * reported anywhere.
     */
    @Override
    public void postLogOut(Response.Listener<JSONObject> aResultListener, Response.ErrorListener aListener)
    {
        String url = JZUrlConfig.getLogOut();
        LogInData  data = UCenterDataManger.getInstance().getUserLoginData();
        if (data!=null&&!TextUtils.isEmpty(data.getUserId())&&!TextUtils.isEmpty(data.getMobile())
                ){
            Map<String, String> jsonMap = new HashMap<>() ;
            jsonMap.put("userId", data.getUserId());
            jsonMap.put("mobile", data.getMobile());
            requestByPost(url,new JSONObject(jsonMap),null,null);
        }

    }

    /**
     * Creates an account from mobile and verify code, plus invite code and password when given. It
     * uses the same query suffix, LogInData parsing, data storage and cookie capture as logIn.
     */
    @Override
    public void register(String mobile, String verifyCode, String password, String inviteCode, final Response.Listener<LogInData> listener, final Response.ErrorListener aListener)
    {
        Uri url = Uri.parse(JZUrlConfig.getRegisterUrl());
        // If an error listener is present, a missing mobile or verify code is reported locally and
        // no request is made.
        if ((TextUtils.isEmpty(mobile) || TextUtils.isEmpty(verifyCode)) && aListener != null)
        {
            aListener.onErrorResponse(new NetError("mobile number and verify code should not be null"));
        }
        else
        {
            HashMap<String, String> jsonMap = new HashMap<>();
            jsonMap.put("mobile", mobile);
            jsonMap.put("code", verifyCode);
            if (!TextUtils.isEmpty(inviteCode))
            {
                jsonMap.put("invite_code", inviteCode);
            }
            if (!TextUtils.isEmpty(password))
            {
                jsonMap.put("password", password);
            }
            JSONObject jsonObject = new JSONObject(jsonMap);
            StringBuilder sb = new StringBuilder(url.toString());
            if (!url.toString().contains("?"))
            {
                sb.append("?");
            }
            else
            {
                sb.append("&");
            }
            sb.append("platform=android&token=");
            requestByPost(sb.toString(), jsonObject, new KCHttpResult.KCHttpResultListener<JSONObject>()
            {
                @Override
                public void onHttpResult(KCHttpResponse aResponse, JSONObject aResult)
                {
                    DLog.d(TAG, aResult.toString());
                    if (listener != null)
                    {
                        Gson gson = new Gson();// 创建 Gson 对象
                        Type type = new TypeToken<LogInData>()
                        {
                        }.getType();
                        try
                        {
                            LogInData logInData = gson.fromJson(aResult.toString(), type);
                            // Stored before the listener runs, so a successful registration leaves
                            // the app holding this login data, and saveCookie below supplies the
                            // session cookie.
                            UCenterDataManger.getInstance().setUserLoginData(logInData);
                            listener.onResponse(logInData);
                        }
                        catch (JsonSyntaxException pE)
                        {
                            DLog.e(TAG, pE);
                            if (aListener != null)
                            {
                                aListener.onErrorResponse(new ParseError());
                            }
                        }
                    }
                }
            }, new KCHttpListener()
            {
                @Override
                public void onResponseHeaders(KCStatusLine aStatusLine, KCHeaderGroup aHeaders)
                {
                    // Captures the session cookie from a 200 response, so that isLogin reports
                    // true after a successful registration.
                    saveCookie(aStatusLine, aHeaders);
                }

                @Override
                public void onHttpComplete(KCHttpRequest<?> aRequest, KCHttpResponse aResponse)
                {
                }

                @Override
                public void onHttpError(KCNetError aError)
                {
                    if (aListener != null)
                    {
                        aListener.onErrorResponse(transformError(aError));
                    }
                }
            });
        }
    }

    /**
     * Resets the password through the reset URL with the same body rules, query suffix and
     * response handling as register. The returned LogInData and cookie are stored as well, so a
     * successful reset also leaves a session.
     */
    @Override
    public void reset(String mobile, String verifyCode, String password, String inviteCode, final Response.Listener<LogInData> listener, final Response.ErrorListener aListener)
    {
        Uri url = Uri.parse(JZUrlConfig.getResetUrl());
        if ((TextUtils.isEmpty(mobile) || TextUtils.isEmpty(verifyCode)) && aListener != null)
        {
            aListener.onErrorResponse(new NetError("mobile number and verify code should not be null"));
        }
        else
        {
            HashMap<String, String> jsonMap = new HashMap<>();
            jsonMap.put("mobile", mobile);
            jsonMap.put("code", verifyCode);
            if (!TextUtils.isEmpty(inviteCode))
            {
                jsonMap.put("invite_code", inviteCode);
            }
            if (!TextUtils.isEmpty(password))
            {
                jsonMap.put("password", password);
            }
            JSONObject jsonObject = new JSONObject(jsonMap);
            StringBuilder sb = new StringBuilder(url.toString());
            if (!url.toString().contains("?"))
            {
                sb.append("?");
            }
            else
            {
                sb.append("&");
            }
            sb.append("platform=android&token=");
            requestByPost(sb.toString(), jsonObject, new KCHttpResult.KCHttpResultListener<JSONObject>()
            {
                @Override
                public void onHttpResult(KCHttpResponse aResponse, JSONObject aResult)
                {
                    DLog.d(TAG, aResult.toString());
                    if (listener != null)
                    {
                        Gson gson = new Gson();// 创建 Gson 对象
                        Type type = new TypeToken<LogInData>()
                        {
                        }.getType();
                        try
                        {
                            LogInData logInData = gson.fromJson(aResult.toString(), type);
                            UCenterDataManger.getInstance().setUserLoginData(logInData);
                            listener.onResponse(logInData);
                        }
                        catch (JsonSyntaxException pE)
                        {
                            DLog.e(TAG, pE);
                            if (aListener != null)
                            {
                                aListener.onErrorResponse(new ParseError());
                            }
                        }
                    }
                }
            }, new KCHttpListener()
            {
                @Override
                public void onResponseHeaders(KCStatusLine aStatusLine, KCHeaderGroup aHeaders)
                {
                    // As in logIn and register, the cookie is taken from the response headers
                    // whether or not the body later parses.
                    saveCookie(aStatusLine, aHeaders);
                }

                @Override
                public void onHttpComplete(KCHttpRequest<?> aRequest, KCHttpResponse aResponse)
                {
                }

                @Override
                public void onHttpError(KCNetError aError)
                {
                    if (aListener != null)
                    {
                        aListener.onErrorResponse(transformError(aError));
                    }
                }
            });
        }
    }

    /**
     * Stores the session cookie only from a 200 response. The whole raw value of the first
     * Set-Cookie header that carries a cookie named evlalor_melon is saved, attributes included, and
     * the method returns at that point. Headers that only set other cookies are ignored. If
     * parsing throws, the error is logged and the stored cookie stays as it was.
     */
    private void saveCookie(KCStatusLine aStatusLine, KCHeaderGroup aHeaders)
    {
        if (null != aStatusLine && aStatusLine.getStatusCode() == 200)
        {
            if (null != aHeaders)
            {
                // Only Set-Cookie headers are examined; a 200 response without any leaves the
                // stored cookie unchanged.
                KCHeader[] headers = aHeaders.getHeaders("Set-Cookie");
                if (null != headers && headers.length > 0)
                {
                    try
                    {
                        KCURI kcuri = KCURI.parse(JZUrlConfig.getHttpUrl());
                        KCCookieOrigin kcCookieOrigin = new KCCookieOrigin(kcuri);
                        for (KCHeader header : headers)
                        {
                            List<KCCookie> kcCookies = kcCookieSpec.parse(header, kcCookieOrigin);
                            for (KCCookie kcCookie : kcCookies)
                            {
                                if (kcCookie.getName().equals("evlalor_melon"))
                                {
                                    String cookie = header.getValue();
                                    UCenterDataManger.getInstance().setCookie(cookie);
                                    return;
                                }
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        DLog.e(TAG, e);
                    }
                }
            }
        }
    }



    /**
     * Returns chat user info from the local user table when present, calling the listener
     * immediately on the caller's thread. Otherwise it GETs the info by uid, builds a UserInfo
     * from the reply and caches it.
     */
    @Override
    public void getUserInfoByUserId(String userId, final Response.Listener<UserInfo> aResultListener, Response.ErrorListener errorListener)
    {
        String url = JZUrlConfig.getIMUserInfoUrl();
        Uri.Builder builder = Uri.parse(url).buildUpon();
        builder.appendQueryParameter("uid", userId);
        // The DAO is fetched up front and made final so that the network callback can write the
        // fetched user into the same table.
        final UserDao userDao = (UserDao) DaoFactory.getDao(DaoFactory.USER_DAO);
        UserInfo userInfo = userDao.getUserInfoByUserId(userId);
        if (null != userInfo)
        {
            // A cache hit makes no request, so server-side changes to the name or portrait are not
            // seen through this path.
            aResultListener.onResponse(userInfo);
        }else
        {
            requestByGet(builder.toString(), (Map<String, String>) null, new KCHttpResult.KCHttpResultListener<String>()
            {
                @Override
                public void onHttpResult(KCHttpResponse aResponse, String aResult)
                {
                    try
                    {
                        // An empty reply produces no callback at all.
                        if (!TextUtils.isEmpty(aResult))
                        {
                            // optString returns an empty string for a missing key instead of
                            // throwing, so a partial reply still builds a UserInfo.
                            JSONObject jsonObject = new JSONObject(aResult);
                            String userId = jsonObject.optString("user_id");
                            String userName = jsonObject.optString("user_name");
                            String portraitUri = jsonObject.optString("portrait_uri");
                            UserInfo userInfo = new UserInfo(userId, userName, Uri.parse(portraitUri));
                            aResultListener.onResponse(userInfo);
                            // The listener runs before the row is written. An exception thrown
                            // from the listener therefore skips caching and is only logged by the
                            // catch below.
                            userDao.addUserInfo(userInfo);
                        }
                    }
                    catch (Exception e)
                    {
                        DLog.e(TAG, e);
                    }
                }
            }, new KCHttpListener()
            {
                @Override
                public void onResponseHeaders(KCStatusLine aStatusLine, KCHeaderGroup aHeaders)
                {

                }

                @Override
                public void onHttpError(KCNetError aError)
                {

                }

                @Override
                public void onHttpComplete(KCHttpRequest<?> aRequest, KCHttpResponse aResponse)
                {

                }
            });
        }

    }

    /**
     * Fetches a discussion by id and caches it. The listener gets null both when the reply carries
     * a non-zero code or empty data and when the HTTP call fails, so null means the discussion is
     * not available.
     */
    @Override
    public void getDiscussionInfo(String discussionId, final Response.Listener<DiscussionInfo> aResultListener, Response.ErrorListener errorListener)
    {
        // The id becomes the last path segment; id 42 gives the discussion URL followed by /42.
        String url = JZUrlConfig.getDiscussionUrl() + "/" + discussionId;
        requestByGet(url, (Map<String, String>) null, new KCHttpResult.KCHttpResultListener<String>()
        {
            @Override
            public void onHttpResult(KCHttpResponse aResponse, String aResult)
            {
                try
                {
                    JSONObject jsonObject = new JSONObject(aResult);
                    int code = jsonObject.optInt("code");
                    String data = jsonObject.optString("data");
                    if (null != aResultListener)
                    {
                        // Success here is code 0 with non-empty data, and optInt makes a missing
                        // code count as 0. data holds the nested object as JSON text, which Gson
                        // maps onto DiscussionInfo.
                        if (code == 0 && !TextUtils.isEmpty(data))
                        {
                            Gson gson = new Gson();
                            DiscussionInfo discussionInfo = gson.fromJson(data, DiscussionInfo.class);
                            aResultListener.onResponse(discussionInfo);
                            // The result is cached only after the listener has been told, and only
                            // when a success listener was given.
                            if (null != discussionInfo)
                            {
                                DiscussionInfoDao discussionInfoDao = (DiscussionInfoDao) DaoFactory.getDao(DaoFactory.DISCUSSION_DAO);
                                discussionInfoDao.addDiscussionInfo(discussionInfo);
                            }
                        }
                        else
                        {
                            aResultListener.onResponse(null);
                        }

                    }

                }
                catch (Exception e)
                {
                    // Invalid JSON is only logged, so neither listener hears about it.
                    DLog.e(TAG, e);
                }
            }
        }, new KCHttpListener()
        {
            @Override
            public void onResponseHeaders(KCStatusLine aStatusLine, KCHeaderGroup aHeaders)
            {
            }

            @Override
            public void onHttpError(KCNetError aError)
            {
                if (null != aResultListener)
                {
                    aResultListener.onResponse(null);
                }
            }

            @Override
            public void onHttpComplete(KCHttpRequest<?> aRequest, KCHttpResponse aResponse)
            {

            }
        });
    }

    /**
     * Asks whether a discussion already exists for a client user, job post and business user, sent
     * as client_user_id, post_id and biz_user_id. Unlike getDiscussionInfo, a hit is signalled by
     * code 1; any other code gives the listener null.
     */
    public void isDiscussionExist(String userId, String jobId, String bUserId, final Response.Listener<DiscussionInfo> aResultListener, final Response.ErrorListener errorListener)
    {
        String url = JZUrlConfig.getDiscussionUrl();
        Uri.Builder builder = Uri.parse(url).buildUpon();
        // appendQueryParameter encodes each value, so ids with reserved characters stay intact in
        // the query.
        builder.appendQueryParameter("client_user_id", userId).appendQueryParameter("post_id", jobId).appendQueryParameter("biz_user_id", bUserId);
        requestByGet(builder.toString(), (Map<String, String>) null, new KCHttpResult.KCHttpResultListener<String>()
        {
            @Override
            public void onHttpResult(KCHttpResponse aResponse, String aResult)
            {
                try
                {
                    JSONObject jsonObject = new JSONObject(aResult);
                    int code = jsonObject.optInt("code");
                    String data = jsonObject.optString("data");
                    if (null != aResultListener)
                    {
                        if (code == 1 && !TextUtils.isEmpty(data))
                        {
                            Gson gson = new Gson();
                            DiscussionInfo discussionInfo = gson.fromJson(data, DiscussionInfo.class);
                            aResultListener.onResponse(discussionInfo);
                            if (null != discussionInfo)
                            {
                                DiscussionInfoDao discussionInfoDao = (DiscussionInfoDao) DaoFactory.getDao(DaoFactory.DISCUSSION_DAO);
                                discussionInfoDao.addDiscussionInfo(discussionInfo);
                            }
                        }
                        else
                        {
                            aResultListener.onResponse(null);
                        }

                    }

                }
                catch (Exception e)
                {
                    DLog.e(TAG, e);
                    // Here a parse failure is reported as ParseError to the error listener, while
                    // getDiscussionInfo only logs it.
                    ParseError parseError = new ParseError();
                    if (null != errorListener)
                    {
                        errorListener.onErrorResponse(parseError);
                    }
                }
            }
        }, new KCHttpListener()
        {
            @Override
            public void onResponseHeaders(KCStatusLine aStatusLine, KCHeaderGroup aHeaders)
            {

            }

            @Override
            public void onHttpError(KCNetError aError)
            {
                if (null != errorListener)
                {
                    // Transport errors go to the error listener, not to the result listener as
                    // null the way getDiscussionInfo reports them.
                    errorListener.onErrorResponse(transformError(aError));
                }
            }

            @Override
            public void onHttpComplete(KCHttpRequest<?> aRequest, KCHttpResponse aResponse)
            {

            }
        });
    }

    /**
     * Registers a discussion group for the client user, job post and business user under the given
     * group id. The values are passed as a Map rather than a JSONObject, which selects the other
     * requestByPost overload. Success is code 0 with non-empty data.
     */
    public void createDiscussion(String userId, String jobId,String bUserId,String discussionId, final Response.Listener<DiscussionInfo> aResultListener, final Response.ErrorListener errorListener)
    {
        String url = JZUrlConfig.getDiscussionUrl();
        Uri.Builder builder = Uri.parse(url).buildUpon();
        Map<String,String> param = new HashMap<>();
        param.put("client_user_id",userId);
        param.put("post_id",jobId);
        param.put("biz_user_id",bUserId);
        param.put("group_id",discussionId);
        requestByPost(builder.toString(), param, new KCHttpResult.KCHttpResultListener<String>()
        {
            @Override
            public void onHttpResult(KCHttpResponse aResponse, String aResult)
            {
                try
                {
                    JSONObject jsonObject = new JSONObject(aResult);
                    int code = jsonObject.optInt("code");
                    String data = jsonObject.optString("data");
                    if (null != aResultListener)
                    {
                        if (code == 0 && !TextUtils.isEmpty(data))
                        {
                            Gson gson = new Gson();
                            DiscussionInfo discussionInfo = gson.fromJson(data, DiscussionInfo.class);
                            // The listener is told first, and the new discussion is then cached so
                            // that later lookups through the discussion DAO can find it.
                            aResultListener.onResponse(discussionInfo);
                            if (null != discussionInfo)
                            {
                                DiscussionInfoDao discussionInfoDao = (DiscussionInfoDao) DaoFactory.getDao(DaoFactory.DISCUSSION_DAO);
                                discussionInfoDao.addDiscussionInfo(discussionInfo);
                            }
                        }
                        else
                        {
                            aResultListener.onResponse(null);
                        }
                    }
                }
                catch (Exception e)
                {
                    DLog.e(TAG, e);
                    ParseError parseError = new ParseError();
                    if (null != errorListener)
                    {
                        errorListener.onErrorResponse(parseError);
                    }
                }
            }
        }, new KCHttpListener()
        {
            @Override
            public void onResponseHeaders(KCStatusLine aStatusLine, KCHeaderGroup aHeaders)
            {

            }

            @Override
            public void onHttpError(KCNetError aError)
            {
                if (null != errorListener)
                {
                    errorListener.onErrorResponse(transformError(aError));
                }
            }

            @Override
            public void onHttpComplete(KCHttpRequest<?> aRequest, KCHttpResponse aResponse)
            {

            }
        });
    }

    /**
     * GETs push status for the given user id, sent as uids. The reply is passed on only when its
     * "code" value reads as an empty string.
     */
    @Override
    public void getIMPushStatus(String userId, final Response.Listener<JSONObject> aResultListener, final Response.ErrorListener errorListener)
    {
        String url = JZUrlConfig.getIMPushStatus();
        Uri.Builder builder = Uri.parse(url).buildUpon();
        builder.appendQueryParameter("uids", userId);
        requestByGet(builder.toString(), (JSONObject) null, new KCHttpResult.KCHttpResultListener<JSONObject>()
        {
            @Override
            public void onHttpResult(KCHttpResponse aResponse, JSONObject aResult)
            {
                if (null != aResult)
                {
                    try
                    {
                        // getString throws when code is absent, and that is reported as
                        // ParseError. A non-empty code leads to no callback at all, and a null
                        // body is ignored.
                        String code = aResult.getString("code");
                        if (TextUtils.isEmpty(code))
                        {
                            aResultListener.onResponse(aResult);
                        }
                    }
                    catch (JSONException e)
                    {
                        DLog.e(TAG, e);
                        if (null != errorListener)
                        {
                            errorListener.onErrorResponse(new ParseError());
                        }
                    }
                }
            }
        }, new KCHttpListener()
        {
            @Override
            public void onResponseHeaders(KCStatusLine aStatusLine, KCHeaderGroup aHeaders)
            {

            }

            @Override
            public void onHttpError(KCNetError aError)
            {
                if (null != errorListener)
                {
                    // Transport failures are also reported as ParseError here instead of going
                    // through transformError.
                    errorListener.onErrorResponse(new ParseError());
                }
            }

            @Override
            public void onHttpComplete(KCHttpRequest<?> aRequest, KCHttpResponse aResponse)
            {

            }
        });
    }

    /**
     * Acknowledges a card message by posting msgId as grid and userId as tuid. On success it
     * reports status 1 and records it in the local message-status table.
     */
    @Override
    public void setCardReceiptMsg(final String msgId, String userId, final Response.Listener<MessageStatus> listener, final Response.ErrorListener errorListener)
    {
        // The DAO is final so that the callback can update the row once the server confirms.
        final MessageStatusDao messageStatusDao = (MessageStatusDao) DaoFactory.getDao(DaoFactory.MESSAGE_STATUS_DAO);
        final String url = JZUrlConfig.getCardAckUrl();
        Uri.Builder builder = Uri.parse(url).buildUpon();
        final Map<String, String> params = new HashMap<>();
        params.put("grid", msgId);
        params.put("tuid", userId);
        requestByPost(builder.toString(), params, new KCHttpResult.KCHttpResultListener<String>()
        {
            @Override
            public void onHttpResult(KCHttpResponse aResponse, String aResult)
            {
                DLog.d(TAG, aResult.toString());
                JSONObject jsonObject = null;
                try
                {
                    jsonObject = new JSONObject(aResult);
                    int code = jsonObject.optInt("code");
                    // Code 1 marks success. msgId must be numeric, since it is parsed with
                    // Integer.parseInt. The table update sits inside the listener check, so it
                    // happens only when a listener was given.
                    if (code == 1 && null != listener)
                    {
                        MessageStatus messageStatus = new MessageStatus();
                        messageStatus.msg_id = Integer.parseInt(msgId);
                        messageStatus.msg_status = 1;
                        listener.onResponse(messageStatus);
                        // Writing status 1 here means a later getCardReceiptMsg for this id is
                        // answered from the table without a request.
                        messageStatusDao.updateMessageStatus(messageStatus);
                    }
                }
                catch (JsonSyntaxException pE)
                {
                    DLog.e(TAG, pE);
                    if (null != errorListener)
                    {
                        errorListener.onErrorResponse(new ParseError());
                    }
                }
                catch (JSONException e)
                {
                    DLog.e(TAG, e);
                    if (null != errorListener)
                    {
                        errorListener.onErrorResponse(new ParseError());
                    }
                }
            }
        }, new KCHttpListener()
        {
            @Override
            public void onResponseHeaders(KCStatusLine kcStatusLine, KCHeaderGroup kcHeaderGroup)
            {

            }

            @Override
            public void onHttpComplete(KCHttpRequest<?> kcHttpRequest, KCHttpResponse kcHttpResponse)
            {

            }

            @Override
            public void onHttpError(KCNetError kcNetError)
            {
                if (null != errorListener)
                {
                    errorListener.onErrorResponse(transformError(kcNetError));
                }
            }
        });
    }

    /**
     * Reads a card message's status from the local table first and answers synchronously on a hit.
     * Otherwise it GETs the status by grid and tuid.
     */
    @Override
    public void getCardReceiptMsg(final String msgId, String userId, final Response.Listener<MessageStatus> aResultListener, final Response.ErrorListener errorListener)
    {
        final MessageStatusDao messageStatusDao = (MessageStatusDao) DaoFactory.getDao(DaoFactory.MESSAGE_STATUS_DAO);
        MessageStatus messageStatus = messageStatusDao.getMessageStatus(msgId);
        if (null != messageStatus)
        {
            aResultListener.onResponse(messageStatus);
        }else {
            String url = JZUrlConfig.getCardMsgUrl();
            Uri.Builder builder = Uri.parse(url).buildUpon();
            builder.appendQueryParameter("grid", msgId);
            builder.appendQueryParameter("tuid", userId);
            requestByGet(builder.toString(), (Map<String, String>) null, new KCHttpResult.KCHttpResultListener<String>()
            {
                @Override
                public void onHttpResult(KCHttpResponse aResponse, String aResult)
                {
                    try
                    {
                        JSONObject jsonObject = new JSONObject(aResult);
                        int code = jsonObject.optInt("code");
                        // Code 1 means data holds the status. msg_id is then overwritten with
                        // msgId parsed as an int, so the reported and stored status is keyed by
                        // the requested id.
                        if (code == 1 && null != aResult)
                        {
                            String data = jsonObject.optString("data");
                            Gson gson = new Gson();
                            MessageStatus messageStatus = gson.fromJson(data, MessageStatus.class);
                            messageStatus.msg_id = Integer.parseInt(msgId);
                            aResultListener.onResponse(messageStatus);
                            // Only a non-zero status is cached. A status of 0 is reported but not
                            // stored, so the next call asks the server again; once a non-zero
                            // status is stored, it is served from the table from then on.
                            if (messageStatus.msg_status != 0){
                                messageStatusDao.addMessageStatus(messageStatus);
                            }
                        }
                    }
                    catch (JsonSyntaxException pE)
                    {
                        DLog.e(TAG, pE);
                        if (null != errorListener)
                        {
                            errorListener.onErrorResponse(new ParseError());
                        }
                    }
                    catch (JSONException e)
                    {
                        DLog.e(TAG, e);
                        if (null != errorListener)
                        {
                            errorListener.onErrorResponse(new ParseError());
                        }
                    }
                }
            }, new KCHttpListener()
            {
                @Override
                public void onResponseHeaders(KCStatusLine aStatusLine, KCHeaderGroup aHeaders)
                {

                }

                @Override
                public void onHttpError(KCNetError aError)
                {
                    if (null != errorListener)
                    {
                        // Transport failures are reported as ParseError here as well, matching
                        // getIMPushStatus.
                        errorListener.onErrorResponse(new ParseError());
                    }
                }

                @Override
                public void onHttpComplete(KCHttpRequest<?> aRequest, KCHttpResponse aResponse)
                {

                }
            });
        }


    }
}
