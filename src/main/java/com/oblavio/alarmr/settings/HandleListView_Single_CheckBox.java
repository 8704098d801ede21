/*
 * Holds one check-box song row. The name is fixed at construction, and only the ticked state can
 * change afterwards, through setSelected.
 */
package com.oblavio.alarmr.settings;

/**
 * One row of the song list with a check box: the song's name and whether it is ticked.
 */
public class HandleListView_Single_CheckBox {

	private String songName;
	private boolean selected;

	public HandleListView_Single_CheckBox(String songName, boolean selected) {
		this.songName = songName;
		this.selected = selected;
	}

	public String getSongName() {
		return songName;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
