package com.app.youzhuang.models

import java.io.Serializable

/**
 * Serializable result of toggling a heart on a comment; save_type tells whether the heart was set
 * or removed.
 */
data class TopicCommentHeart(
    val save_type: Boolean,                 // 등록 / 해제 구분
    val heart_cnt: Int                      // 댓글 좋아요 갯수
): Serializable
