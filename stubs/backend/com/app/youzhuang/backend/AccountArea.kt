package com.app.youzhuang.backend

/**
 * Accounts (J2/J3): SMS codes, phone and nickname checks, registration, login by password or
 * SMS code (and the one-step login-or-register), the channel record after registration, and the
 * user's own info for the edit-profile screen. Logging out needs no server: the app only forgets
 * its token.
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
