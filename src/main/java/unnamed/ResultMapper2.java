/*
 * RxJava mapping function with three shared instances picked by kind. TIMESTAMPS converts every
 * element of a list through TimestampMapper2, PERSON takes the person from a PersonDetails, and
 * FRAME_BITMAP decodes a VideoFrame's image bytes into a Bitmap.
 */
package unnamed;

import android.graphics.BitmapFactory;

import com.annimon.stream.Stream;
import com.pelrafen.an3.model.VideoFrame;
import com.pelrafen.an3.model.intellect.PersonDetails;

import io.reactivex.rxjava3.functions.Function;

import java.util.List;

public final class ResultMapper2 implements Function {

    public static final ResultMapper2 TIMESTAMPS = new ResultMapper2(0);
    public static final ResultMapper2 PERSON = new ResultMapper2(1);
    public static final ResultMapper2 FRAME_BITMAP = new ResultMapper2(2);

    public final int kind;

    public ResultMapper2(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object apply(Object input) {
        switch (this.kind) {
            case 0:
                // Builds and returns a new list; the input list itself is not modified.
                return Stream.of((List) input).map(new TimestampMapper2(2208989354000L)).toList();
            case 1:
                return ((PersonDetails) input).person;
            default:
                VideoFrame videoFrame = (VideoFrame) input;
                // Decodes the whole byte array starting from offset 0; BitmapFactory returns null
                // when the bytes cannot be decoded.
                return BitmapFactory.decodeByteArray(videoFrame.getImageBytes(), 0, videoFrame.getImageBytes().length);
        }
    }
}
