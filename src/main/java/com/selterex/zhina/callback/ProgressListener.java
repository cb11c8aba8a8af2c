/*
 * Callbacks that signal when a task starts and that pass back an error message.
 */
package com.selterex.zhina.callback;

public interface ProgressListener {
	void onStart();

	void onError(String message);
}
