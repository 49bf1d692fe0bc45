package com.app.youzhuang.backend

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.ByteArrayInputStream
import javax.imageio.ImageIO

/**
 * Community: the feeds (recommended by keyword, following, liked, a member's
 * own and collected posts), the post detail with its comments and replies, likes and collections
 * of posts and comments, following members, blocking a member or a post, sharing, deleting,
 * writing and editing a post with photos, the topics offered while writing, and the community
 * search with its hot keywords. A like, a comment and a follow tell the member concerned (a
 * message, unless that member switched the kind off in the settings). Blocked members and
 * posts vanish from the viewer's feeds.
 */
internal object CommunityArea : Area {

    override fun register(routes: Routes) {
        // ---- feeds ----

        // community/list (JSON: limit, last_community_idx | page; mypage 1 = my posts, 3 = posts
        // I collected; user_idx = a member's posts, with user_store 1 the posts that member
        // collected; keyword = recommended by keyword; searchs[] / topic = a search) →
        // LoadMoreResponse<Community> in `community`, newest first.
        routes.post("community/list") { req ->
            val store = req.store
            val viewer = req.user
            val mypage = req.int("mypage")
            val userIdx = req.int("user_idx")
            val keyword = req.str("keyword")?.trim()
            val terms = req.strings("searchs")
            val topic = req.str("topic")?.trim()
            var posts: List<PostRec> = store.newestPosts()
            when {
                mypage == 1 -> posts = posts.filter { it.user == req.me().idx }
                mypage == 3 -> { val me = req.me(); posts = posts.filter { me.idx in it.stores } }
                userIdx != null && req.str("user_store") == "1" -> posts = posts.filter { userIdx in it.stores }
                userIdx != null -> posts = posts.filter { it.user == userIdx }
            }
            if (mypage != 1) posts = store.visiblePosts(viewer, posts)
            if (keyword != null) posts = posts.filter { matches(it, keyword) }
            if (terms.isNotEmpty()) posts = posts.filter { p -> terms.any { matches(p, it) } }
            if (topic != null) posts = posts.filter { topic in it.topics }
            ok(feedPage(req, posts, "community") { store.communityJson(it, viewer) })
        }

        // community/community_like (JSON: limit, offset, mypage 3) → LoadMoreResponse<Community>
        // in `like`: the posts the user liked.
        routes.post("community/community_like") { req ->
            val me = req.me()
            val store = req.store
            val posts = store.visiblePosts(me, store.newestPosts().filter { me.idx in it.hearts })
            val offset = req.int("offset")?.coerceAtLeast(0) ?: 0
            val limit = req.int("limit") ?: 10
            val items = posts.drop(offset).take(limit).map { store.communityJson(it, me) }
            ok(pageJson(req, "like", items, offset / limit + 1, limit, posts.size))
        }

        // community/tuijian_list(page, limit) → LoadMoreResponse<Community> in `community`:
        // recommended posts.
        routes.post("community/tuijian_list") { req ->
            val store = req.store
            ok(req.paged(store.visiblePosts(req.user, store.recommendedPosts()), "community") { store.communityJson(it, req.user) })
        }

        // community/keywords → Keyword with `keywords`: the keywords of the posts, most used
        // first (the tabs of the recommended feed).
        routes.post("community/keywords") { req ->
            val counts = LinkedHashMap<String, Int>()
            req.store.newestPosts().forEach { p ->
                p.keywords.split(',', '，').map { it.trim() }.filter { it.isNotEmpty() }.forEach { counts[it] = (counts[it] ?: 0) + 1 }
            }
            val keywords = counts.entries.sortedByDescending { it.value }.map { it.key }.take(8)
            ok(obj("keywords" to keywords, "cnt" to keywords.size))
        }

        // follow/my_community_list(limit, last_community_id) → LoadMoreResponse<Concern> in
        // `community`: posts of the members the user follows, newest first.
        routes.post("follow/my_community_list") { req ->
            val me = req.me()
            val store = req.store
            val following = store.d.follows.filter { it.from == me.idx }.map { it.to }.toSet()
            val posts = store.visiblePosts(me, store.newestPosts().filter { it.user in following })
            val limit = req.int("limit") ?: 10
            val items = posts.after(req.int("last_community_id", "last_community_idx"), limit) { it.idx }
            ok(pageJson(req, "community", items.map { concernJson(store, it, me) }, 1, limit, posts.size))
        }

        // ---- a post ----

        // community/detail(community_idx) → Community (counts a view).
        routes.post("community/detail") { req ->
            val post = post(req) ?: return@post fail("该笔记不存在")
            post.hits++
            ok(req.store.communityJson(post, req.user))
        }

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

        // community/forward_save(community_idx): counts a share of the post.
        routes.post("community/forward_save") { req ->
            val post = post(req) ?: return@post fail("该笔记不存在")
            post.shares++
            ok(obj("community_idx" to post.idx, "forward_cnt" to post.shares))
        }

        // community/remove(community_idx): the author deletes the post.
        routes.post("community/remove") { req ->
            val me = req.me()
            val post = post(req) ?: return@post fail("该笔记不存在")
            if (post.user != me.idx) return@post fail("只能删除自己的笔记")
            req.store.d.posts.remove(post)
            post.files.forEach { req.store.uploads.remove(post.file_path.trimEnd('/') + "/" + it) }
            ok(obj("community_idx" to post.idx))
        }

        // community/save (multipart: save_status 1 new | 2 edit with community_idx, title,
        // content, topics[i], product_idxs[i], photos files[i]) → the saved Community. An edit
        // that sends no photos keeps the old ones.
        routes.post("community/save") { req ->
            val me = req.me()
            val store = req.store
            val title = req.str("title")?.trim().orEmpty()
            val content = req.str("content")?.trim().orEmpty()
            if (title.isEmpty() && content.isEmpty()) return@post fail("请输入标题或内容")
            val edit = req.str("save_status") == "2"
            val post = if (edit) {
                val p = post(req) ?: return@post fail("该笔记不存在")
                if (p.user != me.idx) return@post fail("只能修改自己的笔记")
                p
            } else PostRec().apply {
                idx = store.nextId(store.d.posts) { it.idx }
                user = me.idx
                file_path = "/storage/upload/community"
                created_at = store.now()
            }
            post.title = title
            post.content = content
            post.topics = ArrayList(req.indexed("topics").map { it.trim().removePrefix("#") }.filter { it.isNotEmpty() }.distinct())
            post.products = ArrayList(req.indexed("product_idxs").mapNotNull { it.trim().toIntOrNull() }
                .filter { id -> store.d.products.any { it.id == id } }.distinct())
            if (post.topics.isNotEmpty()) post.keywords = post.topics.joinToString(",")
            val photos = req.files.entries.filter { it.key.startsWith("files") }
                .sortedBy { it.key.substringAfter('[').substringBefore(']').toIntOrNull() ?: 0 }
                .flatMap { it.value }
            if (photos.isNotEmpty()) {
                post.files.forEach { store.uploads.remove(post.file_path.trimEnd('/') + "/" + it) }
                post.file_path = "/storage/upload/community"
                post.files = ArrayList()
                post.image_sizes = ArrayList()
                photos.forEach { upload ->
                    post.files.add(store.saveUpload("community", upload).second)
                    post.image_sizes.add(imageSize(upload.bytes))
                }
            }
            if (!edit) store.d.posts.add(post)
            ok(store.communityJson(post, me))
        }

        // community/topics(topic) → Topic1 with `topics` (status "success", which the screen
        // tests): with no query the topics most used in posts, else the topics containing it.
        routes.post("community/topics") { req ->
            val query = req.str("topic")?.trim()?.removePrefix("#")
            val counts = LinkedHashMap<String, Int>()
            req.store.newestPosts().flatMap { it.topics }.forEach { counts[it] = (counts[it] ?: 0) + 1 }
            val all = counts.entries.sortedByDescending { it.value }.map { it.key }
            val topics = if (query.isNullOrEmpty()) all.take(10) else all.filter { it.contains(query, true) }
            Reply(200, obj("status" to "success", "message" to "success", "data" to obj("topics" to topics)))
        }

        // ---- comments ----

        // comment/list_main_new(community_idx, page, limit) → LoadMoreResponse<Comment> in
        // `data`: the top-level comments, newest first, each with its reply count.
        routes.post("comment/list_main_new") { req ->
            val post = post(req) ?: return@post fail("该笔记不存在")
            val hidden = req.store.blockedUsers(req.user)
            val roots = post.comments.filter { it.root == 0 && it.user !in hidden }
                .sortedWith(compareByDescending<CommentRec> { it.created_at }.thenByDescending { it.id })
            ok(req.paged(roots, "data", defaultLimit = 5) { commentJson(req.store, post, it, req.user) })
        }

        // comment/list_sub_new(comment_idx, limit, last_comment_idx) → LoadMoreResponse<Comment>
        // in `data`: the replies of a top-level comment, oldest first, after the cursor.
        routes.post("comment/list_sub_new") { req ->
            val (post, root) = comment(req) ?: return@post fail("评论不存在")
            val hidden = req.store.blockedUsers(req.user)
            val replies = post.comments.filter { it.root == root.id && it.user !in hidden }
                .sortedWith(compareBy<CommentRec> { it.created_at }.thenBy { it.id })
            val limit = req.int("limit") ?: 6
            val items = replies.after(req.int("last_comment_idx"), limit) { it.id }
            ok(pageJson(req, "data", items.map { commentJson(req.store, post, it, req.user) }, 1, limit, replies.size))
        }

        // comment/savenew(community_idx, content, root_idx + to_idx, parent_idx) → the saved
        // Comment: a top-level comment, or a reply in the thread of root_idx to the comment
        // parent_idx (to_idx: the member replied to).
        routes.post("comment/savenew") { req ->
            val me = req.me()
            val store = req.store
            val post = post(req) ?: return@post fail("该笔记不存在")
            val text = req.str("content", "title")?.trim() ?: return@post fail("请输入评论内容")
            val parent = req.int("parent_idx")?.let { id -> post.comments.firstOrNull { it.id == id } }
            val root = req.int("root_idx")?.let { id -> post.comments.firstOrNull { it.id == id } } ?: parent
            val comment = CommentRec().apply {
                id = nextCommentId(store)
                user = me.idx
                content = text
                created_at = store.now()
                if (root != null) {
                    this.root = if (root.root > 0) root.root else root.id
                    this.parent = parent?.id ?: root.id
                    to_user = req.int("to_idx")?.takeIf { it > 0 } ?: (parent ?: root).user
                }
            }
            post.comments.add(comment)
            if (post.user != me.idx) notify(store, post.user, "comment", me, post.idx, "${me.nick} 评论了你的笔记：$text", "mala_Comment")
            if (comment.to_user > 0 && comment.to_user != me.idx && comment.to_user != post.user) {
                notify(store, comment.to_user, "comment", me, post.idx, "${me.nick} 回复了你：$text", "mala_Comment")
            }
            ok(commentJson(store, post, comment, me).apply { addProperty("save_type", true) })
        }

        // comment/heart_save(comment_idx) → Comment: toggles the user's like of a comment;
        // save_type is true when it is now liked.
        routes.post("comment/heart_save") { req ->
            val me = req.me()
            val (post, c) = comment(req) ?: return@post fail("评论不存在")
            val liked = toggle(c.hearts, me.idx)
            ok(commentJson(req.store, post, c, me).apply { addProperty("save_type", liked) })
        }

        // comment/remove(comment_idx): the comment's author (or the post's) deletes it, with
        // its replies when it is a top-level comment.
        routes.post("comment/remove") { req ->
            val me = req.me()
            val (post, c) = comment(req) ?: return@post fail("评论不存在")
            if (c.user != me.idx && post.user != me.idx) return@post fail("只能删除自己的评论")
            post.comments.removeAll { it.id == c.id || (c.root == 0 && it.root == c.id) }
            ok(obj("comment_idx" to c.id, "community_idx" to post.idx))
        }

        // community/community_content(limit, offset) → ReviewList with `comment`: the user's own
        // comments on posts, newest first, each with its post.
        routes.post("community/community_content") { req ->
            val me = req.me()
            val store = req.store
            val mine = store.d.posts.flatMap { p -> p.comments.filter { it.user == me.idx }.map { p to it } }
                .sortedByDescending { it.second.created_at }
            val offset = req.int("offset")?.coerceAtLeast(0) ?: 0
            val items = mine.drop(offset).take(req.int("limit") ?: 10).map { (p, c) ->
                val author = store.user(c.user)
                obj(
                    "id" to c.id, "idx" to c.id, "comment_idx" to c.id, "community_idx" to p.idx,
                    "mem_id" to c.user, "mem_nick" to (author?.nick ?: ""),
                    "mem_headimg_path" to (author?.avatar_path ?: ""), "mem_headimg_file" to (author?.avatar_file ?: ""),
                    "content" to c.content, "created_at" to c.created_at, "create_time" to c.created_at,
                    "title" to p.title, "file" to (p.files.firstOrNull() ?: ""), "file_path" to p.file_path,
                    "heart_cnt" to p.hearts.size, "collection_cnt" to p.stores.size, "comment_cnt" to p.comments.size,
                    "is_heart" to (me.idx in p.hearts), "is_store" to (me.idx in p.stores),
                    "keywords" to emptyList<String>(), "img_file" to emptyList<String>(),
                )
            }
            ok(obj("comment" to items, "reviews" to emptyList<Any>(), "list" to emptyList<Any>()))
        }

        // ---- following ----

        // follow/save(to_idx) and mypage_add_follow(f_memNo): the user follows that member.
        routes.post("follow/save") { req -> follow(req, req.int("to_idx", "member_id", "f_memNo")) }
        routes.post("mypage_add_follow") { req -> follow(req, req.int("f_memNo", "to_idx", "member_id")) }

        // follow/remove(to_idx | ids) and mypage_del_follow(f_memNo): the user stops following
        // that member (or each of the comma-separated ids).
        routes.post("follow/remove") { req -> unfollow(req, req.str("to_idx", "ids", "member_id", "f_memNo")) }
        routes.post("mypage_del_follow") { req -> unfollow(req, req.str("f_memNo", "to_idx", "ids")) }

        // follow/check(to_idx) → Follower: `exists` and is_follow tell whether the user follows
        // that member.
        routes.post("follow/check") { req ->
            val me = req.me()
            val to = req.int("to_idx", "member_id") ?: return@post fail("to_idx 不能为空")
            val u = req.store.user(to) ?: return@post fail("用户不存在")
            ok(followerJson(req.store, u, me))
        }

        // follow/member_list(page, limit) → LoadMoreResponse<Follower> in `data`: the members the
        // user follows, latest first.
        routes.post("follow/member_list") { req ->
            val me = req.me()
            val store = req.store
            val members = store.d.follows.filter { it.from == me.idx }.sortedByDescending { it.created_at }.mapNotNull { store.user(it.to) }
            ok(req.paged(members, "data") { followerJson(store, it, me) })
        }

        // ---- blocking ----

        // community/blockUser(user_idx): the user no longer sees that member (and unfollows).
        routes.post("community/blockUser") { req ->
            val me = req.me()
            val target = req.int("user_idx", "member_id") ?: return@post fail("user_idx 不能为空")
            if (target == me.idx) return@post fail("不能屏蔽自己")
            req.store.user(target) ?: return@post fail("用户不存在")
            block(req.store, me, "user", target)
            req.store.d.follows.removeAll { it.from == me.idx && it.to == target }
            ok(obj("user_idx" to target))
        }

        // community/blockCommunity(community_idx): the user no longer sees that post.
        routes.post("community/blockCommunity") { req ->
            val me = req.me()
            val post = post(req) ?: return@post fail("该笔记不存在")
            block(req.store, me, "community", post.idx)
            ok(obj("community_idx" to post.idx))
        }

        // get_block_user → UserBlock with `block_user`: the members the user blocked.
        routes.post("get_block_user") { req ->
            val me = req.me()
            val store = req.store
            val users = store.d.blocks.filter { it.user == me.idx && it.type == "user" }
                .sortedByDescending { it.created_at }.mapNotNull { store.user(it.target) }
            ok(obj("block_user" to users.map { store.userJson(it, me) }))
        }

        // remove_block_user(user_idx): unblocks a member.
        routes.post("remove_block_user") { req ->
            val me = req.me()
            val target = req.int("user_idx") ?: return@post fail("user_idx 不能为空")
            if (!req.store.d.blocks.removeAll { it.user == me.idx && it.type == "user" && it.target == target }) return@post fail("该用户未被屏蔽")
            ok(obj("user_idx" to target))
        }

        // ---- search ----

        // community/search_list (JSON: type 1 posts | 2 articles | 3 members, searchs[], offset,
        // limit) → the matches of any term; a first page of a post search is recorded (hot
        // keywords, history).
        routes.post("community/search_list") { req ->
            val store = req.store
            val viewer = req.user
            val terms = req.strings("searchs")
            val offset = req.int("offset")?.coerceAtLeast(0) ?: 0
            val limit = req.int("limit") ?: 10
            val type = req.str("type") ?: "1"
            if (type == "1" && offset == 0) terms.forEach { t ->
                store.d.community_searches.add(CommunitySearchRec().apply { user = viewer?.idx ?: 0; keyword = t; at = store.now() })
            }
            fun any(vararg texts: String) = terms.isEmpty() || terms.any { t -> texts.any { it.contains(t, true) } }
            val items: List<JsonObject> = when (type) {
                "2" -> store.d.articles.sortedByDescending { it.updated_at }
                    .filter { any(it.title, it.content, it.category) }
                    .drop(offset).take(limit).map { ArticleArea.articleJson(store, it, viewer) }
                "3" -> store.d.users.filter { u -> u.idx != viewer?.idx && u.idx !in store.blockedUsers(viewer) && any(u.nick) }
                    .drop(offset).take(limit).map { store.userJson(it, viewer) }
                else -> store.visiblePosts(viewer, store.newestPosts())
                    .filter { p -> terms.isEmpty() || terms.any { matches(p, it) } }
                    .drop(offset).take(limit).map { store.communityJson(it, viewer) }
            }
            ok(items)
        }

        // community/search_history_db(page, limit) → LoadMoreResponse<Keyword> in `data`: the
        // most searched keywords; `history` is when the user last searched one (null if never).
        routes.post("community/search_history_db") { req ->
            val store = req.store
            val groups = store.d.community_searches.groupBy { it.keyword }.entries
                .sortedWith(compareByDescending<Map.Entry<String, List<CommunitySearchRec>>> { it.value.size }
                    .thenByDescending { e -> e.value.maxOf { it.at } })
            val ranked = groups.mapIndexed { i, e -> Triple(i + 1, e.key, e.value) }
            ok(req.paged(ranked, "data") { (rank, keyword, searches) ->
                obj(
                    "key_No" to rank,
                    "key_Name" to keyword,
                    "keyword" to keyword,
                    "cnt" to searches.size,
                    "history" to req.user?.let { u -> searches.filter { it.user == u.idx }.maxOfOrNull { it.at } },
                )
            })
        }

        // ---- products linked to posts ----

        // product/detail(pro_No) → Product.
        routes.post("product/detail") { req ->
            val id = req.int("pro_No", "id") ?: return@post fail("pro_No 不能为空")
            val p = req.store.d.products.firstOrNull { it.id == id } ?: return@post fail("商品不存在")
            ok(req.store.productJson(p, req.user))
        }
    }

    private fun post(req: Req): PostRec? {
        val id = req.int("community_idx", "idx", "id") ?: return null
        return req.store.d.posts.firstOrNull { it.idx == id }
    }

    private fun comment(req: Req): Pair<PostRec, CommentRec>? {
        val id = req.int("comment_idx", "id") ?: return null
        return req.store.d.posts.firstNotNullOfOrNull { p -> p.comments.firstOrNull { it.id == id }?.let { p to it } }
    }

    private fun nextCommentId(store: Store): Int = (store.d.posts.flatMap { it.comments }.maxOfOrNull { it.id } ?: 0) + 1

    /** A post matches a keyword by its title, text, keywords or topics. */
    private fun matches(p: PostRec, word: String): Boolean =
        p.title.contains(word, true) || p.content.contains(word, true) ||
            p.keywords.contains(word, true) || p.topics.any { it.contains(word, true) }

    /** A feed page: after the cursor (last_community_idx) when sent, else by page and limit. */
    private fun feedPage(req: Req, posts: List<PostRec>, field: String, render: (PostRec) -> JsonObject): JsonObject {
        val cursor = req.int("last_community_idx")
        if (cursor != null || req.str("page", "current_page") == null) {
            val limit = req.int("limit") ?: 10
            return pageJson(req, field, posts.after(cursor, limit) { it.idx }.map(render), 1, limit, posts.size)
        }
        return req.paged(posts, field, render = render)
    }

    private fun follow(req: Req, to: Int?): Reply {
        val me = req.me()
        to ?: return fail("to_idx 不能为空")
        if (to == me.idx) return fail("不能关注自己")
        req.store.user(to) ?: return fail("用户不存在")
        if (!req.store.follows(me.idx, to)) {
            req.store.d.follows.add(FollowRec().apply { from = me.idx; this.to = to; created_at = req.store.now() })
            notify(req.store, to, "follow", me, me.idx, "${me.nick} 关注了你", "mala_Follow", route = "")
        }
        return ok(obj("to_idx" to to, "is_follow" to 1))
    }

    private fun unfollow(req: Req, ids: String?): Reply {
        val me = req.me()
        val list = (ids ?: return fail("to_idx 不能为空")).split(',').mapNotNull { it.trim().toIntOrNull() }
        req.store.d.follows.removeAll { it.from == me.idx && it.to in list }
        return ok(obj("to_idx" to list.joinToString(","), "is_follow" to 0))
    }

    private fun block(store: Store, me: UserRec, type: String, target: Int) {
        if (store.d.blocks.none { it.user == me.idx && it.type == type && it.target == target }) {
            store.d.blocks.add(BlockRec().apply { user = me.idx; this.type = type; this.target = target; created_at = store.now() })
        }
    }

    /** models/Comment.kt for a comment of [post]. */
    private fun commentJson(store: Store, post: PostRec, c: CommentRec, viewer: UserRec?): JsonObject {
        val author = store.user(c.user)
        val parent = post.comments.firstOrNull { it.id == c.parent }
        val isTo = c.root > 0 && parent != null && parent.id != c.root
        val to = if (isTo) store.user(c.to_user) else null
        val replies = post.comments.filter { it.root == c.id }.sortedBy { it.created_at }
        return obj(
            "id" to c.id,
            "comment_idx" to c.id,
            "community_idx" to post.idx,
            "article_idx" to 0,
            "mem_No" to c.user,
            "from_idx" to c.user,
            "mem_Nick" to (author?.nick ?: ""),
            "mem_SaveFileNm" to (author?.avatar_file ?: ""),
            "mem_FilePath" to (author?.avatar_path ?: ""),
            "content" to c.content,
            "created_at" to c.created_at,
            "heart_cnt" to c.hearts.size,
            "comment_cnt" to replies.size,
            "is_heart" to if (viewer != null && viewer.idx in c.hearts) 1 else 0,
            "is_author" to (c.user == post.user),
            "save_type" to false,
            "page" to 0,
            "is_to" to if (isTo) 1 else 0,
            "to_idx" to if (c.root == 0) c.user else c.to_user,
            "to_mem_Nick" to (to?.nick ?: ""),
            "to_mem_Sex" to (to?.sex ?: ""),
            "to_mem_SaveFileNm" to (to?.avatar_file ?: ""),
            "to_mem_FilePath" to (to?.avatar_path ?: ""),
            "to_content" to if (isTo) parent!!.content else "",
        )
    }

    /** models/Concern.kt: a post of the following feed (files as a comma list and a list). */
    private fun concernJson(store: Store, post: PostRec, viewer: UserRec): JsonObject {
        val author = store.user(post.user)
        return obj(
            "idx" to post.idx,
            "from_idx" to post.user,
            "title" to post.title,
            "content" to post.content,
            "files" to post.files.joinToString(","),
            "file_list" to post.files,
            "imagesize" to post.image_sizes.firstOrNull()?.let { obj("width" to it.width, "height" to it.height) },
            "files_old" to "",
            "kewords" to post.keywords,
            "product_idxs" to post.products.joinToString(","),
            "status" to "1",
            "mem_Nick" to (author?.nick ?: ""),
            "mem_SaveFileNm" to (author?.avatar_file ?: ""),
            "mem_FilePath" to (author?.avatar_path ?: ""),
            "file" to (post.files.firstOrNull() ?: ""),
            "file_path" to post.file_path,
            "heart_cnt" to post.hearts.size.toString(),
            "comment_cnt" to post.comments.size,
            "collection_cnt" to post.stores.size.toString(),
            "review_cnt" to post.comments.size.toString(),
            "is_heart" to (viewer.idx in post.hearts),
            "is_store" to (viewer.idx in post.stores),
            "save_type" to false,
            "created_at" to post.created_at,
        )
    }

    /** models/Follower.kt: a member with whether [viewer] follows them. */
    fun followerJson(store: Store, u: UserRec, viewer: UserRec?): JsonObject {
        val follows = viewer != null && store.follows(viewer.idx, u.idx)
        return store.userJson(u, viewer).apply {
            addProperty("foll_No", u.idx)
            addProperty("foll_FwerNo", viewer?.idx ?: 0)
            addProperty("foll_FingNo", u.idx)
            addProperty("status_value", if (follows) 1 else 0)
            addProperty("is_follow", if (follows) 1 else 0)
            addProperty("exists", follows)
            addProperty("community_num", store.d.posts.count { it.user == u.idx })
            addProperty("FingNo_num", store.d.follows.count { it.to == u.idx })
        }
    }

    /** Width and height of an uploaded photo (1080×1080 when it can't be read). */
    private fun imageSize(bytes: ByteArray): SizeRec {
        val image = try { ImageIO.read(ByteArrayInputStream(bytes)) } catch (e: Exception) { null }
        return SizeRec().apply { width = image?.width ?: 1080; height = image?.height ?: 1080 }
    }

    /** Adds or removes [idx]; true when it is now in the list. */
    fun toggle(list: MutableList<Int>, idx: Int): Boolean =
        if (list.remove(idx)) false else { list.add(idx); true }

    /**
     * Leaves an unread message for [to] about [target] (of kind [route]), unless [to] switched
     * that kind off ([alarmKey], a key of mypage_alarm).
     */
    fun notify(store: Store, to: Int, type: String, from: UserRec, target: Int, content: String, alarmKey: String? = null, route: String = "1") {
        if (alarmKey != null && ProfileArea.alarm(store, to, alarmKey) == 0) return
        store.d.messages.add(MessageRec().apply {
            id = store.nextId(store.d.messages) { it.id }
            user = to
            this.type = type
            from_user = from.idx
            this.target = target
            this.route = route
            this.content = content
            created_at = store.now()
        })
    }
}

/** A member blocked ("user") or a post hidden ("community") by [user]. */
internal class BlockRec {
    var user = 0
    var type = "user"
    var target = 0
    var created_at = ""
}

/** A community search someone ran (user 0 for a guest). */
internal class CommunitySearchRec {
    var user = 0
    var keyword = ""
    var at = ""
}

/** Posts newest first. */
internal fun Store.newestPosts(): List<PostRec> =
    d.posts.sortedWith(compareByDescending<PostRec> { it.created_at }.thenByDescending { it.idx })

/** Members [viewer] blocked. */
internal fun Store.blockedUsers(viewer: UserRec?): Set<Int> =
    if (viewer == null) emptySet() else d.blocks.filter { it.user == viewer.idx && it.type == "user" }.map { it.target }.toSet()

/** [posts] without those [viewer] hid or wrote by members [viewer] blocked. */
internal fun Store.visiblePosts(viewer: UserRec?, posts: List<PostRec>): List<PostRec> {
    if (viewer == null) return posts
    val users = blockedUsers(viewer)
    val hidden = d.blocks.filter { it.user == viewer.idx && it.type == "community" }.map { it.target }.toSet()
    return posts.filter { it.user !in users && it.idx !in hidden }
}

/** Values sent as a JSON array string (`["a","b"]`), as `name[i]` parts, or as one plain value. */
internal fun Req.strings(name: String): List<String> {
    val raw = params[name]
    val values = when {
        raw != null && raw.trim().startsWith("[") -> try {
            JsonParser.parseString(raw).asJsonArray.mapNotNull { if (it.isJsonNull) null else it.asString }
        } catch (e: Exception) { listOf(raw) }
        raw != null -> listOf(raw)
        else -> indexed(name)
    }
    return values.map { it.trim() }.filter { it.isNotEmpty() }
}

/** Multipart/form values sent as `name[0]`, `name[1]`, … in index order. */
internal fun Req.indexed(name: String): List<String> =
    params.entries.filter { it.key.startsWith("$name[") }
        .sortedBy { it.key.substringAfter('[').substringBefore(']').toIntOrNull() ?: 0 }
        .map { it.value }
