/*
 * A success string plus a list of files, each given by a filepath and a filename, both strings
 * read through getters.
 */
package com.zenravio.palmtutors.bean;

import java.util.ArrayList;

/**
 * Reply of getsessionhomeworklist: the files of a course.
 */
public class GetsessionhomeworklistBean {
    String success;
    ArrayList<GetsessionhomeworklistBeanLists> list;

    public String getSuccess() {
        return success;
    }

    public ArrayList<GetsessionhomeworklistBeanLists> getList() {
        return list;
    }

    /**
     * No setters, so entries are only read here, never built.
     */
    public static class GetsessionhomeworklistBeanLists {
        String filepath;
        String filename;

        public String getFilepath() {
            return filepath;
        }

        public String getFilename() {
            return filename;
        }
    }
}
