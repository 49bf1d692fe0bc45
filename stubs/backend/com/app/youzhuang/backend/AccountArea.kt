package com.app.youzhuang.backend

/**
 * Accounts: SMS codes, phone and nickname checks, registration, login by password,
 * SMS code or WeChat (and the one-step login-or-register), the channel record after registration,
 * the user's own info for the edit-profile screen, passwords (reset, set, change), WeChat binding
 * and closing an account. Logging out needs no server: the app only forgets its token.
 *
 * A phone comes as `country` (e.g. "86") + `phone` (national number), or as one "+86…" string.
 * Login replies carry the user (with its token) under "status value" and `state`; registration
 * under "success value".
 */
internal object AccountArea : Area {

    private const val PHONE_TAKEN = "50007"
    private const val WRONG_CODE = "50009"

    override fun register(routes: Routes) {
        // verify_send_sms(country, phone, reset?, cancel?, bind?) → sends a 6-digit code (printed
        // to the log); for a password reset or an account cancel the phone must be registered.
        routes.post("verify_send_sms") { req ->
            val phone = phone(req) ?: return@post fail("请输入手机号")
            val forAccount = req.str("reset") == "1" || req.str("cancel") == "1"
            if (forAccount && req.store.userByPhone(phone) == null) return@post fail("该手机号尚未注册")
            req.store.sendSms(phone)
            ok(obj("phone" to phone, "expire" to Store.SMS_VALID_MINUTES * 60))
        }

        // verify_check_sms(country, phone, verify_code) → "verified", or status 1 + 50009 (the
        // screens read the code as the result).
        routes.post("verify_check_sms") { req ->
            val phone = phone(req) ?: return@post fail("请输入手机号")
            if (!req.store.checkSms(phone, code(req))) return@post fail("验证码错误", WRONG_CODE)
            req.store.sms[phone]?.verified = true
            req.store.lastVerifiedPhone = phone
            ok("verified")
        }

        // user_phone_check(country, phone) → "available", or status 1 + 50007 when registered.
        routes.post("user_phone_check") { req ->
            val phone = phone(req) ?: return@post fail("请输入手机号")
            if (req.store.userByPhone(phone) != null) fail("该手机号已注册", PHONE_TAKEN) else ok("available")
        }

        // nick_check(nick_name) → User with nickname_status 1 when another member has the name.
        routes.post("nick_check") { req ->
            val nick = req.str("nick_name", "mem_Nick", "nickname", "nick")?.trim() ?: return@post fail("请输入昵称")
            val taken = req.store.d.users.any { it.nick == nick && it.idx != req.user?.idx }
            ok(obj("nickname" to nick, "mem_Nick" to nick, "nickname_status" to if (taken) 1 else 0))
        }

        // user_register_sms(RegisterForm fields: mem_Nick, mem_Pw, mem_Sex, mem_Year, birth,
        // mem_KidFl, mem_Skintype, mem_Skinpu, mem_Profile; country + phone + verify_code, or none
        // of them after verify_check_sms) → the new User, signed in.
        routes.post("user_register_sms") { req ->
            val store = req.store
            val sent = phone(req)
            val phone = sent ?: store.lastVerifiedPhone ?: return@post fail("请先验证手机号")
            val verified = store.sms[phone]?.verified == true || store.checkSms(phone, code(req))
            if (!verified) return@post fail("验证码错误")
            if (store.userByPhone(phone) != null) return@post fail("该手机号已注册")
            val nick = req.str("mem_Nick", "nickname")?.trim() ?: return@post fail("请输入昵称")
            if (store.d.users.any { it.nick == nick }) return@post fail("该昵称已被使用")
            val password = req.str("mem_Pw", "password") ?: return@post fail("请输入密码")
            val user = UserRec().apply {
                idx = store.nextId(store.d.users) { it.idx }
                this.phone = phone
                this.nick = nick
                this.password = Store.hashPassword(password)
                created_at = store.now()
            }
            applyProfile(req, user)
            store.d.users.add(user)
            store.sms.remove(phone)
            if (store.lastVerifiedPhone == phone) store.lastVerifiedPhone = null
            okIn("success value", store.userJson(user, user, store.issueToken(user)), "state" to "register")
        }

        // user_login_phone(country, phone, mem_Pw | password) → User with token.
        routes.post("user_login_phone") { req ->
            val phone = phone(req) ?: return@post fail("请输入手机号")
            val user = req.store.userByPhone(phone) ?: return@post fail("该手机号尚未注册")
            val password = req.str("mem_Pw", "password", "pwd")
            if (password == null || !Store.checkPassword(user.password, password)) return@post fail("密码错误")
            signedIn(req, user, "login")
        }

        // user_login_sms(country, phone, verify_code) → User with token; a wrong code is status 1
        // + 50009 (an error on this path).
        routes.post("user_login_sms") { req ->
            val phone = phone(req) ?: return@post fail("请输入手机号")
            if (!req.store.checkSms(phone, code(req))) return@post fail("验证码错误", WRONG_CODE)
            val user = req.store.userByPhone(phone) ?: return@post fail("该手机号尚未注册")
            req.store.sms.remove(phone)
            signedIn(req, user, "login")
        }

        // new_login(country, phone, verify_code) → User with token; a new phone is registered
        // on the spot (state "register", nickname made from the number).
        routes.post("new_login") { req ->
            val store = req.store
            val phone = phone(req) ?: return@post fail("请输入手机号")
            if (!store.checkSms(phone, code(req))) return@post fail("验证码错误")
            store.sms.remove(phone)
            val existing = store.userByPhone(phone)
            if (existing != null) return@post signedIn(req, existing, "login")
            val user = UserRec().apply {
                idx = store.nextId(store.d.users) { it.idx }
                this.phone = phone
                nick = uniqueNick(store, "用户" + phone.takeLast(4))
                created_at = store.now()
            }
            store.d.users.add(user)
            signedIn(req, user, "register")
        }

        // save_user_channel(status, uuid, channel_id, phone?) → records where a member came from.
        routes.post("save_user_channel") { req ->
            val record = linkedMapOf(
                "status" to (req.str("status") ?: ""),
                "uuid" to (req.str("uuid") ?: ""),
                "channel_id" to (req.str("channel_id") ?: ""),
                "phone" to (req.str("phone") ?: ""),
                "mem_No" to (req.user?.idx ?: 0).toString(),
                "created_at" to req.store.now(),
            )
            req.store.channels.add(record)
            ok(record)
        }

        // wx_isphone(token, wechat_openid) → the member bound to that WeChat account, signed in;
        // an account not bound yet is status "210" (the app then binds a phone by SMS code).
        routes.post("wx_isphone") { req ->
            val openid = req.str("wechat_openid", "openid") ?: return@post fail("微信授权失败")
            val user = req.store.d.users.firstOrNull { it.wechat_openid == openid }
                ?: return@post Reply(200, Reply.failBody("请绑定手机号").apply { addProperty("status", "210") })
            signedIn(req, user, "login")
        }

        // wx_login(wechat_openid, country, phone, veest_code) → binds the WeChat account to the
        // phone (registering the phone when it is new) and signs in.
        routes.post("wx_login") { req ->
            val store = req.store
            val openid = req.str("wechat_openid", "openid") ?: return@post fail("微信授权失败")
            val phone = phone(req) ?: return@post fail("请输入手机号")
            if (!store.checkSms(phone, code(req))) return@post fail("验证码错误")
            store.sms.remove(phone)
            val user = store.userByPhone(phone) ?: UserRec().apply {
                idx = store.nextId(store.d.users) { it.idx }
                this.phone = phone
                nick = uniqueNick(store, "用户" + phone.takeLast(4))
                created_at = store.now()
                store.d.users.add(this)
            }
            if (user.wechat_openid.isNotEmpty() && user.wechat_openid != openid) return@post fail("该手机号已绑定其他微信")
            user.wechat_openid = openid
            signedIn(req, user, "login")
        }

        // mypage/is_binding → IsBinding: WeChat bound, Apple bound (never here), password set.
        routes.post("mypage/is_binding") { req ->
            val me = req.me()
            ok(obj("is_wx" to if (me.wechat_openid.isEmpty()) 0 else 1, "is_apple" to 0, "is_paw" to if (me.password.isEmpty()) 0 else 1))
        }

        // mypage/wx_binding(token, openId) → binds the signed-in member to a WeChat account.
        routes.post("mypage/wx_binding") { req ->
            val me = req.me()
            val openid = req.str("openId", "wechat_openid") ?: return@post fail("微信授权失败")
            if (req.store.d.users.any { it.wechat_openid == openid && it.idx != me.idx }) return@post fail("该微信已绑定其他账号")
            me.wechat_openid = openid
            ok("bound")
        }

        // user/set_password(country, phone, verify_code, mem_Pw) → resets a registered phone's
        // password once its SMS code checks.
        routes.post("user/set_password") { req ->
            val store = req.store
            val phone = phone(req) ?: return@post fail("请输入手机号")
            val user = store.userByPhone(phone) ?: return@post fail("该手机号尚未注册")
            if (!store.checkSms(phone, code(req))) return@post fail("验证码错误")
            val password = req.str("mem_Pw", "password") ?: return@post fail("请输入密码")
            store.sms.remove(phone)
            user.password = Store.hashPassword(password)
            ok("reset")
        }

        // mypage/set_paw(mem_Pw) → the first password of an account made by SMS code or WeChat.
        routes.post("mypage/set_paw") { req ->
            val me = req.me()
            if (me.password.isNotEmpty()) return@post fail("已设置密码")
            me.password = Store.hashPassword(req.str("mem_Pw", "password") ?: return@post fail("请输入密码"))
            ok("set")
        }

        // mypage/change_pwd(old_password, new_password) → the old password must match.
        routes.post("mypage/change_pwd") { req ->
            val me = req.me()
            val old = req.str("old_password") ?: return@post fail("请输入原密码")
            if (!Store.checkPassword(me.password, old)) return@post fail("原密码错误")
            me.password = Store.hashPassword(req.str("new_password") ?: return@post fail("请输入新密码"))
            ok("changed")
        }

        // user_logoff(logoff_reason) → closes the signed-in account once its phone has passed
        // verify_check_sms with cancel=1: the member and its tokens are gone.
        routes.post("user_logoff") { req ->
            val me = req.me()
            val store = req.store
            if (store.sms[me.phone]?.verified != true) return@post fail("请先验证手机号")
            store.sms.remove(me.phone)
            store.d.users.remove(me)
            store.tokens.values.removeAll { it == me.idx }
            store.logoffs.add(linkedMapOf("mem_No" to me.idx.toString(), "reason" to (req.str("logoff_reason") ?: ""), "created_at" to store.now()))
            ok("closed")
        }

        // mypage/get_my_info → UserProfile with the user under `info` (edit-profile screen).
        routes.post("mypage/get_my_info") { req ->
            val me = req.me()
            ok(obj("info" to req.store.userJson(me, me), "member_info" to req.store.userJson(me, me)))
        }

        // mypage/save_my_info (multipart: mem_Nick, mem_Sex, birth, mem_Profile, … and an image
        // part) → saves the user's info and avatar.
        routes.post("mypage/save_my_info") { req ->
            val me = req.me()
            val store = req.store
            req.str("mem_Nick", "nickname")?.trim()?.let { nick ->
                if (store.d.users.any { it.nick == nick && it.idx != me.idx }) return@post fail("该昵称已被使用")
                me.nick = nick
            }
            applyProfile(req, me)
            req.file("mem_ImgFile", "file", "image", "avatar")?.let { upload ->
                store.uploads.remove(me.avatar_path + me.avatar_file)
                val (path, name) = store.saveUpload("member", upload)
                me.avatar_path = path
                me.avatar_file = name
            }
            ok(store.userJson(me, me))
        }
    }

    /** The phone key of the request, or null when no phone was sent. */
    fun phone(req: Req): String? {
        val number = req.str("phone", "mem_Hp", "mobile", "mem_Id") ?: return null
        if (number.none { it.isDigit() }) return null
        return Store.phoneKey(req.str("country", "country_code", "area_code", "phone_code"), number)
    }

    private fun code(req: Req): String? = req.str("verify_code", "code", "sms_code", "veest_code")

    private fun signedIn(req: Req, user: UserRec, state: String): Reply =
        okIn("status value", req.store.userJson(user, user, req.store.issueToken(user)), "state" to state)

    private fun uniqueNick(store: Store, base: String): String {
        var nick = base
        var n = 1
        while (store.d.users.any { it.nick == nick }) nick = base + (n++)
        return nick
    }

    /** The RegisterForm fields a request sends, onto the user. */
    private fun applyProfile(req: Req, u: UserRec) {
        req.str("mem_Sex", "sex")?.let { u.sex = it }
        req.str("birth")?.let { b ->
            u.birth = b
            if (req.str("mem_Year") == null) b.take(4).toIntOrNull()?.let { u.year = it.toString() }
        }
        req.str("mem_Year", "year")?.let { u.year = it }
        req.str("mem_KidFl")?.let { u.kid = it }
        req.int("mem_Skintype")?.let { u.skin_type = it }
        req.str("mem_Skinpu")?.let { s -> u.skin_troubles = ArrayList(s.split(',').mapNotNull { it.trim().trim('"', '[', ']').toIntOrNull() }) }
        req.str("mem_Profile", "profile")?.let { u.profile = it }
        req.str("mem_Email", "email")?.let { u.email = it }
    }
}
