package com.pelrafen.an3.utils

import android.content.Context
import com.pelrafen.an3.model.ServerKind
import com.pelrafen.an3.model.axxonnext.AxxonNextEventType
import com.pelrafen.an3.model.axxonnext.AxxonNextEventType.*

/**
 * Catalogue of the AxxonNext event types offered as filters: types the servers report under
 * several names are joined in one container. Containers keep a fixed order, because stored filters
 * are positions in this list; ids start at 1, since 0 clears a type filter.
 */
class AxxonNextEventSmartType(context: Context) {

    class Container(val id: Int, val name: String, val eventTypes: List<AxxonNextEventType>)

    val containers: List<Container> = listOf(
        listOf(alert),
        listOf(userAlert),
        listOf(oneLine),
        listOf(CrossLine),
        listOf(CrossOneLine),
        listOf(Ray),
        listOf(MotionDetected, Motion),
        listOf(SceneChange, SceneChangeDetected),
        listOf(PositionChange),
        listOf(CameraBlindDetected),
        listOf(QualityDegraded),
        listOf(ImageDegradation),
        listOf(BlurredDegradation),
        listOf(CompressedDegradation),
        listOf(Disconnected),
        listOf(AudioNull, NullAudio, NullAudioDetection),
        listOf(AudioNoise, NoiseAudio),
        listOf(AudioSignal, SignalAudio, SignalAudioDetection),
        listOf(comeInZone),
        listOf(outOfZone),
        listOf(longInZone),
        listOf(moveInZone),
        listOf(stopInZone, StoppingInZone),
        listOf(DisapearanceInZone),
        listOf(lostObject),
        listOf(AbandonedObject),
        listOf(faceAppeared, Face),
        listOf(listed_face_detected),
        listOf(plateRecognized),
        listOf(listed_lpr_detected),
        listOf(SmokeDetected),
        listOf(FireDetected),
        listOf(QueueDetected),
        listOf(Embedded),
        listOf(TargetList)
    ).mapIndexed { index, types ->
        Container(index + 1, StringUtils.translateAlarmEventTitle(ServerKind.AxxonNext, types.first().name, context.resources), types)
    }
}
