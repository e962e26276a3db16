package com.example.quest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/** One question of a page's quiz, as stored in the page's JSON file. */
public class QuestionData implements Serializable {
	private String right_answer;
	private String answer;
	private String types;
	private String photo;
	private String probrom;
	private ArrayList<String> content;
	private ArrayList<HashMap<String, String>> student;

	public String getRight_answer() { return right_answer; }
	public void setRight_answer(String right_answer) { this.right_answer = right_answer; }
	public String getAnswer() { return answer; }
	public void setAnswer(String answer) { this.answer = answer; }
	public String getTypes() { return types; }
	public void setTypes(String types) { this.types = types; }
	public String getPhoto() { return photo; }
	public void setPhoto(String photo) { this.photo = photo; }
	public String getProbrom() { return probrom; }
	public void setProbrom(String probrom) { this.probrom = probrom; }
	public ArrayList<String> getContent() { return content; }
	public void setContent(ArrayList<String> content) { this.content = content; }
	public ArrayList<HashMap<String, String>> getStudent() { return student; }
	public void setStudent(ArrayList<HashMap<String, String>> student) { this.student = student; }
}
