/*
 * Turns a decoded Bitmap resource into a byte array resource by compressing it with a format and
 * quality fixed at construction. The no-arg constructor picks JPEG at quality 100.
 */
package app.transcode;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import java.io.ByteArrayOutputStream;

public class BitmapBytesTranscoder implements ResourceTranscoder<Bitmap, byte[]>
{
    private final Bitmap.CompressFormat format;
    private final int                   quality;

    public BitmapBytesTranscoder()
    {
        this(Bitmap.CompressFormat.JPEG, 100);
    }

    public BitmapBytesTranscoder(Bitmap.CompressFormat format, int quality)
    {
        this.format = format;
        this.quality = quality;
    }

    @Override
    public com.bumptech.glide.load.engine.Resource<byte[]> transcode(@NonNull com.bumptech.glide.load.engine.Resource<Bitmap> toTranscode, @NonNull com.bumptech.glide.load.Options options)
    {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // Compression has to finish before the recycle below, because recycling hands the bitmap
        // back and its pixels may then be reused.
        toTranscode.get().compress(format, quality, outputStream);
        toTranscode.recycle();

        return new com.bumptech.glide.load.resource.bytes.BytesResource(outputStream.toByteArray());
    }
}
