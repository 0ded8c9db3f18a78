/*
 * TextureView surface listener that hands every new or resized surface size to a CameraPreview: it
 * writes a fresh Size into the preview's p field and then calls its d().
 */
package unnamed;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

import com.journeyapps.barcodescanner.CameraPreview;
import com.journeyapps.barcodescanner.Size;

public class CameraTextureListener implements TextureView.SurfaceTextureListener {
    public final CameraPreview preview;

    public CameraTextureListener(CameraPreview preview) {
        this.preview = preview;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // The Size is replaced before d() is called, so d() runs with the width and height just
        // reported.
        preview.p = new Size(width, height);
        preview.d();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        preview.p = new Size(width, height);
        preview.d();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Returning false tells TextureView not to release the SurfaceTexture itself after this
        // callback; releasing it is left to the client.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
