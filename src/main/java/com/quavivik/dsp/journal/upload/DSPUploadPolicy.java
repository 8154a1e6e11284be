package com.quavivik.dsp.journal.upload;

import com.quavivik.basejournal.upload.UploadPolicy;

/**
 * When stored DSP journal rows go up: DEFAULT follows the network (real time on wifi/4G, else
 * every 30 seconds), the others force one way.
 */
public enum DSPUploadPolicy implements UploadPolicy {
    DEFAULT,
    REAL_TIME,
    PER_30_SECONDS
}
