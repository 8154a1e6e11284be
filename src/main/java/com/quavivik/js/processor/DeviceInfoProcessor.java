/*
 * Answers the page with two extra fields beside status 0: "ID", the device ID from DeviceUtils,
 * and "ip", the device's first non-loopback IPv4 address.
 */
package com.quavivik.js.processor;

import android.content.Context;

import com.quavivik.common.util.DeviceUtils;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallback;
import com.quavivik.js.JSEvent;
import com.quavivik.js.JSONUtil;
import com.quavivik.js.model.DeviceInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class DeviceInfoProcessor implements BaseDataProcessor {

	@Override
	public void process(Context context, BaseJSModelData data,
			String callbackId, JSCallback jsCallback) {
		DeviceInfo deviceInfo = new DeviceInfo();
		deviceInfo.setID(DeviceUtils.getDeviceID(context));
		deviceInfo.setIP(getIPAddress());
		String jsonString = JSONUtil.getInstance()
				.addStatus(0).addMessage("success")
				.addExtraData("ID", deviceInfo.getID())
				.addExtraData("ip", deviceInfo.getIP()).build();
		JSEvent.callJSMethod(jsCallback, callbackId, jsonString);
	}

	// the device's first IPv4 address outside loopback, "" when it has none
	private static String getIPAddress() {
		try {
			// Interfaces and their addresses are walked in the order the system lists them, and
			// the first match returns at once, so IPv6 and loopback addresses are skipped.
			for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			// A SocketException ends the search, and the method falls through to the empty string.
			e.printStackTrace();
		}
		return "";
	}

}
