/*
 * The body sits in data: content text and file, a List of strings; a file list never filled stays
 * null rather than empty.
 */
package com.zenravio.palmtutors.bean;

import java.util.List;

/**
 * Reply of gethomeworkinfo.
 */
public class LookHomeworkBean {
    String success;
    Data data;

    public String getSuccess() {
        return success;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        String content;
        List<String> file;

        public String getContent() {
            return content;
        }

        public List<String> getFile() {
            return file;
        }
    }
}
