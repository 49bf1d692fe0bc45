/*
 * Gathers registration input in one mutable object: every property is a var, each text field
 * starts as an empty string and the image starts as null until set.
 */
package com.app.youzhuang.models.form

import android.net.Uri
import android.support.core.helpers.Submitter
import java.io.Serializable

/**
 * Passes its own type as Submitter's type argument and is marked Serializable for Java
 * serialization.
 */
class RegisterForm(
    var id: String = "",
    var is_default: String = "",
    var mem_Nick: String = "",
    var mem_Pw: String = "",
    var mem_KidFl: String = "",
    var mem_Skintype: String = "",
    var mem_Skinpu: String = "",
    var mem_Sex: String = "",
    var mem_Profile: String = "",
    var mem_Year: String = "",
    var country: String = "",
    var phone: String = "",
    var verify_code: String = "",
    var mem_Addname: String = "",
    var mem_Zipcode: String = "",
    var mem_Addr: String = "",
    var mem_Addrsub: String = "",
    var mem_Hp: String = "",
    var birth: String = "",
    var image: Uri? = null
) : Submitter<RegisterForm>(), Serializable
