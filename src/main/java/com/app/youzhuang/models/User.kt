/*
 * Models one member record, with the fields declared here sitting beside the account fields
 * inherited from UserDetailModel, so one object carries both sets.
 */
package com.app.youzhuang.models

import com.google.gson.annotations.SerializedName

class User : UserDetailModel() {
    var idx: Int = 0
    var nickname: String = ""
    var is_follow: Int = 0
    var follow: Int = 0
    var profile: String = ""
    var headimg_path: String = ""
    var headimg_file: String = ""
    var skin_type: ArrayList<String> = ArrayList()
    var bgimage_path: String = ""
    var bgimage_file: String = ""
    /**
     * Maps the JSON key nickname_status onto a camel-case property.
     */
    @SerializedName("nickname_status")
    var nicknameStatus: Int = 0
    var loginStatus: String = ""
    var now_point: String = ""
    var copywriting: String = ""
    var hit_cnt: String = ""
    var isRefresh: Boolean = true
}
