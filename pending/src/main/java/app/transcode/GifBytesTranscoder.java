package app.transcode;

import androidx.annotation.NonNull;

import java.nio.ByteBuffer;

public class GifBytesTranscoder implements ResourceTranscoder<t1.c_2, byte[]>
{

    @Override
    public i1.c_2<byte[]> transcode(@NonNull i1.c_2<t1.c_2> toTranscode, @NonNull f1.g_2 options)
    {
        t1.c_2 gifDrawable = toTranscode.get();
        ByteBuffer      buffer      = gifDrawable.c();
        // The bytes come from gifDrawable.c(), converted by c2.a_2.d. The options are ignored.
        return new q1.b_2(c2.a_2.d(buffer));
    }
}
