package com.bribetra.sdk.model;

/**
 * What the app knows of its user, for ad targeting.
 */
public final class UserInfo {

    public enum Gender {
        MALE,
        FEMALE
    }

    public Gender gender;
    public Integer age;

    public Integer getAge() {
        return this.age;
    }
}
