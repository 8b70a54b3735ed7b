package com.gartenix.fm.model;

import com.gartenix.aafoundation.model.Program;
import com.gartenix.fm.view.LoadMoreView;

/**
 * A programme shown in a list: selected marks a reservation, and view is the row now showing it
 * (not serialised with the programme).
 */
public class SelectedProgram extends Program {
	private boolean selected;
	/**
	 * Set on each bind, so it points to the row that last showed this programme.
	 */
	public transient LoadMoreView view;

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
