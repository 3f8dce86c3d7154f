/*
 * Callback for a login attempt: it receives either the LoginToken or an error message.
 */
package cn.quavotia.sns;

import cn.quavotia.sns.model.LoginToken;

public interface LoginListener {
    void onSuccess(LoginToken data);

    void onError(String message);
}
