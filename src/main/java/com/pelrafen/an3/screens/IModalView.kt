/*
 * Declares a view contract with a single close operation.
 */
package com.pelrafen.an3.screens

interface IModalView {
    fun close()
}
