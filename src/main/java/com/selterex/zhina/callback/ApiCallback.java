package com.selterex.zhina.callback;

import com.google.gson.Gson;
import com.selterex.zhina.entity.BaseResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Adapts Retrofit callbacks to an ApiListener. A null listener means results are dropped.
 */
public class ApiCallback<T> implements Callback<BaseResponse<T>> {
	private final ApiListener<T> listener;

	public ApiCallback(ApiListener<T> listener) {
		this.listener = listener;
	}

	@Override
	public void onFailure(Call<BaseResponse<T>> call, Throwable t) {
		if (listener != null) {
			listener.onFailure(call, t);
		}
	}

	@Override
	public void onResponse(Call<BaseResponse<T>> call, Response<BaseResponse<T>> response) {
		BaseResponse<T> result;
		// Only 2xx codes read the typed body. Every other code goes through the error-body path.
		if (response.isSuccessful()) {
			result = response.body() != null ? response.body() : new BaseResponse<>();
		} else {
			// Non-200 responses carry the BaseResponse in the error body
			try {
				Gson gson = new Gson();
				// This parses with the raw BaseResponse class, so the data is not converted to T.
				result = gson.fromJson(response.errorBody().string(), BaseResponse.class);
			} catch (Exception e) {
				e.printStackTrace();
				// A failed parse still gives a non-null result, so onResult runs.
				result = new BaseResponse<>();
			}
		}
		if (listener != null) {
			listener.onResult(result);
		}
	}
}
