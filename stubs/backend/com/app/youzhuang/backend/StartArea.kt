package com.app.youzhuang.backend

/**
 * App start: version check, push registration, the daily pop-up and the skin-trouble list
 * used at start and by the registration's skin page.
 */
internal object StartArea : Area {

    override fun register(routes: Routes) {
        // ver_manage(os?, version?) → models/Version.kt: the stored release for the os the request
        // names (none for another os), with its update_type, unless the request says the app
        // already runs that release or a newer one.
        routes.post("ver_manage") { req ->
            val os = req.str("os") ?: req.store.d.version.os
            val release = req.store.d.version.takeIf { it.os == os }
            val running = req.str("now_version", "version", "app_version", "ver")
            val current = release == null || (running != null && compareVersions(running, release.version) >= 0)
            ok(obj(
                "now_version" to (running ?: ""),
                "latest_version" to (release?.version ?: ""),
                "os" to os,
                "version" to (release?.version ?: ""),
                "update_type" to if (current) 0 else release!!.update_type,
                "update_link" to (release?.update_link ?: ""),
            ))
        }

        // push_save_device_id(device_id): the push registration id, kept on the signed-in user
        // (or as a guest device).
        routes.post("push_save_device_id") { req ->
            val id = req.str("device_id", "registration_id") ?: return@post fail("device_id 不能为空")
            val user = req.user
            if (user != null) {
                if (id !in user.device_ids) user.device_ids.add(id)
            } else {
                req.store.guestDevices.add(id)
            }
            ok(obj("device_id" to id, "mem_No" to (user?.idx ?: 0)))
        }

        // popup → List<PopUp>: the pop-ups showing today.
        routes.post("popup") { req ->
            val today = req.store.today()
            ok(req.store.d.popups.filter { it.start.take(10) <= today && (it.end.isEmpty() || it.end.take(10) >= today) }.map {
                obj(
                    "pop_No" to it.id,
                    "pop_Title" to it.title,
                    "pop_Start_date" to it.start,
                    "pop_Url" to it.url,
                    "pop_UploadFileNm" to it.upload_name,
                    "pop_SaveFileNm" to it.image_file,
                    "pop_Memo" to it.memo,
                    "pop_FilePath" to it.image_path,
                )
            })
        }

        // skin_trouble → List<SkinTrouble>
        routes.post("skin_trouble") { req ->
            ok(req.store.d.skin_troubles.map { obj("key_No" to it.id, "key_Name" to it.name) })
        }
    }

    /** "1.2.10" vs "1.2.9" by numeric parts. */
    fun compareVersions(a: String, b: String): Int {
        val x = a.split('.').map { it.filter(Char::isDigit).toIntOrNull() ?: 0 }
        val y = b.split('.').map { it.filter(Char::isDigit).toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(x.size, y.size)) {
            val c = (x.getOrElse(i) { 0 }).compareTo(y.getOrElse(i) { 0 })
            if (c != 0) return c
        }
        return 0
    }
}
