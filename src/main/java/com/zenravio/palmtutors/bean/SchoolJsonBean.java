/*
 * Parses a configuration JSON text into a tree of public-field objects: two server strings plus a
 * homepage holding headline choices, a styled button set, favourite lesson and event entries, and
 * campus flags. The nested classes carry no logic; getSchoolJsonBean builds each one in document
 * order and attaches it to its parent before moving on. JSON keys use hyphens, one even leading
 * with a hyphen, while fields use underscores, so each key is mapped by hand. Parsing stops at the
 * first missing key, and the partly filled result is returned.
 */
package com.zenravio.palmtutors.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolJsonBean {
    /**
     * 1st-server
     */
    public String st_server1;
    /**
     * 2nd-server
     */
    public String nd_server2;
    /**
     * homepage
     */
    public Homepage homepage;

    /**
     * These are non-static inner classes, so each instance needs an enclosing SchoolJsonBean; the
     * parser's new Homepage() and the rest bind to the object the method was called on, not to the
     * returned sch.
     */
    public class Homepage {
        public String id;
        public String background_color;
        public String android_navibar_color;
        public Headline headline;
        public Buttons buttons;
        public Favorite favorite;
        public Campus campus;
    }

    public class Headline {
        public ArrayList<Choice> choice;
    }

    public class Choice {
        public String id;
        public String action;
        public String label_ch;
        public String label_en;
    }

    public class Buttons {
        public String size;
        public String shape;
        public String background_color;
        public ArrayList<Button> button;
    }

    public class Button {
        public String action;
        public String icon;
        public String label_ch;
        public String label_en;
        public String id;
    }

    public class Favorite {
        public Lesson lesson;
        public Event event;
    }

    public class Lesson {
        public String label_ch;
        public String label_en;
        public String has_favorite_lessons;
    }

    public class Event {
        public String label_ch;
        public String label_en;
        public String has_favorite_event;
    }


    public class Campus {
        public String has_campus_moment;
        public String has_messenger;
    }

    /**
     * Takes the raw response text and returns a new SchoolJsonBean; the receiver only serves as
     * the enclosing instance of the nested objects. A null response throws from replace before the
     * try block, so that case is not caught.
     */
    public SchoolJsonBean getSchoolJsonBean(String response) {
        SchoolJsonBean sch = new SchoolJsonBean();
        // Removes CRLF pairs and every space, including spaces inside string values: a label_en of
        // "My Lessons" is read back as "MyLessons". Tabs and lone newlines are left for the JSON
        // parser to skip.
        String mJsonString = response.replace("\r\n", "").replace(" ", "").trim();
        try {
            JSONObject jsonObj = new JSONObject(mJsonString);
            // getString throws JSONException when a key is absent, so every key read here is
            // required.
            sch.st_server1 = jsonObj.getString("1st-server");
            sch.nd_server2 = jsonObj.getString("2nd-server");
            JSONObject homepagejson = jsonObj.getJSONObject("homepage");

            Homepage hls = new Homepage();
            hls.id = homepagejson.getString("id");
            hls.background_color = homepagejson.getString("background-color");
            hls.android_navibar_color = homepagejson.getString("-android-navibar-color");
            // 新闻Headline
            JSONObject headlinejson = homepagejson.getJSONObject("headline");
            Headline headline = new Headline();
            ArrayList<Choice> choicelist = new ArrayList<Choice>();
            JSONArray choicejson = headlinejson.getJSONArray("choice");
            // An empty choice array yields an empty list, not null.
            for (int i = 0; i < choicejson.length(); i++) {
                JSONObject choiceJson = choicejson.getJSONObject(i);
                Choice choice = new Choice();
                choice.id = choiceJson.getString("id");
                choice.action = choiceJson.getString("action");
                choice.label_ch = choiceJson.getString("label_ch");
                choice.label_en = choiceJson.getString("label_en");
                choicelist.add(choice);
            }
            headline.choice = choicelist;
            hls.headline = headline;


//按钮 buttons
            Buttons buttons = new Buttons();
            JSONObject buttonsjson = homepagejson.getJSONObject("buttons");
            buttons.size = buttonsjson.getString("size");
            buttons.shape = buttonsjson.getString("shape");
            buttons.background_color = buttonsjson.getString("background-color");

            ArrayList<Button> button = new ArrayList<Button>();
            JSONArray buttonjson = buttonsjson.getJSONArray("button");
            for (int i = 0; i < buttonjson.length(); i++) {
                JSONObject buttonsJson = buttonjson.getJSONObject(i);
                Button buttonitem = new Button();
                buttonitem.action = buttonsJson.getString("action");
                buttonitem.icon = buttonsJson.getString("icon");
                buttonitem.label_en = buttonsJson.getString("label_en");
                buttonitem.label_ch = buttonsJson.getString("label_ch");
                buttonitem.id = buttonsJson.getString("id");
                button.add(buttonitem);
            }
            buttons.button = button;
            hls.buttons = buttons;
//favorite
            Favorite favorite = new Favorite();
            Lesson lesson = new Lesson();
            Event event = new Event();
            JSONObject favoritejson = homepagejson.getJSONObject("favorite");
            JSONObject lessonjson = favoritejson.getJSONObject("lesson");
            // The has-* flags stay as the JSON's text and are not turned into booleans.
            lesson.has_favorite_lessons = lessonjson.getString("has-favorite-lessons");
            lesson.label_ch = lessonjson.getString("label_ch");
            lesson.label_en = lessonjson.getString("label_en");
            JSONObject eventjson = favoritejson.getJSONObject("event");
            event.label_ch = eventjson.getString("label_ch");
            event.label_en = eventjson.getString("label_en");
            event.has_favorite_event = eventjson.getString("has-favorite-event");
            favorite.lesson = lesson;
            favorite.event = event;
            hls.favorite = favorite;

//campus
            Campus campus = new Campus();
            JSONObject campusjson = homepagejson.getJSONObject("campus");
            campus.has_campus_moment = campusjson.getString("has-campus-moment");
            campus.has_messenger = campusjson.getString("has-messenger");
            hls.campus = campus;


            // The homepage is attached only after all of its parts have parsed, so a failure
            // anywhere under homepage leaves sch.homepage null while the server strings already
            // read stay set.
            sch.homepage = hls;
        } catch (JSONException e) {
            // The exception is only printed; the caller gets the partly filled object and can tell
            // it from a full one only by its null fields.
            e.printStackTrace();
        }
        return sch;

    }
}
