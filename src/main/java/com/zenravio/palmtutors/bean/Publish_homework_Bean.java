/*
 * id is an int, so it reads 0 when the reply never set it.
 */
package com.zenravio.palmtutors.bean;

/**
 * Reply of publish_homework / publish_homeworkfile.
 */
public class Publish_homework_Bean {
    String success;
    int id;

    public String getSuccess() {
        return success;
    }

    public int getId() {
        return id;
    }
}
