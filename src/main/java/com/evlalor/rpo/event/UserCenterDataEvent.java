package com.evlalor.rpo.event;

/**
 * 用户中心数据变化事件，message 说明变化原因（如 "login"、"logout"）
 */
public class UserCenterDataEvent {

	private String message;

	public UserCenterDataEvent(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
