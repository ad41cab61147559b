/*
 * Carries one booking in two forms, named fields and a 14-entry string list, and keeps them in
 * step only when asked: setParam writes the fields into the list by index, and setAllParam reads
 * the list back into the fields. A screen that changed fields must call setParam before passing
 * getParameter on. One that received a list through setParameter must call setAllParam before
 * reading any getter.
 */
package net.obrilin.cardispo.v2.entities;

import java.util.ArrayList;

/**
 * The booking handed from screen to screen as a list of 14 strings: 0 depart, 1 target, 2 type,
 * 3 date, 4 time, 5 amount, 6 civility, 7 name, 8 phone, 9 mail, 10 key, 11 lang, 12 source and
 * 13 voiture. A new Parameter holds 14 empty strings.
 */
public class Parameter {

	private static final int SIZE = 14;

	/**
	 * Returned and replaced by reference, so a caller's later edits to the list show up here, and
	 * the other way round.
	 */
	private ArrayList<String> parameter;
	private String depart = "";
	private String target = "";
	private String type = "";
	private String date = "";
	private String time = "";
	private String amount = "";
	private String civility = "";
	private String name = "";
	private String phone = "";
	private String mail = "";
	private String key = "";
	private String lang = "";
	private String source = "";
	private String voiture = "";

	public Parameter() {
		parameter = new ArrayList<String>();
		// The entries must exist already, since setParam uses set, which throws
		// IndexOutOfBoundsException on a shorter list.
		for (int i = 0; i < SIZE; i++) {
			parameter.add("");
		}
	}

	public ArrayList<String> getParameter() {
		return parameter;
	}

	public void setParameter(ArrayList<String> parameter) {
		this.parameter = parameter;
	}

	/**
	 * Copies the list into the fields.
	 */
	public void setAllParam() {
		// Needs a list of at least 14 entries; a shorter one fails part way, after the earlier
		// fields have already been overwritten.
		depart = parameter.get(0);
		target = parameter.get(1);
		type = parameter.get(2);
		date = parameter.get(3);
		time = parameter.get(4);
		amount = parameter.get(5);
		civility = parameter.get(6);
		name = parameter.get(7);
		phone = parameter.get(8);
		mail = parameter.get(9);
		key = parameter.get(10);
		lang = parameter.get(11);
		source = parameter.get(12);
		voiture = parameter.get(13);
	}

	/**
	 * Copies the fields into the list.
	 */
	public void setParam() {
		parameter.set(0, depart);
		parameter.set(1, target);
		parameter.set(2, type);
		parameter.set(3, date);
		parameter.set(4, time);
		parameter.set(5, amount);
		parameter.set(6, civility);
		parameter.set(7, name);
		parameter.set(8, phone);
		parameter.set(9, mail);
		parameter.set(10, key);
		parameter.set(11, lang);
		parameter.set(12, source);
		parameter.set(13, voiture);
	}

	public void setDepart(String depart) {
		this.depart = depart;
	}
	public void setTarget(String target) {
		this.target = target;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public void setAmount(String amount) {
		this.amount = amount;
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
	public String getMail() {
		return mail;
	}
	public void setMail(String mail) {
		this.mail = mail;
	}
	public void setVoiture(String voiture) {
		this.voiture = voiture;
	}
}
