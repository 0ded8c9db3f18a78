package com.pelrafen.an3.screens.main_activity

import com.pelrafen.an3.api.common.ClientHolder
import com.pelrafen.an3.screens.audit.AuditPresenter
import org.kodein.di.bindings.NoArgBindingKodein

// Kodein provider body: builds a new AuditPresenter from the lazily resolved client holder.
class AuditPresenterProvider(
    val clientHolder: Lazy<ClientHolder>,
) : (NoArgBindingKodein<*>) -> AuditPresenter {
    /**
     * Each call builds a fresh presenter; the client holder is resolved on first call and reused
     * afterwards.
     */
    override fun invoke(kodein: NoArgBindingKodein<*>): AuditPresenter {
        return AuditPresenter(clientHolder.value.client!!)
    }
}
