/*
 * Hashes a file with MessageDigest in 8 KB chunks and compares the lowercase hex result with the
 * expected digest, ignoring case. getMd5AndFileEqualityObservable wraps the same check in an
 * Observable, so it runs only on subscribe.
 */
package com.norbevex.utils

import io.reactivex.Observable
import java.io.File
import java.security.MessageDigest

/**
 * Checks a downloaded file against the MD5 hex digest the server sent for it.
 */
object MD5 {

    fun checkMD5(md5: String?, file: File): Boolean {
        // A null or empty digest, or a path that is not a regular file, counts as a mismatch
        // without reading anything.
        if (md5.isNullOrEmpty() || !file.isFile) return false
        val digest = MessageDigest.getInstance("MD5")
        file.inputStream().use { input ->
            val buffer = ByteArray(8192)
            var read = input.read(buffer)
            while (read > 0) {
                digest.update(buffer, 0, read)
                read = input.read(buffer)
            }
        }
        // Each byte becomes two hex digits, so an MD5 digest gives 32 characters.
        val hex = digest.digest().joinToString("") { String.format("%02x", it) }
        return hex.equals(md5, ignoreCase = true)
    }

    fun getMd5AndFileEqualityObservable(md5: String?, file: File): Observable<Boolean> =
            Observable.fromCallable { checkMD5(md5, file) }
}
