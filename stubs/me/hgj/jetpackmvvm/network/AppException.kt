// Stand-in for JetpackMvvm (not served).
package me.hgj.jetpackmvvm.network

class AppException(val errCode: Int, val errorMsg: String?) : Exception(errorMsg)
