package com.app.youzhuang.backend

/**
 * Community (J12/J13), for now the actions of the home and for-you cards: like and collect a
 * post, follow and unfollow its author. A like tells the author (a "heart" message, counted by
 * push/push_num).
 */
internal object CommunityArea : Area {

    override fun register(routes: Routes) {
        // community/heart_save(community_idx) → Community: toggles the user's like; save_type is
        // true when the post is now liked.
        routes.post("community/heart_save") { req ->
            val me = req.me()
            val post = post(req) ?: return@post fail("该笔记不存在")
            val liked = toggle(post.hearts, me.idx)
            if (liked && post.user != me.idx) notify(req.store, post.user, "heart", me, post.idx, "${me.nick} 赞了你的笔记")
            ok(req.store.communityJson(post, me, saveType = liked))
        }

        // community/collection_save(community_idx) → Community: toggles the user's collection;
        // save_type is true when the post is now collected.
        routes.post("community/collection_save") { req ->
            val me = req.me()
            val post = post(req) ?: return@post fail("该笔记不存在")
            ok(req.store.communityJson(post, me, saveType = toggle(post.stores, me.idx)))
        }

        // follow/save(to_idx): the user follows to_idx.
        routes.post("follow/save") { req ->
            val me = req.me()
            val to = req.int("to_idx", "member_id") ?: return@post fail("to_idx 不能为空")
            if (to == me.idx) return@post fail("不能关注自己")
            req.store.user(to) ?: return@post fail("用户不存在")
            if (!req.store.follows(me.idx, to)) {
                req.store.d.follows.add(FollowRec().apply { from = me.idx; this.to = to; created_at = req.store.now() })
            }
            ok(obj("to_idx" to to, "is_follow" to 1))
        }

        // follow/remove(to_idx | ids): the user stops following to_idx (or each of the
        // comma-separated ids).
        routes.post("follow/remove") { req ->
            val me = req.me()
            val ids = (req.str("to_idx", "ids", "member_id") ?: return@post fail("to_idx 不能为空"))
                .split(',').mapNotNull { it.trim().toIntOrNull() }
            req.store.d.follows.removeAll { it.from == me.idx && it.to in ids }
            ok(obj("to_idx" to ids.joinToString(","), "is_follow" to 0))
        }
    }

    private fun post(req: Req): PostRec? {
        val id = req.int("community_idx", "idx", "id") ?: return null
        return req.store.d.posts.firstOrNull { it.idx == id }
    }

    /** Adds or removes [idx]; true when it is now in the list. */
    fun toggle(list: MutableList<Int>, idx: Int): Boolean =
        if (list.remove(idx)) false else { list.add(idx); true }

    /** Leaves an unread message for [to]. */
    fun notify(store: Store, to: Int, type: String, from: UserRec, target: Int, content: String) {
        store.d.messages.add(MessageRec().apply {
            id = store.nextId(store.d.messages) { it.id }
            user = to
            this.type = type
            from_user = from.idx
            this.target = target
            this.content = content
            created_at = store.now()
        })
    }
}
