package com.talrorel.mobilepos.Object;

import java.util.ArrayList;

/**
 * What an activity is about: the account or the contact it is logged with.
 */
public class CallHistoryRelatedTo {

	public static ArrayList<MenuOption> getRelatedToList() {
		ArrayList<MenuOption> list = new ArrayList<MenuOption>();
		list.add(new MenuOption(1, "A", "Account"));
		list.add(new MenuOption(2, "C", "Contact"));
		return list;
	}
}
