package com.pelrafen.an3.screens.more

import com.pelrafen.an3.mvp.presenters.PresenterBase

/**
 * The More screen has nothing to load; the presenter only holds the view between start and stop.
 */
class MorePresenter : PresenterBase<MoreScreenContract.View>(), MoreScreenContract.Presenter
