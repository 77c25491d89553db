/*
 * Holds the result of a login: token, user id, mobile, a registration number, an auth flag, an
 * invite state and a UserScore. The constructors fill only the id, mobile, registration value and
 * auth. The token, invite state and score have getters but no setters, so they stay null unless
 * filled by other means. getInviteStateMessage turns the invite state text into a display message.
 */
package com.evlalor.rpo.domain.ucenter;

public class LogInData {

    /**
     * _token : <token>
     * isReg : 0
     * userId : 158
     */

    private String _token;

    private String userId;
    private String mobile;
    private long isReg;
    private boolean is_auth;
    private String invite_state;//邀请状态，值 1成功  2失败 -1邀请码无效
    private UserScore score_rate;

    public UserScore getScore_rate() {
        return score_rate;
    }
    public LogInData() {
        super();
    }

    public LogInData(String userId, String mobile, long isReg) {
        // Delegates with auth defaulting to false.
        this(userId, mobile, isReg, false);
    }

    public LogInData(String userId, String mobile, long isReg, boolean auth) {
        super();
        this.userId = userId;
        this.mobile = mobile;
        this.isReg = isReg;
        is_auth = auth;
    }

    public String get_token() {
        return _token;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMobile() {
        return mobile;
    }

    public long getIsReg() {
        return isReg;
    }

    public boolean isAuth() {
        return is_auth;
    }

    public String getInviteState() {
        return invite_state;
    }

    public String getInviteStateMessage() {
        // Unknown, null or unparsable states all yield an empty string. For example, "3" parses to
        // 3 and falls to default, while null or "abc" throws, is caught and becomes 0.
        String result = "";
        int state = 0;
        try {
            state = Integer.parseInt(invite_state);
        } catch (NumberFormatException e) {
            state = 0;
        }

        switch (state) {
            case -1:
                result = "邀请码无效";
                break;

            case 1:
                result = "邀请成功";
                break;
            case 2:
                result = "邀请失败";
                break;

            default:
                break;
        }
        return result;

    }

}
