// Stand-in for MMKV, whose native libraries need Android: a store on SharedPreferences.
package com.tencent.mmkv

import android.content.Context
import android.content.SharedPreferences

class MMKV {
    fun getString(key: String, defaultValue: String?) = preferences.getString(key, defaultValue)

    fun encode(key: String, value: String?) = preferences.edit().putString(key, value).commit()

    companion object {
        private lateinit var preferences: SharedPreferences

        // Returns nothing, unlike MMKV, which returns its root directory.
        fun initialize(context: Context) {
            preferences = context.getSharedPreferences("mmkv", 0)
        }

        fun defaultMMKV() = MMKV()
    }
}
