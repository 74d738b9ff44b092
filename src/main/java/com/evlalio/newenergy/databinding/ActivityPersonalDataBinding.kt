/*
 * Finds the personal data screen's views once, from the inflated root passed to the constructor;
 * each !! makes construction throw a NullPointerException when the layout lacks that id, so a
 * renamed id fails as soon as the binding is made.
 */
package com.evlalio.newenergy.databinding

import android.view.View
import android.widget.*
import androidx.appcompat.widget.Toolbar
import androidx.viewbinding.ViewBinding
import com.evlalio.newenergy.R
import com.evlalio.newenergy.widget.ProgressButton

class ActivityPersonalDataBinding(override val root: View) : ViewBinding {
    val toolbar: Toolbar = root.findViewById(R.id.toolbar)!!
    val ivUserHead: ImageView = root.findViewById(R.id.iv_user_head)!!
    val etNickName: EditText = root.findViewById(R.id.et_nick_name)!!
    val tvSex: TextView = root.findViewById(R.id.tv_sex)!!
    val tvBirthday: TextView = root.findViewById(R.id.tv_birthday)!!
    val etPersonalSign: EditText = root.findViewById(R.id.et_personal_sign)!!
    val tvConfirm: ProgressButton = root.findViewById(R.id.tv_confirm)!!
}
