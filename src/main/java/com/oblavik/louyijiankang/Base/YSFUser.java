/*
 * Only key and value go through the constructor, so type stays null, and is left out, unless it is
 * set directly.
 */
package com.oblavik.louyijiankang.Base;

/**
 * One entry of the service user's data: Gson writes {"key": .., "value": .., "type": ..}, leaving out a null type.
 */
public class YSFUser {

    public String key;
    public String value;
    public String type;

    public YSFUser(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
