package com.talrorel.mobilepos.Object;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An employee an activity can be assigned to: employee is the employee number, name the name shown.
 * Parcelable so that the employee search can hand it back in an Intent.
 */
public class Employee implements Parcelable {
	private String employee = "";
	private String name = "";

	public static final Parcelable.Creator<Employee> CREATOR = new Parcelable.Creator<Employee>() {
		public Employee createFromParcel(Parcel in) {
			Employee e = new Employee();
			e.employee = in.readString();
			e.name = in.readString();
			return e;
		}

		public Employee[] newArray(int size) {
			return new Employee[size];
		}
	};

	public String getEmployee() {
		return employee;
	}

	public void setEmployee(String employee) {
		this.employee = employee;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(employee);
		dest.writeString(name);
	}
}
