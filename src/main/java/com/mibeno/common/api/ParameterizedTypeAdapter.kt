/*
 * Builds a ParameterizedType at runtime from a raw class and its type arguments, such as ArrayList
 * with one element type, so Gson can deserialize generic collections; it reports no owner type.
 */
package com.mibeno.common.api

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * 泛型类型 (例如 ArrayList<CenterGameInfo>), 交给 Gson 解析列表
 */
class ParameterizedTypeAdapter(private val raw: Class<*>, private vararg val args: Type) : ParameterizedType {
    override fun getRawType(): Type = raw

    /**
     * Returns a fresh array on each call, so callers cannot change the stored arguments.
     */
    override fun getActualTypeArguments(): Array<Type> = arrayOf(*args)

    override fun getOwnerType(): Type? = null
}
