/*
 * Checks, without any screen, the rules the account flows depend on: VersionCompare.isNewerVersion
 * over paired version strings, how the UserSettings session survives a reload of the preferences
 * cache, what logout clears, and how ApiRequests hands server answers to an ApiListener. The
 * answer helper turns the callback into a value by recording it and polling the main looper.
 */
package com.selterex.zhina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.selterex.zhina.app.utils.PrefsUtil;
import com.selterex.zhina.app.utils.VersionCompare;
import com.selterex.zhina.callback.ApiListener;
import com.selterex.zhina.core.manager.ApiRequests;
import com.selterex.zhina.core.manager.UserSettings;
import com.selterex.zhina.core.net.RequestBuilder2;
import com.selterex.zhina.entity.BaseResponse;
import com.selterex.zhina.entity.LoginInfo;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicReference;

import retrofit2.Call;

/** The rules the start and account jobs rest on: version comparison, the stored session, answers through ApiCallback. */
public class AccountRulesTest extends AppTestBase {

    @Test
    public void versionCompareDecidesUpdates() {
        // Each pair reads "first is newer than second". Parts compare as numbers, so 1.10.0 beats
        // 1.9.0, and extra parts count only when non-zero, so 1.0.0.0.1 beats 1.0.0.
        String[][] newer = {{"1.0.1", "1.0.0"}, {"1.10.0", "1.9.0"}, {"2.0.0", "1.9.9"}, {"1.0.0.1", "1.0.0"},
                {"1.0.0.0.1", "1.0.0"}, {"1.1", "1"}, {"1.1", "1.0.5"}, {"2", "1.9.9"}};
        String[][] notNewer = {{"1.0.0", "1.0.0"}, {"1.0.0", "1.0.1"}, {"1.9.9", "2.0.0"}, {"1.0.0.0", "1.0.0"},
                {"0.9.9.9", "1.0.0"}, {"1.0", "1.0.5"}, {"1.0", "1.0.0"}, {"1", "1.0.1"}, {"0.9", "1.0.0"},
                {"", "1.0.0"}, {null, "1.0.0"}, {"1.0.0", ""}};
        // The message carries the pair, so a failure names the case.
        for (String[] v : newer) assertTrue(v[0] + " > " + v[1], VersionCompare.isNewerVersion(v[0], v[1]));
        for (String[] v : notNewer) assertFalse(v[0] + " !> " + v[1], VersionCompare.isNewerVersion(v[0], v[1]));
    }

    @Test
    public void sessionIsKeptUntilLogout() throws Exception {
        UserSettings s = UserSettings.getInstance();
        assertFalse(s.isLoggedIn());
        String mobile = newMobile();
        loginAsVip(mobile);
        s.setUserUid("42");
        s.setUserAgreed(true);
        s.setFirstEnter(false);
        // Dropping PrefsUtil's cached preferences makes the next read load them again, as a new
        // process would.
        setStatic(PrefsUtil.class, "prefs", null); // the app process restarts
        assertTrue(s.isLoggedIn());
        assertEquals(mobile, s.getUserPhone());
        assertTrue(s.isVip());

        // Logout clears the account fields but, as the last two asserts show, keeps the consent
        // and first-launch flags.
        s.logout();
        assertFalse(s.isLoggedIn());
        assertEquals("", s.getUserPhone());
        assertEquals("", s.getShareCode());
        assertFalse(s.isVip());
        // logout keeps the device's consent and first-launch state
        assertTrue(s.isUserAgreed());
        assertFalse(s.isFirstEnter());
    }

    /**
     * Runs the call with a listener that stores the answer, then polls until it arrives; a
     * transport failure is rethrown as AssertionError from onFailure, on whichever thread delivers
     * it.
     */
    private static <T> BaseResponse<T> answer(java.util.function.Consumer<ApiListener<T>> call) {
        AtomicReference<BaseResponse<T>> result = new AtomicReference<>();
        call.accept(new ApiListener<T>() {
            @Override
            public void onResult(BaseResponse<T> r) {
                result.set(r);
            }

            @Override
            public void onFailure(Call c, Throwable ex) {
                throw new AssertionError(ex);
            }
        });
        waitFor("answer", () -> result.get() != null);
        return result.get();
    }

    @Test
    public void apiCallbackDeliversServerCodes() throws Exception {
        String mobile = newMobile();
        RequestBuilder2 sms = new RequestBuilder2();
        sms.put("mobile", mobile);
        assertTrue(answer(l -> ApiRequests.requestSmsCode(sms.build(), l)).isSuccess());

        RequestBuilder2 wrong = new RequestBuilder2();
        wrong.put("mobile", mobile);
        wrong.put("code", wrongCode(mobile));
        BaseResponse<LoginInfo> refused = answer(l -> ApiRequests.loginWithCode(wrong.build(), l));
        // A refused login still reaches onResult, with code 400 and the server's message, and does
        // not go to onFailure.
        assertEquals(400, refused.getCode());
        assertEquals("验证码错误", refused.getMessage());

        RequestBuilder2 right = new RequestBuilder2();
        right.put("mobile", mobile);
        right.put("code", server.lastSmsCode(mobile));
        BaseResponse<LoginInfo> ok = answer(l -> ApiRequests.loginWithCode(right.build(), l));
        assertEquals(200, ok.getCode());
        // A right code returns a token in the data.
        assertNotNull(ok.getData().getToken());

        RequestBuilder2 stranger = new RequestBuilder2();
        stranger.put("token", "no-such-token");
        stranger.put("mobile", newMobile());
        // An unknown token yields code 401 in the body, and isSuccess is false for it.
        BaseResponse<Object> unknown = answer(l -> ApiRequests.invite(stranger.build(), l));
        assertEquals(401, unknown.getCode());
        assertFalse(unknown.isSuccess());
    }
}
