/*
 * Holds one meeting's state parsed from and written back to a text tag, plus the local user's id
 * used to decide whether that user is muted. With nothing parsed, getTag() gives
 * "meeting[null,me,0]".
 */
package com.ixlalor.chat.message;

import android.content.Context;

class Smeeting {
    Context ctx;
    String meetingNo = "me";
    String meetingType = null;
    int meetingMute = 0;
    String meetingMutePerson = "";
    String me = "";

    public Smeeting(String id){
        me = id;
    }

    // 解析形如 "meeting[类型,会议号,禁言标志禁言人]" 的标签
    public  void setTag(String tag){
        // Worked tag "meeting[video, 123 ,1bob]": type "video" (not trimmed), number "123"
        // (trimmed), flag 1, person "bob". A missing comma or ']' returns early and leaves the
        // remaining fields as they were.
        if(tag != null) {
            int pos = 0;
            int end = 0 ;
            pos = tag.indexOf('[') + 1;
            if (pos > 0) {
                end = tag.indexOf(',');
                if (end <= 0) {
                    return;
                }
                meetingType = tag.substring(pos, end);
            }

            pos = end + 1;
            if(pos > 0){
                end =tag.substring(pos).indexOf(',');
                if(end <= 0){
                    return;
                }
                meetingNo = tag.substring(pos, pos + end ).trim();
            }

            pos = pos + end + 1;
            if(pos > 0){
                end =tag.substring(pos).indexOf(']');
                if(end <= 0){
                    return;
                }
                String mutestr = tag.substring(pos, pos + end ).trim();
                String muteflag = mutestr.substring(0,1);
                String muteperson = "";
                if(mutestr.length() > 1){
                    muteperson = mutestr.substring(1);
                }
                // The first non-space character after the second comma must be a digit, otherwise
                // Integer.valueOf throws NumberFormatException.
                meetingMute = Integer.valueOf(muteflag);
                meetingMutePerson = muteperson;

            }
        }
    }

    public String getTag(){
        return "meeting[" + meetingType + "," + meetingNo + "," +
                String.valueOf(meetingMute) + meetingMutePerson + "]";
    }

    public String getType(){
        return meetingType;
    }

    public String getMeetingNo(){
        return  meetingNo;
    }

    public int getMute(){
        // Returns 0 only when the flag is 0 and either no person is named or the named person is
        // this user; with me "bob", flag 0 and person "alice" gives 1, person "bob" gives 0, and
        // flag 1 always gives 1.
        if(meetingMute == 0 && (  meetingMutePerson.isEmpty() || me.equals(meetingMutePerson) )  )
            return  0;
        else
            return  1;
    }


    public String getMutePerson(){
            return  meetingMutePerson;
    }
}
