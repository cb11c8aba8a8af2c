/*
 * Two callbacks report either an API call's parsed result or its transport failure.
 */
package com.selterex.zhina.callback;

import com.selterex.zhina.entity.BaseResponse;

import retrofit2.Call;

public interface ApiListener<T> {
	void onResult(BaseResponse<T> result);

	void onFailure(Call call, Throwable ex);
}
