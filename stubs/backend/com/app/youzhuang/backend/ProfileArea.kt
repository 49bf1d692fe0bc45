package com.app.youzhuang.backend

import com.google.gson.JsonObject

/**
 * Members' pages: another member's profile and level, follower and following
 * lists (the user's own and another member's), the beauty cabinet (showcase: the products a
 * member reviewed, in the colours of the cabinet skin the member chose), the collected products,
 * the user's own product reviews, and the notification switches. (Following, blocking and the
 * blocked list are in CommunityArea.)
 */
internal object ProfileArea : Area {

    /** The notification switches of mypage_alarm (models/AlarmModel.kt), all on at first. */
    private val ALARM_KEYS = listOf(
        "mala_Follow", "mala_Comment", "mala_Review", "mala_Pointuse", "mala_Event",
        "mala_Be_contents", "mala_Inq_reply", "mala_App_notice", "mala_Recommend",
    )

    override fun register(routes: Routes) {
        // community/topage(member_id) → UserProfile of that member; `follow` in member_info is 1
        // when the user follows them.
        routes.post("community/topage") { req ->
            val store = req.store
            val u = store.user(req.int("member_id", "user_idx", "to_idx") ?: req.me().idx) ?: return@post fail("用户不存在")
            val follows = req.user != null && store.follows(req.user.idx, u.idx)
            val info = store.userJson(u, req.user).apply { addProperty("follow", if (follows) 1 else 0) }
            ok(MyPageArea.profile(store, u).apply { add("member_info", info); add("member", info) })
        }

        // mypage/character(roleId = a member) → UserProfile with that member's level (rank
        // image, name, points still needed).
        routes.post("mypage/character") { req ->
            val store = req.store
            val id = req.int("roleId", "member_id")?.takeIf { it > 0 } ?: req.me().idx
            val u = store.user(id) ?: return@post fail("用户不存在")
            ok(MyPageArea.profile(store, u))
        }

        // ---- follower lists ----

        // mypage_follow_list(page, limit, name) → NewFollowerListBase of the user: followers and
        // followings (`data` of each page), narrowed by nickname.
        routes.post("mypage_follow_list") { req ->
            val me = req.me()
            ok(followLists(req, me, me, req.str("name")?.trim()))
        }

        // others_follow_list(user_id, page, limit) → NewFollowerListBase of another member.
        routes.post("others_follow_list") { req ->
            val u = req.store.user(req.int("user_id", "member_id") ?: return@post fail("user_id 不能为空")) ?: return@post fail("用户不存在")
            ok(followLists(req, u, req.user, null))
        }

        // ---- showcase ----

        // showcase(user_idx, pro_catehiNo, limit, offset) → ShowCaseList with `data`: the
        // products the member (the user without user_idx) reviewed, latest review first, each with
        // that review and the colours of the member's cabinet skin.
        routes.post("showcase") { req ->
            val store = req.store
            val owner = req.int("user_idx")?.let { store.user(it) ?: return@post fail("用户不存在") } ?: req.user
            val category = req.str("pro_catehiNo")?.takeIf { it.trim('0').isNotEmpty() }
            val reviews = store.d.reviews.filter { owner == null || it.user == owner.idx }
                .sortedByDescending { it.created_at }.distinctBy { it.product }
                .mapNotNull { r -> store.d.products.firstOrNull { it.id == r.product }?.let { r to it } }
                .filter { (_, p) -> category == null || HomeArea.sameCategory(p.category, category) }
            val skin = owner?.let { skinOf(store, it) } ?: store.d.showcase_skins.firstOrNull()
            val items = reviews.drop(req.int("offset")?.coerceAtLeast(0) ?: 0).take(req.int("limit") ?: 15).mapIndexed { i, (r, p) ->
                obj(
                    "id" to r.id,
                    "resId" to 0,
                    "pro_No" to p.id,
                    "pro_SaveFileNm" to p.image_file,
                    "pro_FilePath" to p.image_path,
                    "main_review" to listOf(store.reviewJson(r, req.user)),
                    "color" to (skin?.shadow?.takeIf { it.isNotEmpty() }?.let { it[i % it.size] } ?: ""),
                    "bottom_color" to (skin?.bottom_color ?: ""),
                )
            }
            ok(obj("data" to items))
        }

        // mypage/showcase_skin → List<ShowCaseBg>: the cabinet skins; isCheck marks the user's.
        routes.post("mypage/showcase_skin") { req ->
            val chosen = req.user?.let { skinOf(req.store, it) }
            ok(req.store.d.showcase_skins.map { s ->
                obj("id" to s.id, "name" to s.name, "bottom_color" to s.bottom_color, "shadow" to s.shadow,
                    "file" to s.file, "file_path" to s.file_path, "isCheck" to (s === chosen))
            })
        }

        // mypage/myskin_update(id): the user's cabinet takes that skin.
        routes.post("mypage/myskin_update") { req ->
            val me = req.me()
            val store = req.store
            val skin = store.d.showcase_skins.firstOrNull { it.id == req.int("id") } ?: return@post fail("皮肤不存在")
            store.d.showcase_choices.removeAll { it.user == me.idx }
            store.d.showcase_choices.add(ShowcaseChoiceRec().apply { user = me.idx; this.skin = skin.id })
            ok(obj("id" to skin.id))
        }

        // ---- collections and own reviews ----

        // product/store_list(limit, last_store_id) → LoadMoreResponse<SProduct> in
        // `product_list`: the products the user collected after the cursor (a product id);
        // last_store_id echoes the cursor.
        routes.post("product/store_list") { req ->
            val me = req.me()
            val store = req.store
            val cursor = req.int("last_store_id")
            val products = store.d.products.filter { me.idx in it.stores }.sortedByDescending { it.id }
            val limit = req.int("limit") ?: 10
            val items = products.after(cursor, limit) { it.id }.map { p ->
                obj(
                    "store_id" to p.id, "id" to p.id, "name" to p.name,
                    "brand" to (store.d.brands.firstOrNull { it.id == p.brand }?.name ?: ""),
                    "grade" to store.avgGrade(p), "review_cnt" to store.reviewsOf(p).size, "heart_cnt" to p.hearts.size,
                    "img_path" to p.image_path, "img_file" to p.image_file, "is_store" to 1,
                )
            }
            ok(pageJson(req, "product_list", items, 1, limit, products.size).apply { add("last_store_id", toJson(cursor)) })
        }

        // product/my_published_review(limit, offset) → ReviewList with `reviews`: the user's
        // product reviews, newest first.
        routes.post("product/my_published_review") { req ->
            val me = req.me()
            val store = req.store
            val reviews = store.d.reviews.filter { it.user == me.idx }.sortedByDescending { it.created_at }
                .drop(req.int("offset")?.coerceAtLeast(0) ?: 0).take(req.int("limit") ?: 10)
            ok(obj("reviews" to reviews.map { r ->
                store.reviewJson(r, me).apply {
                    addProperty("is_store", store.d.products.any { it.id == r.product && me.idx in it.stores })
                }
            }, "comment" to emptyList<Any>(), "list" to emptyList<Any>()))
        }

        // ---- notification switches ----

        // mypage_alarm → AlarmModel: the user's switches (1 on, 0 off).
        routes.post("mypage_alarm") { req ->
            val me = req.me()
            ok(alarmJson(req.store, me))
        }

        // mypage_alarm_onoff_ok(c_name, value): sets one switch.
        routes.post("mypage_alarm_onoff_ok") { req ->
            val me = req.me()
            val key = req.str("c_name")?.trim() ?: return@post fail("c_name 不能为空")
            if (key !in ALARM_KEYS) return@post fail("未知的设置项")
            val value = if (req.int("value") == 1) 1 else 0
            val rec = req.store.d.alarms.firstOrNull { it.user == me.idx }
                ?: AlarmRec().apply { user = me.idx }.also { req.store.d.alarms.add(it) }
            rec.values[key] = value
            ok(alarmJson(req.store, me))
        }
    }

    /** A member's switch [key] (1 when never set). */
    fun alarm(store: Store, user: Int, key: String): Int =
        store.d.alarms.firstOrNull { it.user == user }?.values?.get(key) ?: 1

    private fun alarmJson(store: Store, u: UserRec): JsonObject = obj(
        "mala_No" to u.idx,
        "mala_memNo" to u.idx,
    ).apply { ALARM_KEYS.forEach { addProperty(it, alarm(store, u.idx, it)) } }

    /** The member's chosen cabinet skin, else the first. */
    private fun skinOf(store: Store, u: UserRec): ShowcaseSkinRec? {
        val id = store.d.showcase_choices.firstOrNull { it.user == u.idx }?.skin
        return store.d.showcase_skins.firstOrNull { it.id == id } ?: store.d.showcase_skins.firstOrNull()
    }

    /**
     * models/NewFollowerListBase.kt for [owner]: totals and one page of followers and of
     * followings; status_value/is_follow say whether [viewer] follows each member.
     */
    private fun followLists(req: Req, owner: UserRec, viewer: UserRec?, name: String?): JsonObject {
        val store = req.store
        fun users(ids: List<FollowRec>, pick: (FollowRec) -> Int) = ids.sortedByDescending { it.created_at }
            .mapNotNull { store.user(pick(it)) }.filter { name.isNullOrEmpty() || it.nick.contains(name, true) }
        val followers = users(store.d.follows.filter { it.to == owner.idx }) { it.from }
        val following = users(store.d.follows.filter { it.from == owner.idx }) { it.to }
        fun render(u: UserRec, fwer: Int, fing: Int): JsonObject {
            val follows = viewer != null && store.follows(viewer.idx, u.idx)
            return store.userJson(u, viewer).apply {
                addProperty("foll_No", fwer * 100000 + fing)
                addProperty("foll_FwerNo", fwer)
                addProperty("foll_FingNo", fing)
                addProperty("status_value", if (follows) 1 else 0)
                addProperty("is_follow", follows)
                addProperty("exists", follows)
                addProperty("community_num", store.d.posts.count { it.user == u.idx })
                addProperty("FingNo_num", store.d.follows.count { it.to == u.idx })
            }
        }
        return obj(
            "total_follow" to followers.size + following.size,
            "total_follower" to followers.size,
            "total_following" to following.size,
            "follow_list" to obj(
                "my_Followers" to req.paged(followers, "data") { render(it, it.idx, owner.idx) },
                "my_Following" to req.paged(following, "data") { render(it, owner.idx, it.idx) },
            ),
        )
    }
}

/** A member's notification switches (keys of mypage_alarm). */
internal class AlarmRec {
    var user = 0
    var values = LinkedHashMap<String, Int>()
}

/** A cabinet skin: the card colour and the shadow colours of its shelves. */
internal class ShowcaseSkinRec {
    var id = 0
    var name = ""
    var bottom_color = ""
    var shadow = ArrayList<String>()
    var file = ""
    var file_path = ""
}

internal class ShowcaseChoiceRec {
    var user = 0
    var skin = 0
}
