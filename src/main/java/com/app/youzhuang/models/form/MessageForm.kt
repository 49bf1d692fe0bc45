/*
 * Mutable, Serializable message form with a user id, text and optional image Uri.
 */
package com.app.youzhuang.models.form

import android.net.Uri
import android.support.core.helpers.Submitter

import java.io.Serializable

class MessageForm(
        var user_id: Int = 0,
        var message: String = "",
        var image: Uri? = null
) : Submitter<MessageForm>(), Serializable
