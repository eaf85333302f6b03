/*
 * Declares an empty public class with no members.
 */
package com.RaldaDex.PassoTime.ListsAdapters;

public class List_Follower_Adapter {

}
