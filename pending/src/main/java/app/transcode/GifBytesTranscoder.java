/*
 * Pulls the GIF data held in a GifDrawable's ByteBuffer out as a byte array resource.
 */
package app.transcode;

import androidx.annotation.NonNull;

import java.nio.ByteBuffer;

public class GifBytesTranscoder implements ResourceTranscoder<com.bumptech.glide.load.resource.gif.GifDrawable, byte[]>
{

    @Override
    public com.bumptech.glide.load.engine.Resource<byte[]> transcode(@NonNull com.bumptech.glide.load.engine.Resource<com.bumptech.glide.load.resource.gif.GifDrawable> toTranscode, @NonNull com.bumptech.glide.load.Options options)
    {
        com.bumptech.glide.load.resource.gif.GifDrawable gifDrawable = toTranscode.get();
        // The input resource is not recycled here, so the GifDrawable stays owned by its caller
        // after the byte array is built.
        ByteBuffer      buffer      = gifDrawable.getBuffer();
        // The bytes come from gifDrawable.c(), converted by c2.a_2.d. The options are ignored.
        return new com.bumptech.glide.load.resource.bytes.BytesResource(com.bumptech.glide.util.ByteBufferUtil.toBytes(buffer));
    }
}
