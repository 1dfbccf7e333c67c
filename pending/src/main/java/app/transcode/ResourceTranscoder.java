package app.transcode;

import androidx.annotation.NonNull;

public interface ResourceTranscoder<Z, R> {
  /**
   * Converts a Z resource into an R resource. Implementations may return null, as
   * DrawableBytesTranscoder does.
   */
  i1.c_2<R> transcode(@NonNull i1.c_2<Z> toTranscode, @NonNull f1.g_2 options);
}
