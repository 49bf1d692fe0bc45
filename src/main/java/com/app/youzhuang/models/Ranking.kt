/*
 * Holds five mutable strings, each empty by default, under these exact names.
 */
package com.app.youzhuang.models

class Ranking {
    var title: String = ""
    var demand: String = ""
    var Copywriting: String = ""
    var SaveFileNm: String = ""
    var ImgPath: String = ""
}
