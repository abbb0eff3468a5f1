package app.core;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * Body of an HTTP request: its content type, its length and the bytes it writes to a sink.
 */
public abstract class RequestBody2 {
    /** Returns the Content-Type header for this body. */
    public abstract ContentType contentType();
    /**
     * Returns a new request body that transmits {@code content}. If {@code contentType} is non-null
     * and lacks a charset, this will use UTF-8.
     */
    public static RequestBody2 createFromString(ContentType contentType, String content) {
        // Bytes are encoded with the content type's charset, or UTF-8 when there is none.
        Charset charset = HttpUtil.UTF_8;
        if (contentType != null) {
            charset = contentType.charset();
            if (charset == null) {
                charset = HttpUtil.UTF_8;
                // Keeps the header in step with the UTF-8 bytes, e.g. "text/plain" becomes
                // "text/plain; charset=utf-8".
                contentType = ContentType.parse(contentType + "; charset=utf-8");
            }
        }

        byte[] bytes = content.getBytes(charset);
        return createFromBytes(contentType, bytes);
    }
    /** Equivalent to {@code createFromBytesRange(contentType, content, 0, content.length)}. */
    public static RequestBody2 createFromBytes(final ContentType contentType, byte[] content) {
        return createFromBytesRange(contentType, content, 0, content.length);
    }
    /** Returns a new request body that transmits the contents of {@code file}. */
    public static RequestBody2 createFromFile(final ContentType contentType, final File file) {
        // A null file is rejected at creation, not at write time.
        if (file == null) throw new NullPointerException("content == null");

        return new RequestBody2() {
            @Override
            public ContentType contentType() {
                return contentType;
            }

            @Override
            public long contentLength() {
                // Read from the file on each call, not fixed when the body is made.
                return file.length();
            }

            @Override
            public void writeTo(ByteSink2 sink) throws IOException {
                // A new source is opened for every write and closed even when writing fails, so
                // the body can be written more than once.
                Source2 source = null;
                try {
                    source = Streams.source(file);
                    sink.writeAll(source);
                } finally {
                    HttpUtil.closeQuietly(source);
                }
            }
        };
    }

    /**
     * Returns the number of bytes that will be written to {@code sink} in a call to {@link #writeTo}.
     */
    public abstract long contentLength() throws IOException;

    /** Writes the content of this request to {@code sink}. */
    public abstract void writeTo(ByteSink2 sink) throws IOException;

    /**
     * Returns a new request body that transmits {@code byteCount} bytes of {@code content},
     * starting at {@code offset}.
     */
    public static RequestBody2 createFromBytesRange(final ContentType contentType, final byte[] content,
                                             final int offset, final int byteCount) {
        if (content == null) throw new NullPointerException("content == null");
        // The range is checked here, when the body is created, rather than at write time.
        HttpUtil.checkOffsetAndCount(content.length, offset, byteCount);
        return new RequestBody2() {
            @Override public ContentType contentType() {
                return contentType;
            }

            @Override public long contentLength() {
                return byteCount;
            }

            @Override public void writeTo(ByteSink2 sink) throws IOException {
                // The array is kept by reference, so changes made to it after creation are what
                // gets sent.
                sink.writeBytesRange(content, offset, byteCount);
            }
        };
    }
}
