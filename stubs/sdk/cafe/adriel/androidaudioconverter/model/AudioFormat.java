/*
 * Stand-in for AndroidAudioConverter (not served by any registry here): the target formats; this
 * stand-in writes WAV.
 */
package cafe.adriel.androidaudioconverter.model;

public enum AudioFormat {
    WAV;

    public String getFormat() {
        return name().toLowerCase();
    }
}
