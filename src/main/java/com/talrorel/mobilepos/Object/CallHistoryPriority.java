package com.talrorel.mobilepos.Object;

import java.util.ArrayList;

/**
 * Activity priorities, with the codes the detail screen shows as Low, Normal and High.
 */
public class CallHistoryPriority {

	public static ArrayList<MenuOption> getPriorityList() {
		ArrayList<MenuOption> list = new ArrayList<MenuOption>();
		list.add(new MenuOption(1, "1", "Low"));
		list.add(new MenuOption(2, "2", "Normal"));
		list.add(new MenuOption(3, "3", "High"));
		return list;
	}
}
