package com.app.youzhuang.models

/**
 * Every field has a default, so the no-argument constructor works and any field missing from the
 * input stays as an empty string or zero instead of null.
 */
data class MessageHavior    (
        var route     : String = "", //路由
        var type     : String = "", //消息类型
        var memNo     : Int =0, //接收人
        var sendNo     : Int =0, //发送人
        var actionId      : String  = "", //行为
        var sourceId   : Int = 0,  //行为ID
        var pushDt    : String = "",//消息时间
        var mem_Nick    : String = "", //昵称
        var mem_FilePath    : String = "",//路径
        var mem_SaveFileNm  : String = "", //用户文件名
        var title       : String ="", //标题
        var file        : String ="", //文件名
        var file_path   : String = "",//文件路径
        var content   :   String     = "",     //消息
        var comment :     String = ""   //感想
        )
