/*
 * Carries the input of a second registration form as mutable properties. Text fields start empty,
 * and userTypeId and paymentType both start at 1. Each image is held twice: as a Uri (or a Uri
 * list) and as a String (or a String list), and all of these start as null.
 */
package com.app.youzhuang.models.form

import android.net.Uri
import android.support.core.helpers.Submitter
import java.io.Serializable

/**
 * Like RegisterForm, it passes its own type to Submitter and is Serializable. remove_avatar_ids is
 * one String rather than a list, and it starts empty.
 */
class RegistryForm(
    var firstName: String = "",
    var lastName: String = "",
    var birhday: String = "",
    var username: String = "",
    var email: String = "",
    var phone: String = "",
    var password: String = "",
    var userTypeId: Int = 1,
    var monthlyFee: String = "",
    var videoCallFee: String = "",
    var photo: List<Uri>? = null,
    var photoStringList: List<String>? = null,
    var avatar: Uri? = null,
    var avatarString: String? = null,
    var paymentType: Int = 1,
    var account: String = "",
    var name: String = "",
    var routingNumber: String = "",
    var remove_avatar_ids: String = "",
    var licenseFront: Uri? = null,
    var licenseFrontString:String? = null,
    var licenseBack: Uri? = null,
    var licenseBackString: String?= null,
    var postAdsFee: String = "",
    var massMessageFee:String = ""
) : Submitter<RegistryForm>(), Serializable
