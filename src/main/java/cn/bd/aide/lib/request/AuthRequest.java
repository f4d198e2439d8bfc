/*
 * Adds authentication to the request base: an Authorization header carrying the user token, a
 * version-code parameter, the content key type, and handling of server codes that signal key or
 * token failure before the body is parsed. ResponseHandler calls shouldProceed with each decoded
 * reply. Key failures trigger one resend through reRequest, and token failures hand the reply
 * straight to the callback. The static helpers turn a callback status and ResultData into a
 * user-facing message and show it as a toast.
 */
package cn.bd.aide.lib.request;

import android.content.Context;
import android.text.TextUtils;

import cn.bd.aide.lib.app.AbsApplication;
import cn.bd.aide.lib.util.AppUtils;
import cn.bd.aide.lib.util.LogUtil;
import cn.bd.aide.lib.util.ResUtils;
import cn.bd.aide.lib.util.ToastUtils;

public abstract class AuthRequest<T> extends BaseRequest<T> {

    public AuthRequest(Context context, String baseUrl) {
        super(context, baseUrl);
        // Requests built on this class look up and update the content key in KeyStore unless a
        // subclass sets another type.
        setKeyType(KeyType.contentkey);
    }

    /**
     * Maps the callback status to a string resource: 2 gives error_net, 1 gives error_notnet, 3
     * gives error_protocol, and any other non-zero status gives the passed resId. For status 0 a
     * non-success data code yields the server message, or resId when that message is empty. Null
     * means no error, for example status 0 with code 0 or with null data.
     */
    public static String errorMessage(Context context, int status, ResultData data,
                                      int resId) {
        String errMsg = null;

        if (status != 0) {
            if (status == 2) {
                errMsg = ResUtils.getStringByName(context,
                        "error_net");
            } else if (status == 1) {
                errMsg = ResUtils.getStringByName(context,
                        "error_notnet");
            } else if (status == 3) {
                errMsg = ResUtils.getStringByName(context,
                        "error_protocol");
            } else {
                errMsg = ResUtils.getStringById(context, resId);
            }
        } else {
            if (data != null && data.code != ResultData.SUCCESS) {
                errMsg = !TextUtils.isEmpty(data.message) ? data.message : ResUtils.getStringById(
                        context, resId);
            }
        }
        return errMsg;
    }

    /**
     * 显示错误信息，并返回是否出错
     */
    public static boolean showError(Context context, int status, ResultData data,
                                    int resId) {
        String errMsg = errorMessage(context, status, data, resId);

        if (errMsg == null) {
            return false;
        } else {
            // Toast failures are swallowed, so the method still reports true once a message
            // exists.
            try {
                ToastUtils.show(context, errMsg);
            } catch (Exception e) {
            }
            return true;
        }
    }

    private String buildAuthorization() {
        String authorization = null;
        if (userToken != null) {
            String token = userToken != null && !"null".equalsIgnoreCase(userToken) ? userToken
                    : "";
            authorization = "OAuth usertoken=\"" + token + "\"";
        } else {
            userToken = null;
            String token = userToken != null && !"null".equalsIgnoreCase(userToken) ? userToken
                    : "";
            authorization = "OAuth usertoken=\"" + token + "\"";
        }
        return authorization;
    }

    @Override
    protected boolean shouldProceed(ResultCallback callback, ResultData<T> data) {
        // Codes -11 and 1000 resend the same request once. Clearing authRetryAllowed first means a
        // second such reply falls through to the normal path.
        if (callback != null && data.code == -11
                && authRetryAllowed) {
            authRetryAllowed = false;
            LogUtil.e("Du91Protocal", "key失效重新请求...");
            reRequest(callback);
            return false;
        } else if (callback != null && data.code == 1000
                && authRetryAllowed) {
            authRetryAllowed = false;
            LogUtil.e("Du91Protocal", "key失效重新请求...");
            reRequest(callback);
            return false;
        } else if ((data.code == 13
                || data.code == 41004 || data.code == 9
                || data.code == 14)
                && authRetryAllowed) {
            authRetryAllowed = false;

            LogUtil.e("Du91Protocal", "令牌出错，跳转到登录页面...");
            // For token errors the raw reply goes to the callback as status 0, and only while the
            // context is still alive. Returning false stops body parsing and notifySuccess.
            Context context = contextRef.get();
            if (context != null && callback != null) {
                callback.onResult(0, data);
            }

            return false;
        }
        return true;
    }

    /**
     * 添加认证头部信息
     */
    @Override
    protected void addAuthHeader() {
        addHeader("Authorization", buildAuthorization());
    }

    @Override
    protected void addExtraParams() {
        putIntParam("curver", AppUtils.getVersionCode(AbsApplication.getInstance()));
    }
}
