/*
 * Event type names as enum constants; their spelling and case vary, so a valueOf lookup must match
 * each name exactly.
 */
package com.pelrafen.an3.model.axxonnext;

public enum EventType {
  alert,
  oneLine,
  SceneChange,
  QualityDegraded,
  Disconnected,
  MotionDetected,
  AudioNull,
  AudioNoise,
  AudioSignal,
  Ray,
  CrossLine,
  CrossOneLine,
  comeInZone,
  lostObject,
  outOfZone,
  longInZone,
  moveInZone,
  stopInZone,
  StoppingInZone,
  Motion,
  DisapearanceInZone,
  AbandonedObject,
  PositionChange,
  CameraBlindDetected,
  userAlert,
  faceAppeared,
  SceneChangeDetected,
  NullAudioDetection,
  SignalAudioDetection,
  NullAudio,
  SignalAudio
}
