/*
 * OkHttp callback base carrying request state, a Handler and a main-thread flag.
 */
package demo.okhttp.callback

import android.os.Handler
import demo.okhttp.HttpUtils
import okhttp3.Callback

abstract class BaseCallback:Callback{

    internal lateinit var state: HttpUtils.STATE

    internal lateinit var mDelivery: Handler

    var mainThread: Boolean = false
    /**
     * Only code in this module can change it.
     */
    internal set

}
