package com.app.youzhuang.models

import java.io.Serializable

/**
 * Implements java.io.Serializable, so every field type must stay serializable for instances to
 * pass through a Bundle or Intent. heart_cnt, comment_cnt and is_heart are var so a like or a
 * reply can update the loaded item in place without refetching the list.
 */
data class TopicComment(
    val comment_idx: Int,                   // 고유번호
    val topic_idx: Int,                     // 주제 고유번호
    val from_idx: Int,                      // 회원 고유번호
    val content: String,                    // 댓글 내용
    var heart_cnt: Int,                     // 좋아요 갯수(fav)
    var comment_cnt: Int,                   // 대댓글 갯수(rep)
    val created_at: String,                 // 입력일자
    val updated_at: String,                 // 수정일자
    val mem_Nick: String,                   // 주제 작성자 닉네임
    val mem_SaveFileNm: String,             // 주제 작성자 프로필 설정 이미지 저장파일명
    val mem_FilePath: String,               // 주제 작성자 프로필 설정 이미지 파일경로
    val mem_skin_type: String,              // 주제 작성자 피부타입(피부분석해서 나온 타입)

    var is_heart: Int,                      // 좋아요 누른 여부

    val is_to: Int,                         // 대댓글인지 아닌지?
    val to_idx: Int,                        // 원댓글(?) 고유번호
    val to_mem_Nick: String,                // 원댓글 유저 닉네임
    val to_mem_Sex: String,                 // 원댓글 유저 성별
    val to_mem_SaveFileNm: String,          // 원댓글 유저 프로필 설정 이미지 저장파일명
    val to_mem_FilePath: String,            // 원댓글 유저 프로필 설정 이미지 파일경로
    val to_content: String                  // 원댓글 내용
): Serializable
