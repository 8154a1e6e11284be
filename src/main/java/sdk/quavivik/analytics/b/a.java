package sdk.quavivik.analytics.b;

/**
 * Debug switch of the old analytics agent (AnalyticsAgent.setDebugMode): when on, the agent
 * prints the stack traces it otherwise swallows.
 */
public class a {

    public static boolean a;
}
