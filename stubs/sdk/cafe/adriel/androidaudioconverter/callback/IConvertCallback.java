/*
 * Stand-in for AndroidAudioConverter (not served by any registry here): told the converted file,
 * or why it failed.
 */
package cafe.adriel.androidaudioconverter.callback;

import java.io.File;

public interface IConvertCallback {
    void onSuccess(File convertedFile);

    void onFailure(Exception error);
}
