/*
 * Exposes the app's settings as typed Kotlin properties over one SharedPreferences instance, each
 * declared with a delegate that is given its default value. Callers read and assign these
 * properties directly. initDefaults walks the class's member properties by reflection and, for
 * each property name not yet present as a key, stores the value its getter returns, so defaults
 * become real stored entries.
 */
package com.pelrafen.an3.utils

import android.content.SharedPreferences
import com.pelrafen.an3.model.Sorting
import com.pelrafen.an3.model.axxonnext.cloud.LoginProvider
import com.pelrafen.an3.views.vision.CameraSource
import kotlin.reflect.full.memberProperties
import timber.log.Timber

/**
 * Overrides the preferences member required by PreferenceHolder. initDefaults uses each property's
 * name as its preference key, so renaming a property changes the key that initDefaults checks and
 * writes.
 */
class Prefs(
  override val preferences: SharedPreferences
) : PreferenceHolder {

  var isFirstLaunch by BooleanPreference(true)
  var isServerScreenShownFirstTime by BooleanPreference(true)
  var isIntroShown by BooleanPreference(false)
  var isServersAskedFromOldApp by BooleanPreference(false)
  var pushEventsAppearance by IntPreference(2)
  var alarmEventsAppearance by IntPreference(0)

  //Prefs
  var theme by IntPreference(Themes.AUTO.ordinal)
  var autoscrollIntervalIndex by IntPreference(0)
  var liveVideoInMulticam by BooleanPreference(false)
  var showCamerasId by BooleanPreference(true)
  var isDemoServersVisible by BooleanPreference(true)
  var widgetUpdateInterval by IntPreference(2)
  var maxBrithnessInOnecam by BooleanPreference(false)
  var isEventsInOnecamEnabled by BooleanPreference(true)
  var isFingerprintEnabled by BooleanPreference(false)
  var onecamCompactMode by BooleanPreference(false)
  var languageCode by StringPreference("")
  var collapeServersCloud by BooleanPreference(false)
  var collapeServersLocal by BooleanPreference(false)
  var collapeServersDemo by BooleanPreference(false)
  var multicamTileSizePx by IntPreference(0)
  var eventsTileSizePx by IntPreference(0)
  var barcodeTags by StringPreference("")
  var showDisactivatedCameras by BooleanPreference(false)
  var eventSortingDirection by IntPreference(-1)
  var lastConnectedServerId by LongPreference(-1)
  var isAutoRedirectHttpToHttps by BooleanPreference(true)
  var isAutoconnect by BooleanPreference(false)
  var notificationsPeriod by IntPreference(5)
  var showImageInNotification by BooleanPreference(false)
  var pushToken by StringPreference("")
  var pushTokenHistory by StringPreference("")
  var cloudAccessToken by StringPreference("")
  var cloudRefreshToken by StringPreference("")
  var cloudAccessTokenTime by LongPreference(0L)
  var cloudRefreshTokenTime by LongPreference(0L)
  var cloudUrl by StringPreference("")
  /**
   * Enum defaults are stored as ordinals, so the stored integer depends on the declaration order
   * of LoginProvider. The same holds for theme with Themes and camerasSortingMethodIndex with
   * Sorting.Cameras, so reordering those enums changes the meaning of values already saved.
   */
  var cloudLoginProvider by IntPreference(LoginProvider.Unknown.ordinal)
  var cloudUsername by StringPreference("")
  var cloudAvatarUrl by StringPreference("")
  var cloudLoginOtpWaiting by BooleanPreference(false)
  var imageResolution by IntPreference(3)
  var preferredStream by IntPreference(0)
  var mapSourceIndex by IntPreference(0)
  var showVideoOnMap by BooleanPreference(true)
  var camerasSortingMethodIndex by IntPreference(Sorting.Cameras.Id.ordinal)
  var isSpeakerEnabled by BooleanPreference(true)
  /**
   * Held as a String rather than an Int, so initDefaults persists it through putString.
   */
  var vlcCachingDuration by StringPreference("1000")
  var showFps by BooleanPreference(false)
  var isAnalyticsEnabled by BooleanPreference(true)
  var useHttpLoggingInteceptor by BooleanPreference(false)
  var checkLocalServersStatus by BooleanPreference(true)
  var featureBackgroundEventsUpdates by BooleanPreference(false)
  var logsCollectionMode by BooleanPreference(false)
  var restartAfterPrefChange by BooleanPreference(false)
  var intellectDemoHasBeenRemoved by BooleanPreference(false)
  var eventsUpdatesPeriodSec by IntPreference(5) //seconds
  var eventsUpdatesServerId by LongPreference(-1L)
  var eventsUpdatesServiceStarted by BooleanPreference(false)
  var eventsUpdatesStartOnBoot by BooleanPreference(false)

  //tutor
  var tutorShowServers by BooleanPreference(true)
  var tutorShowPushes by BooleanPreference(true)
  var tutorShowCloud by BooleanPreference(true)
  var tutorShowAddServer by BooleanPreference(true)
  var tutorShowMulticam by BooleanPreference(true)
  var tutorShowActions by BooleanPreference(true)
  var tutorShowEvents by BooleanPreference(true)
  var tutorShowOnecam by BooleanPreference(true)
  var tutorShowEventsScroll by BooleanPreference(true)
  var tutorShowMulticamScroll by BooleanPreference(true)
  var tutorShowStreams by BooleanPreference(true)
  var tutorShowExport by BooleanPreference(true)

  //face
  var simThreshold by IntPreference(50)
  var imageRotationAngleIndex by IntPreference(0)
  var cameraFacing by IntPreference(CameraSource.CAMERA_FACING_BACK)

  //features
  var featureFace by BooleanPreference(true)
  var featureQR by BooleanPreference(true)
  var featureNfc by BooleanPreference(true)
  var featureShare by BooleanPreference(true)
  var featureEditMode by BooleanPreference(false)

  fun initDefaults() {
    // memberProperties also yields the preferences property itself. Its SharedPreferences value
    // matches no branch of the when below, so nothing is put for it.
    Prefs::class.memberProperties.forEach { property ->
      val name = property.name
      // The read goes through the property's delegate, so the value written is whatever the
      // delegate returns while the key is still absent.
      val defaultValue = property.get(this)
      if (!preferences.contains(name)) {
        Timber.d("init default value: $name = $defaultValue")
        // A separate editor and commit is used for each missing key, so a first run performs one
        // synchronous write per property.
        val editor = preferences.edit()
        // Only Int, Long, Float, String and Boolean values are written. A value of any other type
        // is skipped without logging beyond the line above.
        when (defaultValue) {
          is Int -> editor.putInt(name, defaultValue)
          is Long -> editor.putLong(name, defaultValue)
          is Float -> editor.putFloat(name, defaultValue)
          is String -> editor.putString(name, defaultValue)
          is Boolean -> editor.putBoolean(name, defaultValue)
        }
        // commit writes synchronously on the calling thread, and its Boolean success result is
        // discarded here.
        editor.commit()
      }
    }
  }
}
