package com.gartenix.fm.model;

import com.gartenix.aafoundation.model.Radio;
import com.gartenix.fm.view.LoadMoreView;

/**
 * A radio shown in a list: selected marks a favourite, and view is the row now showing it (not
 * serialised with the radio).
 */
public class SelectedRadio extends Radio {
	private boolean selected;
	/**
	 * transient keeps the row out of Java serialisation, since a View is not Serializable.
	 */
	public transient LoadMoreView view;

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
