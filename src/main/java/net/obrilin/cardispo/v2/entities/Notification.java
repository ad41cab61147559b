package net.obrilin.cardispo.v2.entities;

/**
 * Holds one row of the "notifications" table: the day a push was opened and its text.
 */
public class Notification {

	private int id;
	private String date;
	private String value;

	public Notification() {

	}
	public void setId(int id) {
		this.id = id;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	@Override
	public String toString() {
		return "Notification [id=" + id + ", date=" + date + ", value=" + value + "]";
	}

}
