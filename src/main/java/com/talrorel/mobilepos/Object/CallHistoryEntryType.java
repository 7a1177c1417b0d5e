package com.talrorel.mobilepos.Object;

import java.util.ArrayList;

/**
 * The kinds of CRM activity. The call screen logs calls only, code "C".
 */
public class CallHistoryEntryType {

	public static ArrayList<MenuOption> getEntryTypeList() {
		ArrayList<MenuOption> list = new ArrayList<MenuOption>();
		list.add(new MenuOption(1, "A", "Appointment"));
		list.add(new MenuOption(2, "T", "Task"));
		list.add(new MenuOption(3, "C", "Call"));
		return list;
	}
}
