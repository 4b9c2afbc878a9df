package extensions

/** An object as the JSON the bimeh screens keep (json.JsonHelper's Gson). */
fun Any.toJson(): String = json.JsonHelper.toJson(this)
