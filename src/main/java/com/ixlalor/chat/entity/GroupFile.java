package com.ixlalor.chat.entity;

/**
 * A group as ComListDialog lists it: {"id":"<group>","members":[...]}, the shape of an invitation.
 */
public class GroupFile extends InviteMsg {
}
