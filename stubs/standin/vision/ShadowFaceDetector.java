// Stand-in for play-services-vision's native face detector, which can't load under Robolectric (a
// Robolectric shadow of FaceDetector, registered in robolectric.properties): it finds the one
// region of a frame darker than its light background and reports it as a face.
package standin.vision;

import android.graphics.PointF;
import android.util.SparseArray;

import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.face.Contour;
import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.FaceDetector;
import com.google.android.gms.vision.face.Landmark;

import java.nio.ByteBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(FaceDetector.class)
public class ShadowFaceDetector {

    @Implementation
    public SparseArray<Face> detect(Frame frame) {
        ByteBuffer luma = frame.getGrayscaleImageData();
        int width = frame.getMetadata().getWidth(), height = frame.getMetadata().getHeight();
        int left = width, top = height, right = -1, bottom = -1;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if ((luma.get(y * width + x) & 0xff) >= 200) continue;
                left = Math.min(left, x); top = Math.min(top, y);
                right = Math.max(right, x); bottom = Math.max(bottom, y);
            }
        }
        SparseArray<Face> faces = new SparseArray<>();
        if (right >= 0) {
            float none = Face.UNCOMPUTED_PROBABILITY;
            // a face is placed by its centre
            float w = right - left + 1, h = bottom - top + 1;
            faces.put(0, new Face(0, new PointF(left + w / 2, top + h / 2), w, h, 0, 0, 0,
                    new Landmark[0], new Contour[0], none, none, none, 1f));
        }
        return faces;
    }

    @Implementation
    public boolean isOperational() {
        // Always true here, where the real detector reports whether its native library has loaded.
        return true;
    }

    @Implementation
    public void release() {
    }
}
