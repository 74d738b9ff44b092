// Stand-in for JetpackMvvm (not served): its activity base.
package me.hgj.jetpackmvvm.base.activity

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel
import java.lang.reflect.ParameterizedType

abstract class BaseVmDbActivity<VM : BaseViewModel, DB : ViewBinding> : AppCompatActivity() {
    lateinit var mViewModel: VM
    lateinit var mDatabind: DB

    abstract fun layoutId(): Int
    abstract fun initView(savedInstanceState: Bundle?)
    abstract fun createObserver()
    abstract fun showLoading(message: String)
    abstract fun dismissLoading()

    /**
     * Never calls showLoading or dismissLoading, unlike JetpackMvvm, which does on view model
     * loading events.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val root = layoutInflater.inflate(layoutId(), null)
        setContentView(root)
        val (vm, db) = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments.map { it as Class<*> }
        mViewModel = ViewModelProvider(this)[vm as Class<VM>]
        mDatabind = db.getConstructor(View::class.java).newInstance(root) as DB
        initView(savedInstanceState)
        createObserver()
    }
}
