/*
 * Creates an ApiTestPresenter from the client taken out of the lazy ClientHolder through
 * extractClient. The binding context p is received only to match the function type and is never
 * read.
 */
package com.pelrafen.an3.screens.main_activity

import com.pelrafen.an3.api.common.ClientHolder
import com.pelrafen.an3.screens.api_test.ApiTestPresenter
import org.kodein.di.bindings.NoArgBindingKodein
import unnamed.extractClient

class ApiTestPresenterProvider(private val clientHolder: Lazy<ClientHolder>) : (NoArgBindingKodein<*>) -> ApiTestPresenter {
    override fun invoke(p: NoArgBindingKodein<*>): ApiTestPresenter {
        return ApiTestPresenter(clientHolder.extractClient())
    }
}
