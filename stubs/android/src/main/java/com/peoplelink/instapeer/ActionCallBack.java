/*
 * Stand-in for the InstaPeer video SDK (PeopleLink InstaVC), which can't be had here: it has no
 * public artifact. This is the SDK's result callback as the app implements it.
 */
package com.peoplelink.instapeer;

/**
 * Answer to one SDK request (connectServer, makeCall): exactly one of the two methods is called.
 */
public interface ActionCallBack {

    void onSuccess(String result);

    void onFailure(String error);
}
