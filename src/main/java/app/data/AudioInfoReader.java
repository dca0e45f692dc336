package app.data;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Build;

import com.prisario.music.entity.Music;

/**
 * Reads the audio facts of a song's file: bitrate (bits per second), sample rate, channels and
 * bits per sample. The track format of MediaExtractor comes first; MediaMetadataRetriever and the
 * file size over the length fill what it lacks. The read touches the file, so it runs off the main
 * thread.
 */
public final class AudioInfoReader {

    private static final AudioInfoReader INSTANCE = new AudioInfoReader();

    private AudioInfoReader() {
    }

    public static AudioInfoReader getInstance() {
        return INSTANCE;
    }

    /** Bitrate, sample rate, channels, bits per sample, in this order; -1 for what is unknown. */
    public int[] readAudioInfo(Music music) {
        int[] info = {-1, -1, -1, -1};
        String path = music.getPath();
        if (path == null) {
            return info;
        }
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime == null || !mime.startsWith("audio/")) {
                    continue;
                }
                info[0] = getInt(format, MediaFormat.KEY_BIT_RATE);
                info[1] = getInt(format, MediaFormat.KEY_SAMPLE_RATE);
                info[2] = getInt(format, MediaFormat.KEY_CHANNEL_COUNT);
                info[3] = bitsPerSample(format);
                break;
            }
        } catch (Exception e) {
            // Unreadable file: the retriever below may still know something.
        } finally {
            extractor.release();
        }
        if (info[0] <= 0 || info[1] <= 0 || info[3] <= 0) {
            readWithRetriever(path, info);
        }
        if (info[0] <= 0 && music.getDuration() > 0 && music.getSize() > 0) {
            info[0] = (int) (music.getSize() * 8 * 1000 / music.getDuration());
        }
        return info;
    }

    private static void readWithRetriever(String path, int[] info) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            if (info[0] <= 0) {
                info[0] = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (info[1] <= 0) {
                    info[1] = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_SAMPLERATE));
                }
                if (info[3] <= 0) {
                    info[3] = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITS_PER_SAMPLE));
                }
            }
        } catch (Exception e) {
            // Nothing more is known about the file.
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // Already released.
            }
        }
    }

    /** From the PCM encoding, or the "bits-per-sample" key that lossless decoders set. */
    private static int bitsPerSample(MediaFormat format) {
        if (format.containsKey(MediaFormat.KEY_PCM_ENCODING)) {
            switch (format.getInteger(MediaFormat.KEY_PCM_ENCODING)) {
                case android.media.AudioFormat.ENCODING_PCM_8BIT:
                    return 8;
                case android.media.AudioFormat.ENCODING_PCM_16BIT:
                    return 16;
                case android.media.AudioFormat.ENCODING_PCM_24BIT_PACKED:
                    return 24;
                case android.media.AudioFormat.ENCODING_PCM_32BIT:
                case android.media.AudioFormat.ENCODING_PCM_FLOAT:
                    return 32;
                default:
                    break;
            }
        }
        return getInt(format, "bits-per-sample");
    }

    private static int getInt(MediaFormat format, String key) {
        return format.containsKey(key) ? format.getInteger(key) : -1;
    }

    private static int parse(String value) {
        try {
            return value == null ? -1 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
