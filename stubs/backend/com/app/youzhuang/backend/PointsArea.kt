package com.app.youzhuang.backend

import com.google.gson.JsonObject
import java.time.LocalDate

/**
 * Points: the daily check-in (once a day; the reward grows along a 7-day
 * streak), the earning tasks (each pays its points once it is done: "new" tasks once ever, "old"
 * ones each day), the point record, the review trials a member signs up for, the events, the
 * point mall (redeeming a good lowers the points and the stock and creates an order), the
 * orders and the shipping addresses.
 *
 * Task rewards are paid when the member next looks at their points (the tasks, the record, the
 * check-in screen or the mall): the server counts what the member did (posts, votes, reviews,
 * skin tests, …) and pays what is not yet paid.
 */
internal object PointsArea : Area {

    private const val SAVE = "sa"
    private const val USE = "us"

    override fun register(routes: Routes) {
        // ---- check-in ----

        // checkin/get_status → CheckIn of the user: streak day in the 7-day strip, all check-ins,
        // whether today's is done, the rewards of the 7 days.
        routes.post("checkin/get_status") { req ->
            val me = req.me()
            reconcile(req.store, me)
            ok(checkInJson(req.store, me))
        }

        // checkin/daily_check_in → CheckIn (whole envelope; its message is shown): checks the
        // user in for today and pays the streak day's reward; a second call the same day pays
        // nothing.
        routes.post("checkin/daily_check_in") { req ->
            val me = req.me()
            val store = req.store
            val today = store.today()
            val message = if (store.d.check_ins.any { it.user == me.idx && it.date == today }) "今日已签到" else {
                val day = streak(store, me, LocalDate.parse(today).minusDays(1)) + 1
                val points = dayPoints(store, day)
                store.d.check_ins.add(CheckInRec().apply { user = me.idx; date = today; this.points = points })
                if (points > 0) addPoints(store, me, points, "签到", "连续签到第${day}天")
                "签到成功，获得${points}积分"
            }
            reconcile(store, me)
            Reply(200, obj("status" to "0", "message" to message, "data" to checkInJson(store, me)))
        }

        // mypage_sign → User: the check-in screen's header (avatar, level text, points).
        routes.post("mypage_sign") { req ->
            val me = req.me()
            reconcile(req.store, me)
            ok(req.store.userJson(me, me))
        }

        // mypage_point → Point: the balance and the record (earned, spent, all; newest first).
        routes.post("mypage_point") { req ->
            val me = req.me()
            val store = req.store
            reconcile(store, me)
            val logs = store.d.point_logs.filter { it.user == me.idx }.sortedWith(compareByDescending<PointLogRec> { it.at }.thenByDescending { it.id })
            ok(obj(
                "now_point" to me.point,
                "save_point" to logs.filter { it.type == SAVE }.map(::logJson),
                "use_point" to logs.filter { it.type != SAVE }.map(::logJson),
                "all_point" to logs.map(::logJson),
            ))
        }

        // mypage/integral_rule_new → EarnPointData: the tasks for new members (until all are
        // done) and the daily tasks, each with its progress and status (1 done).
        routes.post("mypage/integral_rule_new") { req ->
            val me = req.me()
            val store = req.store
            reconcile(store, me)
            val newTasks = store.d.tasks.filter { it.group == "new" }.map { it to progress(store, me, it) }
            val oldTasks = store.d.tasks.filter { it.group != "new" }.map { it to progress(store, me, it) }
            ok(obj(
                "new_user" to newTasks.takeIf { l -> l.any { (t, n) -> n < t.num } }?.map { (t, n) -> taskJson(t, n) },
                "old_user" to oldTasks.map { (t, n) -> taskJson(t, n) },
                "rule" to store.d.tasks.map { "${it.name}：+${it.integral}积分" },
                "task" to "",
            ))
        }

        // ---- review trials ----

        // mypage/product_sign_list → EarnPointData with `list`: the trials; status 1 when the user
        // signed up, num = the day of the trial, is_today 1 while today's review is missing.
        routes.post("mypage/product_sign_list") { req ->
            val me = req.me()
            val store = req.store
            reconcile(store, me)
            ok(obj("list" to store.d.trials.map { trialJson(store, me, it) }, "rule" to store.d.trial_rules, "task" to ""))
        }

        // mypage/product_sign(target): the user signs up for the trial with that target.
        routes.post("mypage/product_sign") { req ->
            val me = req.me()
            val store = req.store
            val trial = store.d.trials.firstOrNull { it.target == req.int("target") } ?: return@post fail("活动不存在")
            if (trial.joined.any { it.user == me.idx }) return@post fail("您已报名")
            trial.joined.add(TrialJoinRec().apply { user = me.idx; at = store.now() })
            ok(trialJson(store, me, trial))
        }

        // activity/list → EventData with `list`: the events, newest first, is_enroll for the user.
        routes.post("activity/list") { req ->
            ok(obj("list" to req.store.d.events.sortedByDescending { it.start }.map { e ->
                obj(
                    "ban_No" to e.id, "ban_Title" to e.title, "ban_Content" to e.content, "ban_Url" to e.url,
                    "ban_ImgPath" to e.image_path, "ban_SaveFileNm" to e.image_file,
                    "ban_StartDt" to e.start, "ban_EndDt" to e.end,
                    "is_enroll" to (req.user != null && req.user.idx in e.enrolled),
                )
            }))
        }

        // ---- point mall ----

        // point_store/goods_list → GoodPoint: the user's points and the goods on offer (`goods`).
        routes.post("point_store/goods_list") { req ->
            val me = req.me()
            val store = req.store
            reconcile(store, me)
            ok(obj("now_point" to me.point, "goods" to onOffer(store).map { goodJson(store, it) }, "prize" to emptyList<Any>()))
        }

        // point_store/goodsdetails(id) → GProduct.
        routes.post("point_store/goodsdetails") { req ->
            val store = req.store
            val g = store.d.point_goods.firstOrNull { it.id == req.int("id", "goods_id") } ?: return@post fail("商品不存在")
            val online = g in onOffer(store) && g.stock > 0
            ok(obj(
                "id" to g.id, "name" to g.name, "points" to g.points.toString(), "stock" to g.stock.toString(),
                "is_online" to if (online) "1" else "0", "grade" to 0f,
                "image_path" to g.image_path, "image_file" to g.image_file, "image_detail_file" to g.image_file,
                "rule" to "兑换需${g.points}积分，每次兑换1件，兑换后积分不退还。",
                "fz" to listOf(g.brand_name, g.contents).filter { it.isNotEmpty() }.joinToString(" "),
            ))
        }

        // point_store/exchange_goods(goods_id, address_id) → the new Order: lowers the user's
        // points and the stock.
        routes.post("point_store/exchange_goods") { req ->
            val me = req.me()
            val store = req.store
            val g = store.d.point_goods.firstOrNull { it.id == req.int("goods_id", "id") } ?: return@post fail("商品不存在")
            if (g !in onOffer(store)) return@post fail("该商品已下架")
            if (g.stock <= 0) return@post fail("库存不足")
            val address = store.d.addresses.firstOrNull { it.user == me.idx && it.id == req.int("address_id") }
                ?: return@post fail("请选择收货地址")
            if (me.point < g.points) return@post fail("积分不足")
            g.stock--
            addPoints(store, me, -g.points, "积分兑换", "兑换「${g.name}」", type = USE)
            val order = OrderRec().apply {
                id = store.nextId(store.d.orders) { it.id }
                order_no = "P" + store.now().filter { it.isDigit() } + id
                user = me.idx
                good = g.id
                product = g.name
                image_path = g.image_path
                image_file = g.image_file
                points = g.points
                addressee = address.addressee
                addressee_mobile = address.addressee_mobile
                this.address = address.city + address.address
                created_at = store.now()
            }
            store.d.orders.add(order)
            ok(orderJson(order))
        }

        // point_store/order_list(status, limit, offset) → List<Order> of that status (0 to ship,
        // 2 shipped, 3 done), newest first.
        routes.post("point_store/order_list") { req ->
            val me = req.me()
            val status = req.int("status")
            val orders = req.store.d.orders.filter { it.user == me.idx && (status == null || it.status == status) }.sortedByDescending { it.id }
            ok(orders.drop(req.int("offset")?.coerceAtLeast(0) ?: 0).take(req.int("limit") ?: 10).map(::orderJson))
        }

        // point_store/order_detail(id) → Order.
        routes.post("point_store/order_detail") { req ->
            val order = order(req) ?: return@post fail("订单不存在")
            ok(orderJson(order))
        }

        // point_store/order_status(id): the user confirms receipt of a shipped order.
        routes.post("point_store/order_status") { req ->
            val order = order(req) ?: return@post fail("订单不存在")
            if (order.status != 2) return@post fail("订单尚未发货")
            order.status = 3
            ok(orderJson(order))
        }

        // ---- shipping addresses ----

        // mypage/address/list → ShoppingAddressList with `address`: default first.
        routes.post("mypage/address/list") { req ->
            val me = req.me()
            ok(obj("address" to req.store.d.addresses.filter { it.user == me.idx }
                .sortedWith(compareByDescending<AddressRec> { it.is_default == "1" }.thenBy { it.id }).map(::addressJson)))
        }

        // mypage/address/detail(id) → ShoppingAddress.
        routes.post("mypage/address/detail") { req ->
            val a = address(req) ?: return@post fail("地址不存在")
            ok(addressJson(a))
        }

        // mypage/address/save(id?, country, addressee, zipcode, city, address, addressee_mobile,
        // is_default "1"|"0"): adds or changes an address; one marked default becomes the only
        // default, and the user always has one.
        routes.post("mypage/address/save") { req ->
            val me = req.me()
            val store = req.store
            val name = req.str("addressee")?.trim() ?: return@post fail("请输入收件人")
            val mobile = req.str("addressee_mobile")?.trim() ?: return@post fail("请输入手机号")
            val city = req.str("city")?.trim() ?: return@post fail("请选择所在地区")
            val detail = req.str("address")?.trim() ?: return@post fail("请输入详细地址")
            val existing = req.int("id")?.takeIf { it > 0 }?.let { id -> store.d.addresses.firstOrNull { it.id == id && it.user == me.idx } ?: return@post fail("地址不存在") }
            val a = existing ?: AddressRec().apply { id = store.nextId(store.d.addresses) { it.id }; user = me.idx }
            a.country = req.str("country") ?: "中国"
            a.addressee = name
            a.addressee_mobile = mobile
            a.city = city
            a.address = detail
            a.zipcode = req.str("zipcode")?.trim().orEmpty()
            if (existing == null) store.d.addresses.add(a)
            val mine = store.d.addresses.filter { it.user == me.idx }
            if (req.str("is_default") == "1") {
                mine.forEach { it.is_default = "0" }
                a.is_default = "1"
            } else a.is_default = "0"
            if (mine.none { it.is_default == "1" }) a.is_default = "1"
            ok(addressJson(a))
        }

        // mypage/address/remove(id): deletes an address; the default passes to the oldest left.
        routes.post("mypage/address/remove") { req ->
            val me = req.me()
            val a = address(req) ?: return@post fail("地址不存在")
            req.store.d.addresses.remove(a)
            if (a.is_default == "1") req.store.d.addresses.filter { it.user == me.idx }.minByOrNull { it.id }?.is_default = "1"
            ok(obj("id" to a.id))
        }
    }

    /** Adds (or with a negative amount takes) points, with a record line. */
    fun addPoints(store: Store, u: UserRec, amount: Int, content: String, details: String, type: String = SAVE, ref: String = "") {
        u.point += amount
        store.d.point_logs.add(PointLogRec().apply {
            id = store.nextId(store.d.point_logs) { it.id }
            user = u.idx
            this.type = type
            point = kotlin.math.abs(amount)
            this.content = content
            this.details = details
            total = u.point
            at = store.now()
            this.ref = ref
        })
    }

    /** Pays what the member earned by tasks and finished trials and is not yet paid. */
    fun reconcile(store: Store, u: UserRec) {
        store.d.tasks.forEach { t ->
            val ref = "task:${t.id}"
            val paid = store.d.point_logs.count { it.user == u.idx && it.ref == ref && (t.group == "new" || it.at.startsWith(store.today())) }
            repeat((minOf(done(store, u, t), t.num) - paid).coerceAtLeast(0)) {
                addPoints(store, u, t.integral, "任务奖励", t.name, ref = ref)
            }
        }
        store.d.trials.filter { tr -> tr.joined.any { it.user == u.idx } }.forEach { tr ->
            val ref = "trial:${tr.target}"
            if (reviewDays(store, u, tr) >= tr.target && store.d.point_logs.none { it.user == u.idx && it.ref == ref }) {
                addPoints(store, u, tr.integral, "评测任务", "完成「${tr.title}」${tr.target}天点评", ref = ref)
            }
        }
    }

    /** How many times the member did the task's kind: ever for a "new" task, today for a daily one. */
    private fun done(store: Store, u: UserRec, t: TaskRec): Int {
        val today = store.today()
        fun inWindow(at: String) = t.group == "new" || at.startsWith(today)
        return when (t.kind) {
            "skin_test" -> store.d.skin_scores.count { it.user == u.idx && inWindow(it.at) }
            "post" -> store.d.posts.count { it.user == u.idx && inWindow(it.created_at) }
            "vote" -> store.d.topics.sumOf { tp -> tp.votes.count { it.user == u.idx && inWindow(it.at) } }
            "review" -> store.d.reviews.count { it.user == u.idx && inWindow(it.created_at) }
            "comment" -> store.d.posts.sumOf { p -> p.comments.count { it.user == u.idx && inWindow(it.created_at) } }
            "follow" -> store.d.follows.count { it.from == u.idx && inWindow(it.created_at) }
            "trial" -> store.d.trials.sumOf { tr -> tr.joined.count { it.user == u.idx && inWindow(it.at) } }
            "profile" -> if (u.avatar_file.isNotEmpty() && u.profile.isNotEmpty()) 1 else 0
            else -> 0
        }
    }

    private fun progress(store: Store, u: UserRec, t: TaskRec): Int = minOf(done(store, u, t), t.num)

    /** models/EarnPoint.kt for a task with [n] of its [TaskRec.num] done. */
    private fun taskJson(t: TaskRec, n: Int): JsonObject = obj(
        "name" to t.name,
        "title" to t.title,
        "integral" to "+${t.integral}积分",
        "num" to t.num.toString(),
        "completion_times" to if (t.num > 1) "$n/${t.num}" else "",
        "product_title" to t.product_title,
        "target" to t.num,
        "status" to if (n >= t.num) 1 else 0,
        "is_today" to if (t.group == "new") 0 else 1,
        "url" to t.url,
        "action" to t.kind,
        "ImgPath" to t.image_path,
        "SaveFileNm" to t.image_file,
        "Copywriting" to t.copywriting,
    )

    /** Distinct days since signing up on which the member reviewed the trial's product. */
    private fun reviewDays(store: Store, u: UserRec, tr: TrialRec): Int {
        val since = tr.joined.firstOrNull { it.user == u.idx }?.at?.take(10) ?: return 0
        return store.d.reviews.filter { it.user == u.idx && it.product == tr.product && it.created_at.take(10) >= since }
            .map { it.created_at.take(10) }.distinct().size
    }

    private fun trialJson(store: Store, u: UserRec, tr: TrialRec): JsonObject {
        val joined = tr.joined.firstOrNull { it.user == u.idx }
        val product = store.d.products.firstOrNull { it.id == tr.product }
        val today = store.today()
        val day = joined?.let { (java.time.temporal.ChronoUnit.DAYS.between(LocalDate.parse(it.at.take(10)), LocalDate.parse(today)) + 1).toInt() } ?: 0
        val reviewedToday = store.d.reviews.any { it.user == u.idx && it.product == tr.product && it.created_at.startsWith(today) }
        return obj(
            "name" to tr.title,
            "title" to tr.title,
            "integral" to "+${tr.integral}积分",
            "num" to minOf(day, tr.target).coerceAtLeast(if (joined != null) 1 else 0).toString(),
            "completion_times" to if (joined != null) "已点评${reviewDays(store, u, tr)}/${tr.target}天" else "",
            "product_title" to (product?.name ?: tr.title),
            "target" to tr.target,
            "status" to if (joined != null) 1 else 0,
            "is_today" to if (joined != null && !reviewedToday && day <= tr.target) 1 else 0,
            "url" to "",
            "action" to "trial",
            "ImgPath" to (product?.image_path ?: ""),
            "SaveFileNm" to (product?.image_file ?: ""),
            "Copywriting" to "",
        )
    }

    // ---- check-in ----

    /** Consecutive check-in days ending on [last]. */
    private fun streak(store: Store, u: UserRec, last: LocalDate): Int {
        val days = store.d.check_ins.filter { it.user == u.idx }.map { it.date }.toSet()
        var n = 0
        var d = last
        while (d.toString() in days) { n++; d = d.minusDays(1) }
        return n
    }

    /** The reward of streak day [day] (the 7-day table repeats). */
    private fun dayPoints(store: Store, day: Int): Int {
        val table = store.d.check_in_points
        return if (table.isEmpty()) 0 else table[(day - 1) % table.size]
    }

    private fun checkInJson(store: Store, u: UserRec): JsonObject {
        val today = LocalDate.parse(store.today())
        val done = store.d.check_ins.any { it.user == u.idx && it.date == today.toString() }
        val run = streak(store, u, if (done) today else today.minusDays(1))
        return obj(
            "point" to u.point,
            "check_in_cnt" to if (run == 0) 0 else (run - 1) % 7 + 1,
            "check_in_all_cnt" to store.d.check_ins.count { it.user == u.idx },
            "today_is_check_in" to done,
            "is_finished_skintest" to SkinArea.finished(store, u),
            "point_jf" to (1..7).map { dayPoints(store, it).toString() },
        )
    }

    private fun logJson(l: PointLogRec): JsonObject = obj(
        "pl_No" to l.id, "pl_memNo" to l.user, "pl_Type" to l.type, "pl_Point" to l.point,
        "pl_Content" to l.content, "pl_Details" to l.details, "pl_TotalPoint" to l.total,
        "pl_RegDt" to l.at, "pl_Event" to 0,
    )

    // ---- mall ----

    private fun onOffer(store: Store): List<GoodRec> {
        val today = store.today()
        return store.d.point_goods.filter { it.start.take(10) <= today && (it.end.isEmpty() || it.end.take(10) >= today) }
            .sortedByDescending { it.start }
    }

    private fun goodJson(store: Store, g: GoodRec): JsonObject = obj(
        "id" to g.id.toString(),
        "type" to 0,
        "activityId" to "",
        "name" to g.name,
        "image_path" to g.image_path,
        "image" to g.image_file,
        "image_file" to g.image_file,
        "points" to g.points.toString(),
        "points_price" to g.points.toString(),
        "gold" to "",
        "stock" to g.stock,
        "image_detail" to g.image_path,
        "image_detail_file" to g.image_file,
        "is_new" to if (g.start.take(10) >= LocalDate.parse(store.today()).minusDays(30).toString()) 1 else 0,
    )

    private fun order(req: Req): OrderRec? {
        val me = req.me()
        val id = req.str("id", "order_id") ?: return null
        return req.store.d.orders.firstOrNull { it.user == me.idx && (it.id.toString() == id || it.order_no == id) }
    }

    private fun orderJson(o: OrderRec): JsonObject = obj(
        "id" to o.id.toString(),
        "order_id" to o.order_no,
        "status" to o.status,
        "day" to if (o.status == 2) "商品已发货，请注意查收" else "",
        "product" to o.product,
        "image_path" to o.image_path,
        "image_file" to o.image_file,
        "points" to o.points.toString(),
        "created_at" to o.created_at,
        "amount" to o.amount.toString(),
        "freight" to 0,
        "addressee" to o.addressee,
        "addressee_mobile" to o.addressee_mobile,
        "address" to o.address,
    )

    private fun address(req: Req): AddressRec? {
        val me = req.me()
        return req.store.d.addresses.firstOrNull { it.user == me.idx && it.id == req.int("id") }
    }

    private fun addressJson(a: AddressRec): JsonObject = obj(
        "id" to a.id, "country" to a.country, "city" to a.city, "address" to a.address, "zipcode" to a.zipcode,
        "addressee" to a.addressee, "addressee_mobile" to a.addressee_mobile, "is_default" to a.is_default,
    )
}

/** A day a member checked in, and what it paid. */
internal class CheckInRec {
    var user = 0
    var date = ""
    var points = 0
}

/** A line of a member's point record: type "sa" earned, "us" spent; [ref] names a paid task. */
internal class PointLogRec {
    var id = 0
    var user = 0
    var type = "sa"
    var point = 0
    var content = ""
    var details = ""
    var total = 0
    var at = ""
    var ref = ""
}

/**
 * An earning task: [group] "new" (once ever) or "old" (daily); [kind] what counts ("skin_test",
 * "post", "vote", "review", "comment", "follow", "trial", "profile"); [num] times it pays;
 * [url] the screen the app opens ("1" skin test, "2" products, "3" new post, "4" topics, "999"
 * trials).
 */
internal class TaskRec {
    var id = 0
    var group = "old"
    var kind = ""
    var name = ""
    var title = ""
    var integral = 0
    var num = 1
    var url = ""
    var image_path = ""
    var image_file = ""
    var copywriting = ""
    var product_title = ""
}

/** A review trial: review [product] on [target] days after signing up to earn [integral]. */
internal class TrialRec {
    var target = 0
    var product = 0
    var title = ""
    var integral = 0
    var joined = ArrayList<TrialJoinRec>()
}

internal class TrialJoinRec {
    var user = 0
    var at = ""
}

internal class AddressRec {
    var id = 0
    var user = 0
    var country = "中国"
    var city = ""
    var address = ""
    var zipcode = ""
    var addressee = ""
    var addressee_mobile = ""
    var is_default = "0"
}

/** A redeemed good: status 0 to ship, 2 shipped, 3 received. */
internal class OrderRec {
    var id = 0
    var order_no = ""
    var user = 0
    var good = 0
    var product = ""
    var image_path = ""
    var image_file = ""
    var points = 0
    var amount = 1
    var status = 0
    var addressee = ""
    var addressee_mobile = ""
    var address = ""
    var created_at = ""
}
