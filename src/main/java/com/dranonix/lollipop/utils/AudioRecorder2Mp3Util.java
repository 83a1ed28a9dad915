/*
 * Captures microphone audio on a background thread into a raw PCM file, then encodes that file to
 * MP3 with jump3r's LameEncoder. The caller's thread and the recording thread share only the
 * volatile recording flag. stopRecordingAndConvertFile clears that flag and joins the thread
 * before reading the raw file, so encoding sees the whole recording. The expected order is
 * startRecording, then stopRecordingAndConvertFile, then cleanFile or close as needed.
 */
package com.dranonix.lollipop.utils;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Records the microphone as 16-bit mono PCM into the raw file, then encodes that file into the
 * mp3 file. cleanFile takes the flags RAW (1) and MP3 (2): 3 deletes both.
 */
public class AudioRecorder2Mp3Util {
    public static final int RAW = 1;
    public static final int MP3 = 2;
    /**
     * The same rate is given to AudioRecord and to the encoder's input format, so the two must
     * stay equal.
     */
    private static final int SAMPLE_RATE = 44100;

    private final String mRawPath;
    private final String mMp3Path;
    private final int mBufferSize;
    private AudioRecord mAudioRecord;
    private Thread mRecordThread;
    private volatile boolean mIsRecording = false;

    public AudioRecorder2Mp3Util(Context context, String rawPath, String mp3Path) {
        mRawPath = rawPath;
        mMp3Path = mp3Path;
        // The minimum buffer for 44.1 kHz mono 16-bit PCM. The same size serves the AudioRecord
        // and each read on the recording thread.
        mBufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
    }

    /**
     * Throws IllegalStateException when the microphone cannot be opened (no permission).
     */
    public void startRecording() {
        // The AudioRecord is created once and reused on later starts until close releases it.
        if (mAudioRecord == null) {
            mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, mBufferSize);
        }
        mAudioRecord.startRecording();
        // The flag is set before the thread starts, so its loop does not exit at once.
        mIsRecording = true;
        mRecordThread = new Thread(new Runnable() {
            @Override public void run() {
                byte[] buffer = new byte[mBufferSize];
                // Each start truncates the raw file, so a new recording replaces the previous one.
                try (OutputStream out = new FileOutputStream(mRawPath)) {
                    while (mIsRecording) {
                        int read = mAudioRecord.read(buffer, 0, buffer.length);
                        // A zero or negative result, which is an error code, is skipped and the
                        // loop reads again.
                        if (read > 0) out.write(buffer, 0, read);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        mRecordThread.start();
    }

    public void stopRecordingAndConvertFile() throws IOException, InterruptedException {
        mIsRecording = false;
        // The thread is joined before the recorder stops, so its last read is written and the raw
        // file is closed before encoding opens it.
        if (mRecordThread != null) mRecordThread.join();
        if (mAudioRecord != null) mAudioRecord.stop();

        // Describes the input as 44100 Hz, 16-bit, one channel, signed and little-endian, matching
        // the PCM the recording thread wrote.
        LameEncoder encoder = new LameEncoder(new javax.sound.sampled.AudioFormat(SAMPLE_RATE, 16, 1, true, false),
                LameEncoder.BITRATE_AUTO, LameEncoder.CHANNEL_MODE_MONO, LameEncoder.QUALITY_MIDDLE, false);
        byte[] pcm = new byte[encoder.getPCMBufferSize()];
        byte[] mp3 = new byte[encoder.getMP3BufferSize()];
        try (InputStream in = new FileInputStream(mRawPath); OutputStream out = new FileOutputStream(mMp3Path)) {
            int read;
            while ((read = in.read(pcm)) > 0) {
                // encodeBuffer returns how many MP3 bytes this chunk produced. That count can be
                // zero while LAME still holds frames.
                out.write(mp3, 0, encoder.encodeBuffer(pcm, 0, read, mp3));
            }
            // encodeFinish flushes the frames LAME still holds. Without it, the end of the
            // recording is missing from the file.
            out.write(mp3, 0, encoder.encodeFinish(mp3));
        } finally {
            encoder.close();
        }
    }

    public void cleanFile(int flags) {
        if ((flags & RAW) != 0) new File(mRawPath).delete();
        if ((flags & MP3) != 0) new File(mMp3Path).delete();
    }

    public void close() {
        // After close, the next startRecording creates a new AudioRecord.
        if (mAudioRecord != null) mAudioRecord.release();
        mAudioRecord = null;
    }
}
