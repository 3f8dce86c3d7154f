/*
 * Callback for fetching a user: it receives either the LoginUser or an error message.
 */
package cn.quavotia.sns;

import cn.quavotia.sns.model.LoginUser;

public interface FetchUserListener {
    void onSuccess(LoginUser user);

    void onError(String message);
}
