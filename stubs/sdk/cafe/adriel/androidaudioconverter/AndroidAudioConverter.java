/*
 * Stand-in for AndroidAudioConverter (not served by any registry here): MP3 to WAV, handed on to
 * JLayer's decoder; the WAV (16-bit PCM) is written beside the source with the format's ending.
 * The conversion runs on its own thread and reports to the callback from there.
 */
package cafe.adriel.androidaudioconverter;

import android.content.Context;

import cafe.adriel.androidaudioconverter.callback.IConvertCallback;
import cafe.adriel.androidaudioconverter.callback.ILoadCallback;
import cafe.adriel.androidaudioconverter.model.AudioFormat;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.SampleBuffer;

public class AndroidAudioConverter {
    private File file;
    private AudioFormat format;
    private IConvertCallback callback;

    private AndroidAudioConverter() {
    }

    /**
     * Ready when the decoder is on the class path.
     */
    public static void load(Context context, ILoadCallback callback) {
        // Only looks for JLayer's decoder class and calls back at once, ignoring the context; the
        // library's own load installs its FFmpeg binary instead.
        try {
            Class.forName("javazoom.jl.decoder.Decoder");
            callback.onSuccess();
        } catch (ClassNotFoundException e) {
            callback.onFailure(e);
        }
    }

    public static AndroidAudioConverter with(Context context) {
        return new AndroidAudioConverter();
    }

    public AndroidAudioConverter setFile(File file) {
        this.file = file;
        return this;
    }

    public AndroidAudioConverter setFormat(AudioFormat format) {
        this.format = format;
        return this;
    }

    public AndroidAudioConverter setCallback(IConvertCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Runs even if load was never called, where the library fails the callback when FFmpeg is not
     * loaded; the source is always decoded as MP3, while the library converts whatever FFmpeg can
     * read.
     */
    public void convert() {
        new Thread(() -> {
            String name = file.getName();
            int dot = name.lastIndexOf('.');
            File out = new File(file.getParentFile(), (dot < 0 ? name : name.substring(0, dot)) + "." + format.getFormat());
            try {
                decodeToWav(file, out);
                callback.onSuccess(out);
            } catch (Exception e) {
                callback.onFailure(e);
            }
        }).start();
    }

    private static void decodeToWav(File mp3, File wav) throws Exception {
        ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        Decoder decoder = new Decoder();
        int rate = 0;
        int channels = 0;
        try (InputStream in = new BufferedInputStream(new FileInputStream(mp3))) {
            Bitstream bitstream = new Bitstream(in);
            Header header;
            while ((header = bitstream.readFrame()) != null) {
                SampleBuffer samples = (SampleBuffer) decoder.decodeFrame(header, bitstream);
                rate = samples.getSampleFrequency();
                channels = samples.getChannelCount();
                ByteBuffer bytes = ByteBuffer.allocate(samples.getBufferLength() * 2).order(ByteOrder.LITTLE_ENDIAN);
                for (int i = 0; i < samples.getBufferLength(); i++) {
                    bytes.putShort(samples.getBuffer()[i]);
                }
                pcm.write(bytes.array());
                bitstream.closeFrame();
            }
        }
        if (rate == 0) {
            throw new IllegalArgumentException("no MP3 frames in " + mp3);
        }
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes()).putInt(36 + pcm.size()).put("WAVEfmt ".getBytes())
                .putInt(16).putShort((short) 1).putShort((short) channels).putInt(rate)
                .putInt(rate * channels * 2).putShort((short) (channels * 2)).putShort((short) 16)
                .put("data".getBytes()).putInt(pcm.size());
        try (OutputStream out = new FileOutputStream(wav)) {
            out.write(header.array());
            pcm.writeTo(out);
        }
    }
}
