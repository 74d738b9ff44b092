/*
 * An inquiry project as decoded from the server, holding its id.
 */
package com.evlalio.newenergy.ui.inquiry.entity

data class InquiryProjectEntity(val id: Int)
