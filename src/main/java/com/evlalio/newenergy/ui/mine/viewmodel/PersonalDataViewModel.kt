/*
 * Sends the edited profile to the server and posts the outcome to live data as a ResultState,
 * which the screen observes.
 */
package com.evlalio.newenergy.ui.mine.viewmodel

import androidx.lifecycle.MutableLiveData
import com.evlalio.newenergy.api.getApiService
import com.evlalio.newenergy.util.TextUtils
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel
import me.hgj.jetpackmvvm.ext.requestNoCheck
import me.hgj.jetpackmvvm.network.AppException
import me.hgj.jetpackmvvm.state.ResultState

data class UserInfoEntity(val nickName: String?, val sex: String?, val birthday: String?, val signature: String?)

class PersonalDataViewModel : BaseViewModel() {

    var liveDataLogin = MutableLiveData<ResultState<UserInfoEntity?>>()

    fun changePersonalData(nickName: String, sex: String, birthday: String, signature: String) {
        requestNoCheck({
            getApiService().changePersonalData(UserInfoEntity(nickName, sex, birthday, signature))
        }, {
            // Only code "1" counts as success, passing data, which may be null; any other code,
            // null included, becomes an error with code 400 and the server's msg.
            liveDataLogin.value = if (TextUtils.equals("1", it.code)) ResultState.onAppSuccess(it.data)
            else ResultState.onAppError(AppException(400, it.msg))
        }, { liveDataLogin.value = ResultState.onAppError(it) })
    }
}
