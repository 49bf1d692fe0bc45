/*
 * Holds one topic record in mutable properties, with equality, copy and toString generated by the
 * data class; Serializable lets Java object serialization write it, since String and ArrayList are
 * serializable too.
 */
package com.app.youzhuang.models

import java.io.Serializable

/**
 * All properties except rule have defaults of 0 or null, so rule must always be passed.
 */
data class Topic(
    var id: Int = 0,
    var title: String? = null,
    var integral: Int = 0,
    var win_integral: Int = 0,
    var topic_1: String? = null,
    var topic_2: String? = null,
    var content: String? = null,
    var support_1: Int = 0,
    var support_2: Int = 0,
    var start_time: String? = null,
    var end_time: String? = null,
    var close_time: String? = null,
    var create_time: String? = null,
    var status: String? = null,
    var contentTxt: String? = null,
    var upload_fileNm: String? = null,
    var save_fileNm: String? = null,
    var file_path: String? = null,
    var is_vote: Int = 0,
    var vote: Int = 0,
    var rule: ArrayList<String>
) : Serializable {

}
