/*
 * Thin wrapper over two native calls: init forwards sample rate and channels and logs the native
 * return value, while encode passes the sample array and output buffer through.
 */
package fenvoVio;

import android.util.Log;

public class SBCEncode {

    public native int sbcInit(int sampleRate, int channels);
    public native int sbcEncoder(short[] shortArray,byte[] out);

    public int init(int sampleRate, int channels){
        int ret = sbcInit(sampleRate, channels);
        Log.e("sbcInit = ", String.valueOf(ret));
        return ret;

    }
        public int encode(short[] shortArray,byte[] out){
            return sbcEncoder(shortArray,out);
        }

    static {
        // Runs once at class initialization, so the native methods can resolve before any call
        // reaches them.
        System.loadLibrary("quavidexSbcEncode");
    }
}
