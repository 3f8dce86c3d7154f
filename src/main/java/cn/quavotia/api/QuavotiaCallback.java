/*
 * Base Retrofit callback that logs the request in both outcomes, passes a successful body to the
 * abstract onSuccess, and routes HTTP error statuses and transport failures to onFailed, which by
 * default only logs.
 */
package cn.quavotia.api;

import cn.quavotia.utils.CrasheyeUtils;
import cn.quavotia.utils.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class QuavotiaCallback<T> implements Callback<T> {
    public QuavotiaCallback(){

    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        Logger.e(QuavotiaCallback.class.getName(),"Call:"+call.request().toString());
        // A non-2xx status also counts as failure, while a 2xx with an empty body can pass null to
        // onSuccess.
        if(response!=null&&response.isSuccessful()){
            onSuccess(response.body());
        }else {
            onFailed("服务器出现故障，请稍候再试。");
            CrasheyeUtils.sendException("通信错误",response==null?"返回为null":response.message()+"request="+call.request().toString());
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        Logger.e(QuavotiaCallback.class.getName(),"Call:"+call.request().toString());
        onFailed(t==null?"网络连接失败":t.getMessage());
    }

    public abstract void onSuccess(T t);

    public void onFailed(String err){
        Logger.e(QuavotiaCallback.class.getName(),"Error:"+err);
    }

}
