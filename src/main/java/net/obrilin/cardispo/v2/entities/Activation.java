/*
 * Holds one row of the activations table. ActivitionDao fills it from the id, activation number,
 * user number and date columns, and its toString text appears in the DAO's debug logs.
 */
package net.obrilin.cardispo.v2.entities;

public class Activation {

	private int id;
	private String activation_number;
	private String user_number;
	private String date;
	
	/**
	 * The DAO creates an empty object here and then fills every field through the setters.
	 */
	public Activation() {
		
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getActivation_number() {
		return activation_number;
	}
	public void setActivation_number(String activation_number) {
		this.activation_number = activation_number;
	}
	public String getUser_number() {
		return user_number;
	}
	public void setUser_number(String user_number) {
		this.user_number = user_number;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	@Override
	public String toString() {
		return "Activation [id=" + id + ", activation_number="
				+ activation_number + ", user_number=" + user_number
				+ ", date=" + date + "]";
	}

}
