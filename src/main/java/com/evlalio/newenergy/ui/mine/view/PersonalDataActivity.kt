/*
 * Lets the user edit a profile (avatar, nickname, sex, birthday and signature), prefilled from
 * values stored in the default MMKV instance. Confirming checks the nickname, starts the button
 * animation and passes the four text fields to PersonalDataViewModel. createObserver routes
 * liveDataLogin through parseState to two top-level callbacks: on success they write the returned
 * fields back to MMKV and close the screen, and on error they show the message. The avatar flow
 * requests permissions and then opens the camera or the gallery. onActivityResult passes the
 * result to setPhotoItem, which compresses and shows the image, and photoPath carries the file
 * path between these steps.
 */
package com.evlalio.newenergy.ui.mine.view

import android.Manifest.permission
import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.provider.Settings
import android.widget.Toast
import com.jaeger.library.StatusBarUtil
import com.permissionx.guolindev.PermissionX
import com.tencent.mmkv.MMKV
import com.evlalio.newenergy.R
import com.evlalio.newenergy.databinding.ActivityPersonalDataBinding
import com.evlalio.newenergy.init
import com.evlalio.newenergy.setOnFastClickListener
import com.evlalio.newenergy.showToast
import com.evlalio.newenergy.ui.mine.viewmodel.PersonalDataViewModel
import com.evlalio.newenergy.ui.mine.viewmodel.UserInfoEntity
import com.evlalio.newenergy.util.FileUtils
import com.evlalio.newenergy.util.GlideUtils
import com.evlalio.newenergy.util.KeyBoardUtils
import com.evlalio.newenergy.util.PictureUtils
import com.evlalio.newenergy.util.TextUtils
import com.evlalio.newenergy.util.Utils
import com.evlalio.newenergy.widget.ActionSheetDialog
import com.evlalio.newenergy.widget.HintDialog
import me.hgj.jetpackmvvm.base.activity.BaseVmDbActivity
import me.hgj.jetpackmvvm.ext.parseState
import me.hgj.jetpackmvvm.network.AppException
import java.io.File
import java.util.Calendar

class PersonalDataActivity :
    BaseVmDbActivity<PersonalDataViewModel, ActivityPersonalDataBinding>() {

    /**
     * Built on the first birthday tap and reused afterwards.
     */
    private var datePickerDialogBirthday: DatePickerDialog? = null
    /**
     * Holds the camera target path before capture, then the picked gallery file path, then the
     * compressed file path once setPhotoItem has run.
     */
    var photoPath: String? = null

    override fun layoutId(): Int = R.layout.activity_personal_data

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setColor(this, Utils.getColor(R.color.white), 60)
        mDatabind.toolbar.init(this) {
            onBackPressed()
        }
        val instance = MMKV.defaultMMKV()
        // If no avatar is stored, the launcher icon is shown instead.
        val headPic: String? = instance.getString("USER_HEAD_PIC", null)
        headPic?.let {
            GlideUtils.loadImage(mDatabind.ivUserHead, headPic)
        } ?: GlideUtils.loadImage(mDatabind.ivUserHead, R.mipmap.ic_launcher)
        Utils.setViewText(mDatabind.etNickName, instance.getString("USER_NAME", null))
        Utils.setViewText(mDatabind.tvSex, instance.getString("USER_SEX", null))
        Utils.setViewText(mDatabind.tvBirthday, instance.getString("USER_BIRTHDAY", null))
        Utils.setViewText(mDatabind.etPersonalSign, instance.getString("USER_SIGN", null))
        mDatabind.ivUserHead.setOnFastClickListener {
            goPic()
        }
        mDatabind.tvSex.setOnClickListener {
            // The chosen option is written straight into tvSex, and its text is what confirm sends
            // as the sex.
            ActionSheetDialog(this).builder()
                .setTitle(Utils.getString(R.string.select_sex))
                .addSheetItem("帅哥", ActionSheetDialog.SheetItemColor.Blue) {
                    mDatabind.tvSex.text = "帅哥"
                }
                .addSheetItem("美女", ActionSheetDialog.SheetItemColor.Blue) {
                    mDatabind.tvSex.text = "美女"
                }.show()
        }
        mDatabind.tvBirthday.setOnClickListener {
            if (datePickerDialogBirthday == null) {
                initPickerViewBirthday()
            }
            datePickerDialogBirthday?.show()
        }
        mDatabind.tvConfirm.setOnClickListener {
            // Only the nickname is checked. Sex, birthday and signature may be empty and are sent
            // as shown; nickname, birthday and signature are trimmed first.
            if (validatePersonalData()) {
                mDatabind.tvConfirm.startAnimation()
                val nickName = mDatabind.etNickName.text.toString().trim()
                val sex = mDatabind.tvSex.text.toString()
                val birthday = mDatabind.tvBirthday.text.toString().trim()
                val signature = mDatabind.etPersonalSign.text.toString().trim()
                mViewModel.changePersonalData(nickName, sex, birthday, signature)
            }
        }
    }

    private fun goPic() {
        // Camera and both storage permissions are requested together. The picker sheet opens only
        // if all of them are granted, so denying any one leads to the settings prompt.
        PermissionX.init(this)
            .permissions(
                permission.CAMERA,
                permission.READ_EXTERNAL_STORAGE,
                permission.WRITE_EXTERNAL_STORAGE
            )
            .explainReasonBeforeRequest()
            .onExplainRequestReason { scope, deniedList ->
                scope.showRequestReasonDialog(deniedList, "${Utils.getString(R.string.app_name)}需要您同意以下权限才能正常使用", "确定", "取消")
            }
            .request { allGranted: Boolean, _: List<String?>?, _: List<String?>? ->
                if (allGranted) {
                    ActionSheetDialog(this)
                        .builder()
                        .addSheetItem("打开照相机", ActionSheetDialog.SheetItemColor.Blue) {
                            val imageDir = PictureUtils.getImageDir()
                            // The capture goes into a "SampleApp" directory under the
                            // getImageDir result. photoPath is set before the camera opens
                            // because setPhotoItem reads it when the result returns.
                            val compressPath: String =
                                imageDir + File.separator + "SampleApp" + File.separator
                            val path = FileUtils.getPhotoFileName()
                            val file = File(compressPath)
                            photoPath = compressPath + path
                            val authority = "com.ytapp.nwenbid.fileprovider"
                            PictureUtils.openCamera(file, path, this, authority)
                        }
                        .addSheetItem("打开相册", ActionSheetDialog.SheetItemColor.Blue) {
                            // Request code 102 is handled by the gallery branch in
                            // onActivityResult.
                            val intent = Intent(Intent.ACTION_PICK, null)
                            intent.setDataAndType(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                "image/*"
                            )
                            startActivityForResult(intent, 102)
                        }
                        .show()
                } else {
                    HintDialog.Builder(this)
                        .setTitleText("提示")
                        .setContentText("上传头像需要您同意存储才能正常使用")
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setConfirmButton("确定") {
                            val intent = Intent(
                                Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                            )
                            intent.data = Uri.fromParts(
                                "package", Utils.getContext().packageName,
                                null
                            )
                            // No branch of onActivityResult handles 1101, so returning from
                            // settings does not reopen the picker; the user must tap the avatar
                            // again.
                            startActivityForResult(intent, 1101)
                        }
                        .setConfirmButtonTextColor(Utils.getColor(R.color.purple_500))
                        .setCancelButton("取消") {
                        }
                        .show()
                }
            }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled camera or gallery result returns here and the avatar is unchanged. After a
        // cancelled capture, photoPath still holds the target path that was set before launch.
        if (Activity.RESULT_OK != resultCode) {
            return
        }
        when (requestCode) {
            // Code 12101 is handled as the camera result. The photo is read from the path stored
            // in photoPath before capture, and isDelete is true here while the gallery branch
            // passes false.
            12101 -> {
                setPhotoItem(true)
            }
            102 -> {
                // If the resolved path is empty, compression is skipped and the avatar stays as it
                // was.
                photoPath = FileUtils.getPhotoPath(data!!.data)
                if (TextUtils.isNotEmpty(photoPath)) {
                    setPhotoItem(false)
                }
            }
        }
    }

    private fun setPhotoItem(isDelete: Boolean) {
        val imageDir = PictureUtils.getImageDir()
        // Uses the same directory as the camera capture, with a newly generated name from
        // getPhotoFileName for the compressed copy.
        val compressPath: String = imageDir + File.separator + "SampleApp" + File.separator
        val name: String = FileUtils.getPhotoFileName()
        // photoPath now points at the file returned by compressPhoto, and that path is what gets
        // displayed.
        photoPath = FileUtils.compressPhoto(photoPath, compressPath + name, isDelete)
        GlideUtils.loadImage(mDatabind.ivUserHead, photoPath)
    }

    private fun initPickerViewBirthday() {
        val calendar = Calendar.getInstance()
        // The dialog opens on today's date. DatePicker months are zero-based, so the listener adds
        // one: picking 5 March 2020 gives month 2 and writes "2020-3-5", with no zero padding.
        datePickerDialogBirthday = DatePickerDialog(
            this,
            { _, year, month, dayOfMonth ->
                mDatabind.tvBirthday.text = StringBuilder()
                    .append(year)
                    .append("-")
                    .append(month + 1)
                    .append("-")
                    .append(dayOfMonth)
            },
            calendar.get(Calendar.YEAR),
            calendar[Calendar.MONTH],
            calendar[Calendar.DAY_OF_MONTH]
        )
        // Choices are limited to the range from the same day one hundred years ago up to today, so
        // future dates cannot be picked.
        val startDate = Calendar.getInstance()
        startDate.add(Calendar.YEAR, -100)
        datePickerDialogBirthday?.let {
            it.datePicker.maxDate = calendar.time.time
            it.datePicker.minDate = startDate.time.time
        }
    }

    private fun validatePersonalData(): Boolean {
        val nickName: String = mDatabind.etNickName.text.toString().trim()

        if (android.text.TextUtils.isEmpty(nickName)) {
            showToast(R.string.please_input_nick_name)
            // Focus is requested before the keyboard opens, so the user lands in the empty field.
            mDatabind.etNickName.isFocusable = true
            mDatabind.etNickName.requestFocus()
            KeyBoardUtils.openKeybord(mDatabind.etNickName)
            return false
        }
        return true
    }

    /**
     * Both loading callbacks are empty, so the confirm button animation is the only progress
     * feedback.
     */
    override fun showLoading(message: String) {

    }

    override fun dismissLoading() {

    }

    override fun createObserver() {
        mViewModel.liveDataLogin.observe(this) {
            parseState(it, createObserverSuccess(this), createObserverError(this))
        }
    }

}

/**
 * Writes only the four text fields back to MMKV and leaves the avatar key untouched, so the screen
 * shows the previously stored avatar the next time it opens. The button animation is reverted
 * before the activity finishes.
 */
fun createObserverSuccess(activity: PersonalDataActivity): (UserInfoEntity?) -> Unit = {
    with(MMKV.defaultMMKV()) {
        encode("USER_NAME", it?.nickName)
        encode("USER_SEX", it?.sex)
        encode("USER_BIRTHDAY", it?.birthday)
        encode("USER_SIGN", it?.signature)
    }
    activity.mDatabind.tvConfirm.revertAnimation()
    activity.finish()
}

/**
 * The button is reverted so the user can confirm again, and the screen stays open with the entered
 * values.
 */
fun createObserverError(activity: PersonalDataActivity): (AppException) -> Unit = {
    activity.mDatabind.tvConfirm.revertAnimation()
    Toast.makeText(activity, it.errorMsg, Toast.LENGTH_SHORT).show()
}
