package com.app.youzhuang.backend

/**
 * My page: the signed-in user's profile with its counts and level, the intro text, and
 * the avatar and background images. (The unread-message count is push/push_num, in HomeArea.)
 */
internal object MyPageArea : Area {

    override fun register(routes: Routes) {
        // mypage → UserProfile of the signed-in user.
        routes.post("mypage") { req -> ok(profile(req.store, req.me())) }

        // profile_update(profile) → saves the intro text.
        routes.post("profile_update") { req ->
            val me = req.me()
            me.profile = req.str("profile", "mem_Profile") ?: ""
            ok(obj("profile" to me.profile))
        }

        // mypage_profile (multipart part "mem_ImgFile") → new avatar.
        routes.post("mypage_profile") { req ->
            val me = req.me()
            val upload = req.file("mem_ImgFile") ?: return@post fail("请选择图片")
            req.store.uploads.remove(me.avatar_path + me.avatar_file)
            val (path, name) = req.store.saveUpload("member", upload)
            me.avatar_path = path
            me.avatar_file = name
            ok(obj("headimg_path" to path, "headimg_file" to name))
        }

        // mypage_profile_del → back to the default avatar.
        routes.post("mypage_profile_del") { req ->
            val me = req.me()
            req.store.uploads.remove(me.avatar_path + me.avatar_file)
            me.avatar_path = ""
            me.avatar_file = ""
            ok(obj("headimg_path" to "", "headimg_file" to ""))
        }

        // mypage/save_bgimage (multipart part "file") → new page background.
        routes.post("mypage/save_bgimage") { req ->
            val me = req.me()
            val upload = req.file("file") ?: return@post fail("请选择图片")
            req.store.uploads.remove(me.bg_path + me.bg_file)
            val (path, name) = req.store.saveUpload("background", upload)
            me.bg_path = path
            me.bg_file = name
            ok(obj("bgimage_path" to path, "bgimage_file" to name))
        }
    }

    /** models/UserProfile.kt for [u]: counts from the data, level from the points. */
    fun profile(store: Store, u: UserRec) = obj(
        "member_info" to store.userJson(u, u),
        "member" to store.userJson(u, u),
        "skin" to u.skin_troubles.mapNotNull { id -> store.d.skin_troubles.firstOrNull { it.id == id } }
            .map { obj("key_No" to it.id, "key_Name" to it.name) },
        "analysis_count" to 0,
        "follower" to store.d.follows.count { it.to == u.idx },
        "following" to store.d.follows.count { it.from == u.idx },
        "review" to store.d.reviews.count { it.user == u.idx },
        "review_count" to store.d.reviews.count { it.user == u.idx },
        "hit_heart" to store.d.posts.filter { it.user == u.idx }.sumOf { it.hearts.size } +
            store.d.reviews.filter { it.user == u.idx }.sumOf { it.hearts.size },
        "hit_cnt" to store.d.posts.filter { it.user == u.idx }.sumOf { it.hits },
        "event_call_count" to store.d.events.count { u.idx in it.enrolled },
        "my_event_count" to store.d.events.count { u.idx in it.enrolled },
        "product_scrap_count" to store.d.products.count { u.idx in it.stores },
        "review_scrap_count" to store.d.posts.count { u.idx in it.stores },
        "news_cr_count" to store.d.posts.count { it.user == u.idx },
        "news_re_count" to store.d.posts.sumOf { p -> p.comments.count { it.user == u.idx } },
        "ranking" to store.d.levels.sortedBy { it.demand }.map {
            obj("title" to it.title, "demand" to it.demand.toString(), "Copywriting" to it.copywriting,
                "SaveFileNm" to it.image_file, "ImgPath" to it.image_path)
        },
    ).apply {
        val level = store.level(u)
        val next = store.d.levels.filter { it.demand > u.point }.minByOrNull { it.demand }
        addProperty("name", level?.title ?: "")
        addProperty("differ", next?.let { (it.demand - u.point).toString() } ?: "0")
        addProperty("rank_file", level?.image_file ?: "")
        addProperty("rank_imgpath", level?.image_path ?: "")
        addProperty("iden_file", "")
        addProperty("iden_imgpath", "")
        addProperty("frame_file", "")
        addProperty("frame_imgpath", "")
    }
}
