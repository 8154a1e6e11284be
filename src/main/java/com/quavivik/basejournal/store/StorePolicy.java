package com.quavivik.basejournal.store;

/**
 * Marks a store policy (an enum of the SDK using the journal).
 */
public interface StorePolicy {
}
