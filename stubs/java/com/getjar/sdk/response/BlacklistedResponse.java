// Stand-in for the GetJar rewards SDK: the device or user is blacklisted.
package com.getjar.sdk.response;

public class BlacklistedResponse extends Response {
	public enum BlacklistType {
		DEVICE, USER
	}

	private final BlacklistType blacklistType;

	public BlacklistedResponse(BlacklistType blacklistType) {
		this.blacklistType = blacklistType;
	}

	public BlacklistType getBlacklistType() {
		return blacklistType;
	}
}
