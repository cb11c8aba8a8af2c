/*
 * A RecyclerView holder that looks up child views by id once and caches them for later binds.
 */
package com.selterex.zhina.holder;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ItemViewHolder extends RecyclerView.ViewHolder {
	// Caches looked-up child views by id
	private SparseArray<View> views;

	public ItemViewHolder(View itemView) {
		super(itemView);
		views = new SparseArray<>();
	}

	/**
	 * The first call for an id runs findViewById and stores the view; later calls return the
	 * cached view. A null result is also stored, but because get returns null for it, that id is
	 * looked up again on the next call.
	 */
	public <T extends View> T findView(int id) {
		View v = views.get(id);
		if (v == null) {
			v = itemView.findViewById(id);
			views.put(id, v);
		}
		// This is an unchecked cast, so a wrong T fails with ClassCastException only where the
		// caller uses the result.
		return (T) v;
	}
}
