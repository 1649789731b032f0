/*
 * Two helpers: one reads a whole assets file as UTF-8 text and closes the stream, and the other
 * tells whether a class can be loaded.
 */
package com.renlara.module.pay.util

import android.content.Context
import java.io.IOException

object PayUtil {

    /**
     * 读取 assets 下的文件内容
     */
    @JvmStatic
    @Throws(IOException::class)
    fun readAssetsFile(context: Context, fileName: String): String {
        return context.assets.open(fileName).bufferedReader(Charsets.UTF_8).use { it.readText() }
    }

    /**
     * 类路径是否存在
     */
    @JvmStatic
    fun findClassIfExists(className: String): Boolean {
        // Class.forName also initialises the class, so its static initialisers run; errors other
        // than ClassNotFoundException still propagate.
        return try {
            Class.forName(className)
            true
        } catch (e: ClassNotFoundException) {
            false
        }
    }
}
