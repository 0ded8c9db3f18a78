/*
 * Stores a fisheye dewarp setting of scale, radius correction, two angles and mount position. It
 * can report whether anything usable is set and can derive adjusted values from the stored ones.
 */
package com.pelrafen.an3.model;

import com.pelrafen.an3.views.dewarper.DewarpView;

@SuppressWarnings("unused")
public class DewarpState {

    public Long _id;
    public float scale = 1.0f;
    public float rediusCorrector = 1.0f;
    public float mAngleAlt;
    public float mAngleLon;
    // How the fisheye camera is mounted; DewarpView.setState applies it. Ceiling is the view's default.
    public DewarpView.CameraPosition cameraMode = DewarpView.CameraPosition.CEILING;


    @Override
    public String toString() {
        return String.format("DewarpState %d [a=%.2f, l=%.2f, s=%.2f, r=%.2f]", _id, mAngleAlt, mAngleLon, scale, rediusCorrector);
    }

    /**
     * True when altitude, longitude or scale is positive. Scale starts at 1.0, so a freshly built
     * state passes even with both angles at zero.
     */
    public boolean validate() {
        boolean isCorrect = false;
        isCorrect = isCorrect || mAngleAlt > 0.0f;
        isCorrect = isCorrect || mAngleLon > 0.0f;
        isCorrect = isCorrect || scale > 0.0f;
        return isCorrect;
    }

    /**
     * Clamps scale to between 0.1 and 1, subtracts 90 from altitude and adds 90 to longitude. A
     * longitude above 45 is then pulled toward 45 by the scale; for example lon 0 and scale 0.5
     * give 90, then 45 + 45 × 0.5 = 67.5. _id, rediusCorrector and cameraMode are not copied and
     * keep their defaults.
     */
    public DewarpState corrected() {
        DewarpState result = new DewarpState();
        result.scale = Math.max(Math.min(scale, 1.0f), 0.1f);
        result.mAngleAlt = mAngleAlt - 90;
        result.mAngleLon = mAngleLon + 90;
        if (result.mAngleLon > 45) {
            float normal = result.mAngleLon;
            result.mAngleLon = 45    +    ((normal - 45) * result.scale);
        }
        return result;
    }

}
