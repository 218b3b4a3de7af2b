/*
 * Stand-in for speechutils' Log (not served by any registry here): hands on to android.util.Log.
 */
package ee.ioc.phon.android.speechutils;

public class Log {
    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
