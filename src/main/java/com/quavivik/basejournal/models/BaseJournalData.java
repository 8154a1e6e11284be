package com.quavivik.basejournal.models;

import java.io.Serializable;

/**
 * A journal record; Serializable so it can travel in the service's Intent.
 */
public interface BaseJournalData extends Serializable {
}
