/*
 * Event-type codes held as strings; toString yields the code, and fromString maps a code back to
 * its constant.
 */
package com.quavivik.bisdk.analytics.constant;

public enum EVENT_TYPE {
	T_INSTALL("1000"), T_UNINSTALL("1001"), T_COMMON_CLICK("1100"), T_COMMON_INPUT(
			"1101"), T_SPECIAL_CLICK("1110"), T_FUNCTIONAL("1200"), T_LOGON(
			"2000"), T_REGISTER("2001"), T_SETUP("2010"), T_EXCEPTION("2100"), T_SOCIAL(
			"3000"), T_CLASSPLAYER("4000"), T_CT("5000");

	String value;

	private EVENT_TYPE(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return this.value;
	}

	public static EVENT_TYPE fromString(String text) {
		if (text != null) {
			for (EVENT_TYPE type : EVENT_TYPE.values()) {
				// Compares against the code rather than the constant name, so "1000" gives
				// T_INSTALL, while "T_INSTALL" and null both give null.
				if (text.equalsIgnoreCase(type.toString())) {
					return type;
				}
			}
		}
		return null;
	}
}
