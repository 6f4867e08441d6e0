/* Stand-in for the afinal library's AjaxCallBack: the three callbacks that FinalHttp's stand-in makes. */
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {
	public void onStart(){}
	public void onSuccess(T t){}
	public void onFailure(Throwable t, int errorNo, String strMsg){}
}
