// Stand-in for JetpackMvvm (not served).
package me.hgj.jetpackmvvm.ext

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import me.hgj.jetpackmvvm.base.activity.BaseVmDbActivity
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel
import me.hgj.jetpackmvvm.network.AppException
import me.hgj.jetpackmvvm.state.ResultState

fun <T> BaseViewModel.requestNoCheck(block: suspend () -> T, success: (T) -> Unit, error: (AppException) -> Unit) =
    viewModelScope.launch {
        // Every failure becomes code -1 here; JetpackMvvm classifies it by exception type.
        runCatching { block() }.onSuccess(success)
            .onFailure { error(AppException(-1, it.message)) }
    }

fun <T> BaseVmDbActivity<*, *>.parseState(state: ResultState<T>, onSuccess: (T) -> Unit, onError: (AppException) -> Unit) =
    when (state) {
        is ResultState.Success -> onSuccess(state.data)
        is ResultState.Error -> onError(state.error)
    }
