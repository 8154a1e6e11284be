package com.obretia.app.dailysentence.util;

/**
 * The name LearnActivity uses for SentenceUtils, which holds every member it calls.
 */
public class Utils extends SentenceUtils {
}
