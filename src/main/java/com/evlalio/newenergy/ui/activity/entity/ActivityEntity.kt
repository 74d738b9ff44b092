/*
 * Activity items, and a named envelope whose data is their list.
 */
package com.evlalio.newenergy.ui.activity.entity

import com.evlalio.newenergy.api.ApiResponse

data class ActivityEntity(val id: Int)

class ResActivityEntity : ApiResponse<List<ActivityEntity>>()
