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
        // JPEG has no alpha channel, so transparent pixels lose their transparency. 100 is the top
        // of compress's 0–100 quality range.
        this(Bitmap.CompressFormat.JPEG, 100);
    }

    public BitmapBytesTranscoder(Bitmap.CompressFormat format, int quality)
    {
        this.format = format;
        this.quality = quality;
    }

    @Override
    public i1.c_2<byte[]> transcode(@NonNull i1.c_2<Bitmap> toTranscode, @NonNull f1.g_2 options)
    {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        toTranscode.get().compress(format, quality, outputStream);
        // compress has finished reading the bitmap before toTranscode.b() is called. Keep this
        // order.
        toTranscode.b();

        return new q1.b_2(outputStream.toByteArray());
    }
}
