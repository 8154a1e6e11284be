package sdk.quavivik.analytics.constants;

import com.quavivik.bisdk.api.model.BIData;

/**
 * Standard event ids of the old analytics agent; toString gives the id that is sent.
 */
public enum EVENT_ID {
	ID_SHARE(BIData.EVENT_SHARE_ID);

	private final String value;

	EVENT_ID(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value;
	}
}
