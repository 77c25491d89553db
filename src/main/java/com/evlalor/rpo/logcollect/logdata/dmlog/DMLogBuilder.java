/*
 * Builds "dmalog=" event strings that are made of "@key=value" segments. Most of them start with a
 * shared header of atype, ca_name and ca_source, although a few hand-written builders use other
 * fields or values. Nearly every event overload writes each field, using "-" for a null or empty
 * value. The four-argument overload instead leaves out empty fields, and the Map overload writes
 * entries exactly as given. The nested interfaces hold values that callers pass in as from,
 * ca_from, ad source and event type.
 */
package com.evlalor.rpo.logcollect.logdata.dmlog;

import android.text.TextUtils;

import java.util.Map;

public class DMLogBuilder {

    /**
     * TAB_1 holds the same path as DMCHBuilder.MAIN_INDEX_REFERRER.
     */
    public static class Dmch {
        /**
         * 首页
         */
        public static String TAB_1 = "/rpo/index";
    }

    public static final String DMLOG = "dmalog=";
    /**
     * These constants each begin with "@", so they can be concatenated straight after one another
     * or after a dmch string.
     */
    public static final String ATYPE_RECEIVE = "@atype=receive";
    public static final String ATYPE_CLICK = "@atype=click";
    public static final String CA_NAME_EVLALOR = "@ca_name=rpo";
    public static final String CA_SOURCE_APP = "@ca_source=app";

    /**
     * 豆米转为豆米Log的前缀
     */
    public static String buildDMLog(String dmch) {
        // The prefix is added only when "dmalog=" is absent anywhere in the string, and dmch must
        // be non-null because contains is called on it.
        if (!dmch.contains(DMLOG)) {
            dmch = DMLOG + dmch;
        }
        return dmch;
    }

    public static String buildSearchClickLog(String keyword) {
        // The keyword is inserted raw, with no encoding and no "-" default, and unlike the
        // constants the string has no leading "@".
        return "atype=click@wd=" + keyword;
    }

    public static String buildLogInClick() {
        // Uses ca_name=evlalor rather than the CA_NAME_EVLALOR value of "rpo".
        return "atype=click@ca_name=evlalor@ca_source=app@ca_from=applyconfirm_login";
    }

    public static String buildAdClick(String adName) {

        // A null or empty name becomes "-", giving
        // "@atype=click@ca_name=-@ca_source=app@ca_from=ad_index".
        if (TextUtils.isEmpty(adName)) {
            adName = "-";
        }

        return ATYPE_CLICK+"@ca_name=" + adName + "@ca_source=app@ca_from=ad_index";
    }

    public static String buildEarnCreditClick(){

        return ATYPE_CLICK+"@ca_name=evlalor@ca_source=app@ca_from=zjf";
    }

    public static String eventClickCommon(){
        // The result is always "@atype=click@ca_name=rpo@ca_source=app".
        String commonEvent=DMLogBuilder.ATYPE_CLICK+DMLogBuilder.CA_NAME_EVLALOR+DMLogBuilder.CA_SOURCE_APP;
        return commonEvent;
    }

    public static String eventReceiveCommon(){
        String commonEvent=DMLogBuilder.ATYPE_RECEIVE+DMLogBuilder.CA_NAME_EVLALOR+DMLogBuilder.CA_SOURCE_APP;
        return commonEvent;
    }

    public static String event() {
        // With every argument null, the four-argument overload falls through to its last branch,
        // so this always returns "".
        return event(null,null,null,null);
    }

    public static String event(String caFrom) {
        StringBuilder sb=new StringBuilder();
        sb.append(eventClickCommon())
            .append("@ca_from=" + (TextUtils.isEmpty(caFrom) ? "-" : caFrom));
        return sb.toString();
    }

    public static String event(String from, String caFrom) {
        StringBuilder sb=new StringBuilder();
        sb.append(eventClickCommon())
                .append("@from=" + (TextUtils.isEmpty(from) ? "-" : from))
                .append("@ca_from=" + (TextUtils.isEmpty(caFrom) ? "-" : caFrom));
        return sb.toString();
    }

    public interface From {
        String FROM_MUST = "must";
        String FROM_NOT_MUST = "not_must";
        String FROM_PUSH = "push";
    }

    public interface CaFrom {

        //底部tab 按钮
        String CA_FROM_SY="tab_sy";
        String CA_FROM_XX="tab_xx";
        String CA_FROM_TG="tab_tg";
        String CA_FROM_WD="tab_wd";
        String CA_FROM_APPLY = "apply";
        String CA_FROM_QB = "qb";
        String CA_FROM_SZ = "sz";
        String CA_FROM_FJJZ = "fjjz";
        String CA_FROM_JXZ = "jxz";
        String CA_FROM_SHZ = "shz";
        String CA_FROM_YJS = "yjs";
        String CA_FROM_JSBM_APPLY = "jsbm_apply";
        String CA_FROM_YLQ = "ylq";
        String CA_FROM_JSBM_CANCEL = "jsbm_cancel";
        String CA_FROM_YBM = "ybm";
        String CA_FROM_CODE_SUCCESS = "code_success";
        String CA_FROM_PHONE_SUCCESS = "phone_num_success";
        String CA_FROM_CANCEL = "cancel";
        String CA_FROM_BACK = "back";
        String CA_FROM_SKIP = "skip";
        String CA_FROM_GOTO_LOGIN = "goto_login"; // 登录页的go登录
        String CA_FROM_APPLY_SUCCESS = "apply_success";
        String CA_FROM_RECEIVE = "receive";
        String CA_FROM_PUSH_CLICK = "push_click";
        String CA_FROM_OPEN_PUSH = "open_push";
        String CA_FROM_CLOSE_PUSH = "close_push";
        String CA_FROM_LOCATION = "location";
        String CA_FROM_IM = "IM";
        //banner 参数
        String CA_FROM_BANNER_INDEX="banner_";
        String CA_FROM_SEARCH = "search";
        String CA_FROM_PHXX = "phxx";
        String CA_FROM_XTXX = "xtxx";
        String CA_FROM_ZYXM = "zyxm";
        //第三方ad的入口
        String CA_FROM_THIRD_PARTY_AD="third_party_ad_";

        String CA_KNOW = "know";
        String CA_QUIT_SUCCESS="quit_success";
        String CA_UPDATE="update";
     }


    /**
     * Writes the key as "postId", whereas eventApplyClick and the later overloads write "post_id".
     */
    public static String event(String from, String caFrom, String postId) {
        StringBuilder sb=new StringBuilder();
        sb.append(eventClickCommon())
            .append("@from=" + (TextUtils.isEmpty(from) ? "-" : from))
            .append("@ca_from=" + (TextUtils.isEmpty(caFrom) ? "-" : caFrom))
            .append("@postId=" + (TextUtils.isEmpty(postId) ? "-" : postId));
        return sb.toString();
    }

    public interface ADFrom{
        String AD_FROM="ad_from";
        String AD_FROM_DM="dm";
        String AD_FROM_GDT="gdt";
    }

    public static String eventApplyClick(String caFrom,String postId){
        StringBuilder sb=new StringBuilder();
        sb.append(eventClickCommon())
           .append("@ca_from=" + (TextUtils.isEmpty(caFrom) ? "-" : caFrom))
           .append("@post_id=" + (TextUtils.isEmpty(postId) ? "-" : postId));
        return sb.toString();
    }

    public interface Atype {
        /**
         * Only RECEIVE is tested in the long event overload, and any other int produces a click
         * header.
         */
        int CLICK =1;
        int RECEIVE= 2;
    }

    public static String event(Map<String, String> dmlogMap) {
        StringBuilder sb = new StringBuilder();
        sb.append(eventClickCommon());
        // Entries appear in the map's own iteration order, and a null value is written as the text
        // "null" by string concatenation.
        for(Map.Entry<String,String> e : dmlogMap.entrySet()){
            sb.append("@"+e.getKey()+"="+e.getValue());
        }
        return sb.toString();
    }


    /**
     * dmlog封装方法
     */
    public static String event(String dmch,String from, String caFrom, String postId) {
        // Each branch keeps the field order from, ca_from, post_id and keeps only the non-empty
        // fields. With from "push", an empty caFrom and postId "9", the result is dmch + header +
        // "@from=push@post_id=9". dmch is concatenated as given, so a null dmch becomes the text
        // "null".
        String event;
        if (!TextUtils.isEmpty(from) && !TextUtils.isEmpty(caFrom) && !TextUtils.isEmpty(postId)) {
            event = dmch + eventClickCommon() + "@from=" + from + "@ca_from=" + caFrom + "@post_id=" + postId;
        } else if (!TextUtils.isEmpty(from) && !TextUtils.isEmpty(caFrom)) {
            event = dmch + eventClickCommon() + "@from=" + from + "@ca_from=" + caFrom;
        } else if (!TextUtils.isEmpty(caFrom) && !TextUtils.isEmpty(postId)) {
            event = dmch + eventClickCommon() + "@ca_from=" + caFrom + "@post_id=" + postId;
        } else if (!TextUtils.isEmpty(from) && !TextUtils.isEmpty(postId)) {
            event = dmch + eventClickCommon() + "@from=" + from + "@post_id=" + postId;
        } else if (!TextUtils.isEmpty(from)) {
            event = dmch + eventClickCommon() + "@from=" + from;
        } else if (!TextUtils.isEmpty(caFrom)) {
            event = dmch + eventClickCommon() + "@ca_from=" + caFrom;
        } else if (!TextUtils.isEmpty(postId)) {
            event = dmch + eventClickCommon() + "@post_id=" + postId;
        } else {
            // When all three fields are empty, dmch is dropped as well, and the empty string is
            // returned.
            event = "";
        }
        return event;
    }

    public static String event(String dmch,String from, String caFrom, String postId, String push_id,String uuid,String dmuser
    ,String city,String messageType,String businessDate,int type) {
        // StringBuilder rejects a null initial string, so dmch must be non-null here.
        StringBuilder sb=new StringBuilder(dmch);
        // type 2 selects the receive header, and every other value selects the click header.
        if(type==Atype.RECEIVE){
            sb.append(eventReceiveCommon());
        }else{
            sb.append(eventClickCommon());
        }
            // All nine fields are always written in this fixed order, and "-" stands in for any
            // null or empty value.
            sb.append("@from=" + (TextUtils.isEmpty(from) ? "-" : from))
            .append("@ca_from=" + (TextUtils.isEmpty(caFrom) ? "-" : caFrom))
            .append("@post_id=" + (TextUtils.isEmpty(postId) ? "-" : postId))
            .append("@push_id=" + (TextUtils.isEmpty(push_id) ? "-" : push_id))
            .append("@uuid=" + (TextUtils.isEmpty(uuid) ? "-" : uuid))
            .append("@dmuser=" + (TextUtils.isEmpty(dmuser) ? "-" : dmuser))
            .append("@city=" + (TextUtils.isEmpty(city) ? "-" : city))
            .append("@messageType=" + (TextUtils.isEmpty(messageType) ? "-" : messageType))
            .append("@business_date=" + (TextUtils.isEmpty(businessDate) ? "-" : businessDate));
        return sb.toString();
    }

}
