package com.pelrafen.an3.media.mjpeg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.pelrafen.an3.api.util.MultipartResponse;
import com.pelrafen.an3.model.VideoFrame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import io.reactivex.rxjava3.core.Observable;
import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import unnamed.FilterPredicate3;
import unnamed.LiveMapper;

/** A live MJPEG answer, split into parts and decoded as PlayerMJPEG gets its frames. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MjpegStreamDecodeTest {

    private static byte[] jpeg(int colour) {
        Bitmap bitmap = Bitmap.createBitmap(16, 12, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        return out.toByteArray();
    }

    private static void part(Buffer body, byte[] data, int declaredLength) {
        body.writeUtf8("--frame\r\nContent-Type: image/jpeg\r\nContent-Length: " + declaredLength + "\r\n\r\n");
        body.write(data);
        body.writeUtf8("\r\n");
    }

    @Test
    public void framesAreDecodedInOrderAndABrokenOneGivesNoPicture() {
        Buffer body = new Buffer();
        body.writeUtf8("preamble before the first boundary\r\n");
        byte[] red = jpeg(Color.RED);
        byte[] broken = "not a jpeg".getBytes(StandardCharsets.US_ASCII);
        byte[] blue = jpeg(Color.BLUE);
        part(body, red, red.length);
        part(body, broken, broken.length);
        part(body, blue, blue.length);
        // the stream is cut inside the last frame: it ends the stream without an error
        part(body, new byte[] {(byte) 0xff, (byte) 0xd8}, 5000);
        ResponseBody response = ResponseBody.create(body.readByteArray(),
                MediaType.parse("multipart/x-mixed-replace; boundary=frame"));

        Observable<VideoFrame> videoFrames = MultipartResponse.process(response)
                .filter(FilterPredicate3.imageContent)
                .map(LiveMapper.VIDEO_FRAME);
        List<BitmapVideoFrame> frames = videoFrames.map(Decoder::decodeMjpegSync).toList().blockingGet();

        assertEquals(3, frames.size());
        int first = frames.get(0).getBitmap().getPixel(8, 6);
        assertTrue(Color.red(first) > 200 && Color.blue(first) < 60);
        assertNull(frames.get(1).getBitmap());
        int third = frames.get(2).getBitmap().getPixel(8, 6);
        assertTrue(Color.blue(third) > 200 && Color.red(third) < 60);
        assertEquals(12, frames.get(2).getBitmap().getHeight());
    }

    @Test
    public void aClosingBoundaryEndsTheStream() {
        Buffer body = new Buffer();
        byte[] red = jpeg(Color.RED);
        part(body, red, red.length);
        body.writeUtf8("--frame--\r\n");
        ResponseBody response = ResponseBody.create(body.readByteArray(),
                MediaType.parse("multipart/x-mixed-replace; boundary=frame"));
        assertEquals(1, MultipartResponse.process(response).toList().blockingGet().size());
    }
}
