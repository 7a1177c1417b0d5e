/*
 * Read-only record of a department's id and name; both start as "" and neither has a setter.
 */
package com.talrorel.mobilepos.Object;

/**
 * A product department (SyncDepartments).
 */
public class Department {
	private String id = "";
	private String name = "";

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
