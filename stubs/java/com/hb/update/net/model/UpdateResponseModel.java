// Stand-in for the maker's update-check library (outside code that can't be had): the answer of
// an update check, written from its callers (none of its members are read).
package com.hb.update.net.model;

public class UpdateResponseModel {
}
