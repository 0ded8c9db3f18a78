package com.pelrafen.an3.mvp

/**
 * Базовый интерфейс MVP View.
 *
 */
 interface MvpView
