// Stand-in for the phone's camera (a Robolectric shadow of android.hardware.Camera, registered in
// robolectric.properties; Robolectric's own camera takes empty pictures and lists no frame rates):
// one back camera that sees the scene a test or the start shows it. A shown scene goes to the
// preview callback as an NV21 frame of the preview size; a picture is a JPEG of the scene at the
// picture size.
package standin.vision;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Constructor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;

@Implements(Camera.class)
public class ShadowSceneCamera {

    private static Bitmap scene;
    private static ShadowSceneCamera previewing;

    @RealObject private Camera camera;
    private Camera.Parameters parameters;
    private Camera.PreviewCallback previewCallback;

    /** The camera now sees {@code picture}; a camera in preview hands it on as a frame. */
    public static void show(Bitmap picture) {
        scene = picture;
        ShadowSceneCamera shown = previewing;
        if (shown != null && shown.previewCallback != null) {
            Camera.Size size = shown.parameters.getPreviewSize();
            shown.previewCallback.onPreviewFrame(nv21(Bitmap.createScaledBitmap(picture, size.width, size.height, true)), shown.camera);
        }
    }

    @Resetter
    public static void reset() {
        scene = null;
        previewing = null;
    }

    /**
     * One back camera with orientation 90 whatever the device has; getCameraInfo and open ignore
     * the id too.
     */
    @Implementation
    protected static int getNumberOfCameras() {
        return 1;
    }

    @Implementation
    protected static void getCameraInfo(int id, Camera.CameraInfo info) {
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
    }

    @Implementation
    protected static Camera open(int id) {
        try {
            Constructor<Camera> make = Camera.class.getDeclaredConstructor();
            make.setAccessible(true);
            return make.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    @Implementation
    protected Camera.Parameters getParameters() {
        // The real class builds a fresh Parameters copy on each call. This one keeps a single
        // object, so edits to it take effect even without setParameters.
        if (parameters == null) {
            try {
                Constructor<Camera.Parameters> make = Camera.Parameters.class.getDeclaredConstructor(Camera.class);
                make.setAccessible(true);
                parameters = make.newInstance(camera);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
            parameters.unflatten("preview-size=640x480;preview-size-values=320x240,640x480;picture-size=800x600;"
                    + "picture-size-values=320x240,640x480,800x600;preview-format=yuv420sp;preview-format-values=yuv420sp;"
                    + "picture-format=jpeg;preview-fps-range=10000,30000;preview-fps-range-values=(10000,30000);"
                    + "focus-mode=auto;focus-mode-values=auto;flash-mode=off;flash-mode-values=off,torch");
        }
        return parameters;
    }

    @Implementation
    protected void setParameters(Camera.Parameters parameters) {
        // Keeps the object as given, with no check, where the real class throws a RuntimeException
        // on unsupported values.
        this.parameters = parameters;
    }

    @Implementation
    protected void setPreviewCallback(Camera.PreviewCallback callback) {
        previewCallback = callback;
    }

    @Implementation
    protected void setPreviewDisplay(SurfaceHolder holder) {
    }

    @Implementation
    protected void startPreview() {
        previewing = this;
    }

    @Implementation
    protected void stopPreview() {
        if (previewing == this) previewing = null;
    }

    @Implementation
    protected void release() {
        stopPreview();
    }

    /**
     * Answers at once on the calling thread, never calls the raw callback and leaves the preview
     * running, whereas the real method answers later and stops the preview.
     */
    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        if (shutter != null) shutter.onShutter();
        if (jpeg == null || scene == null) return;
        Camera.Size size = getParameters().getPictureSize();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createScaledBitmap(scene, size.width, size.height, true).compress(Bitmap.CompressFormat.JPEG, 95, out);
        jpeg.onPictureTaken(out.toByteArray(), camera);
    }

    /** The luma plane, then the chroma pairs (V, U) of each 2x2 block. */
    private static byte[] nv21(Bitmap frame) {
        int w = frame.getWidth(), h = frame.getHeight();
        int[] argb = new int[w * h];
        frame.getPixels(argb, 0, w, 0, 0, w, h);
        byte[] out = new byte[w * h * 3 / 2];
        for (int i = 0; i < w * h; i++) {
            int r = Color.red(argb[i]), g = Color.green(argb[i]), b = Color.blue(argb[i]);
            out[i] = (byte) Math.min(255, ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
            if ((i / w) % 2 == 0 && (i % w) % 2 == 0) {
                int at = w * h + (i / w / 2) * w + (i % w);
                out[at] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                out[at + 1] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
            }
        }
        return out;
    }
}
