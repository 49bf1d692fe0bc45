package com.app.youzhuang.models

/**
 * Only the two Int fields have defaults, so the four String fields must always be passed when
 * constructing it.
 */
data  class MyInfo(
        var re_memNo  : Int  =0,//会员编号
        var grade  : Int  =0,//等级
        var mem_Nick: String,//昵称
        var mem_FilePath: String, //头像
        var mem_SaveFileNm:  String, //头像文件名
        var ranking:   String)  //名次
