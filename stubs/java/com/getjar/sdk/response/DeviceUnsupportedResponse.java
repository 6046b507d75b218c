// Stand-in for the GetJar rewards SDK: the device is not supported, with what was read of it.
package com.getjar.sdk.response;

import java.util.HashMap;
import java.util.Map;

public class DeviceUnsupportedResponse extends Response {
	private final HashMap<String, String> deviceMetadata;

	public DeviceUnsupportedResponse(HashMap<String, String> deviceMetadata) {
		this.deviceMetadata = deviceMetadata;
	}

	public Map<String, String> getDeviceMetadata() {
		return deviceMetadata;
	}
}
