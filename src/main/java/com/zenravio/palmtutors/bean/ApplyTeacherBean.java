/*
 * Carries the teacher application fields: the personal and teaching fields have setters for
 * filling in, while success, error and msg have only getters. Within this class those three are
 * never written, so they only hold what a reply supplied.
 */
package com.zenravio.palmtutors.bean;

/**
 * The teacher application form; also the reply of getmyverification.
 */
public class ApplyTeacherBean {
    /**
     * Reply status values, all kept as strings; this class does not interpret them.
     */
    String success;
    String error;
    String msg;
    String name;
    String nikename;
    String birthday;
    String degree;
    /**
     * Accessed through getTeachingage and setTeachingage even though the field name is
     * capitalised.
     */
    String Teachingage;
    String teachingexp;
    String resume;
    /**
     * Like every other field here, a plain string with no format checks in this class.
     */
    String phone;

    public String getSuccess() {
        return success;
    }

    public String getError() {
        return error;
    }

    public String getMsg() {
        return msg;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNikename() {
        return nikename;
    }

    public void setNikename(String nikename) {
        this.nikename = nikename;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getDegree() {
        return degree;
    }

    public void setDegree(String degree) {
        this.degree = degree;
    }

    public String getTeachingage() {
        return Teachingage;
    }

    public void setTeachingage(String Teachingage) {
        this.Teachingage = Teachingage;
    }

    public String getTeachingexp() {
        return teachingexp;
    }

    public void setTeachingexp(String teachingexp) {
        this.teachingexp = teachingexp;
    }

    public String getResume() {
        return resume;
    }

    public void setResume(String resume) {
        this.resume = resume;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
