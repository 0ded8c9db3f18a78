/*
 * Receives LibVLC dialog callbacks and writes each dialog's title and text to the info log, adding
 * the position for progress dialogs. Every field is read with a safe call, so a null dialog is
 * logged as "null" instead of failing. Question dialogs are the only ones acted on; the cancel and
 * progress-update callbacks do nothing.
 */
package com.pelrafen.an3.utils

import org.videolan.libvlc.Dialog
import timber.log.Timber

object DialogDelegate : Dialog.Callbacks {
    override fun onDisplay(error: Dialog.ErrorMessage?) {
        Timber.i(StringBuilder().append("VLC DIALOG ErrorMessage >>\n")
            .append(error?.title)
            .append(' ')
            .append(error?.text).toString())
    }

    override fun onDisplay(dialog: Dialog.LoginDialog?) {
        Timber.i(StringBuilder().append("VLC DIALOG LoginDialog >>\n")
            .append(dialog?.title)
            .append(' ')
            .append(dialog?.text).toString())
    }

    override fun onDisplay(dialog: Dialog.QuestionDialog?) {
        Timber.i(StringBuilder().append("VLC DIALOG QuestionDialog >>\n")
            .append(dialog?.title)
            .append(' ')
            .append(dialog?.text).toString())

        // Answers each question at once with action 1, so none waits for a user; a null dialog is
        // skipped.
        dialog?.postAction(1)
    }

    override fun onDisplay(dialog: Dialog.ProgressDialog?) {
        Timber.i(StringBuilder().append("VLC DIALOG ProgressDialog >>\n")
            .append(dialog?.title)
            .append(' ')
            .append(dialog?.text)
            .append(' ')
            .append(dialog?.position).toString())
    }

    override fun onCanceled(dialog: Dialog?) {

    }

    override fun onProgressUpdate(dialog: Dialog.ProgressDialog?) {

    }
}
