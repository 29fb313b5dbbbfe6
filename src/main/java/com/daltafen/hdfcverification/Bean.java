/*
 * Holds one case row for MyAdapter: the texts it prints on separate lines and the background
 * colour it paints, which setBgColor can change after construction.
 */
package com.daltafen.hdfcverification;

public class Bean {

	String applicationNo, name, address, taskType, tatTime;
	int bgColor;

	public Bean(String applicationNo, String name, String address, String taskType, String tatTime, int bgColor) {
		this.applicationNo = applicationNo;
		this.name = name;
		this.address = address;
		this.taskType = taskType;
		this.tatTime = tatTime;
		this.bgColor = bgColor;
	}

	public void setBgColor(int bgColor) {
		this.bgColor = bgColor;
	}
}
