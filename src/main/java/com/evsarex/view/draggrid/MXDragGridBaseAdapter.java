package com.evsarex.view.draggrid;

import android.widget.BaseAdapter;

/**
 * MXDragGridView 的适配器：拖动换位时由网格调用 reorderItems 和 setHideItem。
 * 子类在 notifyDataSetChanged 里把条目数报给 observer；lastNotMove 为 true 时最后一格（如“添加图片”格）不能拖动，
 * 也不能被换到。
 */
public abstract class MXDragGridBaseAdapter extends BaseAdapter {

	/** 网格的观察器，由 MXDragGridView.setAdapter 设置 */
	protected DragGridObserver observer;
	/** 最后一格固定不动 */
	protected boolean lastNotMove = false;

	/**
	 * Moves the item at oldPosition to newPosition; the items between shift by one.
	 */
	public abstract void reorderItems(int oldPosition, int newPosition);

	/**
	 * The cell at hidePosition is drawn invisible while it is being dragged; -1 shows all.
	 */
	public abstract void setHideItem(int hidePosition);

	public void setDragGridObserver(DragGridObserver observer) {
		this.observer = observer;
	}

	public boolean isLastNotMove() {
		return lastNotMove;
	}

	/** 网格接收条目数变化 */
	public interface DragGridObserver {
		void notifyDataSetChanged(int count);
	}
}
