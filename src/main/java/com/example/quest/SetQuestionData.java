/*
 * Plain bean for one option row, holding its selected state, title, item text and numeric id, with
 * one getter and one setter per field and no other logic.
 */
package com.example.quest;

/** One option row of a choice question. */
public class SetQuestionData {
	private boolean isselect;
	private String title;
	private String item;
	private int id;

	public boolean isIsselect() { return isselect; }
	public void setIsselect(boolean isselect) { this.isselect = isselect; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getItem() { return item; }
	public void setItem(String item) { this.item = item; }
	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
}
