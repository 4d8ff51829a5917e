/*
 * Turns a sequence of bitmaps into an H.264 MP4 file. start configures a 30 fps encoder and an
 * MPEG-4 muxer. Each addFrame converts a bitmap to NV12 and queues it with a timestamp that
 * advances by frameCount frames. finish sends end of stream, drains the rest and releases the
 * codec, the muxer and the frame source. drain is the one path from encoder output to muxer, and
 * it starts the muxer once the output format is known, so the order of calls is start, any number
 * of addFrame, then finish.
 */
package app.cache.encode;

import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import app.cache.EncodeCallback;
import app.cache.FrameSource;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Encodes bitmaps into an H.264 MP4 file with MediaCodec and MediaMuxer. Each picture added stays
 * on screen for frameCount frames of a 30 fps video.
 */
public class BitmapEncodeTask {
    private static final String MIME_TYPE = "video/avc";
    private static final int FRAME_RATE = 30;
    /**
     * Each dequeue waits up to 10 ms; the end-of-stream drain allows 100 empty polls, about one
     * second.
     */
    private static final long TIMEOUT_US = 10000L;

    public final FrameSource<Bitmap> frames;
    public final int frameCount;
    public final File file;
    public final int rotation;
    public final EncodeCallback callback;
    private MediaCodec codec;
    private MediaMuxer muxer;
    /**
     * Stays -1 until the encoder reports its output format; muxerStarted gates both writing
     * samples and muxer.stop.
     */
    private int track = -1;
    private boolean muxerStarted;
    private int width;
    private int height;
    /**
     * Counts queued pictures and sets each one's timestamp.
     */
    private long frameIndex;
    /**
     * Reused for every frame: for 640x480, argb holds 307200 ints and yuv 460800 bytes (a full Y
     * plane plus half as much chroma).
     */
    private int[] argb;
    private byte[] yuv;

    public BitmapEncodeTask(FrameSource<Bitmap> frames, int frameCount, File file, int rotation, EncodeCallback callback) {
        this.frames = frames;
        this.frameCount = frameCount;
        this.file = file;
        this.rotation = rotation;
        this.callback = callback;
    }

    /**
     * Width and height must be multiples of 4 (the YUV 4:2:0 planes halve both).
     */
    public void start(int width, int height) throws IOException {
        this.width = width;
        this.height = height;
        this.argb = new int[width * height];
        this.yuv = new byte[width * height * 3 / 2];
        MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        // Four bits per pixel per second, e.g. 640x480 gives 1228800 bit/s.
        format.setInteger(MediaFormat.KEY_BIT_RATE, width * height * 4);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        codec = MediaCodec.createEncoderByType(MIME_TYPE);
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        codec.start();
        muxer = new MediaMuxer(file.getPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        // The hint must be set before the muxer starts, which happens later in drain.
        muxer.setOrientationHint(rotation);
    }

    public void addFrame(Bitmap bitmap) {
        if (bitmap.getWidth() != width || bitmap.getHeight() != height) {
            // Scaling keeps getPixels filling exactly width by height, so argb and yuv stay the
            // right size.
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        bitmap.getPixels(argb, 0, width, 0, 0, width, height);
        toNv12();
        int index;
        // With no free input buffer, pulling out encoded output lets the encoder take more input.
        while ((index = codec.dequeueInputBuffer(TIMEOUT_US)) < 0) {
            drain(false);
        }
        ByteBuffer input = codec.getInputBuffer(index);
        input.clear();
        input.put(yuv);
        codec.queueInputBuffer(index, 0, yuv.length, presentationTime(), 0);
        frameIndex++;
        drain(false);
    }

    /**
     * Ends the stream and closes the file. Safe to call when start failed or never ran.
     */
    public void finish() {
        try {
            if (codec != null) {
                int index;
                while ((index = codec.dequeueInputBuffer(TIMEOUT_US)) < 0) {
                    drain(false);
                }
                // End of stream is an empty buffer carrying the flag; drain(true) then waits for
                // it to come out.
                codec.queueInputBuffer(index, 0, 0, presentationTime(), MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                drain(true);
                codec.stop();
            }
            // A muxer that never got a format or a sample was never started, and is only released.
            if (muxer != null && muxerStarted) {
                muxer.stop();
            }
        } finally {
            if (codec != null) {
                codec.release();
                codec = null;
            }
            if (muxer != null) {
                muxer.release();
                muxer = null;
            }
            // In finally, so the source is released even when stopping the codec or the muxer
            // throws.
            frames.release();
        }
    }

    private long presentationTime() {
        // Picture n shows at n*frameCount/30 s: with frameCount 3, picture 2 is at 2*3*1000000/30
        // = 200000 µs.
        return frameIndex * frameCount * 1000000L / FRAME_RATE;
    }

    private void drain(boolean endOfStream) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int idle = 0;
        while (true) {
            int index = codec.dequeueOutputBuffer(info, TIMEOUT_US);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // at the end, wait (up to about a second) for the end-of-stream buffer
                if (!endOfStream || ++idle > 100) {
                    return;
                }
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                track = muxer.addTrack(codec.getOutputFormat());
                muxer.start();
                muxerStarted = true;
            } else if (index >= 0) {
                ByteBuffer data = codec.getOutputBuffer(index);
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    // Codec-config data travels in the track's format, so it is not written as a
                    // sample.
                    info.size = 0;
                }
                if (info.size > 0 && data != null) {
                    // Covers a data buffer that arrives without a prior format-change notice.
                    if (!muxerStarted) {
                        track = muxer.addTrack(codec.getOutputFormat());
                        muxer.start();
                        muxerStarted = true;
                    }
                    data.position(info.offset);
                    data.limit(info.offset + info.size);
                    muxer.writeSampleData(track, data, info);
                }
                codec.releaseOutputBuffer(index, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return;
                }
            }
        }
    }

    /**
     * ARGB pixels to NV12: the Y plane, then U and V interleaved at a quarter of the resolution.
     */
    private void toNv12() {
        // Chroma pairs are written after the Y plane; for a 4x4 image Y fills bytes 0 to 15 and
        // the four U/V pairs fill bytes 16 to 23.
        int uv = width * height;
        for (int j = 0, p = 0; j < height; j++) {
            for (int i = 0; i < width; i++, p++) {
                int c = argb[p];
                int r = (c >> 16) & 0xff;
                int g = (c >> 8) & 0xff;
                int b = c & 0xff;
                // BT.601 integer coefficients, giving luma from 16 to 235.
                yuv[p] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                // One U/V pair for each 2x2 block, taken from its top-left pixel.
                if ((j & 1) == 0 && (i & 1) == 0) {
                    yuv[uv++] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                    yuv[uv++] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                }
            }
        }
    }
}
