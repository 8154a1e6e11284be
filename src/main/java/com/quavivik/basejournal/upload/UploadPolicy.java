package com.quavivik.basejournal.upload;

/**
 * Marks an upload policy (an enum of the SDK using the journal).
 */
public interface UploadPolicy {
}
