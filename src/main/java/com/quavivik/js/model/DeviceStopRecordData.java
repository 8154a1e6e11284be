package com.quavivik.js.model;

/**
 * device_stopRecord carries nothing of its own; DeviceStopRecordProcessor reads it as the start model.
 */
public class DeviceStopRecordData extends DeviceStartRecordData {
}
