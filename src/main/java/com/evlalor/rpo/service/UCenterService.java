package com.evlalor.rpo.service;

import com.evlalor.rpo.domain.ucenter.LogInData;
import com.evlalor.rpo.domain.ucenter.PutUserResume;
import com.evlalor.rpo.domain.ucenter.Tags;
import com.evlalor.rpo.domain.ucenter.UserResume;
import com.evlalor.rpo.http.Response;
import com.evlalor.rpo.http.error.NetError;
import com.evlalor.rpo.http.error.ServerError;

import io.rong.imkit.model.DiscussionInfo;
import io.rong.imkit.model.MessageStatus;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 用户中心服务
 */
public interface UCenterService extends BaseService
{

    void getMobileCode(String mobile, Response.Listener<JSONObject> aResultListener, Response.ErrorListener aListener);

    void logIn(String verifyCode, String mobile, String password, JSONObject json, String inviteCode, Response.Listener<LogInData> listener, Response.ErrorListener aListener);

    void getUCenterIndex(Response.Listener<String> aResultListener, Response.ErrorListener aListener);

    void getUserInfoWithInviteCode(String inviteCode, Response.Listener<JSONObject> aResultListener, Response.ErrorListener aListener);

    void getUCenterResume(Response.Listener<UserResume> aResultListener, Response.ErrorListener aListener);

    void putUCenterResume(PutUserResume userResume, Response.Listener<JSONObject> aResultListener, Response.ErrorListener aListener);

    ServerError getNetErrorMessage(NetError error);

    String resolveTags(boolean isForUi, ArrayList<Tags> tags);

    void getApplyList(int page, Response.Listener<String> aResultListener, Response.ErrorListener aListener);

    boolean isLogin();

    void logOut();

    ArrayList<String> getYearArray(int startYear, int endYear);

    ArrayList<String> getMonthArray(int startMonth, int endMonth);

    void postLogOut(Response.Listener<JSONObject> aResultListener, Response.ErrorListener aListener);

    void register(String mobile, String verifyCode, String password, String inviteCode, Response.Listener<LogInData> listener, Response.ErrorListener aListener);

    void reset(String mobile, String verifyCode, String password, String inviteCode, Response.Listener<LogInData> listener, Response.ErrorListener aListener);

    void getUserInfoByUserId(String userId, Response.Listener<UserInfo> aResultListener, Response.ErrorListener errorListener);

    void getDiscussionInfo(String discussionId, Response.Listener<DiscussionInfo> aResultListener, Response.ErrorListener errorListener);

    void getIMPushStatus(String userId, Response.Listener<JSONObject> aResultListener, Response.ErrorListener errorListener);

    void setCardReceiptMsg(String msgId, String userId, Response.Listener<MessageStatus> listener, Response.ErrorListener errorListener);

    void getCardReceiptMsg(String msgId, String userId, Response.Listener<MessageStatus> aResultListener, Response.ErrorListener errorListener);
}
