/*
 * Loads two home-screen lists into LiveData wrapped in ResultState. The inquiry project list is
 * fetched by a top-level suspend function on an IO coroutine, and the banner activities are
 * fetched through requestNoCheck. Both treat a response code of "1" as success. Any other code
 * becomes an AppException with code 400 and the server message, so observers only ever see a
 * success or an error state.
 */
package com.evlalio.newenergy.ui.home.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.evlalio.newenergy.api.getApiService
import com.evlalio.newenergy.ui.activity.entity.ActivityEntity
import com.evlalio.newenergy.ui.activity.entity.ResActivityEntity
import com.evlalio.newenergy.ui.inquiry.entity.InquiryProjectEntity
import com.evlalio.newenergy.util.TextUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel
import me.hgj.jetpackmvvm.ext.requestNoCheck
import me.hgj.jetpackmvvm.network.AppException
import me.hgj.jetpackmvvm.state.ResultState

class HomeViewModel : BaseViewModel() {

    /**
     * Written only by loadDataList, with postValue.
     */
    var listData: MutableLiveData<ResultState<List<InquiryProjectEntity>>> = MutableLiveData()

    fun getDataList(url: String = BASE_URL + "/Inquiry/showprojectInquiry") {
        // The call runs on Dispatchers.IO, which is why loadDataList posts its result rather than
        // assigning it.
        viewModelScope.launch(Dispatchers.IO) {
            loadDataList(url, this@HomeViewModel)
        }
    }

    var liveDataBanner: MutableLiveData<ResultState<List<ActivityEntity>>> = MutableLiveData()

    fun getActivityList(page: Int?) {
        requestNoCheck({
            getApiService().getActivityList(page)
        }, { response: ResActivityEntity ->
            if (TextUtils.equals("1", response.code)) {
                // The banner shows at most five activities
                val data = ArrayList<ActivityEntity>()
                // Keeps the first five items in response order. With eight activities, items six
                // to eight are dropped, and null data gives an empty success list.
                response.data?.forEach {
                    if (data.size < 5) {
                        data.add(it)
                    }
                }
                liveDataBanner.value = ResultState.onAppSuccess(data)
            } else {
                liveDataBanner.value =
                    ResultState.onAppError(AppException(400, response.msg))
            }
        }, { error: AppException ->
            liveDataBanner.value = ResultState.onAppError(error)
        })
    }


    companion object {
        const val BASE_URL = "https://inquiry-portal.example"
    }

}

suspend fun loadDataList(url: String, viewModel: HomeViewModel) {
    // postValue is needed because this runs off the main thread. A thrown exception becomes an
    // error with code -1 and the exception message, so it does not escape the coroutine.
    viewModel.listData.postValue(try {
        val response = getApiService().getInquiryList(url)
        // A null data list is reported as an empty success.
        if (TextUtils.equals("1", response.code)) ResultState.onAppSuccess(response.data.orEmpty())
        else ResultState.onAppError(AppException(400, response.msg))
    } catch (e: Exception) {
        ResultState.onAppError(AppException(-1, e.message))
    })
}
