package com.quavivik.dsp.journal.capture;

import com.quavivik.basejournal.capture.BaseJournalCaptureHandler;
import com.quavivik.basejournal.task.TaskCounter;
import com.quavivik.dsp.journal.models.DSPJournalInfo;

/**
 * Capture stage of the DSP journal: each event is stored as it comes, so it passes straight on to
 * the store stage.
 */
public class DSPJournalCaptureHandler extends BaseJournalCaptureHandler<DSPJournalInfo> {

    public DSPJournalCaptureHandler(TaskCounter taskCounter, OnJournalCaptureListener listener) {
        super(taskCounter, listener);
    }

    @Override
    protected void onHandleCaptureEvent(DSPJournalInfo data) {
    }
}
