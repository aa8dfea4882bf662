package com.evnotec.yqbsdk.custom.menu;

/**
 * One item of the satellite menu: the id reported on a click and its image.
 */
public class SatelliteMenuItem {
	private int id;
	private int imgResourceId;

	public SatelliteMenuItem(int id, int imgResourceId) {
		this.id = id;
		this.imgResourceId = imgResourceId;
	}

	public int getId() {
		return id;
	}

	public int getImgResourceId() {
		return imgResourceId;
	}
}
