/*
 * Plain holder of the stored customer's id, civility, name, phone and email, set field by field;
 * the id has a setter but is read back only through toString.
 */
package net.obrilin.cardispo.v2.entities;

/**
 * Holds the row of the "user" table, the customer stored after the first order.
 */
public class User {

	private int id;
	private String civility;
	private String name;
	private String phone;
	private String email;

	public User() {

	}
	public void setId(int id) {
		this.id = id;
	}
	public String getCivility() {
		return civility;
	}
	public void setCivility(String civility) {
		this.civility = civility;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	/**
	 * Lists every field, the id included, on one line.
	 */
	@Override
	public String toString() {
		return "User [id=" + id + ", civility=" + civility + ", name=" + name
				+ ", phone=" + phone + ", email=" + email + "]";
	}

}
